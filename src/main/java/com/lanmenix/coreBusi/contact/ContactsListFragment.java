/*
 * Shows a contacts screen that switches between a department tree and a pinyin-indexed friend
 * list, both hosted as fragments found by id. onCreateView wires the toggle buttons, registers for
 * friend-service and push notifications, fills the friend list from the local database and then
 * switches to the friend view. The department flag is the shared state: it decides which fragment
 * is visible and gates both list reloads and notification handling, so reloads only happen while
 * friends are shown. A pull on the list runs a background task that asks the friend service to
 * refresh, and notifications trigger reloads on the UI thread.
 */
package com.lanmenix.coreBusi.contact;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.PushInfoService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.component.TitleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.talk.SearchActivity;
import com.lanmenix.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ContactsListFragment extends TitleFragment implements View.OnClickListener,JBusiCallback,JBusiNotifier{
	

	/**
	 * Menu item id matched in onContextItemSelected to start a friend deletion.
	 */
	private  static final int CONTEXTMENU_DELETEITEM = 1000;
    PinYingBaseFragment mPinyingFragment;
	/**
	 * Shared buffer filled from the database by initPinyinFragment and updateListData; it is
	 * cleared before each load so entries are not doubled, and the same list instance is handed to
	 * the pinyin fragment.
	 */
	private List<UserEntity> friends = new ArrayList<UserEntity>();	//friend list

	private Button btnDepartment;
	private Button btnFriends;
	
	private ContactListAdapter mListAdapter;
	/**
	 * True while the department view is shown; setFriendFragment and setDepartmentFragment act
	 * only when it holds the opposite value, so clicking the already active button does nothing.
	 */
	private boolean department = true;
	private DepartmentFragment  departmentFragment=null ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// inflate a layout from resources.
		View rootView = inflater.inflate(R.layout.contact_list_main,
				container, false);
		
		// initialize view items.
		btnDepartment = (Button) rootView.findViewById(R.id.btn_department);
		btnDepartment.setOnClickListener(this);
		btnFriends = (Button) rootView.findViewById(R.id.btn_friends);
		btnFriends.setOnClickListener(this);

		// notify ignores events while department is true, which holds until setFriendFragment runs
		// below, so registering this early does not reload a list that is not yet built.
		addListener();
		
		// initialize department fragment.
		departmentFragment = (DepartmentFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_department);
		if(departmentFragment == null) // fall back to the nested fragment
			departmentFragment = (DepartmentFragment)getChildFragmentManager().findFragmentById(R.id.fragment_department);
        mPinyingFragment = (PinYingBaseFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_pinyin);
        if(mPinyingFragment == null) // fall back to the nested fragment
            mPinyingFragment = (PinYingBaseFragment)getChildFragmentManager().findFragmentById(R.id.fragment_pinyin);
        initPinyinFragment();
		
		// Show the friend list by default
		department = true ;
		setFriendFragment();

		rootView.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.actionLuanch(getActivity());
			}
		});
		
		return rootView;
	}

	/**
	 * init the fragment of friends
	 */
	private void initPinyinFragment() {   	
		
		//query data
		friends.clear();
		// Loads the cached friends into the shared list before it is handed to the pinyin
		// fragment.
		ServiceManager.getInstance().getIFriendService().loadUsersFromDb(friends);
		
		mListAdapter = new ContactListAdapter(getActivity(),101);
        mPinyingFragment.setPinyingAdapter(mListAdapter);
        // The three strings are the release, refreshing and pull labels of the refresh header; a
        // pull starts a RefreshTask, whose onPostExecute ends the refresh animation.
        mPinyingFragment.enableRefresh(
        	new String[]{
        		getString(R.string.relese_refresh_friend), 
        		getString(R.string.refresh_friend_ing),
        		getString(R.string.pull_2_refresh_friend)}, 
            new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh( PullToRefreshBase<ListView> refreshView) {
					//request the newest friend list
					new RefreshTask().execute();
				}
            });
        
        //set list data 
        mPinyingFragment.setData(friends);
        
        mPinyingFragment.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first three rows are fixed entries for adding a contact, groups and friend
				// invites; any later position is looked up in the adapter, so tapping position 5
				// opens the profile of the adapter's item 5.
				if(position == 0){
					// add contact
					AddContactFrontPageActivity.actionLuanch(getActivity());
				}else if(1 == position){
					// groups
					GroupListActivity.actionLuanch(getActivity());
				}else if(2 == position){
					// friend invites
					FriendInviteActivity.actionLuanch(getActivity(),"");
				}else{
					UserEntity u = (UserEntity)mListAdapter.getItem(position);
					ContactInfoActivity.actionLuanch(getActivity(), u);
				}
				
			}
        });
        
        //update count manual.
        updateInviteCount();       
	}
		
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		switch (aItem.getItemId()) {
		case CONTEXTMENU_DELETEITEM:
			// The friend id is read from the row's delet_friend_id_tag, which DepartmentFragment
			// sets on each staff row; this fragment is passed as the JBusiCallback, so the outcome
			// arrives in callback.
			ExpandableListView.ExpandableListContextMenuInfo aInfo = (ExpandableListView.ExpandableListContextMenuInfo) aItem.getMenuInfo();
			
			//call delete friend function
			ServiceManager.getInstance().getIFriendService().delFriend((Integer) aInfo.targetView.getTag(R.id.delet_friend_id_tag) , this); 
			return true;
		}
		// Any other item id is left unhandled so other handlers can process it.
		return false;
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume so changes made in other screens show up; updateListData does
		// nothing while the department view is shown.
		super.onResume();
		
		//update data to list.
		updateListData();
	}
	
	@Override
	protected void doRefresh(Intent intent) {
		
		// Refresh requests from the base class reload the friend list the same way as onResume.
		updateListData();
	}

	private synchronized void addListener() {
		// Full-sync events reload the list and add-invite events update the invite count; both
		// arrive in notify.
		ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);
		ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
		
		//PushInfo
		PushInfoService.getInstance().registNotifier(2, this);
	}

	@Override //JBusiCallback
	public void callback(Object object, int serviceId, int funcId,final int errorDesc) {
		
		// The callback may come on another thread after the fragment has been detached; without an
		// activity there is nothing to update, and the UI work is posted to the main thread. An
		// errorDesc of 0 reloads the list, any other value shows the delete error toast.
		if(getActivity() != null){
			
			Runnable run = new Runnable() {
				@Override
				public void run() {
					// delete success
					if (errorDesc == 0) {
						updateListData();
						return;
					} else
						Toast.makeText(getActivity(),
								R.string.delete_friend_error, Toast.LENGTH_LONG)
								.show();
				}
			};
			
			//run in UI thread
			getActivity().runOnUiThread(run);
		}
		
	}
		
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_department){
			setDepartmentFragment();		
		}else if(v.getId() == R.id.btn_friends){
			setFriendFragment();
		}
	}

	/** 
	 * <li> describe display Friend list
	 */   
	private void setFriendFragment() {
		// Highlights the friends button, hides the department fragment and shows the pinyin one in
		// one transaction, then reloads now that department is false.
		if(department){
			department = false ;
			btnFriends.setBackgroundResource(R.drawable.left_button_pressed);
			btnFriends.setTextColor(getResources().getColor(R.color.contact_switch_text_color));
			btnDepartment.setBackgroundResource(R.drawable.right_button_default);
			btnDepartment.setTextColor(getResources().getColor(R.color.white));
			
			// The transaction goes through the department fragment's own manager, so both
			// fragments are expected to belong to that manager.
			departmentFragment.getFragmentManager()
					.beginTransaction()
					.hide(departmentFragment)
					.show(mPinyingFragment)
					.commit();
			
			//update list data whenever switch to friend list.
			updateListData();
		}	
	}

	/** 
	 * <li> describe display department layout
	 */   
	private void setDepartmentFragment() {
		// Mirror of setFriendFragment without a reload; the department fragment reloads its own
		// data through its notifier.
		if(!department){
			department = true ;
			btnDepartment.setBackgroundResource(R.drawable.right_button_pressed);
			btnDepartment.setTextColor(getResources().getColor(R.color.contact_switch_text_color));
			btnFriends.setBackgroundResource(R.drawable.left_button_default);
			btnFriends.setTextColor(getResources().getColor(R.color.white));
			
			departmentFragment.getFragmentManager()
					.beginTransaction()
					.hide(mPinyingFragment)
					.show(departmentFragment)
					.commit();
		}
	}

	
	@Override //JBusiNotifier
	public void notify(Object object, int serviceId, int notifyId) {
		
		// Notifications can arrive on background threads after the fragment is gone, so validity
		// is checked before the activity is touched.
		if(isInvalid())
			return;
		
		//only handle notifications while the friend list is displayed.
		if(department)
			return ;
		
		// Friend-service events: an invite event refreshes the invite count, any other friend
		// event reloads the list, both on the UI thread.
		if(IFriendService.SERVICE_ID == serviceId){
			if(notifyId == IFriendService.NOTIFY_ID_ADD_INVITE){
				//update invite count
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateInviteCount();	
					}
				});		
			}else{
			
				//update data to list
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateListData();	
					}
				});
			}
		}else if(100 == serviceId){
			// Events with service id 100 and notify id 2 carry a user id string; both image loader
			// caches are cleared so avatars are fetched again, then the adapter redraws its rows
			// after a second validity check.
			if(notifyId == 2){
				String userId = (String)object;
				FileUtil.getPhotoName(userId);
				
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				
				//update friend list
				if(isInvalid())
					return;
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mListAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	private void updateInviteCount(){
		// The count is refreshed by reloading the whole friend list.
		updateListData(); 
	}
	
	private void updateListData(){
		
		// Reloads only while the friend list is shown; the list is cleared because the same
		// instance is passed in to be filled again, and the null check covers calls before the
		// pinyin fragment has been found.
		if(!department){
			friends.clear();
			ServiceManager.getInstance().getIFriendService().loadUsersFromDb(friends);
			if(mPinyingFragment != null)
				mPinyingFragment.setData(friends);
		}
	}

	/**
	 * Background pull-to-refresh: asks the friend service to refresh, waits, then ends the refresh
	 * animation on the UI thread.
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			ServiceManager.getInstance().getIFriendService().refreshFriends("");
			try {
				// Keeps the indicator shown for at least one second after refreshFriends returns.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mPinyingFragment.endRefresh();
			super.onPostExecute(result);
		}
		
	}
	
}
