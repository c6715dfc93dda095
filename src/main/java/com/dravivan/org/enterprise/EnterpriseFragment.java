/*
 * Lists the enterprises stored in the local enterprise table, ticks the user's current one and
 * shows a dot on any with unread demand pushes. The current enterprise id is read once in onCreate
 * from the same preferences entry DepartmentFragment uses. onResume registers for notification 41
 * and loads the list. A pull-down asks the department service for the enterprise list, and a
 * successful result 39 or notification 41 reloads the table into enterprises on the main thread.
 * Tapping an enterprise returns its id, name, location, manager flag and last department sync time
 * as the activity result, then finishes.
 */
package com.dravivan.org.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.Resource;
import com.dravivan.basePro.service.database.department.DemandHandlePushTable;
import com.dravivan.basePro.service.database.department.DemandPushTable;
import com.dravivan.basePro.service.database.department.EnterpriseTable;
import com.dravivan.basePro.service.entity.department.EnterpriseEntity;
import com.dravivan.basePro.service.entity.department.EnterprisePostEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2, JBusiCallback, JBusiNotifier {
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Read only in onCreate, so the tick does not move if the stored current enterprise changes
     * while this fragment exists.
     */
    private String mCurEnterpriseId;
    private int selfId;
    /**
     * Filled in place by loadData and read directly by the adapter and the click listener, so it
     * must keep the same instance.
     */
    List<EnterpriseEntity> enterprises = new ArrayList<>();
    private EnterpriseAdapter adapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
        mCurEnterpriseId = getShareCurEnterprise().getString(selfId + "SHARE_CURRENT_ENTERPRISE_ID", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matched by the unregistration of the same id in onPause.
        ServiceManager.getInstance().getIDepartmentService().registNotifier(41, this);

        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceManager.getInstance().getIDepartmentService().unRegistNotifier(41, this);

    }

    /**
     * Needs the adapter and list view from onCreateView, which run before onResume calls this.
     */
    private void loadData() {
        enterprises.clear();
        EnterpriseTable.getInstance().queryEnterprises(enterprises);
        adapter.notifyDataSetChanged();
        mPullToRefreshListView.onRefreshComplete();
    }

    private void syncEnterprises() {
        EnterprisePostEntity enterprisePostEntity = new EnterprisePostEntity();
        // Integer.parseInt requires Resource.PRODUCT_ID to be a decimal integer, or it throws
        // NumberFormatException.
        enterprisePostEntity.setProductId(Integer.parseInt(Resource.PRODUCT_ID));
        // The result comes back to callback as funcId 39.
        ServiceManager.getInstance().getIDepartmentService().reqEnterprisePost(enterprisePostEntity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enterprise, container, false);

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_enterprise);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setShowIndicator(false);
        adapter = new EnterpriseAdapter();
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(onItemClickListener);
        mPullToRefreshListView.getRefreshableView().setFooterDividersEnabled(true);
        mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh indicator is cleared by loadData when the request succeeds, or by the error
        // branch of callback.
        syncEnterprises();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void callback(Object object, int serviceId, final int funcId, final int errorDesc) {
        // Result 39 reloads the table when it succeeds. On error the refresh indicator is
        // cleared as well.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any other funcId does nothing.
                switch (funcId) {
                    case 39:
                        if (errorDesc == 0) {
                            loadData();
                        } else {
                            mPullToRefreshListView.onRefreshComplete();
                            showErrorToast(errorDesc);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void notify(Object object, int serviceId, final int notifyId) {
        //   刷新列表 的新需求红点
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (notifyId) {
                    case 41:
                        loadData();
                        break;

                }
            }
        });
    }

    class EnterpriseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return enterprises.size();
        }

        @Override
        public EnterpriseEntity getItem(int position) {
            return enterprises.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.enterprise_item, null);
                holder = new ViewHolder();
                holder.enterprise_item_root = convertView.findViewById(R.id.enterprise_item_root);
                holder.tvEnterpriseName = (TextView) convertView.findViewById(R.id.tv_enterprise_name);
                holder.img_has_new = (ImageView) convertView.findViewById(R.id.img_has_new);
                holder.current_selected = (ImageView) convertView.findViewById(R.id.current_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvEnterpriseName.setText(getItem(position).getEnterpriseName());
            // 换一个背景色
            holder.enterprise_item_root.setBackgroundResource(R.drawable.list_item_selector);
            if (enterprises.get(position).getEnterpriseId().equals(mCurEnterpriseId)) {
                holder.current_selected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the tick's layout space, while the new-demand dot below uses
                // GONE and gives its space up.
                holder.current_selected.setVisibility(View.INVISIBLE);
            }
            // Two database queries per row for every bind. The dot is shown or hidden on each bind.
            if (DemandPushTable.getInstance().queryNotReadCount(enterprises.get(position).getEnterpriseId()) > 0 || DemandHandlePushTable.getInstance().queryNotReadCount(enterprises.get(position).getEnterpriseId()) > 0) {
                holder.img_has_new.setVisibility(View.VISIBLE);
            } else {
                holder.img_has_new.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            View enterprise_item_root;
            TextView tvEnterpriseName;
            ImageView img_has_new; //用于显示是否有未处理的新需求
            ImageView current_selected;  //   标示当前所在的企业
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // 这里的id是从0开始的，但是 header也占用了一个，所以要注意对position的处理
            int newId = position - 1;
            // No target component is set; the intent only carries the result data.
            Intent intent = new Intent();
            intent.putExtra("enterprise_id", enterprises.get(newId).getEnterpriseId());
            intent.putExtra("enterprise_name", enterprises.get(newId)
                    .getEnterpriseName());
            intent.putExtra("enterprise_latitude", enterprises.get(newId).getLatitude());
            intent.putExtra("enterprise_longitude", enterprises.get(newId).getLongitude());
            intent.putExtra("is_enterprise_manager", enterprises.get(newId).getEnterpriseManager());
            // 切换企业的时候，把企业的上次的同步时间也传过去
            intent.putExtra("department_synctime", EnterpriseTable.getInstance().queryDepartmentSyncTime(enterprises.get(newId).getEnterpriseId()));
            // setResult must come before finish for the caller to receive this data.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    /**
     * Same preferences file DepartmentFragment reads the current enterprise id from.
     */
    private SharedPreferences getShareCurEnterprise() {

        return ServiceManager.getInstance().getContext().
                getSharedPreferences("EZJ_SHARE_FILE_CURRENT_ENTERPRISE",
                        Context.MODE_PRIVATE);
    }


}
