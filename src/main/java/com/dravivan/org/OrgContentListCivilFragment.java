/*
 * Shows organization content in a list through an OrgConListCivilAdapter that is built once and
 * reused. When the base fragment delivers loaded data it goes straight into that adapter, and the
 * empty tip appears only for an empty list while canPub is set. A finished file download just
 * redraws the list.
 */
package com.dravivan.org;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.util.MediaFileHelper;

import java.util.List;

@Deprecated
public class OrgContentListCivilFragment extends OrgContentListBaseFragment implements AdapterView.OnItemClickListener {

    private final static String TAG = OrgContentListCivilFragment.class.getSimpleName();

    private OrgConListCivilAdapter adapter;

    @Override
    protected void setItemEvent() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDataLoadOk(List<OrganizeContent> data) {
        // Data that arrives after the fragment became invalid, or before obtainAdapter built the
        // adapter, is dropped rather than kept for later.
        if (!isInvalid() && adapter != null) {
            adapter.setDataSource(data);
            // With canPub false an empty list shows no tip.
            if (adapter.isEmpty() && canPub) {
                showEmptyTip(true);
            } else {
                showEmptyTip(false);
            }
        }
    }

    @Override
    protected BaseAdapter obtainAdapter() {
        if (null == adapter) {
            adapter = new OrgConListCivilAdapter(getActivity(), listView, mCallBack);
            // hideFirst is set only when the adapter is first created, so a later change to
            // mIsInFrontPage does not reach an existing adapter.
            if (mIsInFrontPage) {
                adapter.hideFirst = true;
            }
        }
        return adapter;
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrganizeContent content = (OrganizeContent) parent.getAdapter().getItem(position);
    }
}
