/*
 * Shows the signed-in user's enterprise departments as a pull-to-refresh expandable list, with
 * departments as groups and their staff as children. initData fills the rows from the local
 * department table, at creation and whenever the department service sends a refresh notification
 * while the view exists. A pull asks the service for departments in the background, and new rows
 * reach the list only through that notification. Tapping a staff member opens the personal info
 * screen for the signed-in user, otherwise a chat with that person.
 */
package com.lanmenix.coreBusi.contact;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IDepartmentService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.department.DepartmentTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.department.DepartmentEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.talk.ChatUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门联系人List fragment
 */
public class DepartmentFragment extends BaseFragment implements
        JBusiNotifier,ExpandableListView.OnChildClickListener{

    private PullToRefreshExpandableListView listDepartment;

    /**
     * Backing list for the adapter; initData clears and refills it in place, so the adapter always
     * reads the same instance.
     */
    private List<DepartmentEntity>departments=new ArrayList<>();

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    /**
     * Queries the table with the enterprise id that the department service reports for the
     * signed-in user's id; clearing first keeps a reload from adding to the old rows.
     */
    private void initData(){
        departments.clear();
        DepartmentTable.getInstance().queryDepartments(departments, ServiceManager.getInstance().getIDepartmentService().getEnterpriseId(ServiceManager.getInstance().getIAuthService().getSelfId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_department, container,false);
        listDepartment= (PullToRefreshExpandableListView) view.findViewById(R.id.expand_department);
        // Sets the pull, release and refreshing labels of the refresh header.
        listDepartment.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_dept));
        listDepartment.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_dept));
        listDepartment.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_dept_ing));
        listDepartment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                new RefreshTask().execute();
            }
        });
        // The adapter reads departments directly, which initData already filled in onCreate before
        // this view is built.
        adapter=new DepartmentAdapter();
        listDepartment.getRefreshableView().setAdapter(adapter);

        // department refresh notification
        ServiceManager.getInstance().getIDepartmentService().registNotifier(1,this);
        listDepartment.getRefreshableView().setOnChildClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the notifier that onCreateView registers, so notify no longer runs once the view
        // and adapter are gone.
        ServiceManager.getInstance().getIDepartmentService().unRegistNotifier(1,this);
        super.onDestroyView();
    }
    /**
     * Created in onCreateView; notify and onChildClick rely on it being set by then.
     */
    private  DepartmentAdapter  adapter=null;
    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        // department service, refresh notification
        if(serviceId==IDepartmentService.SERVICE_ID_DEPARTMENT&&notifyId==1&&!isInvalid()){
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    initData();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        UserEntity user=adapter.getChild(groupPosition,childPosition);
        // Tapping the signed-in user opens the personal info screen rather than a chat with
        // oneself; returning false leaves the click unconsumed.
        if(user.getUserId()==ServiceManager.getInstance().getIAuthService().getSelfId()){
            PersonalInfoActivity.actionLuanch(getActivity());
        }else {
            ChatUI.actionLuanch(getActivity(),user.getUserId(),user.getUserNickName());
        }
        return false;
    }

    class DepartmentAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // Groups map straight onto departments and children onto each department's staff list;
            // an empty department list shows no rows.
            return departments.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return departments.get(groupPosition).getStuffs().size();
        }

        @Override
        public DepartmentEntity getGroup(int groupPosition) {
            return departments.get(groupPosition);
        }

        @Override
        public UserEntity getChild(int groupPosition, int childPosition) {
            return departments.get(groupPosition).getStuffs().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids combine both positions, so group 2 child 3 gives 23.
            return groupPosition*10+childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from positions, which shift after a reload, so they are reported as not
            // stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            DepartmentHolder holder=null;
            // A view is inflated and its holder stored as the tag only when no recycled view is
            // given; recycled views reuse the tagged holder.
            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.department_item,null);
                holder=new DepartmentHolder();
                holder.tvDepartmentName= (TextView) convertView.findViewById(R.id.tv_department_name);
                holder.tvDivider= (TextView) convertView.findViewById(R.id.tv_divider);
                convertView.setTag(holder);
            }else {
                holder= (DepartmentHolder) convertView.getTag();
            }
            DepartmentEntity departmentEntity=getGroup(groupPosition);
            holder.tvDepartmentName.setText(departmentEntity.getDepartmentName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // The divider, label, choice mark and invite badge of the staff row layout are
                // hidden once at inflation, since this list does not show them.
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.department_stuff_item,null);
                convertView.setBackgroundResource(R.drawable.white_gray_drawable);
                holder.divider = convertView.findViewById(R.id.tv_divider);
                holder.lable = (LinearLayout) convertView.findViewById(R.id.lin_lable);
                holder.lable.setVisibility(View.GONE);
                holder.txtLable = (TextView)  convertView.findViewById(R.id.txt_lable);
                holder.txtLable.setVisibility(View.GONE);

                holder.textView = (TextView) convertView.findViewById(R.id.name);
                holder.choose = (ImageView)convertView.findViewById(R.id.choose);
                holder.choose.setVisibility(View.GONE);
                holder.invite = (TextView)convertView.findViewById(R.id.tv_invite_unread);
                holder.invite.setVisibility(View.GONE);
                holder.headView = (HeadView)convertView.findViewById(R.id.head_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserEntity user=getChild(groupPosition,childPosition);
            holder.textView.setText(user.getUserNickName());
            holder.headView.updateHead(user.getUserId(),user.getUserNickName(), false, false);
            // Set on every bind, not only at inflation, because recycled rows change users;
            // ContactsListFragment reads this tag to find the friend id when deleting.
            convertView.setTag(R.id.delet_friend_id_tag, user.getUserId());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }




        private class ViewHolder {
            View divider;
            LinearLayout lable;
            TextView txtLable;

            TextView textView;
            ImageView choose;
            TextView invite;
            HeadView headView;
        }

        class DepartmentHolder{
            TextView      tvDepartmentName;
            TextView      tvDivider;
        }
    }

    /**
     * Background pull-to-refresh: asks the department service for the signed-in user's
     * departments, sleeps one second, then ends the pull animation on the UI thread; the rows
     * themselves change only through notify.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ServiceManager.getInstance().getIDepartmentService().getDepartment(ServiceManager.getInstance().getIAuthService().getSelfId());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            listDepartment.onRefreshComplete();
            super.onPostExecute(result);
        }

    }
}
