/*
 * Fragment that inflates the org_detail layout without attaching it to the container. In
 * onCreateView it reads the ORG_ID string extra from its host activity's intent into mOrgId and
 * creates a MediaFileHelper for that activity. getActivity() is called directly, so the fragment
 * must be attached when the view is created.
 */
package com.dravivan.org;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.util.LogUtil;

public class OrgPersonContentFragment extends BaseFragment {

    private final static String TAG = OrgPersonContentFragment.class.getSimpleName();
    private String mOrgId;
    private OrganizeEntry mEntry;

    private MediaFileHelper mediaFileHelper;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mOrgId = getActivity().getIntent().getStringExtra("ORG_ID");
        mediaFileHelper = new MediaFileHelper(getActivity());
        LogUtil.d(this.getClass().getSimpleName(), "onCreateView..");
        return inflater.inflate(R.layout.org_detail, container, false);
    }
}
