/*
 * Reads all organizations from the local OrganizeTable, keeps the named ones with the subscribed
 * bit set, and chooses what the content container shows. If there is exactly one, a header with
 * that organization and its official content list is shown; with none or several, the logo and an
 * OrgListFragment are shown instead. The fragment registers for two organize-service notifications
 * when its view is created and unregisters in onDestroy, and only the list-change notification
 * triggers a refresh. The fragment field remembers the current child so a refresh replaces it only
 * when the mode changes.
 */
package com.dravivan.org;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Front page listing the organizations the user subscribes to.
 */

public class SubscribeFragment extends BaseFragment implements JBusiNotifier {

    TitleModule module;
    HeadView orgHead;
    ImageView imgLogo;

    /**
     * Holds the child fragment now in org_content_container; it is null until the first
     * updateView.
     */
    BaseFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_org_subscribe, container, false);

        module = new TitleModule(rootView.findViewById(R.id.title_container));
        module.setActionTitle(getString(R.string.home_page));
        module.setActionRightIcon(R.drawable.ic_search_menu);

        ServiceManager.getInstance().getIOrganizeService()
                .registNotifier(IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE, this);
        ServiceManager.getInstance().getIOrganizeService()
                .registNotifier(IOrganizeService.FUNC_ID_OGZ_MY_SUB_LIST_NOTIFY, this);

        imgLogo = (ImageView) rootView.findViewById(R.id.img_home_logo);
        orgHead = (HeadView) rootView.findViewById(R.id.org_head);

        // Both layouts stay hidden on this page whatever the subscription state is.
        rootView.findViewById(R.id.my_org_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.create_org_layout).setVisibility(View.GONE);

        // Fills the page once from the local table, before any notification arrives.
        updateView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getIOrganizeService()
                .unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE, this);
        ServiceManager.getInstance().getIOrganizeService()
                .unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_MY_SUB_LIST_NOTIFY, this);
        super.onDestroy();
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        // Notifications are dropped when isInvalid() is true; otherwise getActivity() is used
        // below.
        if (isInvalid()) {
            return;
        }
        switch (notifyId) {
            // FUNC_ID_OGZ_MY_SUB_LIST_NOTIFY is registered for but goes to default and causes no
            // refresh here.
            case IOrganizeService.FUNC_ID_OGZ_LIST_CHANGE:
                // updateView changes views and fragment transactions, so it is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void updateView() {
        List<OrganizeEntry> orgCollection = new ArrayList<>();
        OrganizeTable.getInstance().queryOrgainzes(orgCollection);

        // keep only named organizations whose actor flags include "subscribed" (bit 1)
        List<OrganizeEntry> orgSubscrieCollection = new ArrayList<>();
        for (OrganizeEntry next : orgCollection) {
            // Bit 1 of the actor flags marks a subscription; for example actor 3 (binary 11)
            // passes and actor 2 (binary 10) fails.
            if (!TextUtils.isEmpty(next.getName())
                    && 1 == (next.getActor() & 1)) {
                orgSubscrieCollection.add(next);
            }
        }

        // Set again on every refresh; each listener opens the same search screen.
        module.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMainActivity.actionLuanch(getActivity());
            }
        });

        // Exactly one subscription chooses single-organization mode, while zero or two or more
        // fall to the list branch.
        if (orgSubscrieCollection.size() == 1) {
            orgHead.setVisibility(View.VISIBLE);
            imgLogo.setVisibility(View.GONE);
            OrganizeEntry org = orgSubscrieCollection.get(0);
            orgHead.updateHead(org.getLogoId(), org.getName(), true, false);
            orgHead.setClickable(true);
            // The click handler casts this tag to String to open the detail screen.
            orgHead.setTag(org.getId());
            orgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrgDetailActivity.actionLuanch(getActivity(), (String) v.getTag());
                }
            });
            viewContentList(orgSubscrieCollection.get(0));
        } else {
            orgHead.setVisibility(View.GONE);
            imgLogo.setVisibility(View.VISIBLE);
            // A refresh that stays in list mode keeps the existing list fragment rather than
            // building a new one.
            if (!(fragment instanceof OrgListFragment)) {
                OrgListFragment frg = new OrgListFragment();
                frg.addLogoHead();
                fragment = frg;
                ((OrgListFragment) fragment).setListType(1);
                // commitAllowingStateLoss lets the swap run after the activity saved its state, as
                // can happen after a notification, without an IllegalStateException; the change
                // may then be missing after a restore.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.org_content_container, fragment).commitAllowingStateLoss();
            }

        }
    }

    private void viewContentList(OrganizeEntry orgType) {
        // A new official list is built only when there is no child or the list is shown; if an
        // official list is already shown it is kept, even when the single subscription is now
        // another organization.
        if (fragment == null || fragment instanceof OrgListFragment) {
            OrgContentListOfficialFragment off = new OrgContentListOfficialFragment();
            off.setOrgParams(orgType.getId(), orgType.getType(), orgType.getName(), false, 0);
            off.setInFrontPage();
            fragment = off;
            if (fragment == null) {
                showTip("orgtype " + orgType + " is not supported");
            } else {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.org_content_container, fragment).commitAllowingStateLoss();
            }
        }
    }
}
