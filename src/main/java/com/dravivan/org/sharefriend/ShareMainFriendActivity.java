/*
 * Shows recent chats so the user can pick a share target, then returns the choice to the calling
 * activity. initData fills mRecentChatList from the chat box service, and initView hands that same
 * list to a RecentFriendsListAdapter. The choose row opens ShareMyFriendActivity for a full
 * contact pick. A tapped recent chat and a contact returned from that screen both go through
 * shareToChat, which sets SHARE_MAIN_FRIEND_RESULT_CODE with the chat id and type and then closes.
 */
package com.dravivan.org.sharefriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.base.MyListView;
import com.dravivan.MyBase.MyBaseActivity;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

public class ShareMainFriendActivity extends MyBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public static final String TAG = ShareMainFriendActivity.class.getSimpleName();

    private TitleModule mTitle;
    private MyListView mMyListView;
    private RelativeLayout mChooseLayout;
    public static final int SHARE_MAIN_FRIEND_REQUEST_CODE = 0x01;
    public static final int SHARE_MAIN_FRIEND_RESULT_CODE = 0x02;

    /**
     * Holds the chats shown in the list, in the order the service returned them, with id 20 left
     * out and remark names applied.
     */
    List<ChatBox> mRecentChatList = new ArrayList<>();

    private RecentFriendsListAdapter mAdapter;

    /**
     * 启动activity
     */
    public static void launch(Activity _context) {
        // Started for a result, so the caller receives the chosen chat in its onActivityResult
        // under SHARE_MAIN_FRIEND_REQUEST_CODE.
        Intent _intent = new Intent(_context, ShareMainFriendActivity.class);
        _context.startActivityForResult(_intent, SHARE_MAIN_FRIEND_REQUEST_CODE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        List<ChatBox> _chatBoxList = new ArrayList<>();
        ServiceManager.getInstance().getChatBoxService().queryChatbox(_chatBoxList, 0);
        for (ChatBox _chatBox : _chatBoxList) {
            // Each chat id must parse as an integer or parseInt throws. The chat with id 20 is
            // left out of the list.
            if (Integer.parseInt(_chatBox.getChatId()) != 20) {
                //自定义显示名称
                String _remarkName = UserTable.getInstance().queryRemarkName(Integer.parseInt(_chatBox.getChatId()));
                if (!TextUtils.isEmpty(_remarkName)) {
                    // Replaces the title with the remark name so the adapter displays it. An empty
                    // or null remark keeps the original title.
                    _chatBox.setChatTitle(_remarkName);
                }
                mRecentChatList.add(_chatBox);
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_friend);

        mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.setActionTitle("耳之家");
        mTitle.showActionLeftIcon(true);
        mTitle.setLeftEvent(this);

        mChooseLayout = (RelativeLayout) findViewById(R.id.main_friend_recent_choose);
        mChooseLayout.setOnClickListener(this);

        mMyListView = (MyListView) findViewById(R.id.main_friend_recent_list_view);
        mAdapter = new RecentFriendsListAdapter(this);

        mMyListView.setAdapter(mAdapter);

        mAdapter.setData(mRecentChatList);
        mMyListView.setOnItemClickListener(this);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.main_friend_recent_choose) {
            // 选择好友
            ShareMyFriendActivity.launch(this);
        } else if (_id == R.id.left_img_event_layout) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a contact picked in ShareMyFriendActivity is handled, and both codes must match.
        // Every result is still passed to super afterwards.
        if (resultCode == ShareMyFriendActivity.SHARE_FRIEND_RESULT_CODE
                && requestCode == ShareMyFriendActivity.SHARE_FRIEND_REQUEST_CODE) {
            String _chatId = data.getStringExtra(ShareMyFriendActivity.SHARE_CHAT_ID);
            // A missing type defaults to -1, which shareToChat treats as no choice and ignores.
            int _chatType = data.getIntExtra(ShareMyFriendActivity.SHARE_CHAT_TYPE, -1);
            shareToChat(_chatId, _chatType);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the adapter index, and a null item does nothing.
        ChatBox _chatBox = (ChatBox) mAdapter.getItem(position);
        if (_chatBox != null) {
            shareToChat(_chatBox.getChatId(), _chatBox.getChatType());
        }
    }

    public void shareToChat(String _chatId, int _chatType) {
        // Requires a non-empty id and a type other than -1. Otherwise no result is set and the
        // activity stays open.
        if (!TextUtils.isEmpty(_chatId) && -1 != _chatType) {
            Intent _intent = new Intent();
            // These literal keys equal ShareMyFriendActivity.SHARE_CHAT_ID and SHARE_CHAT_TYPE, so
            // callers read the result of either screen with the same keys.
            _intent.putExtra("SHARE_CHAT_ID", _chatId);
            _intent.putExtra("SHARE_CHAT_TYPE", _chatType);
            setResult(SHARE_MAIN_FRIEND_RESULT_CODE, _intent);
            finish();
        }
    }
}
