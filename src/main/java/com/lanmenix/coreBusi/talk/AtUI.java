package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class AtUI extends SecondaryActivity {

    private AtFragment fragment;
    private TitleModule titleSecond;

    /**
     * The chosen nick name comes back through onActivityResult with this requestCode; the group id
     * travels as EXTRA_GROUP_ID.
     */
    public static void actionLaunch(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity.getBaseContext(), AtUI.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_memeber);

        // The fragment is declared in the layout, so setContentView must run first.
        fragment = (AtFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_invite_member);
        titleSecond=new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle("@");
        titleSecond.setRightEvent(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                fragment.doAt();
            }
        });
        titleSecond.setActionRightText(getString(R.string.confirm));
    }

    /**
     * Does the same as the title's right button.
     */
    public void onTitleRightClick(View view) {
        fragment.doAt();
    }
}
