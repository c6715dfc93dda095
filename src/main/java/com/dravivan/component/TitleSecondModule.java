/*
 * Binds a simpler title bar to an Activity: the constructor finds the back image, title, left and
 * right texts and right image under the root, and registers itself as the back image's click
 * listener. Tapping back runs the optional callback and then finishes the activity. The other
 * methods set text, images and visibility directly on the inner views, with no wrapper layouts.
 */
package com.dravivan.component;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleSecondModule implements View.OnClickListener{
	private Activity ack;//activity 
	
	private ImageView imgBack;
	private TextView txtTitle;
    private TextView txtRight;
    private TextView txtLeft;
    private ImageView imgRight;
	private View rootView;
	
	/**
	 * If curAck is null, tapping back does nothing at all: even backEventListener is skipped,
	 * because the activity check comes first in onClick.
	 */
	public TitleSecondModule(View root, Activity curAck,View.OnClickListener backEventListener) {
		this.ack=curAck;
		rootView=root.findViewById(com.dravivan.baseui.R.id.activity_title);
		imgBack=(ImageView) root.findViewById(com.dravivan.baseui.R.id.img_left);
		txtTitle=(TextView) root.findViewById(com.dravivan.baseui.R.id.txt_title);
		txtRight=(TextView) root.findViewById(com.dravivan.baseui.R.id.txt_right);
		txtLeft=(TextView) root.findViewById(com.dravivan.baseui.R.id.txt_left);
		imgRight=(ImageView) root.findViewById(com.dravivan.baseui.R.id.img_right);
		// Only the back image is routed to onClick; the right image gets its own listener through
		// setActionRightListener.
		imgBack.setOnClickListener(this);
		this.backEventListener=backEventListener;
	}
	
	
	private View.OnClickListener backEventListener;
	
	
	public void setActionLeftIcon(int resId) {
        imgBack.setImageResource(resId);
        imgBack.setVisibility(View.VISIBLE);
    }
	
	  public void setActionRightIcon(int resId) {
	 	 imgRight.setImageResource(resId);
	 	 imgRight.setVisibility(View.VISIBLE);
	 }
	 
	 /**
	  * The listener is attached to the right ImageView itself, so its clickable area is only the
	  * image.
	  */
	 public void setActionRightListener(View.OnClickListener listener){
	        imgRight.setOnClickListener(listener);
	 }
	 

	 public void setActionRightIconGone(){
		 imgRight.setVisibility(View.GONE);
	 }
	 

	 
	 public void setBackGround(int color){
		 rootView.setBackgroundColor(color);
	 }


	/**
	 * 设置左侧ImageView的显示与隐藏
	 * */
	 public void showActionLeftIcon(boolean isShow){
	 	imgBack.setVisibility(isShow?View.VISIBLE:View.GONE);
	 }


	/**
	 * 设置右侧ImageView的显示与隐藏
	 * */
	 public void showActionRightIcon(boolean isShow){
	 	imgRight.setVisibility(isShow?View.VISIBLE:View.GONE);
	 }

	/**
	 * 设置左侧TextView的显示与隐藏
	 * */
	 public void showActionLeftLabel(boolean isShow){
		 txtLeft.setVisibility(isShow?View.VISIBLE:View.GONE);
	 }

	 /**
	  * 设置右侧TextView的显示与隐藏
	  * */
	 public void showActionRightLabel(boolean isShow){
		 txtRight.setVisibility(isShow?View.VISIBLE:View.GONE);
	 }
	 
	 
	 public void setActionTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
    }
	 
	 
	 public void setRightLabel(String title){
		 txtRight.setText(title);
		 txtRight.setVisibility(View.VISIBLE);
	 }
	 
	 
	 /**
	  * Showing a left label hides the back image, which also removes the way to finish the
	  * activity by tapping it, until showActionLeftIcon(true) is called.
	  */
	 public void setLeftLabel(String title){
		 txtLeft.setText(title);
		 txtLeft.setVisibility(View.VISIBLE);
		 imgBack.setVisibility(View.GONE);
	 }


    public void ackOnClick(View v){

    }
    
    
	/**
	 * Reacts only to the back image; any other view given this listener is ignored. The callback
	 * runs before finish() and has no way to stop it.
	 */
	@Override
	public void onClick(View v) {
		if(v==imgBack){
			if(ack!=null){
				if(backEventListener!=null){
					backEventListener.onClick(v);
				}
				ack.finish();
			}
		}
	}

}
