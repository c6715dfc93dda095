/*
 * Shows a screen with a scrollable block of text and one button that opens ApplyCreateOrgActivity,
 * while the back icon in the title bar closes the screen. Other code opens it through the static
 * launch method, and the view setup happens in initView.
 */
package com.dravivan.org.CreateFocus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.component.TitleModule;
import com.dravivan.org.ApplyCreateOrgActivity;
import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;

public class CreateFocusActivity extends MyBaseActivity implements View.OnClickListener {

    private static final String TAG = CreateFocusActivity.class.getSimpleName() +"Catch";

    /**
     * Starts this screen from any Context; any exception thrown while building or starting the
     * intent is logged under TAG and not rethrown.
     */
    public static void launch(Context _context){
        try{
            Intent intent = new Intent(_context,CreateFocusActivity.class);
            _context.startActivity(intent);
        }catch (Exception _e){
            LogUtil.e(TAG, _e);
        }
    }

    private TitleModule mTitleModule;

    private TextView mTextView;

    private Button mButton;

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_focus_layout);
        initTitle();

        mTextView = (TextView) findViewByIdImpl(R.id.create_focus_text);
        // Lets the TextView scroll its own text when the text is taller than the view, without a
        // ScrollView around it.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        mButton = (Button) findViewByIdImpl(R.id.create_focus_button);
        mButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ApplyCreateOrgActivity.actionLuanch(CreateFocusActivity.this);
            }
        });

    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    private void initTitle(){
        try{
            mTitleModule = new TitleModule(findViewById(R.id.title_container));
            mTitleModule.setActionTitle(getString(R.string.create_focus_activity_title));
            mTitleModule.setActionLeftIcon(R.drawable.icon_back);
            // The activity is the listener for both title actions, so taps on either side arrive
            // in onClick below.
            mTitleModule.setLeftEvent(this);
            mTitleModule.setRightEvent(this);
        }catch (Exception _e){
            LogUtil.e(TAG, _e);
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        // Only the left back area finishes the screen; every other id, including the right title
        // action, does nothing.
        if(R.id.left_img_event_layout == _id){
            finish();
        }
    }
}
