/*
 * Shows the departments of the user's current enterprise from the local department table, and lets
 * the user add, delete and open them. The enterprise id is read from shared preferences in
 * onCreate. onResume registers for two department-service notifications and loads the list, and
 * onPause unregisters them. Adding and deleting first check a cached authorisation time and key:
 * an expired time opens a login dialog instead, and a missing key silently stops the action.
 * Service results arrive in callback and sync notifications in notify; both move to the main
 * thread and reload mDepartmentList, which the adapter reads directly.
 */
package com.dravivan.org.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.department.DepartmentTable;
import com.dravivan.basePro.service.entity.department.DepartmentAddEntity;
import com.dravivan.basePro.service.entity.department.DepartmentDelEntity;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.dravivan.basePro.service.entity.department.DepartmentSyncEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业的部门列表
 */
public class DepartmentFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, JBusiCallback,
        PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemLongClickListener,
        JBusiNotifier {

    private TitleModule titlemodule;
    private EditText edUserId;

    private EditText edPassword;

    /**
     * Handed to DialogUtil.showInputDialog as its last argument when the add-department dialog is
     * opened.
     */
    private int MAX_DEPARTMENT_NAME_LENGTH = 40; //部门名字的长度
    private PullToRefreshListView mPullToRefreshList;
    private DepartmentAdapter adapter;
    /**
     * Filled in place by queryDepartments and read directly by DepartmentAdapter, the click
     * handlers and departmentNameExist. It keeps the same instance and is changed only on the main
     * thread, just before notifyDataSetChanged.
     */
    private List<DepartmentEntity> mDepartmentList = new ArrayList<>();
    /**
     * The department long-pressed last, kept itself so that a reload of mDepartmentList before
     * the delete is confirmed cannot change which one is deleted.
     */
    private DepartmentEntity currentLongClickedItem;
    /**
     * Used only to build the preferences key in onCreate; needAuth and getAuthKey ask the auth
     * service for the self id again.
     */
    private int mUserId;
    private String mEnterpriseId;  //它所在的企业Id
    /**
     * Set when loadData has asked for a sync since the last resume, so the reload at that sync's
     * end does not ask again.
     */
    private boolean mSynced;
    private DialogInterface.OnClickListener onSure = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EnterpriseAuthEntity enterpriseAuthEntity = new EnterpriseAuthEntity();
            enterpriseAuthEntity.setEnterpriseId(mEnterpriseId);
            enterpriseAuthEntity.setUserName(edUserId.getText().toString());
            enterpriseAuthEntity.setPassword(StringCommonUtil.getMd5Password(edPassword.getText().toString()));
            ServiceManager.getInstance().getIDepartmentService().reqEnterpriseAuth(enterpriseAuthEntity, DepartmentFragment.this);
        }
    };
    private DialogInterface.OnClickListener onCancle = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserId = ServiceManager.getInstance().getIAuthService().getSelfId();
        // The key is the user id followed by a fixed suffix; for user 7 it is
        // "7SHARE_CURRENT_ENTERPRISE_ID". EnterpriseFragment reads the same key in the same file.
        mEnterpriseId = getShareCurEnterprise().getString(mUserId + "SHARE_CURRENT_ENTERPRISE_ID", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // These two registrations are matched by the same two unregistrations in onPause.
        ServiceManager.getInstance().getIDepartmentService().registNotifier(IDepartmentService.FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE, this);
        ServiceManager.getInstance().getIDepartmentService().registNotifier(1, this);
        // Resetting the flag lets every resume try one automatic sync when the table is empty.
        mSynced = false;
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceManager.getInstance().getIDepartmentService().unRegistNotifier(IDepartmentService.FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE, this);
        ServiceManager.getInstance().getIDepartmentService().unRegistNotifier(1, this);
    }

    /**
     * Refills the list from the local table in place, because the adapter reads mDepartmentList
     * directly. An empty result starts a sync, once per resume, whose end (notification 1, also
     * sent when the enterprise has no departments) or staff notification (242) later dismisses
     * the progress and calls this again.
     */
    private void loadData() {
        // Cleared first so rows from an earlier load are not kept in case the query only appends.
        mDepartmentList.clear();
        DepartmentTable.getInstance().queryDepartments(mDepartmentList, mEnterpriseId);
        // Without the mSynced guard, an enterprise with no departments would loop: sync,
        // notification, empty reload, sync again.
        if (mDepartmentList.isEmpty() && !mSynced) { //尝试同步
            mSynced = true;
            showProgress(R.string.load_wait);
            syncDepartments(false);

        }
        // Runs even when a sync has just started, so the empty list is shown while the progress is
        // up.
        adapter.notifyDataSetChanged();
        mPullToRefreshList.onRefreshComplete();
    }

    /**
     * Preferences file holding the authorisation time and key per user and enterprise, read by
     * needAuth and getAuthKey; nothing in this class writes it.
     */
    private SharedPreferences getShareEnterpriseAuth() {
        return ServiceManager.getInstance().getContext().
                getSharedPreferences("EZJ_SHARE_FILE_ENTERPRISE_AUTH",
                        Context.MODE_PRIVATE);
    }

    /**
     * Same file and key format that EnterpriseFragment uses to mark the current enterprise.
     */
    private SharedPreferences getShareCurEnterprise() {

        return ServiceManager.getInstance().getContext().
                getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE",
                        Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enterprise_department, container, false);
        titlemodule = new TitleModule(view.findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.enterprise_contacts));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titlemodule.setActionRightIcon(R.drawable.icon_publish);
        titlemodule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When authorisation has expired, the login dialog replaces the add dialog. A
                // successful login does not reopen it, so the user must tap again.
                if (needAuth()) {
                    enterpriseAuth();
                } else {
                    final String key = getAuthKey();
                    // With no stored key, the tap does nothing and shows no message.
                    if (TextUtils.isEmpty(key)) {
                        return;

                    }
                    DialogUtil.showInputDialog(getActivity(), new DialogUtil.DialogParams(
                                    getString(R.string.input_department_name), "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.dialog_cancel_btn) {
                                return;
                            } else if (v.getId() == R.id.dialog_sure_btn) {
                                // The dialog passes the typed text to the sure button as its view
                                // tag.
                                String departmentName = v.getTag().toString();
                                if (TextUtils.isEmpty(departmentName.trim())) {
                                    Toast.makeText(getActivity(),getString(R.string.department_name_no_null),Toast.LENGTH_SHORT).show();
                                } else {
                                    // An exact, case-sensitive match against the loaded list after
                                    // trimming. For example, " Sales " is rejected when "Sales" is
                                    // listed, but "sales" passes.
                                    if (departmentNameExist(departmentName.trim())) {
                                        Toast.makeText(getActivity(),getString(R.string.department_name_no_repeat),Toast.LENGTH_SHORT).show();
                                    } else {
                                        DepartmentAddEntity entity = new DepartmentAddEntity();
                                        entity.setEnterpriseId(mEnterpriseId);
                                        entity.setDepartmentName(departmentName.trim());
                                        entity.setKey(key); //这个key也相当于权限key
                                        // The result comes back to callback as funcId 34, which
                                        // reloads the list on success.
                                        ServiceManager.getInstance().getIDepartmentService().reqDepartmentAdd(entity, DepartmentFragment.this);
                                    }
                                }

                            }
                        }
                    }), true, MAX_DEPARTMENT_NAME_LENGTH);
                }

            }
        });
        mPullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.list_department);
        mPullToRefreshList.setShowIndicator(false);
        // Only the start edge can be pulled, so onPullUpToRefresh is never driven.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new DepartmentAdapter();
        mPullToRefreshList.getRefreshableView().setAdapter(adapter);
        mPullToRefreshList.setOnRefreshListener(this);
        mPullToRefreshList.setOnItemClickListener(this);

        // Set on the inner ListView, whose positions also count the header, as onItemLongClick
        // allows for.
        mPullToRefreshList.getRefreshableView().setOnItemLongClickListener(this);
        mPullToRefreshList.getRefreshableView().setDividerHeight(0);
        return view;
    }

    /**
     * Linear scan that stops at the first match; an empty list gives false.
     */
    private boolean departmentNameExist(String departmentName) {
        boolean isExist = false;
        for (int i = 0; i < mDepartmentList.size(); i++) {
            if (mDepartmentList.get(i).getDepartmentName().equals(departmentName)) {
                isExist = true;
                break;
            }
        }
        return isExist;

    }

    /**
     * 25 * 60 * 1000 = 1,500,000 ms, that is 25 minutes. An authorisation stored at time T passes
     * at T + 24 min and needs renewing at T + 26 min. With no stored time the default 0 makes the
     * difference the whole current time.
     */
    private boolean needAuth() {
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        long authorityTime = getShareEnterpriseAuth().getLong(userId + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0);
        return ((DateUtil.currentTime() - authorityTime) > 25 * 60 * 1000);
    }

    /**
     * Returns "" when no key is stored; both callers treat that as a reason to stop.
     */
    private String getAuthKey() {
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        String authKey = getShareEnterpriseAuth().getString(userId + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
        return authKey;
    }

    /**
     * The dialog's sure view carries the user name and the plain password as tags. Only the MD5
     * form from getMd5Password is sent, and the result comes back to callback as funcId 38.
     */
    private void enterpriseAuth() {
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(getString(R.string.enterprise_auth), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseAuthEntity enterpriseAuthEntity = new EnterpriseAuthEntity();
                enterpriseAuthEntity.setEnterpriseId(mEnterpriseId);
                enterpriseAuthEntity.setUserName((String) v.getTag(R.id.tag_username));
                enterpriseAuthEntity.setPassword(StringCommonUtil.getMd5Password((String) v.getTag(R.id.tag_password)));
                ServiceManager.getInstance().getIDepartmentService().reqEnterpriseAuth(enterpriseAuthEntity, DepartmentFragment.this);
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // header也占用了一个位置，所以下标对应是  position -  1
        int newId = position - 1;
        Intent intent = new Intent(getActivity(), DepartmentEmployeeActivity.class);
        // The same shifted index is used for the id and the name, so both extras describe one
        // department.
        intent.putExtra("department_id", mDepartmentList.get(newId).getDepartmentId());
        intent.putExtra("department_name", mDepartmentList.get(newId).getDepartmentName());
        intent.putExtra("enterprise_id", mEnterpriseId);
        startActivity(intent);

    }


    @Override
    public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
        // Service callbacks can arrive off the UI thread, and after the fragment has detached;
        // then there is no activity and the result is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (funcId) {
                    case 38:
                        // Success only shows a toast; the add or delete that led to the login is
                        // not resent.
                        if (errorDesc == 0) {
                            Toast.makeText(getActivity(), getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
                        } else {
                            showErrorToast(errorDesc);
                        }
                        break;

                    case 34:
                        if (errorDesc == 0) {
                            Toast.makeText(getActivity(), getString(R.string.add_department_success), Toast.LENGTH_SHORT).show();
                            loadData();
                        } else {
                            showErrorToast(errorDesc);
                        }
                        break;

                    case 36:
                        if (errorDesc == 0) {
                            Toast.makeText(getActivity(), getString(R.string.delete_department_success), Toast.LENGTH_SHORT).show();
                            // Reloads the table so the deleted department's row disappears.
                            loadData();
                        } else {
                            showErrorToast(errorDesc);
                        }
                        break;
                    case 40:
                        // Only failure is handled. On success the progress stays up until notify
                        // dismisses it and reloads.
                        if (errorDesc != 0) {
                            dismissProgress();
                            showErrorToast(errorDesc);
                            mPullToRefreshList.onRefreshComplete();
                        }
                        break;

                }
            }
        });

    }

    /**
     * Always requests with sync time 0 for the current enterprise; the list itself is refreshed
     * later by notify.
     */
    private void syncDepartments(boolean forceSyncDepartmentEmployees) {
        DepartmentSyncEntity entity = new DepartmentSyncEntity();
        entity.setSyncTime(0);
        entity.setEnterpriseId(mEnterpriseId);
        ServiceManager.getInstance().getIDepartmentService().reqDepartmentSync(entity, this);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh indicator is cleared by loadData, which runs when the sync notification
        // arrives, or by the callback of a failed sync.
        syncDepartments(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Header offset as in onItemClick. The department is read later, after two dialogs.
        currentLongClickedItem = mDepartmentList.get(position - 1); //   长按的时候要排除head占用的一个index
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        DialogUtil.showMenuDialog(getActivity(), new DialogUtil.DialogParams(mOnItemLongClickListener, getResources().getStringArray(R.array.demand_item_menu)), true);

        return true;
    }

    /**
     * Handles a tap on any menu entry, since the tapped view is not examined. It asks for
     * confirmation, then runs the same authorisation checks as adding.
     */
    private View.OnClickListener mOnItemLongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAlertTip(getString(R.string.is_sure_delete), new DialogListener() {
                @Override
                public void onDialogClick(View view) {
                    // An expired authorisation shows the login dialog and drops this delete; the
                    // user must long-press again.
                    if (needAuth()) {
                        enterpriseAuth();
                    } else {
                        final String key = getAuthKey();
                        if (TextUtils.isEmpty(key)) {
                            return;
                        }
                        DepartmentDelEntity entity = new DepartmentDelEntity();
                        entity.setEnterpriseId(mEnterpriseId);
                        // The department kept at long-press time, even if loadData has changed
                        // the list since then.
                        entity.setDepartmentId(currentLongClickedItem.getDepartmentId());
                        entity.setKey(key);
                        // The result comes back to callback as funcId 36, which reloads the list
                        // on success.
                        ServiceManager.getInstance().getIDepartmentService().reqDepartmentDel(entity, DepartmentFragment.this);
                    }
                }
            }, new DialogListener() {
                @Override
                public void onDialogClick(View view) {

                }
            }
            );
        }
    };

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        // Only reacts to service 33 with notification 242 or 1. isInvalid() is checked before
        // posting to the main thread, not when the post runs.
        if (serviceId == IDepartmentService.SERVICE_ID_DEPARTMENT) {
            if (notifyId == IDepartmentService.FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE || notifyId == 1) {
                if (!isInvalid()) {
                    HandlerUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed on every matching notification, whether the progress came
                            // from loadData's sync or none was shown, as after a pull-down.
                            dismissProgress();
                            loadData();
                        }
                    });
                }
            }

        }
    }

    /**
     * Backed directly by mDepartmentList, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class DepartmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDepartmentList.size();
        }

        @Override
        public DepartmentEntity getItem(int position) {
            return mDepartmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentHolder departmentHolder;
            if (convertView == null) {
                // Inflated once per recycled view; the holder caches the name view so later binds
                // skip findViewById.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.department_item_layout, null);
                departmentHolder = new DepartmentHolder();
                departmentHolder.tvDepartmentName = (TextView) convertView.findViewById(R.id.tv_department_name);
                convertView.setTag(departmentHolder);
            } else {
                departmentHolder = (DepartmentHolder) convertView.getTag();
            }
            departmentHolder.tvDepartmentName.setText(getItem(position).getDepartmentName());

            return convertView;
        }

        class DepartmentHolder {
            TextView tvDepartmentName;
        }
    }
}
