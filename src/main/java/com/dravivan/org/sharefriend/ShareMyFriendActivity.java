/*
 * Lists the user's friends, loaded from the database, in a pinyin-grouped fragment and returns the
 * tapped friend as a share target. initData refills mFriends from the friend service, and initView
 * gives the fragment a ShareFriendListAdapter over that same list. onItemClick puts the friend's
 * id and a chat type of 1 into the result, then closes.
 */
package com.dravivan.org.sharefriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

public class ShareMyFriendActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Extra keys that ShareMainFriendActivity.onActivityResult reads back.
     */
    public static final String SHARE_CHAT_ID = "SHARE_CHAT_ID";
    public static final String SHARE_CHAT_TYPE = "SHARE_CHAT_TYPE";
    /**
     * The caller checks both this request code and SHARE_FRIEND_RESULT_CODE before it uses the
     * result.
     */
    public static final int SHARE_FRIEND_REQUEST_CODE = 0x16;
    public static final int SHARE_FRIEND_RESULT_CODE = 0x17;

    private TitleModule mTitle;
    private ShareFriendListAdapter mAapter;
    private PinYingBaseFragment mPinYingBaseFragment;

    private List<UserEntity> mFriends = new ArrayList<>();

    public static void launch(Activity _context) {
        Intent _intent = new Intent(_context, ShareMyFriendActivity.class);
        _context.startActivityForResult(_intent, SHARE_FRIEND_REQUEST_CODE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing first means a repeated initData call does not append the friends twice.
        mFriends.clear();
        ServiceManager.getInstance().getIFriendService().loadUsersFromDb(mFriends);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_my_friend);

        mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.setActionTitle("联系人");
        mTitle.showActionLeftIcon(true);
        mTitle.setLeftEvent(this);

        mPinYingBaseFragment = (PinYingBaseFragment) getSupportFragmentManager().
                findFragmentById(R.id.share_my_friend_fragment);
        // The value 101 is handed to the adapter, which stores it and returns it from getType.
        mAapter = new ShareFriendListAdapter(this, 101);

        mPinYingBaseFragment.setPinyingAdapter(mAapter);
        mPinYingBaseFragment.setOnItemClickListener(this);
        mAapter.setData(mFriends);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (R.id.left_img_event_layout == _id) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes mFriends directly, which is the same list the adapter was
        // given.
        UserEntity _userEntity = mFriends.get(position);
        if (_userEntity != null) {
            int _chatId = _userEntity.getUserId();
            Intent _intent = new Intent();
            // The user id is sent as a string and the type as 1. This matches the string id and
            // int type that shareToChat requires, where -1 would be rejected.
            _intent.putExtra(SHARE_CHAT_ID, String.valueOf(_chatId));
            _intent.putExtra(SHARE_CHAT_TYPE, 1);
            setResult(SHARE_FRIEND_RESULT_CODE, _intent);
            finish();
        }
    }
}
