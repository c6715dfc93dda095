/*
 * Lists stored friend invitations and keeps them current. onCreateView builds the list, marks
 * invites read in FriendInviteTable and subscribes to add-invite notices; onDestroyView
 * unsubscribes. loadData rereads every invite from the table on the UI thread and hands a new list
 * to the adapter. It runs from onStart, from each notice and after a successful invite reply.
 * Tapping an invite whose status isn't 1 opens that user's contact info.
 */
package com.lanmenix.coreBusi.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.FriendInviteTable;
import com.dravivan.basePro.service.entity.FriendInvite;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;
import java.util.List;

public class FriendInviteFragment extends BaseFragment implements JBusiCallback,
        JBusiNotifier {
    /**
     * The Constant CONTEXTMENU_DELETEITEM.
     */
    private final static int CONTEXTMENU_DELETEITEM = 1000;

    private ListView eListView;

    private NotifyInviteAdapter mListAdapter;

    /**
     * Null until the first loadData and replaced wholesale by each load; the click handler indexes
     * into it, so it must be the same list the adapter shows.
     */
    List<FriendInvite> mListFriendInvite;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_friend_msg_fragment, container, false);


        this.eListView = (ListView) rootView.findViewById(R.id.msg_list_view);
        this.mListAdapter = new NotifyInviteAdapter(this.getActivity(), this);
        this.eListView.setAdapter(this.mListAdapter);

        this.eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the list last handed to the adapter; invites with
                // status 1 open nothing.
                FriendInvite invite = mListFriendInvite.get(position);
                if (invite.getStatus() != 1)
                    ContactInfoActivity.actionLuanch(getActivity(), invite.getUserId(), invite.getUserName());
            }
        });

        // Marks invites read each time the view is created, before any data is loaded.
        FriendInviteTable.getInstance().updateInviteReadStatus(1);

        // Paired with delNotifier in onDestroyView, so each created view registers exactly once.
        addNotifier();

        return rootView;
    }


    private void addNotifier() {
        // 添加好友邀请通知
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);

    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before teardown so a later notice can't call loadData against a destroyed
        // view.
        delNotifier();
        super.onDestroyView();
    }

    private void delNotifier() {
        // 解绑添加好友通知
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        boolean result = false;
        switch (aItem.getItemId()) {
            case CONTEXTMENU_DELETEITEM:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private void loadData() {
        // Skips loading when the fragment is invalid, because getActivity is needed to reach the
        // UI thread.
        if (!this.isInvalid()) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh list on each load swaps the adapter and the click handler to the new
                    // contents together.
                    mListFriendInvite = new ArrayList<FriendInvite>();
                    FriendInviteTable.getInstance().queryInvites(mListFriendInvite);

                    mListAdapter.setData(mListFriendInvite);
                }
            });
        }
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        // Only replies to friend invites are handled: success reloads the table, and any error
        // code is shown as its mapped message.
        if (serviceId == IFriendService.SERVICE_ID) {
            if (funcId == IFriendService.FUNC_ID_REPLY_FRIEND_INVITE) {
                if (errorDesc == 0) {
                    String cuid = (String) object;
                    this.loadData();
                } else {
                    this.showTip(ResourceUtil.getErrorString(errorDesc));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloading on every start shows invite changes made while the screen was in the
        // background.
        this.loadData();
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        // Every notice, whatever its object or ids, simply triggers a full reload.
        loadData();
    }
}
