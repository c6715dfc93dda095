/*
 * Lists the user's groups from the local GroupTable. onCreateView loads the self id and cached
 * groups, binds them to IconTitleAdapter, subscribes to invite and member-change notices and
 * requests the user's groups from the service. Tapping a row opens its group chat; the delete menu
 * closes the group if the user is the sponsor, otherwise exits it. Every successful callback
 * requeries the table into the same list and redraws; failures show a toast.
 */
package com.lanmenix.coreBusi.contact;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IGroupService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.talk.GroupChatUI;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 */
@Deprecated
public class GroupListFragment extends BaseFragment implements View.OnClickListener,
        JBusiCallback, JBusiNotifier {

    protected final static String TAG = GroupListFragment.class.getSimpleName();

    /**
     * The Constant CONTEXTMENU_DELETEITEM.
     */
    private final static int CONTEXTMENU_DELETEITEM = 1000;

    private ListView eListView;


    private IconTitleAdapter mListAdapter;

    /**
     * The same list object is shared with the adapter and indexed by the click and menu handlers;
     * callback refills it in place so positions stay aligned.
     */
    List<GroupEntity> mListData = new ArrayList<GroupEntity>();

    /**
     * The self id from the auth service, compared with each group's sponsor id to choose between
     * closing and exiting.
     */
    private int myId;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_friend_main_fragment, container, false);


        // Runs before the adapter exists, so the list first shows cached groups from the table.
        initData();

        this.eListView = (ListView) rootView.findViewById(R.id.msg_list_view);
        this.mListAdapter = new IconTitleAdapter(this.getActivity());
        this.eListView.setAdapter(this.mListAdapter);
        this.mListAdapter.setData(mListData);

        this.eListView.setOnItemClickListener(mOnItemClickListener);
        this.eListView.setOnCreateContextMenuListener(mOnCreateContextMenuListener);

        ServiceManager.getInstance().getIGroupService()
                .registNotifier(IGroupService.NOTIFY_ID_INVITE, this);
        ServiceManager.getInstance().getIGroupService()
                .registNotifier(IGroupService.NOTIFY_ID_MEMBER_CHANGE, this);
        // The result comes back through callback, which rereads GroupTable instead of using the
        // returned object.
        ServiceManager.getInstance().getIGroupService().getMyGroups(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            GroupEntity groupEntity = mListData.get(position);
            // Opens the chat with the group's id, name and sponsor id.
            GroupChatUI.actionLuanch(GroupListFragment.this.getActivity(), groupEntity.getGroupId(), groupEntity.getGroupName(), groupEntity.getSponsorId());
        }

    };

    View.OnCreateContextMenuListener mOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            // Every row's context menu offers the same single delete item.
            menu.add(0, CONTEXTMENU_DELETEITEM, 0, R.string.delete);//此处删除群组解散群组
        }

    };

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        boolean result = false;
        switch (aItem.getItemId()) {
            case CONTEXTMENU_DELETEITEM:
                // The menu info's position identifies the long-pressed row in mListData.
                AdapterView.AdapterContextMenuInfo infoDel = (AdapterView.AdapterContextMenuInfo) aItem
                        .getMenuInfo();
                GroupEntity groupEntry = mListData.get(infoDel.position);
                // A sponsor id equal to myId closes the group; any other value exits it. Both
                // report back to callback.
                if (myId == groupEntry.getSponsorId()) {//群主
                    ServiceManager.getInstance().getIGroupService().closeGroup(myId, groupEntry.getGroupId(), this);
                } else {
                    ServiceManager.getInstance().getIGroupService().exitGroup(myId, groupEntry.getGroupId(), this);
                }

                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private synchronized void initData() {
        myId = ServiceManager.getInstance().getIAuthService().getSelfId();

        GroupTable.getInstance().queryGroups(mListData);
    }


    @Override
    public void callback(final Object object, final int serviceId, final int funcId,
                         final int errorDesc) {
        LogUtil.d(TAG, "callback errorDesc " + errorDesc);
        if (!this.isInvalid()) {
            // Switches to the UI thread because the list and the adapter are touched there.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorDesc == 0) {
                        // Cleared first so the list holds only the fresh query result.
                        mListData.clear();
                        GroupTable.getInstance().queryGroups(mListData);
                        mListAdapter.setData(mListData);

                        mListAdapter.notifyDataSetChanged();
                    } else {
                        // Maps the error code to a message and shows it for a long duration.
                        Toast.makeText(GroupListFragment.this.getActivity(),
                                ResourceUtil.getErrorString(errorDesc), Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        // Invite and member-change notices are only logged; they don't reload the list.
        LogUtil.printInfo(TAG, "notify..");
    }
}
