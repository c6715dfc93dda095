/*
 * Shows a category browser: a left list of categories and a results fragment that follows the
 * selected one. onCreate builds the title bar, attaches the fragment and wires the list to an
 * adapter over cateList. On the first resume after creation, the category id from the launch
 * intent becomes the selection and the fragment's root; without that id, the first category's id
 * is used. Later taps on the list go through onSelectChange to update both, and the selection is
 * tracked by category id rather than by row position.
 */
package com.dravivan.org.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.TitleModule;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrgBrowserCateActivity extends BaseActivity {

    private static final String CATE_ID = "CATE_ID";

    private TitleModule titlemodule;
    private ListView scrollView;
    private List<OrgCate> cateList;

    CateAdapter cateAdapter;

    private OrgCatesResultFragment mOrgCatesResultFragment;

    /**
     * Opens the browser with cateId preselected; the overload below lets the selection default to
     * the first category.
     */
    public static void actionLuanch(Activity activity,int cateId) {
        activity.startActivity(new Intent(activity.getBaseContext(), OrgBrowserCateActivity.class)
        .putExtra(CATE_ID, cateId));
    }
    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), OrgBrowserCateActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_org_cate_layout);
        titlemodule = new TitleModule(findViewById(R.id.title_container), false);
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrgBrowserCateActivity.this.finish();
            }
        });
        titlemodule.setActionTitle(getString(R.string.org_cate_title));
        ResourceUtil.findViewById(this, R.id.title_line).setVisibility(View.GONE);
        scrollView = (ListView) ResourceUtil.findViewById(this,
                R.id.cate_list);
        mOrgCatesResultFragment = new OrgCatesResultFragment();
        // replace rather than add keeps a single results fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.org_cate_list, mOrgCatesResultFragment).commit();
        showToolsView();
        createIn = true;
    }

    /**
     * Limits onResume to applying the intent's selection once, so returning from another screen
     * keeps the current choice.
     */
    boolean createIn = true;
    @Override
    protected void onResume() {
        super.onResume();
        // The size check comes first, so cateList.get(0) below is only evaluated on a non-empty
        // list. For example, with no CATE_ID extra and a first category with id 3, id 3 is
        // highlighted and passed to the fragment.
        if(createIn && cateList.size() > 0){
            int targetCateId = getIntent().getIntExtra(CATE_ID, cateList.get(0).getCateId());
            cateAdapter.selectCateId = targetCateId;
            mOrgCatesResultFragment.setRootCateId(targetCateId);;
        }
        createIn = false;
    }
    private void showToolsView() {
        cateList = new ArrayList<OrgCate>();
        cateAdapter = new CateAdapter(this);
        cateAdapter.setData(cateList);
        scrollView.setAdapter(cateAdapter);
        scrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectChange(position);
            }
        });
    }
    /**
     * Converts the tapped row to its category id, redraws so the highlight moves, then points the
     * fragment at that id. The position indexes cateList, the list given to the adapter.
     */
    private void onSelectChange(int position) {
        cateAdapter.setSelectIndex(position);
        cateAdapter.notifyDataSetChanged();
        mOrgCatesResultFragment.setRootCateId(cateList.get(position).getCateId());
    }

    private class CateAdapter extends SimpleAdapter{

        /**
         * Id of the highlighted category; it is 0 until a selection is made, so no row matches
         * unless a category has id 0.
         */
        int selectCateId;
        public CateAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getViewStyle() {
            return R.layout.org_browser_left_cate_item;
        }

        @Override
        protected void updateView(ISimpleViewHolder viewHolder, int location) {
            ViewHolder holder = (ViewHolder) viewHolder;
            OrgCate cate = (OrgCate) getItem(location);
            holder.cateView.setText(cate.getCateName());
            // The highlight is decided by id, so it follows the category whatever row it is bound
            // to. The selected row gets the marker, white backgrounds and blue text; the others
            // get grey, transparent and black.
            if (selectCateId == cate.getCateId()) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectViewR.setBackgroundColor(getResources().getColor(R.color.white));
                holder.cateView.setBackgroundColor(getResources().getColor(R.color.white));
                holder.cateView.setTextColor(getResources().getColor(R.color.color_1ab3f2));
            } else {
                holder.selectView.setVisibility(View.GONE);
                holder.selectViewR.setBackgroundColor(getResources().getColor(R.color.color_e1e1e1));
                holder.cateView.setBackgroundColor(getResources().getColor(R.color.transparent));
                holder.cateView.setTextColor(getResources().getColor(R.color.black));
            }
        }

        @Override
        protected ISimpleViewHolder getViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.cateView = (TextView) ResourceUtil.findViewById(view,
                    R.id.tv_cate_name);
            holder.selectView = ResourceUtil.findViewById(view,
                    R.id.select_view);
            holder.selectViewR = ResourceUtil.findViewById(view,
                    R.id.select_view_right);
            return holder;
        }

        public void setSelectIndex(int position) {
            selectCateId = ((OrgCate) getItem(position)).getCateId();
        }

        class ViewHolder implements ISimpleViewHolder {
            TextView cateView;
            View selectView;
            View selectViewR;
        }
    }
}
