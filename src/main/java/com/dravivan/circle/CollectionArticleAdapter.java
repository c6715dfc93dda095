/*
 * Lists collected articles as rows of logo and title, with an optional choose mode. setDataSource
 * copies the given items into the adapter's own list. loadItemData loads each logo through its
 * MediaFileHelper, whose download callback redraws the list. In choose mode each row shows a
 * selected or unselected mark from choosedItems, which addChoosedItems toggles and clearChooses
 * empties.
 */
package com.dravivan.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.circle.CollectionEntityItem;
import com.dravivan.basePro.util.MediaFileHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionArticleAdapter extends BaseFileListAdapter {

	/**
	 * Owned list, refilled by copying in setDataSource, so later changes to the caller's list do
	 * not show here.
	 */
	private List<CollectionEntityItem>     data    = new ArrayList<>();
	private Context                        context;
	private MediaFileHelper 			mediaFileHelper;
	
	/**
	 * When true, rows show the choice mark. setChooseModel only sets the flag, so rows change at
	 * the next redraw.
	 */
	boolean ChooseModel = false;
	/**
	 * Indexes of selected rows. addChoosedItems never adds the same index twice, because it
	 * removes an index it already holds.
	 */
	private ArrayList<Integer> choosedItems = new ArrayList<>();
	
	
	class ViewHolder{
		TextView title;
		ImageView img;
		ImageView choose;
	}
	
	

	

	public boolean getChooseModel() {
		return ChooseModel;
	}



	public void setChooseModel(boolean chooseModel) {
		ChooseModel = chooseModel;
	}



	public void setDataSource(List<CollectionEntityItem> result) {

		data.clear();
		// result must not be null, since addAll would throw.
		data.addAll(result);
		notifyDataSetChanged();
	}


	public CollectionArticleAdapter(Context context)
	{
		super(context);
		this.context = context;
		mediaFileHelper = new MediaFileHelper(context);
		// Downloads through this helper land here and redraw the list, so the loaded logo appears
		// in its row.
		mediaFileHelper.setFileDownLoadCallback(new MediaFileHelper.FileDownLoadCallback() {
			@Override
			public void onFileDownload(MediaFileHelper.UiParams uiParams) {
                notifyDataSetChanged();
            }
		});
		
	}
	
	@Override
	protected void onFileDownload(MediaFileHelper.UiParams uiParams) {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_my_collection_layout, viewGroup, false);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.img = (ImageView) view.findViewById(R.id.img);
			viewHolder.choose = (ImageView) view.findViewById(R.id.choose);
			

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		loadItemData(i, viewHolder);

		return view;
	}

	private void loadItemData(int position,ViewHolder viewHolder) {
		CollectionEntityItem item = (CollectionEntityItem)this.getItem(position);
		FileParam param = new FileParam();
		param.setFileId(item.getLogo());
		param.setFileType(1);
		// The logo is loaded as file type 1, with icon_pic_load shown while it downloads.
		mediaFileHelper.showFileParamDownload(param, viewHolder.img, position, R.drawable.icon_pic_load, true);
		viewHolder.title.setText(item.getTitle());
		// Each bind sets the mark's visibility, so a recycled row never keeps a mark from its last
		// item.
		if(ChooseModel)
		{
			viewHolder.choose.setVisibility(View.VISIBLE);
			if(isChoosed(position))
			{
				viewHolder.choose.setBackgroundResource( R.drawable.xuanzhongle);
			}
			else
			{
				viewHolder.choose.setBackgroundResource( R.drawable.meixuanzhong);
			}
		}
		else
		{
			viewHolder.choose.setVisibility(View.GONE);
		}
	}

	public void clearChooses()
	{
		choosedItems.clear();
	}
	
	/**
	 * True when at least one item is selected.
	 */
	public boolean isChoosed(){
		return !choosedItems.isEmpty();
	}
	
	public boolean isChoosed(int position){
		return !choosedItems.isEmpty() && choosedItems.indexOf(Integer.valueOf(position))!=-1;
	}
	
	public void addChoosedItems(int position)
	{
		// The given position is reduced by one before use, so callers pass a value one above the
		// adapter index. For example, 3 toggles index 2, which isChoosed(2) then reports.
		position-- ;
		// An index already held is removed instead of added, so a second call with the same
		// position deselects it.
		if(!choosedItems.isEmpty()){
			int index= choosedItems.indexOf(Integer.valueOf(position));
			if(index!=-1)
			{
				choosedItems.remove(index);
				return;
			}
		}
		choosedItems.add(position);
	}
	
	/**
	 * Returns the live list, so changes made through it affect what rows show.
	 */
	public ArrayList<Integer> getchoosedItems(){
		return choosedItems;
	}
}
