/*
 * Runs a friend search for the text given to the host activity and lists the users that come back.
 * onCreateView attaches an IconTitleAdapter and calls initData, which sends the query to the
 * friend service with this fragment as the callback. callback stores the result in mListData and
 * hands it to the adapter on the UI thread. Tapping a row opens ContactInfoActivity for that user,
 * unless the row is the signed-in user.
 */
package com.lanmenix.coreBusi.contact;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchContactFragment extends BaseFragment implements View.OnClickListener,
        JBusiCallback, JBusiNotifier {

    private static final String TAG = SearchContactFragment.class.getSimpleName();

    private ListView eListView;

    private IconTitleAdapter mListAdapter;

    /**
     * Stays null until a callback delivers a non-null result. The item click handler indexes into
     * it by row position.
     */
    List<UserEntity> mListData;

    private static final int CONTEXTMENU_DELETEITEM = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.add_friend_main_fragment, container, false);
        eListView = (ListView) rootView.findViewById(R.id.msg_list_view);
        mListAdapter = new IconTitleAdapter(getActivity());
        eListView.setAdapter(mListAdapter);
        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions line up with this list because the adapter was given the same list
                // object.
                UserEntity user = mListData.get(position);
                // A null entry fails this test and is passed to ContactInfoActivity as is.
                if (null != user
                        && user.getUserId() == ServiceManager.getInstance().getIAuthService()
                        .getSelfId()) {
                    showTip(getString(R.string.str_not_add_self));
                } else {
                    ContactInfoActivity.actionLuanch(getActivity(), user);
                }

            }
        });

        // The listener adds no menu items. onContextItemSelected only reports
        // CONTEXTMENU_DELETEITEM as handled and performs no action.
        eListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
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
    public void onClick(View arg0) {

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        boolean handled;
        switch (menuId) {
            case CONTEXTMENU_DELETEITEM:
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private synchronized void initData() {
        // Returns null when the activity was started without SEARCH_KEY.
        String str = getActivity().getIntent().getStringExtra(SearchContactActivity.SEARCH_KEY);
        ServiceManager.getInstance().getIFriendService().searchFriend(str, this);

    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        if (isInvalid()) {
            return;
        }
        // A null result leaves the current list and adapter unchanged and shows no tip.
        if (object == null) {
            return;
        }
        // This is an unchecked cast, so the service must deliver an ArrayList of UserEntity or a
        // ClassCastException follows.
        mListData = (ArrayList) object;
        LogUtil.printInfo(TAG, "users count =" + mListData.size());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result still replaces the adapter data, which clears rows from an
                // earlier search.
                if (mListData == null || mListData.isEmpty()) {
                    showTip(getString(R.string.search_person_empty_tip));
                }
                mListAdapter.setData(mListData);
                mListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify..");

    }

}
