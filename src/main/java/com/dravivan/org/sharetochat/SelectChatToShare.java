/*
 * Lets the user pick a conversation to share into and hands the choice back to the calling screen
 * as result extras. onResume reloads recent chat boxes from ServiceManager into recentlyChatList,
 * sorts them, and RecentlyChatAdapter draws them. Typing in et_search makes mTextWatcher query
 * UserTable and GroupTable into searchResultList, shown by SearchResultAdapter in place of the
 * recent list. A tap on either list sets RESULT_OK with the chat identity and calls
 * ActivityCollector.finishAll(). The new-chat button starts CreateNewChat with request code 199,
 * and onActivityResult forwards that screen's answer as this screen's result.
 */
package com.dravivan.org.sharetochat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择要分享到的聊天界面
 */
public class SelectChatToShare extends ActivityCollector implements View.OnClickListener{
    private TitleModule titlemodule;
    private RecentlyChatAdapter recentlyChatAdapter;
    private ListView lv_recently_chat;
    /**
     * Filled only by loadData and read by position in both RecentlyChatAdapter and the recent-list
     * click handler, so list order and row position always agree.
     */
    List<ChatBox> recentlyChatList = new ArrayList<>();
    private TextView no_result;

    private ListView lv_search_result;
    private SearchResultAdapter searchResultAdapter;

    // 新建聊天按钮
    private TextView create_new_chat;

    // 最近聊天标签
    private TextView recent_chat_label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_to_share);
        // Registers this screen with ActivityCollector; onDestroy removes it again, so the two
        // calls must stay paired.
        ActivityCollector.addActivity(this);
        //标题栏
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("选择");
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //最近聊天记录
        lv_recently_chat = (ListView) findViewById(R.id.lv_recently_chat);
        recentlyChatAdapter = new RecentlyChatAdapter();
        lv_recently_chat.setAdapter(recentlyChatAdapter);
        lv_recently_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftKeyboard();
                // The tapped row's position indexes recentlyChatList directly, which holds because
                // RecentlyChatAdapter.getItem reads the same list in the same order.
                setResult(RESULT_OK,new Intent()
                        .putExtra("chat_id",recentlyChatList.get(i).getChatId())
                        .putExtra("chat_type",recentlyChatList.get(i).getChatType()));
                // The result is set before finishAll() is called rather than finish(), so the
                // stored extras are what the caller sees.
                ActivityCollector.finishAll();
            }
        });

        no_result = (TextView) findViewById(R.id.no_result);

        // 搜索结果
        data_layout = (LinearLayout) findViewById(R.id.data_layout);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        searchResultAdapter = new SearchResultAdapter();
        lv_search_result.setAdapter(searchResultAdapter);
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                hideSoftKeyboard();
                // searchResultList mixes users and groups, so the item type picks the extras: a
                // user gives its id as a String under chat_id with chat_type 1, a group gives its
                // id under group_id with chat_type 2. An item of any other type sets no result
                // before finishAll().
                if(searchResultList.get(i) instanceof UserEntity){
                    UserEntity userEntity = (UserEntity)searchResultList.get(i);
                    setResult(RESULT_OK,new Intent()
                            .putExtra("chat_id",String.valueOf(userEntity.getUserId())).putExtra("chat_type",1));
                }else if(searchResultList.get(i) instanceof GroupEntity){
                    GroupEntity groupEntity = (GroupEntity)searchResultList.get(i);
                    setResult(RESULT_OK,new Intent()
                            .putExtra("group_id",groupEntity.getGroupId()).putExtra("chat_type",2));
                }
                ActivityCollector.finishAll();
            }
        });


        // 新建聊天
        create_new_chat = (TextView) findViewById(R.id.create_new_chat);
        // The activity itself is the click listener; onClick dispatches on the view id.
        create_new_chat.setOnClickListener(this);

        // 最近聊天标签
        recent_chat_label = (TextView)findViewById(R.id.recent_chat_label);

        //搜索
        et_search = (EditText) findViewById(R.id.et_search);
        // From here on every edit of the search box runs afterTextChanged, which swaps between the
        // recent list and the search results.
        et_search.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 is the request code used in onClick when starting CreateNewChat. A null data Intent
        // leaves this screen open. Otherwise chat_type 1 forwards a chat_id, chat_type 2 forwards
        // group_name and the serializable member_ids, and any other chat_type sets no result.
        if(requestCode == 199){
            if(data != null){
                if (data.getIntExtra("chat_type",-1) == 1){
                    setResult(RESULT_OK,new Intent()
                            .putExtra("chat_id",data.getStringExtra("chat_id")).putExtra("chat_type",1));
                }else if(data.getIntExtra("chat_type",-1) == 2){
                    setResult(RESULT_OK,new Intent()
                            .putExtra("chat_type",2).putExtra("group_name",data.getStringExtra("group_name")).
                                    putExtra("member_ids",data.getSerializableExtra("member_ids")));
                }
                // Only this activity is finished here, unlike the list clicks, which call
                // ActivityCollector.finishAll().
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list on first show and again after returning
        // from CreateNewChat or any other screen.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    private void loadData() {
        // queryChatbox adds into the list it is given, so clearing first keeps repeated onResume
        // calls from duplicating rows.
        recentlyChatList.clear();
        ServiceManager.getInstance().getChatBoxService().queryChatbox(recentlyChatList,0);
        // Orders by top timestamp, newest first. On a tie, a chat with unread messages goes before
        // one without, and otherwise the later timestamp wins. Example: equal top timestamps with
        // unread counts 3 (lhs) and 0 (rhs) give 0 - 3 = -3, so lhs sorts first.
        Collections.sort(recentlyChatList,new Comparator<ChatBox>() {
            @Override
            public int compare(ChatBox lhs, ChatBox rhs) {

                // A null entry compares equal to everything, so it stays wherever the stable sort
                // leaves it.
                if((lhs==null)|| (rhs==null)) {
                    return 0;
                } else {
                    if(lhs.getTopTimestamp()==rhs.getTopTimestamp()){
                        // This branch is taken only when exactly one side has unread messages.
                        // When both or neither do, the order comes from the message timestamp
                        // instead.
                        if((lhs.getUnreadCounte()!=0 && rhs.getUnreadCounte()==0)
                                || (lhs.getUnreadCounte()==0 && rhs.getUnreadCounte()!=0)){
                            return rhs.getUnreadCounte()-lhs.getUnreadCounte();
                        }else {
                            // Returns 1, 0 or -1 by comparing instead of subtracting, so two long
                            // timestamps far apart can't overflow an int result.
                            return rhs.getTimestamp() >= lhs.getTimestamp() ? ((rhs.getTimestamp()== lhs.getTimestamp())?0:1): -1;
                        }
                    }else{
                        return  rhs.getTopTimestamp() >= lhs.getTopTimestamp() ? ((rhs.getTopTimestamp()== lhs.getTopTimestamp())?0:1): -1;
                    }
                }
            }
        });
        // Sorting happens in place on the list the adapter reads, so one notify after sorting is
        // enough to redraw.
        recentlyChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.create_new_chat:
                // The request code 199 must match the check in onActivityResult, or the new chat's
                // answer is ignored.
                startActivityForResult(new Intent(SelectChatToShare.this,CreateNewChat.class),199);
                break;

        }
    }

    /**
     * Reads recentlyChatList directly, and uses the row position as the item id.
     */
    private class RecentlyChatAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return recentlyChatList.size();
        }

        @Override
        public ChatBox getItem(int i) {
            return recentlyChatList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder ;
            if(view==null){
                view = View.inflate(SelectChatToShare.this, R.layout.item_contact,null);
                holder = new ViewHolder();
                holder.pin_lable = (LinearLayout) view.findViewById(R.id.pin_lable);
                holder.head_view = (HeadView) view.findViewById(R.id.head_view);
                holder.name = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }

            ChatBox data = getItem(i);
            // Only chat types 1 and 2 are filled in, because loadChatItem knows how to draw only a
            // single chat or a group.
            if(data.getChatType()==1 || data.getChatType()==2){
                loadChatItem(holder,data);
            }
            return view;
        }
    }
    /**
     * Shared by both adapters. RecentlyChatAdapter fills only pin_lable, head_view and name, so
     * include_member and txt_lable are null on its rows and code drawing recent chats must not
     * touch them.
     */
    private class ViewHolder {
        LinearLayout pin_lable;
        HeadView head_view;
        TextView name;
        TextView include_member;
        TextView txt_lable;
    }
    /**
     * The chat id is parsed as an int for both types, so a chat id that isn't numeric throws
     * NumberFormatException here.
     */
    private void loadChatItem(ViewHolder holder, ChatBox data) {
        holder.name.setText(data.getChatTitle());
        if(data.getChatType()==1){
            holder.head_view.updateHead(Integer.parseInt(data.getChatId()), data.getChatTitle(), false, false);
        }else{
            // The group id picks one of five default group icons by its remainder mod 5. For
            // example, id 17 gives 2 and cl_icon_group_2. A negative id gives a negative
            // remainder, which matches no branch, so no default image is set.
            int cid = Integer.parseInt(data.getChatId()) % 5;
            if (cid == 0) {
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group);
            } else if (cid == 1) {
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_1);
            } else if (cid == 2) {
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_2);
            } else if (cid == 3) {
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_3);
            } else if (cid == 4) {
                holder.head_view.setDefaultImage(R.drawable.cl_icon_group_4);
            }
        }
    }

    /**
     * 搜索功能实现 start
     */
    private EditText et_search;
    private LinearLayout data_layout;
    /**
     * Holds UserEntity and GroupEntity objects together: users first, then groups matched by name,
     * then groups matched by member. Readers must branch on instanceof.
     */
    List<Object> searchResultList = new ArrayList<>();

    /**
     * Each row gets a section header ("联系人" or "群聊") only when its entity carries the pin flag set
     * by the search, so a header appears just above the first row of a section.
     */
    private class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return searchResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(SelectChatToShare.this, R.layout.item_contact, null);
                holder = new ViewHolder();
                holder.pin_lable = (LinearLayout) convertView.findViewById(R.id.pin_lable);
                holder.txt_lable = (TextView) convertView.findViewById(R.id.txt_lable);
                holder.head_view = (HeadView) convertView.findViewById(R.id.head_view);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.include_member = (TextView) convertView.findViewById(R.id.include_member);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object data = getItem(position);
            if (data instanceof UserEntity) {
                // Both branches set the header's visibility, because a recycled row may still show
                // the header from its previous item.
                if (((UserEntity) data).isShowPinLeble()) {
                    holder.txt_lable.setText("联系人");
                    holder.pin_lable.setVisibility(View.VISIBLE);
                } else {
                    holder.pin_lable.setVisibility(View.GONE);
                }
                UserEntity user = (UserEntity) data;
                holder.name.setText(user.getUserNickName());
                holder.head_view.updateHead(user.getUserId(), user.getUserNickName(), false, false);
                holder.include_member.setVisibility(View.GONE);
            } else if (data instanceof GroupEntity) {
                if (((GroupEntity) data).isShowPinLeble()) {
                    holder.txt_lable.setText("群聊");
                    holder.pin_lable.setVisibility(View.VISIBLE);
                } else {
                    holder.pin_lable.setVisibility(View.GONE);
                }
                GroupEntity groupEntity = (GroupEntity) data;
                // Member matches show which members hit the search. For example, members A and B
                // build "包含: A,B," before the trim below.
                if (!groupEntity.getConditionMembers().isEmpty()) {
                    holder.include_member.setVisibility(View.VISIBLE);
                    String includeMember = "包含: ";
                    for (int i = 0; i < groupEntity.getConditionMembers().size(); i++) {
                        includeMember += groupEntity.getConditionMembers().get(i).getUserNickName();
                        includeMember += ",";
                    }
                    // The list is non-empty in this branch, so there is always one trailing comma
                    // to drop.
                    includeMember = includeMember.substring(0, includeMember.length() - 1);
                    holder.include_member.setText(includeMember);
                } else {
                    holder.include_member.setVisibility(View.GONE);
                }
                holder.name.setText(groupEntity.getGroupName());
                // Same mod-5 icon choice as loadChatItem, so a group gets the same icon in both
                // lists.
                int cid = Integer.parseInt(groupEntity.getGroupId()) % 5;
                if (cid == 0) {
                    holder.head_view.setDefaultImage(R.drawable.cl_icon_group);
                } else if (cid == 1) {
                    holder.head_view.setDefaultImage(R.drawable.cl_icon_group_1);
                } else if (cid == 2) {
                    holder.head_view.setDefaultImage(R.drawable.cl_icon_group_2);
                } else if (cid == 3) {
                    holder.head_view.setDefaultImage(R.drawable.cl_icon_group_3);
                } else if (cid == 4) {
                    holder.head_view.setDefaultImage(R.drawable.cl_icon_group_4);
                }
            }
            return convertView;
        }
    }

    /**
     * Only afterTextChanged does work. It runs the three queries on every keystroke.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String condition = s.toString();
            // An empty box restores the recent-chat layout, the new-chat button and the label.
            // searchResultList is left as it was.
            if (TextUtils.isEmpty(condition)) {
                data_layout.setVisibility(View.VISIBLE);
                no_result.setVisibility(View.GONE);
                lv_recently_chat.setVisibility(View.VISIBLE);
                lv_search_result.setVisibility(View.GONE);
                create_new_chat.setVisibility(View.VISIBLE);
                recent_chat_label.setVisibility(View.VISIBLE);
            } else {
                // The query methods add into the lists they are given, so the results are rebuilt
                // from empty on each change.
                searchResultList.clear();
                List<UserEntity> tempUserList = new ArrayList<>();
                UserTable.getInstance().queryUsersByCondition(tempUserList, condition);
                if (!tempUserList.isEmpty()) {
                    searchResultList.addAll(tempUserList);
                    // The flag is set after addAll, which works because searchResultList holds the
                    // same objects. It marks the first user so its row draws the "联系人" header.
                    tempUserList.get(0).setShowPinLeble(true);
                }
                List<GroupEntity> tempGroupList = new ArrayList<>();
                GroupTable.getInstance().queryGroupsByNameCondition(tempGroupList, condition);
                if (!tempGroupList.isEmpty()) {
                    searchResultList.addAll(tempGroupList);
                    tempGroupList.get(0).setShowPinLeble(true);
                }
                List<GroupEntity> tempGroupMemberList = new ArrayList<>();
                GroupTable.getInstance().queryGroupsByMemberCondition(tempGroupMemberList, condition);
                //去除相同的群组项目
                ArrayList<Integer> duplicate = new ArrayList<>();
                // Records the index in tempGroupList of every group that was also found by member.
                // If the member list has the same group twice, that index is recorded twice.
                for (int i = 0; i < tempGroupMemberList.size(); i++) {
                    for (int j = 0; j < tempGroupList.size(); j++) {
                        if (tempGroupList.get(j).getGroupId().equals(tempGroupMemberList.get(i).getGroupId())) {
                            duplicate.add(j);
                        }
                    }
                }
                List<GroupEntity> duplicateGroups = new ArrayList<>();
                for (int i = 0; i < duplicate.size(); i++) {
                    GroupEntity duplicateGroup = tempGroupList.get(duplicate.get(i));
                    // Removing the name-matched copy means a group found both ways appears once,
                    // in the member section, where its matching members are listed.
                    searchResultList.remove(duplicateGroup);
                    duplicateGroups.add(duplicateGroup);
                }
                // removeAll drops every equal entry, so an index recorded twice causes no harm.
                // tempGroupList then holds only groups found by name alone.
                tempGroupList.removeAll(duplicateGroups);

                if (!tempGroupMemberList.isEmpty()) {
                    searchResultList.addAll(tempGroupMemberList);
                    // The member section gets its own "群聊" header only when no name-only groups
                    // remain, so one header covers both group sections.
                    if (tempGroupList.isEmpty()) {
                        tempGroupMemberList.get(0).setShowPinLeble(true);
                    }
                }

                // With results, the search list replaces the recent list, and the new-chat button
                // and recent label are hidden.
                if (!searchResultList.isEmpty()) {
                    data_layout.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    lv_recently_chat.setVisibility(View.GONE);
                    lv_search_result.setVisibility(View.VISIBLE);
                    create_new_chat.setVisibility(View.GONE);
                    recent_chat_label.setVisibility(View.GONE);
                } else {
                    // With no results, only data_layout and no_result change; the two lists keep
                    // their previous visibility.
                    data_layout.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                }
                // Runs on both outcomes, so the adapter always sees the cleared or rebuilt list.
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * 搜索功能实现 end
     */

}
