/*
 * Hosts the friend list inside a PinYingBaseFragment: it builds a ContactListAdapter in style 101,
 * fills a shared friends list from the friend service's local database and hands both to the
 * pinyin fragment. Each reload clears and refills that same list. Reloads come from onResume,
 * doRefresh, add-friend and organize results, and friend-service notifications. Header entries
 * open the scanner, the group list or the add-contact screen, and pull-to-refresh runs RefreshTask
 * to sync contacts. Notifiers registered in addListener are removed again in onDestroyView.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.PushInfoService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.component.PinYingBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.talk.GroupChatUI;
import com.lanmenix.util.FileUtil;
import com.rm.zbar.scan.QRCodeResultHelp;
import com.rm.zbar.scan.ZBarCaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表Fragment
 */
public class ContactListFragment extends BaseFragment implements View.OnClickListener, JBusiCallback, JBusiNotifier {

    private ContactListAdapter mListAdapter;

    /**
     * One list instance is reused: every reload clears it, refills it from the database and passes
     * the same object to setData.
     */
    private List<UserEntity> friends = new ArrayList<UserEntity>();

    private PinYingBaseFragment mPinyingFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_common_contact_list, container, false);

        // The pinyin fragment is looked up first in the activity's manager, then among child
        // fragments; it must be found in one of them, since initPinyinFragment calls it directly.
        mPinyingFragment = (PinYingBaseFragment) (getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragment_pinyin);
        if (mPinyingFragment == null){
            mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pinyin);
        }

        // initPinyinFragment creates mListAdapter, so it must run before the calls below that use
        // the adapter.
        initPinyinFragment();

        setFriendFragment();
        mListAdapter.setIsHaveClassGroupChatRight(false);
        addListener();
        mListAdapter.setOnIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.contact_id_saoyisao) {
                    Intent intent = new Intent(getActivity(), ZBarCaptureActivity.class);
                    startActivityForResult(intent, 200);
                } else if (v.getId() == R.id.contact_id_group_chat) {
                    GroupListActivity.actionLuanch(getActivity());
                } else if (v.getId() == R.id.contact_id_add_friend) {
                    AddContactFrontPageActivity.actionLuanch(getActivity());
                }
            }
        });

        rootView.findViewById(R.id.search_layout).setVisibility(View.GONE);


        return rootView;
    }

    private void initPinyinFragment() {
        friends.clear();
        ServiceManager.getInstance().getIFriendService().loadUsersFromDb(friends);
        // Style 101 is not 100, so rows take the dial-button path and show no selection mark.
        mListAdapter = new ContactListAdapter(getActivity(), 101);
        mPinyingFragment.setPinyingAdapter(mListAdapter);

        // Three labels for the pull-to-refresh states, then a listener that starts a new
        // RefreshTask on each pull.
        mPinyingFragment.enableRefresh(
                new String[]{
                        getString(R.string.relese_refresh_friend),
                        getString(R.string.refresh_friend_ing),
                        getString(R.string.pull_2_refresh_friend)},
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        new RefreshTask().execute();

                    }
                });
        mPinyingFragment.setData(friends);
        mPinyingFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row; its target activity is loaded by class name, so a
                // missing class only prints a stack trace.
                if (position == 0) {

                    try {
                        Intent _intent = new Intent(getActivity(), Class.forName("com.dravivan.mainPro.ui.contact.AddContactFriendsActivity"));
                        startActivity(_intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    // getItem removes the header offset, so list position 1 gives the first
                    // friend.
                    UserEntity u = (UserEntity) mListAdapter.getItem(position);
                    System.out.println("ContactFragment" + u.getUserNickName());
                    ContactInfoActivity.actionLuanch(getActivity(), u);
                }
            }
        });
        updateInviteCount();
    }


    private void launchChat(String groupId, String groupName) {
        GroupChatUI.actionLuanch(getActivity(), groupId, groupName, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any request code, including 200 from the scanner, go to QRCodeResultHelp
        // when they carry data; results without data are ignored.
        if (data != null) {
            new QRCodeResultHelp(getActivity().getBaseContext()).onQRCodeResult(data);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateListData();
    }

    @Override
    protected void doRefresh(Intent intent) {
        updateListData();
    }

    private synchronized void addListener() {

        // Registers for three friend-service ids and PushInfoService id 2; onDestroyView must
        // unregister the same four so no notification reaches the fragment after its view is gone.
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
        ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.FUNC_ID_ADD_FRIEND, this);
        PushInfoService.getInstance().registNotifier(2, this);
    }

    @Override
    public void onDestroyView() {
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
        ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.FUNC_ID_ADD_FRIEND, this);
        PushInfoService.getInstance().unRegistNotifier(2, this);
        super.onDestroyView();
    }

    @Override
    public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
        // When isInvalid from BaseFragment reports true, the reply is dropped.
        if (isInvalid()) {
            return;
        }
        if (serviceId == IFriendService.SERVICE_ID) {
            // Both add-friend functions share one toast, chosen by errorDesc 0 for success, then
            // reload the list on the main thread.
            if (funcId == IFriendService.FUNC_ID_ADD_FRIEND_PASS || funcId == IFriendService.FUNC_ID_ADD_FRIEND) {
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), errorDesc == 0 ? R.string.add_friend_success_pass : R.string.add_friend_error, Toast.LENGTH_LONG).show();
                        updateListData();
                    }
                });
            }
        } else if (serviceId == IOrganizeService.SERVICE_ID_ORGANIZE && funcId == IOrganizeService.FUNC_ID_OGZ_USER_ATTENTION) {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), errorDesc == 0 ? R.string.org_sub_ok : R.string.org_sub_error, Toast.LENGTH_LONG).show();
                    updateListData();
                }
            });

        } else {
            // Every other callback is handled as a delete result: errorDesc 0 reloads the list,
            // and any other value shows the delete-failure toast.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorDesc == 0) {
                        updateListData();
                    } else {
                        Toast.makeText(getActivity(), R.string.delete_friend_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_friends) {
            setFriendFragment();
        }
    }


    private void setFriendFragment() {
        updateListData();
    }

    @Override
    public void notify(Object object, int serviceId, final int notifyId) {
        if (isInvalid()) {
            return;
        }
        if (serviceId == IFriendService.SERVICE_ID) {
            // Invite notifications go through updateInviteCount, which only reloads the list;
            // other friend-service notifications reload it directly.
            if (notifyId == IFriendService.NOTIFY_ID_ADD_INVITE) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateInviteCount();
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateListData();
                    }
                });
            }
        } else if (serviceId == 100) {
            // For service id 100, notification 2 carries a String head id; both ImageLoader caches
            // are cleared so avatars load again, and isInvalid is checked once more before posting
            // the redraw.
            if (notifyId == 2) {
                String headId = (String) object;
                FileUtil.getPhotoName(headId);
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                if (!isInvalid()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else if (notifyId == 1) {
                if (!isInvalid()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    private void updateInviteCount() {

        updateListData();//刷星列表

    }

    /**
     * Refills the shared list from the database, sets the no_friend tip text and passes the list
     * to the pinyin fragment.
     */
    private void updateListData() {
        friends.clear();
        ServiceManager.getInstance().getIFriendService().loadUsersFromDb(friends);
        mPinyingFragment.setTipText(R.string.no_friend);
        if (mPinyingFragment != null)
            mPinyingFragment.setData(friends);
    }


    class RefreshTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            //获取当前的时间戳
            String _time = ConfigTable.getInstance().getTimestamp();
            // An empty stored timestamp starts a full sync from "0". Otherwise a sync from the
            // saved time runs only after more than 600,000 ms: saved 1,000,000 with now 1,700,000
            // syncs, while now 1,500,000 does not. A non-numeric stored value makes Long.parseLong
            // throw.
            if (TextUtils.isEmpty(_time)) {
                ServiceManager.getInstance().getIFriendService().syscnContacts("0");
            } else {
                //计算时间戳与当前时间所差的毫秒数
                long _saveTime = Long.parseLong(_time);
                long _currentTime = System.currentTimeMillis();

                if ((_currentTime - _saveTime) > 1000 * 60 * 10) {
                    ServiceManager.getInstance().getIFriendService().syscnContacts(_time);
                }
            }

            try {
                // endRefresh is called only after this one-second sleep, so the refresh indicator
                // stays visible at least that long, even when no sync starts.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, so it can end the pinyin fragment's refresh
            // state.
            mPinyingFragment.endRefresh();
            super.onPostExecute(result);
        }

    }

}
