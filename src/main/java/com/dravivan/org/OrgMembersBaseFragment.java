/*
 * Shared base for organization member screens. onCreateView builds the title bar, finds the pinyin
 * list fragment, attaches a FilterUserAdapter, reads the organization id, creator id and type from
 * the activity's intent, then hands off to the subclass through doLoad and setCreater. Subclasses
 * supply doLoad, setCreater and doDone and may override getLayout and loadView; they share
 * mFriends, mMembers, mOrgId and orgCreaterId with this class. notifyShow strips the creator from
 * a member list before passing it to the pinyin fragment.
 */
package com.dravivan.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeUserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.component.SelectedUserLayout;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.contact.FilterUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群邀请成员成员共通类
 *
 */
public abstract class OrgMembersBaseFragment extends BaseFragment implements JBusiCallback {

	protected static final String TAG = OrgMembersBaseFragment.class.getSimpleName();

	public static final String EXTRA_ORG_ID = "EXTRA_ORG_ID";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_ORG_CREATER = "EXTRA_ORG_CREATER";
	public static final String EXTRA_SHOW_INVITE = "EXTRA_SHOW_INVITE";
	
	public static final String KEY_CREATE_ADD = "KEY_CREATE_ADD";
	public static final String KEY_CREATE_SELETED_USERS = "KEY_CREATE_SELETED_USERS";

	protected PinYingBaseFragment mPinyingFragment;
	protected SelectedUserLayout mGallery;
	protected HorizontalScrollView mHorizontalScrollView;
	protected FilterUserAdapter mGroupMemberAdapter;
	protected TextView tvTip;
	protected PullToRefreshListView eListView;
	protected int type = 0;
	protected int orgCreaterId;
	protected List<UserEntity> mFriends = new ArrayList<UserEntity>();
	protected List<Integer> mMembers = new ArrayList<Integer>();
	protected String mOrgId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views and the adapter must exist before loadData reads the intent, doLoad
		// uses mOrgId, and setCreater needs orgCreaterId.
		View view = inflater.inflate(getLayout(), container, false);
		initTitleView(view);
		// Tries the activity's fragment manager first, then this fragment's child manager, so the
		// list fragment is found whether it sits in the activity layout or inside this fragment's
		// layout; the lines below use it without a null check.
		mPinyingFragment = (PinYingBaseFragment) getActivity().
				getSupportFragmentManager().findFragmentById(R.id.fragment_group_style_list);
		if (mPinyingFragment == null){
			mPinyingFragment = (PinYingBaseFragment) getChildFragmentManager().
					findFragmentById(R.id.fragment_group_style_list);
		}
		mGallery = (SelectedUserLayout) view.findViewById(R.id.selected_use_gallery);
		mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.selected_user);
		mPinyingFragment.setTipText(R.string.load_org_member_wait);
		tvTip = (TextView) view.findViewById(R.id.tv_tip);
		tvTip.setText(R.string.load_org_member_wait);
		tvTip.setOnClickListener(mOnClickListener);
		eListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mPinyingFragment.setOnItemClickListener(mOnItemClickListener);
		mGroupMemberAdapter = new FilterUserAdapter(getActivity(), 100);
		mPinyingFragment.setPinyingAdapter(mGroupMemberAdapter);
		
		loadView(view);
		loadData();
		doLoad();
		setCreater(getCreater());
		return view;
	}
	
	private void initTitleView(View view) {
		TitleModule titleSecond = new TitleModule(view.findViewById(R.id.title_container));
		titleSecond.setActionLeftIcon(R.drawable.icon_back);
		titleSecond.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleSecond.setActionRightText(getString(R.string.confirm));
		titleSecond.setActionTitle(getString(R.string.invate_org_member));
		// The confirm button runs the subclass's doDone.
		titleSecond.setRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDone();
			}
		});
	}

	protected int getLayout() {
		return R.layout.fragment_org_member;
	}
	
	protected void loadView(View v) {
	}
	
	/**
	 * Comes from the EXTRA_ORG_CREATER intent extra, 0 when the extra is absent.
	 */
	protected int getCreater(){
		return orgCreaterId;
	}
	
	protected void loadFirend() {
		// Cleared first so that a repeated call does not duplicate friends.
		mFriends.clear();
		ServiceManager.getInstance().getIFriendService().loadUsersFromDb(mFriends);
	}

	private void loadData() {
		tvTip.setText(R.string.load_org_member_wait);
		// mOrgId is null when the intent has no EXTRA_ORG_ID.
		mOrgId = getActivity().getIntent().getStringExtra(EXTRA_ORG_ID);
		orgCreaterId = getActivity().getIntent().getIntExtra(EXTRA_ORG_CREATER, 0);
		type = getActivity().getIntent().getIntExtra(KEY_CREATE_ADD, 0);
	}

	protected abstract void doLoad();
	protected abstract void setCreater(int id);
	public abstract void doDone();
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> v, View view, int position, long arg) {
			// Position 0 is skipped; other positions index the adapter directly and toggle that
			// user's selection.
			if(0 != position){
				UserEntity u = (UserEntity) mGroupMemberAdapter.getItem(position);
				u.setSelected(!u.isSelected());
				mGroupMemberAdapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
		}};

	/**
	 * Changes the passed list in place: the first entry whose id equals the creator's is removed,
	 * because the creator reaches the adapter separately through setCreater. Example: ids [5, 9,
	 * 12] with creator 9 are shown as [5, 12].
	 */
	protected void notifyShow(List<UserEntity> memberEntrys) {
		int i = findCreater(memberEntrys,getCreater());
		if(-1 != i){
			memberEntrys.remove(i);
		}
		
		mPinyingFragment.setData(memberEntrys);
	}
	
	/**
	 * Returns the index of the first entry with the creator's id, or -1 when there is none.
	 */
	private int findCreater(List<UserEntity> memberEntrys, int creater) {
		int i = -1;
		for (int index=0;index<memberEntrys.size();index++) {
			if(creater==memberEntrys.get(index).getUserId()){
				i = index;
				break;
			}
		}
		return i;
	}

	protected void loadMemberFromDB(String orgId) {
		// Fills mMembers in place with the organization's member ids stored in the local table.
		OrganizeUserTable.getInstance().queryOrgainzeIds(orgId, mMembers);
	}
}
