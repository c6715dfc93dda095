/*
 * Shows a quantity picker for a present, used either to buy it or to give it, and hands the chosen
 * amount back to the caller through the activity result. The launchers pass type, name, price,
 * image id and an optional count, which onCreate reads before wiring the buttons and filling the
 * ViewHolder. Minus and plus keep amount between 1 and a cap, and each change redraws the count
 * and the total price. The confirm button returns RESULT_OK. When an image id is given,
 * MediaFileHelper loads the picture, and the image is requested again when its download callback
 * fires.
 */
package com.dravivan.pay.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.pay.R;
import com.dravivan.pay.ViewSizeUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;

/**
 * 购买，赠送面板 type TYPE_GIVE, TYPE_BUY
 */
public class PayDialogActivity extends Activity implements View.OnClickListener{

	private final String TAG = PayDialogActivity.class.getSimpleName();
	/**
	 * Upper bound on amount for both types; a give is also limited by the count extra.
	 */
	public static final int AMOUNT_MAX = 99;
	/* 赠送 */
	public static final int TYPE_GIVE = 0;
	/* 购买 */
	public static final int TYPE_BUY = 1;

	
	private int type;
	private int price;
	private int count;	//数量
	private String imageId;
	private String name;
	
	MediaFileHelper mediaFileHelper;
	
	ViewHolder viewHolder;
	private int amount = 1;
	
    /**
     * Without a count extra, onCreate uses 1, which in TYPE_GIVE stops the plus button at one.
     */
    public static void actionLuanchForResult(Activity c, final int type, final String name,
    		final int price, final String imageId, final int request) {
       
    	c.startActivityForResult(
    			new Intent(c, PayDialogActivity.class)
    					.putExtra("type", type)
    					.putExtra("name", name)
    					.putExtra("price", price)
    					.putExtra("imageId", imageId) 
    					,request);
    }
    
    public static void actionLuanchForResult(Activity c, final int type, final String name,
    		final int price, final String imageId, final int count, final int request) {
       
    	c.startActivityForResult(
    			new Intent(c, PayDialogActivity.class)
    					.putExtra("type", type)
    					.putExtra("name", name)
    					.putExtra("price", price)
    					.putExtra("imageId", imageId) 
    					.putExtra("count", count),
    					request);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtil.d(TAG, this.toString());
		
		setContentView(R.layout.activity_presents_dialog_layout);

		ViewSizeUtil.getScreenWidthRatio(findViewById(R.id.layout), 5, this);
		
		type = getIntent().getIntExtra("type", TYPE_BUY);
		price = getIntent().getIntExtra("price", 0);
		count = getIntent().getIntExtra("count", 1);	//先默认为一
		name = getIntent().getStringExtra("name");
		imageId = getIntent().getStringExtra("imageId");
		
		// Buttons are looked up before switchMode runs, because TYPE_GIVE relabels btnPay.
		btnCut = (ImageButton)findViewById(R.id.cut_btn);
		btnCut.setOnClickListener(this);
		btnPlus = (ImageButton)findViewById(R.id.plus_btn);
		btnPlus.setOnClickListener(this);
		btnPay = (Button)findViewById(R.id.btn_buy);
		btnPay.setOnClickListener(this);
		
		viewHolder = new ViewHolder(this);
		viewHolder.loadDataViewId();
		
		
		
		switchMode(type);
	}
	
	/**
	 * 切换模式 -- 购买，赠送
	 * @param type
	 */

	private void switchMode(int type){
		
		// TYPE_BUY keeps the layout as inflated; TYPE_GIVE hides the total price and its title and
		// swaps the button and count labels.
		switch (type) {
		case TYPE_BUY:
			break;
		case TYPE_GIVE:
			viewHolder.presentsTotalPrice.setVisibility(View.GONE);
			viewHolder.presentsTotalPriceTitle.setVisibility(View.GONE);
			btnPay.setText(getString(R.string.sure_to_give));
			viewHolder.presentsCountTitle.setText(getString(R.string.presents_count_give));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		if(id == R.id.cut_btn){
			//cut
			if(amount != 1){

				viewHolder.setAmountView(--amount);
			}
		}else if(id == R.id.plus_btn){
			//plus
			if(amount >= AMOUNT_MAX && type == TYPE_BUY){
				
				DialogUtil.showTip(this, getString(R.string.present_amount_max_buy));
			}else if(count <= amount || AMOUNT_MAX <= amount){
				
				if(type == TYPE_GIVE){
					
					DialogUtil.showTip(this, getString(R.string.present_amount_max_give));
				}else{

					viewHolder.setAmountView(++amount);
				}
			}else {
				
				viewHolder.setAmountView(++amount);
			}
		}else if(id == R.id.btn_buy){
			//pay
			Intent intent = getIntent().putExtra("amount", amount);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	
	class ViewHolder{
		
		private Activity activity;
		ImageView presentsImage;
		TextView presentsName;
		TextView presentsCount;
		TextView presentsTotalPrice;
		TextView presentsCountTitle;
		TextView presentsTotalPriceTitle;
		
		public ViewHolder(Activity activity){
			this.activity = activity;
		}
		
		/**
		 * Must run after setContentView; the total price starts at price because amount is 1 here.
		 */
		public void loadDataViewId(){
			
			presentsImage = (ImageView)findViewById(R.id.present_image);
			if(imageId != null){
				mediaFileHelper = new MediaFileHelper(PayDialogActivity.this);
				mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
				loadPresentImage();
			}
			
			presentsName = (TextView)findViewById(R.id.present_name);
			presentsName.setText(name);
			presentsCount = (TextView)findViewById(R.id.present_num);
			presentsCount.setText(String.valueOf(amount));
			presentsCountTitle = (TextView)findViewById(R.id.present_count_title);
			presentsTotalPrice = (TextView)findViewById(R.id.present_price);
			presentsTotalPrice.setText(ResourceUtil.getPriceViewLimit(
					PayDialogActivity.this, price, R.string.money_unit_letter));
			presentsTotalPriceTitle = (TextView)findViewById(R.id.present_price_total_title);
		}
		
		/**
		 * Total is price times amount, so price 5 and amount 3 passes 15 to getPriceViewLimit.
		 */
		public void setAmountView(final int amount){
			presentsCount.setText(String.valueOf(amount));
			presentsTotalPrice.setText(ResourceUtil.getPriceViewLimit(
					PayDialogActivity.this, price * amount, R.string.money_unit_letter));
		}
	}
	
	/**
	 * The reload is posted with runOnUiThread so the image view is only touched on the UI thread.
	 */
	private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback(){
		
		@Override
		public void onFileDownload(MediaFileHelper.UiParams obj) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadPresentImage();
				}
			});
		}
	};
	
	public void loadPresentImage() {
		
		// mediaFileHelper exists only when imageId was given, so without one no image load is
		// attempted.
		if(mediaFileHelper != null && viewHolder != null){
			
		    FileParam fileParam=new FileParam();
		    fileParam.setFileType(1);
		    fileParam.setFileId(imageId);
		    mediaFileHelper.showFileParamDownload(fileParam, viewHolder.presentsImage, 0, R.drawable.pic_loading, true); 
		}
	}

	
	private Button btnPay;
	private ImageButton btnCut;
	private ImageButton btnPlus;
}
