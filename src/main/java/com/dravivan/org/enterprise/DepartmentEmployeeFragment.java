/*
 * Lists one department's employees, read from the local StuffTable, in a pull-to-refresh list, and
 * lets the user sync, delete, call or open a chat with them. The enterprise and department ids
 * come from the host activity's intent and are passed unchanged into every query and request.
 * Pulling down and confirming a delete send requests to the department service. Replies return
 * through callback, which rereads the table on success for two of its three handled commands.
 * Delete is gated by an authorization timestamp and key kept per user and enterprise in shared
 * preferences. When the timestamp has expired, the user is prompted for enterprise credentials
 * first.
 */
package com.dravivan.org.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeDelEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeSyncEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.PersonalInfoActivity;
import com.lanmenix.coreBusi.talk.ChatUI;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DepartmentEmployeeFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, JBusiCallback, AdapterView.OnItemClickListener {
    /**
     * The adapter reads this list directly for its count and rows, so loadData refills it in place
     * rather than replacing it, keeping the adapter's view of it current.
     */
    List<UserEntity> mEmployeeList = new ArrayList<>();
    private String mEnterpriseId;
    private TitleModule titlemodule;
    private PullToRefreshListView mPullToRefreshList;
    private DepartEmployeeAdapter adapter;
    private String mDepartmentId;
    /**
     * Set on long-press and read later by the delete confirmation, which runs after the menu and
     * dialog have closed.
     */
    private UserEntity currentLongClickedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either id is null when the host intent lacks the extra; nothing here checks for that.
        mEnterpriseId = getActivity().getIntent().getStringExtra("enterprise_id");
        mDepartmentId = getActivity().getIntent().getStringExtra("department_id");
    }

    /**
     * Clears before querying because queryStuffs fills the passed list. It then tells the ListView
     * to reread it and ends any refresh animation, even when called from onResume rather than a
     * pull. Needs onCreateView to have run, since the adapter and list view are used.
     */
    private void loadData() {
        mEmployeeList.clear();
        StuffTable.getInstance().queryStuffs(mEmployeeList, mDepartmentId, mEnterpriseId);
        adapter.notifyDataSetChanged();
        mPullToRefreshList.onRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department_employee, container, false);
        titlemodule = new TitleModule(view.findViewById(R.id.title_container));
        String title = getActivity().getIntent().getStringExtra("department_name");
        titlemodule.setActionTitle(title);
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titlemodule.setActionRightText(getString(R.string.search));
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchToAddDepartEmployees.class).putExtra("department_id", mDepartmentId).putExtra("enterprise_id",mEnterpriseId));
            }
        });

        mPullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.list_department_employee);
        mPullToRefreshList.setShowIndicator(false);
        // Only pulling from the top is enabled, so onPullDownToRefresh is the one refresh hook the
        // user can trigger.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshList.setOnRefreshListener(this);

        adapter = new DepartEmployeeAdapter(getActivity());
        // getRefreshableView is the inner ListView, where the pull header counts as a row, which
        // is why both item listeners subtract one from the position.
        mPullToRefreshList.getRefreshableView().setAdapter(adapter);
        mPullToRefreshList.getRefreshableView().setOnItemLongClickListener(this);
        mPullToRefreshList.getRefreshableView().setOnItemClickListener(this);
        mPullToRefreshList.getRefreshableView().setDividerHeight(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the local table each time the fragment becomes visible, for example on return
        // from the search screen.
        loadData();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // the pull-to-refresh header occupies list position 0
        currentLongClickedItem = mEmployeeList.get(position - 1);

        // The same listener receives the menu click whichever item is picked, since its onClick
        // ignores the clicked view, so any choice leads to the delete confirmation.
        DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mOnItemLongClickListener, getResources().getStringArray(R.array.demand_item_menu)), true);
        return true;
    }

    /**
     * On confirm, the steps run in this order: an expired authorization opens the auth dialog, an
     * empty key stops, the user's own entry shows a toast, and only otherwise is a delete request
     * sent.
     */
    private View.OnClickListener mOnItemLongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
                @Override
                public void onDialogClick(View view) {
                    if (needAuth()) {
                        // The delete is not sent after authorizing; the user has to pick it again
                        // once a new timestamp and key are stored.
                        enterpriseAuth();
                    } else {

                        String key = getAuthKey();
                        // getAuthKey returns "" when no key is stored, and the delete then stops
                        // without any message.
                        if (TextUtils.isEmpty(key)) {
                            return;
                        } else {

                            // The employee kept at long-press time, even if loadData has
                            // changed the list since then.
                            if (currentLongClickedItem.getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                                Toast.makeText(getActivity(), getString(R.string.can_not_delete_self), Toast.LENGTH_SHORT).show();
                            } else {
                                // The request carries the enterprise, department and employee ids
                                // plus the stored key; its reply comes back through callback.
                                DepartEmployeeDelEntity entity = new DepartEmployeeDelEntity();
                                entity.setEnterpriseId(mEnterpriseId);
                                entity.setDepartmentId(mDepartmentId);
                                entity.setEmployeeId(currentLongClickedItem.getUserId());
                                entity.setKey(key);
                                ServiceManager.getInstance().getIDepartmentService().reqDepartEmployeeDel(entity, DepartmentEmployeeFragment.this);
                            }
                        }
                    }


                }
            }, new DialogListener() {
                @Override
                public void onDialogClick(View view) {

                }
            });
        }
    };

    @Override
    public void callback(Object param, int serviceId, int cmdId, final int errorId) {
        // Service callbacks may arrive off the main thread, so UI work is posted to it; a reply
        // that arrives after the fragment has detached finds no activity and is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies from any other service are ignored.
                if (serviceId == IDepartmentService.SERVICE_ID_DEPARTMENT) {
                    switch (cmdId) {
                        // On success loadData ends the pull animation itself. The failure path has
                        // to call onRefreshComplete directly, or the header would keep showing.
                        case 33:
                            if (errorId == 0) {
                                loadData();
                            } else {
                                showErrorToast(errorId);
                                mPullToRefreshList.onRefreshComplete();
                            }
                            break;
                        case 37:
                            if (errorId == 0) {
                                Toast.makeText(getActivity(), getString(R.string.delete_employee_success), Toast.LENGTH_SHORT).show();
                                // Reloading from the local table makes the removed employee drop
                                // out of the list.
                                loadData();
                            } else {
                                showErrorToast(errorId);
                            }
                            break;

                        case 38:
                            if (errorId == 0) {
                                // Only a toast is shown here; no pending delete is resumed.
                                Toast.makeText(getActivity(), getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
                            } else {
                                showErrorToast(errorId);
                            }
                            break;
                    }
                }
            }
        });
    }

    private void syncEmployees() {
        DepartEmployeeSyncEntity departEmployeeSyncEntity = new DepartEmployeeSyncEntity();
        // The sync time is always sent as 0 from this screen; the reply arrives through callback.
        departEmployeeSyncEntity.setSyncTime(0);
        departEmployeeSyncEntity.setDepartmentId(mDepartmentId);
        departEmployeeSyncEntity.setEnterpriseId(mEnterpriseId);
        ServiceManager.getInstance().getIDepartmentService().reqDepartEmployeeSync(departEmployeeSyncEntity, this);
    }

    /**
     * Works on the enclosing fragment's mEmployeeList rather than its own copy. The constructor
     * subscribes it for change notices so that rows can repaint when user data updates.
     */
    class DepartEmployeeAdapter extends BaseAdapter implements JBusiNotifier {
        private Activity mActivity;

        public DepartEmployeeAdapter(Activity activity) {
            this.mActivity = activity;
            // It subscribes through the department service with the friend service's function id,
            // and notify then filters on the friend service's id.
            ServiceManager.getInstance().getIDepartmentService().registNotifier(IFriendService.FUNC_ID_QUERY_BASE, this);
        }

        @Override
        public int getCount() {
            return mEmployeeList.size();
        }

        @Override
        public UserEntity getItem(int position) {
            return mEmployeeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated and its children cached in a ViewHolder
            // tag only when the list offers none to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.department_employee_item, null);
                holder = new ViewHolder();
                holder.employeeName = (TextView) convertView.findViewById(R.id.tv_employee_name);
                holder.head_view = ((HeadView) convertView.findViewById(R.id.head_view));
                holder.btn_dialer = ((ImageView) convertView.findViewById(R.id.btn_dialer));
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            int targetId = getItem(position).getUserId();
            // The shown name is looked up from the friend service at bind time, not stored in the
            // entity, so the list must be redrawn when that data changes.
            String nick = ServiceManager.getInstance().getIFriendService().getUserNick(targetId);
            holder.employeeName.setText(nick);
            holder.head_view.updateHead(targetId, nick, false, false);
            // The listener is set again on every bind because a recycled row would otherwise dial
            // the phone of the employee it showed before. The item is read when the click happens.
            holder.btn_dialer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + getItem(position).getCellPhone()));
                    // The dialer is started as a new task, so the call screen opens outside this
                    // activity's back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public void notify(Object param, int serviceId, int notifyId) {
            if (serviceId == IFriendService.SERVICE_ID && notifyId == IFriendService.FUNC_ID_QUERY_BASE) {
                // notifyDataSetChanged must run on the main thread, while the notice may arrive on
                // another thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }

        class ViewHolder {
            TextView employeeName;
            com.dravivan.component.HeadView head_view;
            ImageView btn_dialer;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The refresh header stays visible until callback handles the sync reply, either through
        // loadData or through the failure branch.
        syncEmployees();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting one skips the pull header, so a tap on the first employee (position 1) reads
        // index 0.
        UserEntity user = adapter.getItem(position - 1);
        // The user's own entry opens their profile; anyone else opens a chat titled with their
        // current nickname.
        if (user.getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()) {
            PersonalInfoActivity.actionLuanch(getActivity());
        } else {
            ChatUI.actionLuanch(getActivity(), user.getUserId(), ServiceManager.getInstance().getIFriendService().getUserNick(user.getUserId()));
        }
    }

    private SharedPreferences getShareCurEnterprise() {
        // Both preference helpers open private files through the service manager's context rather
        // than the fragment's activity.
        return ServiceManager.getInstance().getContext().getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE", Activity.MODE_PRIVATE);
    }

    private SharedPreferences getShareEnterpriseAuth() {
        return ServiceManager.getInstance().getContext().getSharedPreferences("EZJ_SHARE_FILE_ENTERPRISE_AUTH", Activity.MODE_PRIVATE);
    }

    // enterprise authorization expires 25 minutes after it was granted
    private boolean needAuth() {

        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        // The key joins the user id and enterprise id, so each user and enterprise pair has its
        // own timestamp. The default of 0 when nothing is stored makes the elapsed time huge, so
        // authorization is required.
        long time = getShareEnterpriseAuth().getLong(userId + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0);
        // 25 * 60 * 1000 = 1,500,000 ms. A grant 20 minutes ago gives 1,200,000, which is not
        // greater, so no prompt appears; at 26 minutes, 1,560,000 triggers one.
        return DateUtil.currentTime() - time > 25 * 60 * 1000;
    }

    private String getAuthKey() {
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        // Read from the same file and the same user and enterprise suffix as the timestamp; ""
        // means no key is stored.
        String key = getShareEnterpriseAuth().getString(userId + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
        return key;
    }

    private void enterpriseAuth() {
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(getString(R.string.enterprise_auth), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EnterpriseAuthEntity enterpriseAuthEntity = new EnterpriseAuthEntity();
                enterpriseAuthEntity.setEnterpriseId(mEnterpriseId);
                // The dialog hands over the entered credentials as tags on the clicked view. The
                // password goes through StringCommonUtil.getMd5Password before it is put in the
                // request.
                enterpriseAuthEntity.setUserName((String) v.getTag(R.id.tag_username));
                enterpriseAuthEntity.setPassword(StringCommonUtil.getMd5Password((String) v.getTag(R.id.tag_password)));
                // The reply reaches callback, which shows a toast for success or the error.
                ServiceManager.getInstance().getIDepartmentService().reqEnterpriseAuth(enterpriseAuthEntity, DepartmentEmployeeFragment.this);
            }
        }));
    }

}
