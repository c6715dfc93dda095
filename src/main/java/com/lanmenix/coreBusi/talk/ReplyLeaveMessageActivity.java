/*
 * Hosts the reply-to-leave-message screen: a title bar whose back action closes the activity and
 * whose confirm action asks the fragment declared in the layout to send the reply. The fragment
 * does the input checks and finishes this activity on success.
 */
package com.lanmenix.coreBusi.talk;

import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;

public class ReplyLeaveMessageActivity extends SecondaryActivity
{
    private TitleModule titleSecond;
    private ReplyLeaveMessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reply_leave_message);
        titleSecond = new TitleModule(findViewById(R.id.title_container));
        titleSecond.setActionTitle(getString(R.string.leave_messge));
        titleSecond.showActionLeftIcon(true);
        titleSecond.setLeftEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The fragment comes from the inflated layout, so it must be looked up after
        // setContentView; the right-button listener reads this field when tapped.
        fragment = (ReplyLeaveMessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_reply_leave_message);
        titleSecond.setRightEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fragment.submitReply();
            }
        });

        titleSecond.setActionRightText(getString(R.string.confirm));
    }

}
