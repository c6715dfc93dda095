/*
 * Runs a contact picker that hands back the chat to open as its activity result. It hosts
 * CreateGroupForShare for the full contact list and switches to its own result list while the
 * search box has text. Both the fragment and this activity change one selected-user list and the
 * fragment's chip adapter, so a pick in either view shows in both. When the confirm button is
 * tapped, the picks become either a one-to-one chat id or a group name plus member ids. The
 * fragment reads this activity's views and list through the getters, so they are set up in
 * onCreate before the fragment is added.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.SelectedUserAdapter;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.component.SelectedUserLayout;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateNewChat extends ActivityCollector {

    private TitleModule titlemodule;
    private ImageView icon_search;
    private EditText et_search;
    private ListView lv_search_firend;
    private TextView no_result;

    protected HorizontalScrollView mHorizontalScrollView;
    protected SelectedUserLayout mGallery;
    protected SelectedUserAdapter mSelectedAdapter;

    private SearchFriendAdapter searchFriendAdapter;
    /**
     * Backs the search result list and is rebuilt on every non-empty text change.
     */
    List<Object> searchResultList = new ArrayList<Object>();
    /**
     * Shared with the fragment through getSelectedUserList; both sides add and remove users in
     * this one list.
     */
    List<UserEntity> selectedUserList = new ArrayList<>();
    /**
     * Caches the row views of a recycled convertView so getView does not look them up again.
     */
    private class ViewHolder {

        HeadView headView;
        ImageView choose;
        TextView name;
        LinearLayout pinLable;
        TextView txtLable;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_chat);
        // The activity is registered in the collector here and removed in onDestroy.
        ActivityCollector.addActivity(this);

        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("选择联系人");
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateNewChat.this.finish();
            }
        });

        titlemodule.setActionRightText("确定");
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only goes on when the chip gallery has at least one chip; otherwise a
                // tip is shown.
                if (mGallery.getChildCount()>0) {
                    onTitleRightClick(v);
                } else {
                    showAlertConfirmTip("请选择联系人",null);
                }
            }
        });

        icon_search = (ImageView)findViewById(R.id.icon_search);
        et_search = (EditText)findViewById(R.id.et_search);
        et_search.addTextChangedListener(mTextWatcher);

        mHorizontalScrollView=(HorizontalScrollView)findViewById(R.id.hsv_selected_user);
        mGallery=(SelectedUserLayout)findViewById(R.id.selected_use_gallery);

        lv_search_firend = (ListView)findViewById(R.id.lv_search_firend);
        searchFriendAdapter = new SearchFriendAdapter(SearchFriendAdapter.STYLE_HAVE_CHECK);
        lv_search_firend.setAdapter(searchFriendAdapter);
        lv_search_firend.setOnItemClickListener(mOnItemClickListener);

        no_result = (TextView)findViewById(R.id.no_result);
        // The tag "fragment" is what later lookups use to reach this fragment's adapters.
        CreateGroupForShare createFragment=new CreateGroupForShare();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_cantainer,createFragment,"fragment").commit();

    }

    /**
     * mSelectedAdapter is assigned only in the search-result click handler, and that handler is
     * also the only caller of this method.
     */
    protected void setSeletedUserVisiable(){
        if(mSelectedAdapter.getCount()>0){
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            icon_search.setVisibility(View.GONE);
        }else{
            mHorizontalScrollView.setVisibility(View.GONE);
            icon_search.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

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

            // Clearing the text brings back the fragment's full contact list.
            if (TextUtils.isEmpty(condition)) {
                switchToLocalFriendList();
                return;
            }

            findViewById(R.id.fragment_cantainer).setVisibility(View.GONE);
            lv_search_firend.setVisibility(View.VISIBLE);
            searchResultList.clear();

            List<UserEntity> tempUserList = new ArrayList<UserEntity>();
            // The query fills tempUserList with users that match the typed condition.
            UserTable.getInstance().queryUsersByCondition(tempUserList, condition);

            if (!tempUserList.isEmpty()) {
                searchResultList.addAll(tempUserList);
                // The first match is flagged so its row draws the section header.
                tempUserList.get(0).setShowPinLeble(true);
            }

            // With no matches the empty-result text replaces the list; the fragment stays hidden
            // in both branches.
            if (!searchResultList.isEmpty()) {
                findViewById(R.id.fragment_cantainer).setVisibility(View.GONE);
                lv_search_firend.setVisibility(View.VISIBLE);
                no_result.setVisibility(View.GONE);
            } else {
                findViewById(R.id.fragment_cantainer).setVisibility(View.GONE);
                lv_search_firend.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
            }

            searchFriendAdapter.notifyDataSetChanged();
        }
    };

    protected AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int groupPosition, long id) {
            // Works like the fragment's toggle listener, but reads the user from the search
            // results.
            final UserEntity user=(UserEntity) searchFriendAdapter.getItem(groupPosition);

            if(!selectedUserList.contains(user)){
                selectedUserList.add(user);
                user.setSelected(true);
            }else {
                selectedUserList.remove(user);
                user.setSelected(false);
            }

            searchFriendAdapter.notifyDataSetChanged();
            // The fragment's chip adapter is fetched here on each click, so the fragment must
            // already be committed under tag "fragment".
            mSelectedAdapter=((CreateGroupForShare)getSupportFragmentManager()
                    .findFragmentByTag("fragment")).getmSelectedAdapter();

            if(user.isSelected()){
                mSelectedAdapter.addObject(user);

                // The strip scrolls to the newest chip after a 5 ms delay, by first-chip width
                // times chip count.
                mHorizontalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        int offset = mGallery.getChildAt(0).getMeasuredWidth();
                        mHorizontalScrollView.scrollTo(mSelectedAdapter.getCount()*offset, 0);
                    }
                }, 5L);
            }else{
                mSelectedAdapter.removeObject(user);
            }
            setSeletedUserVisiable();

            // Emptying the search text makes the watcher switch back to the fragment's list, where
            // the new pick shows as checked.
            et_search.setText("");
            switchToLocalFriendList();
        }
    };

    /**
     * Lists search matches from searchResultList; each item is cast to UserEntity.
     */
    class SearchFriendAdapter extends BaseAdapter {

        private int stlye;
        /**
         * Only this style shows the check icon; any other style hides it.
         */
        public static final int STYLE_HAVE_CHECK = 100;

        public SearchFriendAdapter(int stlye) {
            super();
            this.stlye = stlye;

        }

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
             ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CreateNewChat.this, R.layout.item_contact, null);
                holder.pinLable = (LinearLayout) convertView.findViewById(R.id.pin_lable);
                holder.txtLable =(TextView) convertView.findViewById(R.id.txt_lable);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
                holder.choose = (ImageView) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserEntity user =  (UserEntity) getItem(position);
            if (stlye == STYLE_HAVE_CHECK) {
                holder.choose.setVisibility(View.VISIBLE);
                // The check mark is read from the shared selected list.
                if (selectedUserList.contains(user)) {
                    holder.choose.setBackgroundResource(R.drawable.icon_choosed);
                } else {
                    holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
                }
            } else {
                holder.choose.setVisibility(View.GONE);
            }

            // Only rows flagged during the search draw the header label, which is normally the
            // first match.
            if(((UserEntity) getItem(position)).isShowPinLeble()){
                holder.pinLable.setVisibility(View.VISIBLE);
                holder.txtLable.setText("联系人");
            }else{
                holder.pinLable.setVisibility(View.GONE);
            }

            holder.name.setText(user.getUserNickName());
            holder.headView.updateHead(user.getUserId(),ServiceManager.getInstance().getIFriendService().getUserNick(user.getUserId()),false,false);

            // Stores the user id on the row view under a separate tag key, next to the holder tag.
            convertView.setTag(R.id.delet_friend_id_tag, user.getUserId());

            return convertView;
        }
    }

    /**
     * Turns the selection into the activity result and finishes: chat_type 1 carries a single user
     * id, and chat_type 2 carries a group name and member ids.
     */
    public void onTitleRightClick(View view) {
        // One pick opens a one-to-one chat with that user.
        if (selectedUserList.size()==1) {
            setResult(RESULT_OK,new Intent().putExtra("chat_id",String.valueOf(selectedUserList.get(0).getUserId()))
            .putExtra("chat_type",1));
            finish();
        } else {
            int selfId=ServiceManager.getInstance().getIAuthService().getSelfId();
            // Two picks where one is the current user also give a one-to-one chat, with the other
            // user.
            if (selectedUserList.size()==2 && ( (selectedUserList.get(0).getUserId()==selfId)
                    ||selectedUserList.get(1).getUserId()==selfId)) {
                String userId;
                if (selectedUserList.get(0).getUserId()==selfId) {
                    userId=String.valueOf(selectedUserList.get(1).getUserId());
                } else {
                    userId=String.valueOf(selectedUserList.get(0).getUserId());
                }

                setResult(RESULT_OK,new Intent().putExtra("chat_id",userId)
                        .putExtra("chat_type",1));
                finish();
            } else {
                // 群组聊天
                // 用自己和群聊成员的昵称连接在一起作为群聊的名称，成员昵称之间用“、”隔开。
                String groupName=ServiceManager.getInstance().getIAuthService().getSelfName()+"、";
                // The current user's own entry is skipped, since the name already starts with the
                // self name.
                for (int i=0;i<selectedUserList.size();i++) {
                    if (selfId==selectedUserList.get(i).getUserId()) {

                    } else {
                        groupName=groupName+selectedUserList.get(i).getUserNickName()+"、";

                    }
                }

                // Drops the trailing separator: self "A" with members B and C gives "A、B、C".
                groupName=groupName.substring(0,groupName.length()-1);
                // 超过32字节时截断，并在末尾加省略号
                if (groupName.getBytes().length>32) {
                    // Byte counts use the platform default charset, which is UTF-8 on Android.
                    int length=0;
                    char charAt='\0';
                    char charAt1='\0';
                    char charAt2='\0';
                    int realSpecialCodeNum=0;
                    int realDoubleCodeNum=0;
                    int realThreeCodeNum=0;
                    // Finds the first index i where the running byte count passes 32, and records
                    // the indices i-1, i-2 and i-3 as cut points.
                    for (int i=0;i<groupName.length();i++) {
                        length=length+String.valueOf(groupName.charAt(i)).getBytes().length;
                        if (length>32) {
                            charAt=groupName.charAt(i - 1);
                            realSpecialCodeNum=i-1;
                            charAt1=groupName.charAt(i - 2);
                            realDoubleCodeNum=i-2;
                            charAt2=groupName.charAt(i - 3);
                            realThreeCodeNum=i-3;
                            break;
                        }
                    }

                    // The prefix before index i-1, plus one byte, picks the cut; for example, 12
                    // three-byte characters pass 32 at i = 10, so the prefix is 27 bytes, 27 + 1 ≤
                    // 29, and 9 characters are kept.
                    if (groupName.substring(0, realSpecialCodeNum).getBytes().length + 1 <= 29) {
                        groupName = groupName.substring(0, realSpecialCodeNum);
                    } else if (groupName.substring(0, realSpecialCodeNum).getBytes().length + 1 == 30) {
                        groupName = groupName.substring(0, realDoubleCodeNum);

                    } else if (groupName.substring(0,realSpecialCodeNum).getBytes().length + 1 >= 31) {
                        // For an ASCII name, i = 32 and the prefix is 31 bytes; char i-2 is
                        // single-byte, so the cut is at 29 characters, and with "..." the result
                        // is 32 bytes.
                        if (String.valueOf(charAt1).getBytes().length > 1) {
                            groupName = groupName.substring(0, realDoubleCodeNum);
                        } else {
                            groupName = groupName.substring(0, realThreeCodeNum);
                        }
                    }
                    // The ellipsis adds three bytes after the cut.
                    groupName=groupName+"...";
                }

                // Member ids include every pick, the current user too if they were chosen.
                List<Integer> ids=new ArrayList<Integer>();
                for (int i=0;i<selectedUserList.size();i++) {
                    ids.add(selectedUserList.get(i).getUserId());
                }
                // The cast selects the Serializable overload of putExtra; ArrayList is
                // Serializable.
                setResult(RESULT_OK, new Intent().putExtra("chat_type",2)
                        .putExtra("group_name", groupName)
                        .putExtra("member_ids", (Serializable)ids));
                finish();
            }
        }
    }

    /**
     * The fragment calls this getter and the next two from its onCreateView to take over these
     * host views.
     */
    public HorizontalScrollView getHorizontalScrollView(){
        return mHorizontalScrollView;
    }

    public SelectedUserLayout getGallery(){
        return mGallery;
    }

    public ImageView getIconSearch(){
        return icon_search;
    }

    private void switchToLocalFriendList() {
        // Shows the fragment again and refreshes its adapter, so picks made in the search results
        // show as checked.
        findViewById(R.id.fragment_cantainer).setVisibility(View.VISIBLE);
        lv_search_firend.setVisibility(View.GONE);
        ((CreateGroupForShare) getSupportFragmentManager().findFragmentByTag("fragment")).getChooseUserAdapter().notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so the fragment's changes land in this activity's
     * selection.
     */
    public List<UserEntity> getSelectedUserList() {
       return selectedUserList;
    }

}
