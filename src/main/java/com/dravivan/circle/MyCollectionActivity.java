/*
 * Hosts the article and topic collection lists in one container and switches between them with a
 * radio group. Each fragment is created and added under a tag only the first time it is selected.
 * Every switch hides both fragments before showing or adding the chosen one, so only one is
 * visible and the hidden one keeps its state. After the activity is recreated, onCreate finds the
 * existing fragments by tag so they are not added a second time.
 */
package com.dravivan.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravivan.basePro.BaseActivity;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private FragmentManager mFragmentManager;
    private RadioGroup mRadioGroup;
    private RadioButton mArticleButton;
    private RadioButton mTopicButton;

    private static final int SELECTED_ONE = 1;
    private static final int SELECTED_TWO = 2;

    private MyArticleCollectionFragment mArticleFragment;
    private MyTopicCollectionFragment mTopicFragment;

    /**
     * Static entry point that opens this activity from another activity.
     */
    public static void actionLaunch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), MyCollectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_layout);
        initView();
        mFragmentManager = getSupportFragmentManager();
        // Finds fragments the fragment manager restored after recreation. Both are null on a fresh
        // start, so selectButton adds the article fragment.
        mArticleFragment = (MyArticleCollectionFragment) mFragmentManager.findFragmentByTag("article");
        mTopicFragment = (MyTopicCollectionFragment) mFragmentManager.findFragmentByTag("topic");
        // Starts on the article list.
        selectButton(SELECTED_ONE);
    }

    private void initView() {
        findViewById(R.id.my_collection_img_left).setOnClickListener(this);
        mRadioGroup = (RadioGroup)findViewById(R.id.my_collection_radio_select);
        mArticleButton = (RadioButton)findViewById(R.id.my_article_collection_radio);
        mTopicButton = (RadioButton)findViewById(R.id.my_topic_collection_radio);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if ( R.id.my_collection_img_left == _id ) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two radio buttons are ignored.
        if ( checkedId == R.id.my_article_collection_radio ) {
            selectButton(SELECTED_ONE);
        } else if ( checkedId == R.id.my_topic_collection_radio ) {
            selectButton(SELECTED_TWO);
        }
    }

    /**
     * Swaps the text and background colours of the two buttons and shows the chosen fragment in
     * one transaction. Any value other than SELECTED_ONE or SELECTED_TWO only hides both
     * fragments.
     */
    private void selectButton(int _position) {
        FragmentTransaction _transaction = mFragmentManager.beginTransaction();
        hideFragment(_transaction);
        switch ( _position ) {
            case SELECTED_ONE:
                mArticleButton.setTextColor(getResources().getColor(R.color.color_schoolcalenweek_bg));
                mArticleButton.setBackgroundColor(getResources().getColor(R.color.white));
                mTopicButton.setTextColor(getResources().getColor(R.color.white));
                mTopicButton.setBackgroundColor(getResources().getColor(R.color.color_schoolcalenweek_bg));
                if ( null == mArticleFragment ) {
                    mArticleFragment = new MyArticleCollectionFragment();
                    // This is the tag onCreate searches for after recreation.
                    _transaction.add(R.id.my_collection_container, mArticleFragment, "article");
                } else  {
                    _transaction.show(mArticleFragment);
                }
                break;
            case SELECTED_TWO:
                mTopicButton.setTextColor(getResources().getColor(R.color.color_schoolcalenweek_bg));
                mTopicButton.setBackgroundColor(getResources().getColor(R.color.white));
                mArticleButton.setTextColor(getResources().getColor(R.color.white));
                mArticleButton.setBackgroundColor(getResources().getColor(R.color.color_schoolcalenweek_bg));
                if ( null == mTopicFragment ){
                    mTopicFragment = new MyTopicCollectionFragment();
                    _transaction.add(R.id.my_collection_container, mTopicFragment, "topic");
                } else {
                    _transaction.show(mTopicFragment);
                }
                break;
        }

        _transaction.commit();
    }

    /**
     * Hides whichever fragments exist, so the show or add that follows leaves exactly one visible.
     */
    private void hideFragment(FragmentTransaction _fragmentTransaction) {
        if ( null != mArticleFragment ) {
            _fragmentTransaction.hide(mArticleFragment);
        }
        if ( null != mTopicFragment ){
            _fragmentTransaction.hide(mTopicFragment);
        }
    }
}
