/*
 * Lets the user pick contacts in a list hosted by CreateNewChat and builds a group from those
 * picks. It reuses the inherited contact list and selection logic, but hides its own search field
 * and chip gallery and drives the host activity's chip strip and search icon instead. Picks are
 * kept in one list taken from the host, so a toggle made here or in the host's search results
 * shows in both places. The host's views and list are fetched in onCreateView, so the listeners
 * and adapters below need that call to have run first.
 */
package com.dravivan.org.sharetochat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.org.R;
import com.lanmenix.coreBusi.contact.FilterUserAdapter;
import com.lanmenix.coreBusi.talk.CreateGroupFragment;
import com.lanmenix.util.LogUtil;

import java.util.List;

public class CreateGroupForShare extends CreateGroupFragment {

    /**
     * Created on first call to getChooseUserAdapter and reused after that.
     */
    protected ChooseUserAdapter chooseUserAdapter;
    /**
     * The host's search icon, swapped against the chip strip by setSeletedUserVisiable.
     */
    private ImageView iconSearch;
    // 与 CreateNewChat 共享的已选联系人列表
    private List<UserEntity> selectedUserList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own search box and chip gallery are hidden because the host activity
        // shows its own versions above the fragment.
        view.findViewById(R.id.searchEt123).setVisibility(View.GONE);
        view.findViewById(R.id.selected_use_gallery).setVisibility(View.GONE);
        // Each cast needs the host to be CreateNewChat, or the fragment throws ClassCastException
        // here; the inherited chip adapter is then bound to the host's gallery.
        mHorizontalScrollView=((CreateNewChat) this.getActivity()).getHorizontalScrollView();
        mGallery=((CreateNewChat) this.getActivity()).getGallery();
        mGallery.setAdapter(mSelectedAdapter);
        mSelectedAdapter.setOnItemClickListener(onItemClickListener);
        iconSearch=((CreateNewChat) this.getActivity()).getIconSearch();
        selectedUserList=((CreateNewChat) this.getActivity()).getSelectedUserList();
        // Taps on the contact list go to the toggle listener below, which updates the shared list.
        mPinyingFragment.setOnItemClickListener(mOnItemClickListener);

        return view;
    }

    @Override
    public FilterUserAdapter getChooseUserAdapter() {

        // Lazy so that the inherited view setup and later refreshes share one adapter instance.
        if (chooseUserAdapter == null) {
            chooseUserAdapter = new ChooseUserAdapter(getActivity(), 100);
        }
        return chooseUserAdapter;
    }

    @Override
    protected void setSeletedUserVisiable(){
        // The chip strip and the search icon are never both visible: at least one chip shows the
        // strip, and zero chips show the icon.
        if(mSelectedAdapter.getCount()>0){
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            iconSearch.setVisibility(View.GONE);
        }else{
            mHorizontalScrollView.setVisibility(View.GONE);
            iconSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a tap on a chip: it deselects that user in every place that tracks the selection.
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.d(TAG, "onItemClick =" + position);
            UserEntity entry = (UserEntity) mSelectedAdapter.getItem(position);
            entry.setSelected(false);

            mSelectedAdapter.removeObject(entry);

            // Removing from the shared list matters because the check marks in both adapters are
            // read from it.
            selectedUserList.remove(entry);

            setSeletedUserVisiable();
            // Redraws the contact list so the removed user's check mark goes back to the default
            // icon.
            adapter.notifyDataSetChanged();
        }

    };

    AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int groupPosition, long id) {
            final UserEntity user=(UserEntity) adapter.getItem(groupPosition);

            // Toggles on whether the user is in the shared list, so the selected flag always
            // follows that list.
            if(!selectedUserList.contains(user)){
                selectedUserList.add(user);
                user.setSelected(true);
            }else {
                selectedUserList.remove(user);
                user.setSelected(false);
            }

            adapter.notifyDataSetChanged();

            if(user.isSelected()){
                mSelectedAdapter.addObject(user);
                // The 5 ms delay lets the new chip lay out before its width is read; with 4 chips
                // 50 px wide the strip scrolls to x = 200, which the scroll view clamps to its
                // end.
                mHorizontalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        int offset = mGallery.getChildAt(0).getMeasuredWidth();
                        mHorizontalScrollView.scrollTo(mSelectedAdapter.getCount()*offset, 0);
                    }
                }, 5L);
            }else{
                mSelectedAdapter.removeObject(user);
            }
            setSeletedUserVisiable();
        }
    };

    class ChooseUserAdapter extends FilterUserAdapter{

        public ChooseUserAdapter(Context baseContext, int style) {
            super(baseContext,style);
        }

        @Override
        protected void showChoose(ViewHolder holder, UserEntity user) {
            holder.choose.setVisibility(View.VISIBLE);
            // The check mark comes from the shared list, not from the entity's flag, so picks made
            // in the host's search results also show here.
            if (selectedUserList.contains(user)) {
                holder.choose.setBackgroundResource(R.drawable.icon_choosed);
            } else {
                holder.choose.setBackgroundResource(R.drawable.icon_choose_default);
            }
        }
    }

    public void createGroup(String groupName, final JBusiCallback jBusiCallbackCreate){
        mGroupName=groupName;

        hideSoftKeyboard();

        // With no selected ids only a toast is shown, and the service is not called.
        if (mSelectedAdapter.getIds().isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_selected_member, Toast.LENGTH_SHORT).show();
        } else {

            int groupOwnerID = ServiceManager.getInstance().getIAuthService().getSelfId();
            String groupOwnerName = ServiceManager.getInstance().getIAuthService().getSelfName();
            // The progress indicator is shown before the asynchronous call; the result reaches the
            // caller through the passed callback.
            showProgress(getString(R.string.create_group_ing));
            ServiceManager.getInstance().getIGroupService().createGroup(groupOwnerID, groupOwnerName, mGroupName,
                    mSelectedAdapter.getIds(), jBusiCallbackCreate);
        }
    }

}
