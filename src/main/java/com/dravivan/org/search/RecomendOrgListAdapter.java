/*
 * Shows recommended organizations three to a row and cycles the row layout through three designs
 * by row index; tapping a name opens that organization's detail screen. It uses the source list
 * and context inherited from SearchOrgListAdapter. getCount folds the entries into rows, and each
 * row fills up to three name views from consecutive entries.
 */
package com.dravivan.org.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.org.OrgDetailActivity;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;

/**
 * 组织机构推荐
 */
@Deprecated
public class RecomendOrgListAdapter extends SearchOrgListAdapter {
	private static final int VIEWTYPE_ONE = 0;
	private static final int VIEWTYPE_TWO = 1;
	private static final int VIEWTYPE_THREE = 2;
	private static final int VIEWTYPE_COUNT = 3;
	private long lastClickTimestamp = 0L;
	private static final long EVENT_DELAY = 500;


	View.OnClickListener orgClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			long curTimesTamp = DateUtil.currentTime();
			// Clicks within EVENT_DELAY (500 ms) of the last accepted click are ignored, so a
			// quick double tap opens one detail screen.
			if(curTimesTamp - lastClickTimestamp < EVENT_DELAY){
				return;
			}
			lastClickTimestamp = curTimesTamp;
			OrganizeEntry org = (OrganizeEntry) view.getTag();
			if (null != org) {
				OrgDetailActivity.actionLuanch(mContext,
						org.getId());
			}
		}
	};

	public RecomendOrgListAdapter(Context context, ListView listView) {
		super(context,listView);
		listView.setDividerHeight(0);
	}
	
	@Override
	public int getCount() {
		// Rounds up to whole rows of three: 7 entries give (7+2)/3 = 3 rows, 6 give 2, and 0 give
		// 0.
		return (mSourceList.size() + 2) / 3;
	}

	@Override
	public int getItemViewType(int position) {
		return getViewTypePosition(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEWTYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type =getItemViewType(position);
		if ( type == 0 ){
			convertView = loadItemView(convertView, parent,R.layout.item_recomendorglist_one,position);
		}else if ( type == 1){
			convertView = loadItemView(convertView, parent,R.layout.item_recomendorglist_two,position);
		}else if ( type == 2){
			convertView = loadItemView(convertView, parent,R.layout.item_recomendorglist_three,position);
		}
		return convertView;
	}

	private View loadItemView(View convertView, ViewGroup parent ,int itemRes,int position){
		if(convertView == null){
			RecomendHolder holder = new RecomendHolder();
			convertView= LayoutInflater.from(mContext).inflate(itemRes, parent, false);
			holder.name1= (TextView) convertView.findViewById(R.id.item_txt1);
			holder.name2= (TextView) convertView.findViewById(R.id.item_txt2);
			holder.name3= (TextView) convertView.findViewById(R.id.item_txt3);
			holder.bottomMarginView= convertView.findViewById(R.id.bottomMagin);
			convertView.setTag(holder);
		}
		RecomendHolder holder = (RecomendHolder) convertView.getTag();
		// An IndexOutOfBoundsException while filling the row is swallowed, and name views not yet
		// reached keep whatever they last showed.
		try{
			loadItemData(holder, position);
		}catch(IndexOutOfBoundsException e ){
			//ignore
		}
		return convertView;
	}
	
	private void loadItemData(RecomendHolder holder, int position) throws IndexOutOfBoundsException{
		// Only the last row shows its bottom margin view.
		if(position == getCount()-1){
			holder.bottomMarginView.setVisibility(View.VISIBLE);
		}else{
			holder.bottomMarginView.setVisibility(View.GONE);
		}
		loadSubPositemItem(holder.name1, position, 0);
		loadSubPositemItem(holder.name2, position, 1);
		loadSubPositemItem(holder.name3, position, 2);
	}
	
	private void loadSubPositemItem(TextView nameView, int parentPos, int subPosition){
		// Row r, slot s reads entry r*3 + s, e.g. row 2, slot 1 reads entry 7.
		OrganizeEntry data = (OrganizeEntry) getItem(parentPos*3 + subPosition);
		if(data ==null){
			nameView.setVisibility(View.GONE);
		}else{
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(data.getName());
			// The entry is stored on the view's tag so that orgClick can read it back.
			nameView.setTag(data);
			nameView.setOnClickListener(orgClick);
		}
	}
	
	/**
	 * Row layouts repeat every three rows, e.g. row 4 gets type 4 % 3 = 1.
	 */
	private int getViewTypePosition(int position){
		return position%VIEWTYPE_COUNT;
	}

	/**
	 * 缓存view
	 * */
	class RecomendHolder {
		TextView name1;
		TextView name2;
		TextView name3;
		View bottomMarginView;

	}

}
