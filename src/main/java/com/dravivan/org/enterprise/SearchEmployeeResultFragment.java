/*
 * Searches friends by a key taken from the activity's intent and lists the matches. A tapped user
 * is added to the current department of the current enterprise. Before adding, it checks that
 * enterprise authorization is recent and that a stored key exists, rejects the user themself, and
 * rejects anyone already in mEmployeeList. Service results come back through callback, where
 * funcId picks the case: the search result, the add result (35) or the auth result (38). Auth time
 * and key are read from per-user SharedPreferences entries keyed by enterprise.
 */
package com.dravivan.org.enterprise;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.department.StuffTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeAddEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.IconTitleAdapter;
import com.lanmenix.coreBusi.contact.SearchContactFragment;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchEmployeeResultFragment extends BaseFragment implements View.OnClickListener, JBusiCallback, JBusiNotifier {

    private static final String TAG = SearchContactFragment.class.getSimpleName();
    private static final int CONTEXTMENU_DELETEITEM = 1000;
    private ListView listView;
    private IconTitleAdapter mListAdapter;
    private List<UserEntity> mListData;

    private String mEnterpriseId;
    private String mDepartmentId;
    /**
     * Staff of the department, filled by initData and added to after each successful add.
     * Duplicates are caught with contains, so this depends on UserEntity equality.
     */
    List<UserEntity> mEmployeeList = new ArrayList<>();
    /**
     * Holds the tapped row until reply 35 arrives. Only one pending add is tracked, so a second
     * tap before the reply overwrites it.
     */
    private int mAddEmployeePos;     //add employee index


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        // Keyed by self id plus a suffix; with no stored value the id is an empty string.
        mEnterpriseId = getShareCurEnterprise().getString(userId + "SHARE_CURRENT_ENTERPRISE_ID", "");

        mDepartmentId = getActivity().getIntent().getStringExtra("department_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_friend_main_fragment,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.msg_list_view);
        mListAdapter = new IconTitleAdapter(getActivity());
        listView.setAdapter(mListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Once authorization has expired, a tap only opens the auth dialog and adds
                // nobody. With an empty stored key the tap does nothing.
                if (needAuth()) {
                    enterpriseAuth();
                } else {
                    String authKey = getAuthKey();
                    if (!TextUtils.isEmpty(authKey)) {
                        if (mListData.get(position).getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()) {
                            Toast.makeText(getActivity(), getString(R.string.can_not_add_self), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (mEmployeeList.contains(mListData.get(position))) {
                            Toast.makeText(getActivity(), getString(R.string.add_employee_no_repeat), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        mAddEmployeePos = position;
                        DepartEmployeeAddEntity entity = new DepartEmployeeAddEntity();
                        entity.setEnterpriseId(mEnterpriseId);
                        entity.setDepartmentId(mDepartmentId);
                        entity.setEmployeeId(((UserEntity) mListAdapter.getItem(position)).getUserId());
                        entity.setKey(authKey);

                        ServiceManager.getInstance().getIDepartmentService().reqDepartEmployeeAdd(entity, SearchEmployeeResultFragment.this);
                    }

                }
            }
        });

        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case CONTEXTMENU_DELETEITEM:
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts the asynchronous friend search, with this fragment as its callback, then queries the
     * department's stored staff into mEmployeeList.
     */
    private synchronized void initData() {
        String searchKey = getActivity().getIntent().getStringExtra(SearchEmployeeResult.SEARCH_KEY);
        ServiceManager.getInstance().getIFriendService().searchFriend(searchKey, this);
        StuffTable.getInstance().queryStuffs(mEmployeeList, mDepartmentId, mEnterpriseId);
    }

    @Override
    public void callback(final Object object, int serviceId, final int funcId,
                         final int errorDesc) {
        // Returns before touching the activity when the fragment is no longer valid. The work is
        // posted to the UI thread because it updates views and shows toasts.
        if (isInvalid()) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (funcId) {

                    // 查找所有符合条件的好友
                    case IFriendService.FUNC_ID_SEARCH_FRIEND:
                        // A null result leaves the list unchanged. An empty list still shows the
                        // tip and is passed to the adapter, which clears the old rows.
                        if (null != object) {
                            mListData = (ArrayList<UserEntity>) object;
                            LogUtil.printInfo(TAG,
                                    "users count ="
                                            + mListData.size());
                            if (null == mListData || mListData.isEmpty()) {
                                showTip(getString(R.string.search_person_empty_tip));
                            }
                            mListAdapter.setData(mListData);
                            mListAdapter.notifyDataSetChanged();
                        }
                        break;

                    // add employee to department
                    case 35:
                        if (errorDesc == 0) {
                            Toast.makeText(getActivity(), getString(R.string.add_employee_success), Toast.LENGTH_SHORT).show();

                            // Adds the user from the tapped row, so tapping the same user again
                            // hits the duplicate toast.
                            mEmployeeList.add(mListData.get(mAddEmployeePos));
                        } else {
                            showErrorToast(errorDesc);
                        }
                        break;

                    // enterprise authorization
                    case 38:
                        // Only reports the outcome; the user has to tap the row again to retry the
                        // add.
                        if (errorDesc == 0) {
                            Toast.makeText(getActivity(), getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
                        } else {
                            showErrorToast(errorDesc);
                        }
                }
            }
        });
    }


    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify..");


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The stored time defaults to 0, so with no recorded auth this returns true. 1500 * 1000 =
     * 1,500,000, the 25 minutes of the inline note if currentTime is in milliseconds. Stored at
     * 10:00 and checked at 10:26, the gap is 1,560,000, so auth is needed again.
     */
    private boolean needAuth() {
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        long time = getShareEnterpriseAuth().getLong(userId + "_SHARE_AUTHORITY_TIME_" + mEnterpriseId, 0);

        if (DateUtil.currentTime() - time > 1500 * 1000) {       //25 min valid
            return true;
        }
        return false;
    }

    private String getAuthKey() {
        int userId = ServiceManager.getInstance().getIAuthService().getSelfId();
        // Stored per user and enterprise; returns an empty string when absent, which makes the
        // click handler do nothing.
        String key = getShareEnterpriseAuth().getString(userId + "_SHARE_AUTHORITY_KEY_" + mEnterpriseId, "");

        return key;
    }

    /**
     * The confirm view passed to onClick carries the typed username and password as tags. The
     * password is hashed before the request, and the reply reaches callback as case 38.
     */
    private void enterpriseAuth() {
        DialogUtil.showAuthDialog(getActivity(), new DialogUtil.DialogParams(getString(R.string.enterprise_auth), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseAuthEntity enterpriseAuthEntity = new EnterpriseAuthEntity();
                enterpriseAuthEntity.setEnterpriseId(mEnterpriseId);
                enterpriseAuthEntity.setUserName((String) v.getTag(R.id.tag_username));

                //MD5加密密码
                enterpriseAuthEntity.setPassword(StringCommonUtil.getMd5Password((String) v.getTag(R.id.tag_password)));
                ServiceManager.getInstance().getIDepartmentService().reqEnterpriseAuth(enterpriseAuthEntity, SearchEmployeeResultFragment.this);
            }
        }));
    }

    /**
     * The auth time and key live in their own private preferences file, separate from the
     * current-enterprise file below.
     */
    private SharedPreferences getShareEnterpriseAuth() {
        SharedPreferences sp = ServiceManager.getInstance().getContext().getSharedPreferences("EZJ_SHARE_FILE_ENTERPRISE_AUTH", Context.MODE_PRIVATE);
        return sp;
    }

    private SharedPreferences getShareCurEnterprise() {
        SharedPreferences sp = ServiceManager.getInstance().getContext().getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE", Context.MODE_PRIVATE);
        return sp;
    }


}
