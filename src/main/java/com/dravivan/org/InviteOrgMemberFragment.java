/*
 * Lets the user pick friends to add to an organization, in one of two modes held in the base-class
 * field type. In CREATE_ADD mode, friends whose ids arrived in the launch intent start out
 * selected, and Done returns the chosen ids as the activity result. In INVITE mode, existing
 * members are removed from the list, first from the local database and then again from the
 * server's member list, and Done sends an invite request. Each selection toggle sets the entity's
 * isSelected flag and adds the user to, or removes them from, a horizontal strip of selected
 * users. Organize-service callbacks arrive off the UI thread and are posted with runOnUiThread.
 */
package com.dravivan.org;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.module.baseUI.SelectedUserAdapter;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteOrgMemberFragment extends OrgMembersBaseFragment{
    protected static final String TAG = InviteOrgMemberFragment.class.getSimpleName();
    /**
     * Organization record looked up in loadView; INVITE mode reads its creator, name and logo id
     * from it.
     */
    private OrganizeEntry mEntry;
    // The org id read from the launch intent in loadView; the base class keeps the same value in mOrgId.
    private String orgId;
    /**
     * Backs the horizontal strip (mGallery inside mHorizontalScrollView) and is kept in step with
     * the isSelected flags on the friend entities.
     */
    private SelectedUserAdapter mSelectedAdapter;
    
    /**
     * Tapping a user in the strip clears their flag, drops them from the strip and refreshes the
     * main list so its row no longer shows as selected.
     */
    AdapterView.OnItemClickListener mOnSelectedItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            UserEntity entry = (UserEntity) mSelectedAdapter.getItem(position);
            entry.setSelected(false);
            mSelectedAdapter.removeObject(entry);
            setSeletedUserVisiable();
            mGroupMemberAdapter.notifyDataSetChanged();
            
        }
        
    };
    
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id) {
            final UserEntity u = (UserEntity) mGroupMemberAdapter.getItem(groupPosition);
            // The creator's row ignores taps, so the creator can never be selected or unselected.
            if (u.getUserId() != getCreater()) {
                u.setSelected(!u.isSelected());
                mGroupMemberAdapter.notifyDataSetChanged();
                if (u.isSelected()) {
                    mSelectedAdapter.addObject(u);
                    // The scroll runs 5 ms later rather than inline. The x offset is the selected
                    // count times the width of the first chip; for example, 4 users at 60 px
                    // scroll to 240, so the newest chip comes into view.
                    mHorizontalScrollView.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            final int i = mGallery.getChildAt(0).getMeasuredWidth();
                            LogUtil.d(TAG, "i=" + i);
                            mHorizontalScrollView.scrollTo(mSelectedAdapter.getCount() * i, 0);
                        }
                    }, 5);
                    
                } else {
                    mSelectedAdapter.removeObject(u);
                }
                // The strip is shown only while it holds at least one user.
                setSeletedUserVisiable();
            }
        }
    };
    
    @Override
    protected void loadView(View v) {
        super.loadView(v);
        orgId = getActivity().getIntent().getStringExtra(
                "EXTRA_ORG_ID");
        mEntry = OrganizeTable.getInstance().queryOrgainze(orgId);
        
        // Hidden at start; setSeletedUserVisiable shows it after the first selection.
        mHorizontalScrollView.setVisibility(View.GONE);
        mSelectedAdapter = new SelectedUserAdapter(getActivity());
        mGallery.setAdapter(mSelectedAdapter);
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
        mSelectedAdapter.setOnItemClickListener(mOnSelectedItemClickListener);
        
        // Pull-to-refresh is off, so the list is filled only by doLoad and by the server reply in
        // callback.
        eListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    
    @Override
    protected void doLoad() {
        tvTip.setVisibility(View.GONE);
        loadFirend();
        // Example for CREATE_ADD: with passed ids [5, 9] and friends 3, 5 and 7, only friend 5 is
        // marked and placed in the strip.
        if (InviteOrgMemberUI.ShowType.CREATE_ADD == type) {
            mMembers = getActivity().getIntent().getIntegerArrayListExtra("KEY_CREATE_SELETED_USERS");
            for (int i = 0; i < mFriends.size(); i++) {
                if (mMembers.contains(mFriends.get(i).getUserId())) {
                    mFriends.get(i).setSelected(true);
                    mSelectedAdapter.addObject(mFriends.get(i));
                }
            }
        } else if (InviteOrgMemberUI.ShowType.INVITE == type) {
            // Filtering against members known locally gives an immediate list; the server reply
            // later repeats the filtering through handleResult.
            loadMemberFromDB(orgId);
            removeMember();
            ServiceManager.getInstance().getIOrganizeService().reqGetOrganizeUserList(orgId, 1, this);
        }
        
        notifyShow(mFriends);
        // While registered, a base friend query hands its UserEntity to the list adapter as the
        // creator; onDestroy removes this.
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE, mNotifier);
        
        tvTip.setText(R.string.friend_member_same);
    }

    
    @Override
    public void onDestroy() {
        // Callbacks are cleared before super.onDestroy so replies that arrive later do not reach
        // this fragment; callback also checks isInvalid.
        ServiceManager.getInstance().getIOrganizeService().cleanCallBack(this);
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.FUNC_ID_QUERY_BASE, mNotifier);
        super.onDestroy();
    }


    private void setSeletedUserVisiable() {
        if (mSelectedAdapter.getCount() > 0) {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            mHorizontalScrollView.setVisibility(View.GONE);
        }
    }
    
    private JBusiNotifier mNotifier = new JBusiNotifier() {
        
        @Override
        public void notify(Object object, int serviceId, int notifyId) {
            if (IFriendService.FUNC_ID_QUERY_BASE == notifyId) {
                // The notified object is cast to UserEntity without a check.
                mGroupMemberAdapter.setCreater((UserEntity) object);
            }
        }
    };
    
    @Override
    protected int getCreater() {
        // CREATE_ADD uses the signed-in user's id; any other mode reads the creator from mEntry,
        // which must therefore be loaded.
        return InviteOrgMemberUI.ShowType.CREATE_ADD == type?ServiceManager.getInstance().getIAuthService().getSelfId():mEntry.getCreater();
    }
    
    @Override
    protected void setCreater(int id) {
        // For id 0, only this local entry gets the admin label; the other two branches pass their
        // entry to the list adapter.
        UserEntity entry = new UserEntity();
        entry.setUserId(id);
        if (id == 0) {
            entry.setUserNickName(getActivity().getString(R.string.str_admin));
        } else if (ServiceManager.getInstance().getIAuthService().getSelfId() == id) {
            entry = ServiceManager.getInstance().getIAuthService().getSelfInfo();
            mGroupMemberAdapter.setCreater(entry);
        } else {
            // When no friend info is found, the bare entry carrying only the id is used; the
            // nickname from getUserNick overwrites the name in either case.
            UserEntity tmp = ServiceManager.getInstance().getIFriendService().getUserInfo(id);
            if (tmp != null) {
                entry = tmp;
            }
            entry.setUserNickName(ServiceManager.getInstance().getIFriendService().getUserNick(id));
            mGroupMemberAdapter.setCreater(entry);
        }
    }
    
    
    @SuppressWarnings("unchecked")
    @Override
    public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
        // Replies from other services, or for a fragment that isInvalid reports as invalid, are
        // ignored.
        if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && !isInvalid()) {
            if (funcId == IOrganizeService.FUNC_ID_OGZ_MEM_INNER) {
                if (errorDesc == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            tvTip.setVisibility(View.GONE);
                            // The reply is a Pair whose second element holds the member ids; the
                            // first element is not used here.
                            Pair<Integer, List<Integer>> pair = (Pair<Integer, List<Integer>>)object;
                            List<Integer> ids = pair.second;
                            handleResult(ids);
                            
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            tvTip.setText(R.string.load_org_member_error);                    
                        }
                    });
                }
                
            } else if (funcId == IOrganizeService.FUNC_ID_OGZ_YAOQING_ADD) {
                // The progress dialog is dismissed before posting. Success shows a toast and
                // closes the activity; failure only shows a toast, so the selection stays and Done
                // can be pressed again.
                dismissProgress();
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (errorDesc == 0) {
                            Toast.makeText(getActivity().getBaseContext(),
                                    R.string.invite_org_member_success,
                                    Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity().getBaseContext(),
                                    R.string.invite_org_member_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                
                
            }
        }
    }

    @Override
    public void doDone() {
        doInvite();
    }

    /**
     * The index moves on only when nothing was removed, because remove shifts later items down.
     * Example: friends [2, 4, 6] and members [4, 6]: 2 is kept and i becomes 1; 4 is removed,
     * giving [2, 6] with i still 1; then 6 is removed too. Incrementing after a removal would skip
     * 6.
     */
    private void removeMember() {
        for (int i = 0; i < mFriends.size();) {
            if (mMembers.contains(mFriends.get(i).getUserId())) {
                mFriends.remove(i);
            } else {
                i++;
            }
        }
    }
    /**
     * The friend list is reloaded before filtering, so the server's member list, not the earlier
     * local one, decides which friends are shown.
     */
    private void handleResult(List<Integer> result) {
        mMembers.clear();
        mMembers.addAll(result);
        
        loadFirend();
        removeMember();

        notifyShow(mFriends);
    }
    
    private void doInvite() {
        // Ids are collected in list order from the isSelected flags, not from the strip adapter.
        ArrayList<Integer> selectedUser = new ArrayList<Integer>();
        for (int i = 0; i < mFriends.size(); i++) {
            if (mFriends.get(i).isSelected()) {
                selectedUser.add(mFriends.get(i).getUserId());
            }
        }
        if (selectedUser.isEmpty()) {
            Toast.makeText(getActivity(),
                    R.string.no_selected_member, Toast.LENGTH_SHORT).show();
        } else {
            if (InviteOrgMemberUI.ShowType.CREATE_ADD == type) {
                Intent intent = new Intent();
                // In this result intent, KEY_CREATE_ADD holds the chosen ids; in the launch
                // intent, InviteOrgMemberUI uses the same key for the mode.
                intent.putIntegerArrayListExtra("KEY_CREATE_ADD", selectedUser);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                showProgress(getString(R.string.invite_group_member_ing));
                int joinType = 3;
                // The result arrives in callback as FUNC_ID_OGZ_YAOQING_ADD.
                ServiceManager.getInstance().getIOrganizeService().reqInviteOrganize(orgId, mEntry.getName(),
                        ServiceManager.getInstance().getIAuthService().getSelfName(), joinType, mEntry.getLogoId(), selectedUser, this);
            }
        }
    }
}
