/*
 * Lists the friends stored on the device in a pinyin list and adds a tapped friend to the
 * department and enterprise whose ids come from the launching intent. A tap is first gated by an
 * enterprise authorization kept in SharedPreferences: it needs a timestamp that is recent enough
 * and a key that is not empty, and otherwise the user is shown a login dialog. An add request
 * carries that key, and its result comes back through callback(), which runs on the UI thread and
 * keeps mEmployeeList, the department's current members, up to date for duplicate checks. The
 * search box passes a trimmed keyword on to SearchEmployeeResult.
 */
package com.dravivan.org.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeAddEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeSyncEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchToAddEmployeeFragment extends BaseFragment implements JBusiCallback {

    /**
     * Pinyin list fragment from the layout; initLocalFriendsFragment and updateListData
     * dereference it, so it must be found in onCreateView before they run.
     */
    private PinYingBaseFragment mLocalFriendsFragment;
    /**
     * Backing list shared with the list fragment; list positions index into it, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<UserEntity> friends = new ArrayList<UserEntity>();
    private LocalFriendsAdapter mListAdapter;

    private EditText keyword;
    private ImageView searchAction;

    private String mEnterpriseId ;
    private String mDepartmentId ;
    /**
     * Position of the friend whose add request is in flight, read back when the add result
     * arrives.
     */
    private int mAddEmployeePos ;
    /**
     * Existing employees of the department, loaded from StuffTable and extended after each
     * successful add; a tap on anyone already in it is refused.
     */
    List<UserEntity> mEmployeeList = new ArrayList<UserEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceManager.getInstance().getIAuthService().getSelfId();
        // Both ids come from the hosting activity's intent and are null if the extras are missing.
        mEnterpriseId = getActivity().getIntent().getStringExtra("enterprise_id");
        mDepartmentId = getActivity().getIntent().getStringExtra("department_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_employees, container, false);

        // The list fragment is looked up in the activity's fragment manager first, then in this
        // fragment's child manager, so it works whether the layout is hosted by the activity or
        // nested here.
        mLocalFriendsFragment = (PinYingBaseFragment) this.getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_pinyin_local_friends);
        if (mLocalFriendsFragment == null) {
            mLocalFriendsFragment = (PinYingBaseFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pinyin_local_friends);
        }

        keyword = (EditText) rootView.findViewById(R.id.search);
        keyword.setOnEditorActionListener(mOnEditorActionListener);
        searchAction = (ImageView) rootView.findViewById(R.id.search_action);
        searchAction.setOnClickListener(mOnClickListener);

        // Must run after the list fragment lookup above, because it configures that fragment.
        initLocalFriendsFragment();

        // Fills mEmployeeList in place with the department's stored staff for the duplicate check
        // in the item click handler.
        StuffTable.getInstance().queryStuffs(mEmployeeList,mDepartmentId,mEnterpriseId);

        return rootView;
    }

    private void initLocalFriendsFragment() {
        friends.clear();
        ServiceManager.getInstance().getIFriendService().loadUsersFromDb(friends);

        // The list is set to non-refreshable below, so it only shows what was loaded from the
        // database.
        mListAdapter = new LocalFriendsAdapter(getActivity(), 101);
        mLocalFriendsFragment.setPinyingAdapter(mListAdapter);
        mLocalFriendsFragment.getListView().setMode(PullToRefreshBase.Mode.DISABLED);
        mLocalFriendsFragment.setData(friends);
        mLocalFriendsFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An expired or missing authorization opens the login dialog instead of adding;
                // the tap is not retried after login, so the user must tap again.
                if (needAuth()) {
                    enterpriseAuth();
                } else {
                    String mKeyAuth = getAuthKey();
                    // An empty stored key silently ignores the tap.
                    if (!TextUtils.isEmpty(mKeyAuth)){
                        if ( friends.get(position).getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                            Toast.makeText(getActivity(), getString(R.string.can_not_add_self), Toast.LENGTH_SHORT).show();
                        } else if (mEmployeeList.contains(friends.get(position))) {
                            Toast.makeText(getActivity(), getString(R.string.add_employee_no_repeat), Toast.LENGTH_SHORT).show();
                        } else {

                            // Saved so that the success branch of callback() can append the same
                            // friend to mEmployeeList.
                            mAddEmployeePos = position;

                            DepartEmployeeAddEntity mDepartEmployeeAddEntity = new DepartEmployeeAddEntity();
                            mDepartEmployeeAddEntity.setEnterpriseId(mEnterpriseId);
                            mDepartEmployeeAddEntity.setDepartmentId(mDepartmentId);
                            mDepartEmployeeAddEntity.setEmployeeId(mListAdapter.getItem(position).getUserId());
                            mDepartEmployeeAddEntity.setKey(mKeyAuth);
                            ServiceManager.getInstance().getIDepartmentService()
                                    .reqDepartEmployeeAdd(mDepartEmployeeAddEntity, SearchToAddEmployeeFragment.this);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads friends from the database on every resume so the list reflects changes made
        // while the fragment was in the background.
        updateListData();
    }

    private void updateListData() {
        friends.clear();
        ServiceManager.getInstance().getIFriendService().loadUsersFromDb(friends);
        mLocalFriendsFragment.setTipText(R.string.no_friend);

        if (mLocalFriendsFragment != null) {
            mLocalFriendsFragment.setData(friends);
        }
    }

    private TextView.OnEditorActionListener mOnEditorActionListener
            = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action is consumed; returning false for other actions leaves
            // them to the default handling.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    searchImpl();
                    return true;
            }
            return false;
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchImpl();
        }
    };

    protected void searchImpl() {
        // The keyword is passed through replaceBlank first, so input that it reduces to an empty
        // string is rejected with a toast.
        String searchKey = StringCommonUtil.replaceBlank(keyword.getText().toString());
        if (searchKey == null || searchKey.length() == 0) {
            Toast.makeText(getActivity(), R.string.search_key_error, Toast.LENGTH_LONG)
                    .show();
            return;
        }

        SearchEmployeeResult.actionLuanch(getActivity(), searchKey, mDepartmentId);
    }

    private boolean needAuth() {

        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

        // Key format is userId + "_SHARE_AUTHORITY_TIME_" + enterpriseId, for example
        // "7_SHARE_AUTHORITY_TIME_e1"; a missing entry reads as 0, so the difference below is huge
        // and authorization is required.
        final long authorityTime = getShareEnterpriseAuth().getLong(userId + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0L);

        // authorization stays valid for 1500000 ms (25 minutes)
        return (DateUtil.currentTime() - authorityTime > 1500000L);
    }


    private String getAuthKey() {

        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();

        // Same per-user, per-enterprise key scheme as needAuth, with "_SHARE_AUTHORITY_KEY_" in
        // the middle; a missing entry yields "".
        final String mKeyAuth = getShareEnterpriseAuth().getString(userId + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");
        return mKeyAuth;
    }

    private void enterpriseAuth() {

        // The dialog's confirm view carries the typed username and password as view tags; the
        // password is MD5-hashed before it goes into the request, and the reply arrives in
        // callback().
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(this.getString(R.string.enterprise_auth), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EnterpriseAuthEntity enterpriseAuthEntity = new EnterpriseAuthEntity();
                enterpriseAuthEntity.setEnterpriseId(mEnterpriseId);
                enterpriseAuthEntity.setUserName((String) v.getTag(R.id.tag_username));
                enterpriseAuthEntity.setPassword(StringCommonUtil.getMd5Password((String) v.getTag(R.id.tag_password)));
                ServiceManager.getInstance().getIDepartmentService().reqEnterpriseAuth(enterpriseAuthEntity, SearchToAddEmployeeFragment.this);
            }
        }));
    }
    private SharedPreferences getShareEnterpriseAuth() {
        // Shared by needAuth and getAuthKey; both read the same private preferences file through
        // the service context.
        return ServiceManager.getInstance().getContext().getSharedPreferences("EZJ_SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
    }
    private SharedPreferences getShareCurEnterprise() {
        return ServiceManager.getInstance().getContext().getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
    }
    @Override
    public void callback(Object object, final int serviceId, final int funcId, final int errorDesc) {

        // The service may call back after the fragment has detached, so a null activity drops the
        // result.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked again inside the runnable because the fragment can detach between
                // posting and running.
                if (getActivity() == null) {
                    return;
                }

                if (serviceId == IDepartmentService.SERVICE_ID_DEPARTMENT) {

                    switch (funcId) {
                        // Result of the branch that shows the authorization-success toast; nothing
                        // is stored here, so needAuth only changes if the preferences are written
                        // elsewhere.
                        case 38:
                            if (errorDesc == 0) {

                                Toast.makeText(getActivity(),getString(R.string.auth_success),Toast.LENGTH_SHORT).show();
                            } else {
                                showErrorToast(errorDesc);
                            }

                            break;
                        case 35:
                            if (errorDesc == 0) {

                                Toast.makeText(getActivity(),getString(R.string.add_employee_success),Toast.LENGTH_SHORT).show();

                                // Uses the saved position; for example, a tap on row 3 followed by
                                // success appends friends.get(3), which makes a later tap on that
                                // friend hit the duplicate toast.
                                mEmployeeList.add(friends.get(mAddEmployeePos));
                            } else {
                                showErrorToast(errorDesc);
                            }

                            break;
                        case 33:
                            // This result only surfaces failures; success is silent.
                            if (errorDesc != 0) {
                                showErrorToast(errorDesc);
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    private void syncEmployees() {
        // Builds a sync request for this department and enterprise with sync time 0; the reply is
        // delivered to callback().
        DepartEmployeeSyncEntity departEmployeeSyncEntity = new DepartEmployeeSyncEntity();
        departEmployeeSyncEntity.setSyncTime(0);
        departEmployeeSyncEntity.setDepartmentId(mDepartmentId);
        departEmployeeSyncEntity.setEnterpriseId(mEnterpriseId);
        ServiceManager.getInstance().getIDepartmentService().reqDepartEmployeeSync(departEmployeeSyncEntity, this);
    }

}
