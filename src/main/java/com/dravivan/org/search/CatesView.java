/*
 * Builds a two-button category filter bar whose buttons open one shared popup list. The first
 * button shows the sub-level adapter, and the second, only when enabled, shows the third-level
 * one. The type field records which list the popup holds, and isSubShow and isThShow mark whether
 * it is open. switchToClickType toggles these flags and the arrow icons, and the popup's dismiss
 * listener calls it again so the flags clear when the list closes. Picking an item stores its
 * position as a tag on the matching label, updates the titles and forwards the event to that
 * level's listener.
 */
package com.dravivan.org.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;

public class CatesView extends LinearLayout implements View.OnClickListener{

	TextView first;
	TextView sec;
	View firstBt;
	View secBt;
	ImageView firstImage;
	ImageView secImage;
	View listLayout;
	
	View contentView;
	com.lanmenix.android.SimpleAdapter subAdapter;
	com.lanmenix.android.SimpleAdapter thAdapter;
	Context context;
	/**
	 * At most one of isSubShow and isThShow is true, because switchToClickType clears the other on
	 * every switch.
	 */
	boolean isSubShow = false;
	boolean isThShow = false;
	boolean thEnable = false;
	
	PopupWindow popupWindow=null;
	ListView listView;
	View listbg;
	LayoutInflater inflater;
	public final int TYPE_SUB = 0x01;
	public final int TYPE_TH = 0x02;
	/**
	 * Starts at 0, which matches neither TYPE constant, so until a button is clicked setTitle and
	 * getSelectPosition take the second-level branch.
	 */
	int type = 0;
	AdapterView.OnItemSelectedListener sublistener;
	AdapterView.OnItemSelectedListener thlistener;
	
	public CatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		// initWidget runs first so contentView and listLayout exist when the popup is built and
		// later anchored.
		initWidget();
		initPopWindow();
	}
	
	private void initPopWindow(){
		
		View popView= inflater.inflate(R.layout.cates_view_list, null);
		listbg = popView.findViewById(R.id.bg);
		listView = (ListView)popView.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The matching listener is called without a null check, so sublistener or
				// thlistener must be set before an item is picked.
				if(type == TYPE_SUB){
					// The selection is stored before setTitle; for the sub list, setTitle then
					// resets the second label to all.
					setSubSelection(position);
					setTitle(((OrgCate)subAdapter.getItem(position)).getCateName());
					sublistener.onItemSelected(parent, view, position, id);
				}else{
					setThSelection(position);
					setTitle(((OrgCate)thAdapter.getItem(position)).getCateName());
					thlistener.onItemSelected(parent, view, position, id);
				}
			}
		});
		popupWindow=new PopupWindow(contentView);
		popupWindow.setWidth( dp2px(context, 288)); 
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets taps outside
		// the popup and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable (true);
		popupWindow.setContentView (popView);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Every dismissal lands here. If a flag is still set, switchToClickType takes its
				// closing branch to clear the flag and restore the arrow icon.
				if(isSubShow || isThShow){
					switchToClickType(type);
				}
			}
		});
	}
	 public int dp2px(Context context, int dpVal)   
	{   
	  float scale = context.getResources().getDisplayMetrics().density;
	  // Adding 0.5 rounds to the nearest pixel: 288 dp at density 2.0 gives 576.5, which is cast
	  // to 576.
	  return (int) (dpVal * scale + 0.5f);
	}
    
	private void initWidget() {
		contentView = inflater.inflate(R.layout.cates_view_layout, null);
		listLayout = contentView.findViewById(R.id.list_layout);
		first = (TextView) contentView.findViewById(R.id.first_cate);
		firstBt = contentView.findViewById(R.id.first);
		firstBt.setOnClickListener(this);
		secBt = contentView.findViewById(R.id.sec);
		secBt.setOnClickListener(this);
		firstImage = (ImageView) contentView.findViewById(R.id.first_cate_image);
		secImage = (ImageView) contentView.findViewById(R.id.sec_cate_image);
		sec = (TextView) contentView.findViewById(R.id.sec_cate);
		addView(contentView);

	}
	/**
	 * Returns true when the touch lies outside the view's bounds in window coordinates; a point
	 * exactly on an edge counts as outside.
	 */
	private boolean isShouldHidelist(View v, MotionEvent event) {
		int[] leftTop = { 0, 0 };
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		if (event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom) {
			// the touch is inside the list
			return false;
		} else {
			return true;
		}
	}
	public void touchOutsideofList(View v,MotionEvent event){
		// Only ACTION_DOWN is checked, so one gesture closes the list at most once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 if(listView != null){
				 if (isShouldHidelist(listView, event)) {
		               if(isThShow || isSubShow){
		            	   switchToClickType(type);
		               }
	            }
			 }
	     }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isThShow || isSubShow){
        	   switchToClickType(type);
           }
			// Both branches return false, so the key is never consumed and keeps propagating.
			return false;
		}
		return false;
	}
	public void setSubOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
		sublistener = listener;
	}
	public void setThOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
		thlistener = listener;
	}
	/**
	 * Only sets the flag and styling; onClick reads thEnable to decide whether the second button
	 * opens its list.
	 */
	public void setThEnable(boolean enable){
		this.thEnable = enable;
		if(enable){
			sec.setTextColor(getResources().getColor(R.color.color_666666));
			secImage.setBackgroundResource(R.drawable.cates_selected);
		}else{
			sec.setTextColor(getResources().getColor(R.color.text_hit));
			secImage.setBackgroundResource(R.drawable.cates_not_select);
		}
	}
	public void setTitle(String title){
		if(type == TYPE_SUB ){
			first.setText(title);
			sec.setText(context.getResources().getString(R.string.all));
		}else{
			sec.setText(title);
		}
	}
	/**
	 * Position 0 resets both labels to all and disables the second level. Dismissing the popup
	 * here runs the dismiss listener, which clears isSubShow.
	 */
	public void setSubSelection(int selectPosition){
		first.setTag(selectPosition);
		if(selectPosition == 0){
			first.setText(getResources().getString(R.string.all));
			sec.setText(getResources().getString(R.string.all));
			setThEnable(false);
		}
		if(isSubShow)
			popupWindow.dismiss();
		subAdapter.notifyDataSetChanged();
	}
	public void setThSelection(int selectPosition){
		sec.setTag(selectPosition);
		if(isThShow)
			popupWindow.dismiss();
		thAdapter.notifyDataSetChanged();
	}
	public void setSubAdapter(com.lanmenix.android.SimpleAdapter subAdapter){
		this.subAdapter = subAdapter;
	}
	public void setThAdapter(com.lanmenix.android.SimpleAdapter thAdapter){
		this.thAdapter = thAdapter;
	}
	/**
	 * Only setSubSelection and setThSelection set these tags, so calling this before the current
	 * level has a selection fails when unboxing a null tag.
	 */
	public int getSelectPosition(){
		if(type == TYPE_SUB){
			return (Integer)first.getTag();
		}else{
			return (Integer)sec.getTag();
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.first) {
			switchToClickType(TYPE_SUB);
		} else if (id == R.id.sec) {
			if(thEnable){
				switchToClickType(TYPE_TH);
			}
		}
	}
	/**
	 * The parameter shadows the field, and any value other than TYPE_SUB takes the third-level
	 * branch. With no adapter set, the call returns without changing anything. Opening swaps the
	 * shared list's adapter and background and shows the popup under listLayout. The closing
	 * branch only resets the flag and icon and does not dismiss the popup itself.
	 */
	private void switchToClickType(int type){
		if(type == TYPE_SUB){
			if(subAdapter == null) return;
			if(!isSubShow){
				// For example, clicking first turns isSubShow from false to true and opens the
				// list. Picking an item dismisses it, onDismiss calls back here, and isSubShow
				// returns to false.
				isSubShow = true;
				firstImage.setBackgroundResource(R.drawable.cates_selected_up);
				listbg.setBackgroundResource(R.drawable.cates_select_left);
				listView.setAdapter(subAdapter);
				subAdapter.notifyDataSetChanged();
				popupWindow.showAsDropDown(listLayout, 0, 0);
			}else{
				isSubShow = false;
				firstImage.setBackgroundResource(R.drawable.cates_selected);
			}
			secImage.setBackgroundResource(R.drawable.cates_selected);
			this.type = type;
			isThShow = false;
		}else{
			if(thAdapter == null) return;
			if(!isThShow){
				isThShow = true;
				secImage.setBackgroundResource(R.drawable.cates_selected_up);
				listbg.setBackgroundResource(R.drawable.cates_select_right);
				listView.setAdapter(thAdapter);
				thAdapter.notifyDataSetChanged();
				popupWindow.showAsDropDown(listLayout, 0, 0);
			}else{
				isThShow = false;
				secImage.setBackgroundResource(R.drawable.cates_selected);
			}
			firstImage.setBackgroundResource(R.drawable.cates_selected);
			this.type = type;
			isSubShow = false;
		}
	}
}
