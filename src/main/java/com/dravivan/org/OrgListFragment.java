/*
 * Shows the organizations the service reports as valid in a pinyin-indexed child list, or an
 * empty-state hint when there are none. The list type picks which entries are kept by testing bits
 * of each entry's actor value, and kept entries get their unread counts from the content table.
 * Data is reloaded on resume, on a successful list-info callback, on four organization
 * notifications and on becoming visible while empty, and each reload is pushed to the list
 * fragment through setData. Title-bar buttons open city search, a QR scanner whose result is
 * handled here, and organization search.
 */
package com.dravivan.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeContentTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.org.searchcity.SearchCityActivity;
import com.dravivan.search.SearchActivity;
import com.lanmenix.util.HavePinEntry;
import com.lanmenix.util.LogUtil;
import com.rm.zbar.scan.QRCodeResultHelp;
import com.rm.zbar.scan.ZBarCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrgListFragment extends BaseFragment implements View.OnClickListener, JBusiCallback, JBusiNotifier {
    public static final int LIST_TYPE_ALL = 0;
    public static final int LIST_TYPE_SUB = 1;
    public static final int LIST_TYPE_USER = 2;
    /**
     * Defaults to the subscribed list; setListType must be called before the view is created,
     * because onCreateView loads data using this value.
     */
    private int mListType = LIST_TYPE_SUB;
    private static final String TAG = OrgListFragment.class.getSimpleName();

    private OrgListAdapter mOrgListAdapter;

    private List<OrganizeEntry> mOrgList = new ArrayList<OrganizeEntry>();

    private PinYingBaseFragment mPinyingFragment;
    private View mOrgListFragment;
    private View mHint;

    /**
     * Opens the detail screen for the entry the adapter holds at the tapped position.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            OrganizeEntry entry = (OrganizeEntry) mOrgListAdapter.getItem(position);
            OrgDetailActivity.actionLuanch(getActivity(), entry.getId());
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_org_list, container,
                false);

        initView(v);

        // Registers for the same four notification ids that onDestroy unregisters.
        regist();
        // The list fragment is looked up in the activity's fragment manager first, then among this
        // fragment's children, and is used directly afterwards, so the layout must provide it in
        // one of them.
        mPinyingFragment = ((PinYingBaseFragment) getActivity()
                .getSupportFragmentManager()
                .findFragmentById(R.id.id_org_sub_list));
        if (null == mPinyingFragment) {

            mPinyingFragment = ((PinYingBaseFragment) getChildFragmentManager()
                    .findFragmentById(R.id.id_org_sub_list));
        }
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
        // Loading can run before the adapter exists because it only fills mOrgList and toggles the
        // hint; the list reaches the adapter through setData below.
        doLoad();
        mOrgListAdapter = new OrgListAdapter(getActivity(), 101);
        mOrgListAdapter.setCompare(new Comparator<HavePinEntry>() {

            @Override
            public int compare(HavePinEntry lhs, HavePinEntry rhs) {
                OrganizeEntry lhsc = (OrganizeEntry) lhs;
                OrganizeEntry rhsc = (OrganizeEntry) rhs;
                int result = 0;
                // A higher sortIndex comes first, and equal indexes fall back to case-insensitive
                // pinyin order; for sortIndex 3 against 1 the result is 1 - 3 = -2, so the index-3
                // entry sorts ahead.
                if (lhsc.getSortIndex() == rhsc.getSortIndex()) {

                    result = lhsc.getPinyin().compareToIgnoreCase(
                            rhsc.getPinyin());
                } else {

                    result = rhsc.getSortIndex() - lhsc.getSortIndex();
                }

                return result;

            }

        });

        mPinyingFragment.setPinyingAdapter(mOrgListAdapter);
        mPinyingFragment.setData(mOrgList);
        mOrgListAdapter.setOnClickListener(this);
        return v;
    }

    private void initView(View _view) {
        TextView _title = (TextView) _view.findViewById(R.id.txt_title);
        _title.setText(R.string.title_guanzu);

        TextView _textSearch = (TextView) _view.findViewById(R.id.org_left);
        _textSearch.setOnClickListener(this);
        ImageButton _imageRight = (ImageButton) _view.findViewById(R.id.ibtn_menu);
        _imageRight.setOnClickListener(this);

        mOrgListFragment = _view.findViewById(R.id.id_org_sub_list);
        mHint = _view.findViewById(R.id.default_hint);

        TextView _openSearchOrg = (TextView) mHint.findViewById(R.id.open_searchpage);
        _openSearchOrg.setText(getString(R.string.org_list_default_hint2));
        _openSearchOrg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        // The left title text opens city search, the menu button starts the scanner for a result,
        // and the hint's link opens search.
        if (R.id.org_left == _id) {
            SearchCityActivity.actionLuanch(getActivity());
        } else if (R.id.ibtn_menu == _id) {

            Intent intent = new Intent(getActivity(), ZBarCaptureActivity.class);
            startActivityForResult(intent, 200);
        } else if (R.id.open_searchpage == _id) {
            SearchActivity.actionLuanch(getActivity());
        } else if (R.id.search_org == _id) {
            SearchActivity.actionLuanch(getActivity());
        }
    }

    /**
     * Shows either the list or the empty-state hint, never both.
     */
    private void updateDefaultView(boolean isEmpty) {
        if (isEmpty) {
            mOrgListFragment.setVisibility(View.GONE);
            mHint.setVisibility(View.VISIBLE);
        } else {
            mOrgListFragment.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
        }
    }

    public void setListType(int listType) {
        mListType = listType;
    }

    protected void doLoad() {
        loadFromDB(mListType);
    }

    /**
     * For the subscribed and user lists, mOrgList is cleared and refilled in place with the
     * entries whose actor bits match, each given its unread count. For the all list, the field is
     * replaced by the service's own list and no unread counts are set.
     */
    private void loadFromDB(int listType) {
        List<OrganizeEntry> orgList = ServiceManager.getInstance().getIOrganizeService().getALLVelidateOrgainzes();
        if (listType != LIST_TYPE_ALL) {
            mOrgList.clear();
            for (OrganizeEntry organizeEntry : orgList) {
                if (isActor(listType, organizeEntry.getActor())) {
                    organizeEntry.setUnReadCount(OrganizeContentTable.getInstance().queryContentUnReadCount(organizeEntry.getId()));
                    mOrgList.add(organizeEntry);
                }
            }
        } else {
            mOrgList = orgList;
        }
        updateDefaultView(mOrgList.isEmpty());
    }

    /**
     * Treats actor as a bit set: the subscribed list needs bit 1 and the user list needs bit 4, so
     * actor 5 passes both and actor 2 passes neither; any other list type rejects every entry.
     */
    private boolean isActor(int listType, int actor) {
        boolean result = true;
        switch (listType) {
            case LIST_TYPE_SUB:
                if (1 != (actor & 1)) {
                    result = false;
                }
                break;
            case LIST_TYPE_USER:
                if (4 != (actor & 4)) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Reacts only to a successful list-info result from the organization service, reloading and
     * pushing the list to the list fragment on the UI thread.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId,
                         final int errorDesc) {
        if (IOrganizeService.SERVICE_ID_ORGANIZE != serviceId) {
            return;
        }
        // Stops before getActivity is used once the fragment reports itself invalid.
        if (isInvalid()) {
            LogUtil.printInfo(TAG, "callback isInvalid");
            return;
        }

        switch (funcId) {
            case IOrganizeService.FUNC_ID_OGZ_LIST_INFO:
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorDesc == 0) {
                            loadFromDB(mListType);
                            mPinyingFragment.setData(mOrgList);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        if (serviceId != IOrganizeService.SERVICE_ID_ORGANIZE) {

            return;
        }

        if (isInvalid()) {

            return;
        }

        // These four ids are the ones registered in regist, and each one triggers the same reload.
        if (notifyId == IOrganizeService.FUNC_ID_OGZ_DEL_NOTIFY
                || IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH == notifyId
                || IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE == notifyId
                || IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH == notifyId) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadFromDB(mListType);
                    mPinyingFragment.setData(mOrgList);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.printInfo(TAG, "onHiddenChanged:hidden->" + hidden);
        super.onHiddenChanged(hidden);

        // Reloads only when becoming visible with nothing loaded; a non-empty list stays as it is
        // until the next resume or service event.
        if (!hidden) {

            if (null == mOrgList || mOrgList.isEmpty()) {
                loadFromDB(mListType);
                if (null != mPinyingFragment) {
                    mPinyingFragment.setData(mOrgList);
                }
            }

        }
    }

	/*
     扫一扫结果处理
	 */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult requestCode " + requestCode);
        // A null result goes straight to the superclass, so scan handling only ever receives real
        // data.
        if (null == data) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // Request code 200 matches the scan started from the menu button in onClick.
            case 200:
                new QRCodeResultHelp(getActivity()).onQRCodeResult(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void regist() {
        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE, this);

        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.FUNC_ID_OGZ_DEL_NOTIFY, this);

        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);

        ServiceManager.getInstance().getIOrganizeService().registNotifier(
                IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);
    }

    /**
     * Every resume reloads from the database and pushes the list, so changes made on other screens
     * appear when returning.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFromDB(mListType);
        mPinyingFragment.setData(mOrgList);
        MobclickAgent.onPageStart("OrgListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrgListFragment");
    }

    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(
                IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE, this);

        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(
                IOrganizeService.FUNC_ID_OGZ_DEL_NOTIFY, this);

        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(
                IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
        ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(
                IOrganizeService.FUNC_ID_OGZ_CONTENT_PUSH, this);

        // After the four notifiers are removed, pending callbacks for this fragment are cleared
        // before the superclass teardown.
        ServiceManager.getInstance().getIOrganizeService().cleanCallBack(this);
        super.onDestroy();
    }

    public void addLogoHead() {
    }
}
