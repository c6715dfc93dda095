/*
 * Shows and edits the signed-in user's own profile: nickname, head picture, signature, sex and
 * birthday, all read from the self entity held by the auth service. On creation it asks the friend
 * service for extra profile fields, and the FUNC_ID_QUERY_EXTRA reply copies signature, birthday
 * and sex into that entity and into ConfigTable, then redraws the rows on the UI thread. The name
 * row offers a gallery photo or a camera photo; after cropping, a server-issued FileParam names
 * the cropped file and drives its upload through FHttpUtil, and a successful upload reloads the
 * head. Birthday edits go through a date dialog and a modify request whose reply updates the
 * entity, while other rows open separate edit screens and onResume redraws on return.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.IFriendService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.dravivan.basePro.module.photo.PhotoActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ModelPopup.OnDialogListener;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PersonalInfoActivity extends PhotoActivity implements OnClickListener, OnDialogListener,JBusiCallback,JBusiNotifier,FHttpCallback, FHttpProgressor
{
	private TitleModule titleModule;
	private PullToRefreshScrollView scroll;
	
	private static final String TAG = PersonalInfoActivity.class.getSimpleName();

	/**
	 * Intent extra key used as carried state: the crop-complete hooks store 1 under it on this
	 * activity's own intent, and the FUNC_ID_GET_HEADID reply reads it back (default 0) as the
	 * type given to the upload URL.
	 */
	private static final String FILE_TYPE = "FILE_TYPE";
	private Handler handler = new Handler();
	private LinearLayout rootLinear;
	private RelativeLayout nameRelative;
	private RelativeLayout sigRelative;
	private RelativeLayout sexRelative;
	private RelativeLayout otherRelative1;
	private RelativeLayout birthdayRelative;
	private TextView userName;
	private ImageView userCode;
	private TextView userSig;
	private TextView userSex;
	private TextView userBirtydy;
	private UserEntity user = null;
	FileParam fparam;
	
	private View qrcodeView;
	
	private View nameView;
	private View bigHeadLayout;
	private View popupView ;
	private View layout1;
	private LayoutInflater inflater;
	private String headFileName;
	private List<String> downloadErrorFile = new ArrayList<String>();
	
	private HeadView myHeadImg;
	private ImageView myBigHeadImg;
	
	private static final int REQUEST_CODE_TAKE_PHOTO = 10001;
	private static final int REQUEST_CODE_CHOOSE_PHOTO = 10002;
	private int type;
	private Uri absolutePath;
	
	private MyPicker datepickerdialog;

	private static final int MAX_SIGNATURE_LEN = 64;
	private final int RESULT_CODE = 101;
	
	/**
	 * No extras are passed, since everything shown comes from the auth service's self entity.
	 */
	public static void actionLuanch(Activity lanch)
	{
		Intent intent = new Intent(lanch.getBaseContext(), PersonalInfoActivity.class);
		lanch.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userinfo_main); 
		scroll = (PullToRefreshScrollView) findViewById(R.id.layout_refresh);
		// Only a pull from the top triggers a refresh; RefreshTask's post step switches the mode
		// to DISABLED, so the pull works once per screen instance.
		scroll.setMode(Mode.PULL_FROM_START);
		scroll.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_head)); // 设置下拉提示Label
		scroll.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_head)); // 松开刷新
		scroll.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_head_ing)); // 设置刷新时的Label
		scroll.setOnRefreshListener(new OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// RefreshTask does no background work; its onPostExecute reloads the head picture
				// on the UI thread and closes the pull header.
				new RefreshTask().execute();
			}
		});
		
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.user_info_details));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// Views must be looked up first, because initBasicData calls setImageIcon on myHeadImg and
		// the listeners below are attached to the found rows.
		initCompenet();
		initBasicData();
		initData();
		
		nameRelative.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Three-item menu: item1 starts PhotoActivity's gallery-and-crop flow, item2 its
				// camera-and-crop flow, and item3 calls onCancel, which does nothing.
				DialogUtil.showMenuDialog(PersonalInfoActivity.this, new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (v.getId() == R.id.item1)
						{
							onChoosePhoto();
						}
						else if (v.getId() == R.id.item2)
						{
							onTakePhoto();
						}
						else if (v.getId() == R.id.item3)
						{
							onCancel();
						}
					}
				}, true, new String[] { getString(R.string.get_photo_choose), getString(R.string.paizhao), getString(R.string.cancel)});
			}
		});
		
		
		otherRelative1.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				PersonalDetailEdit.actionLuanch(PersonalInfoActivity.this);
			}
		});
		
		sigRelative.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				PersonalNicName.actionLuanch(PersonalInfoActivity.this,getString(R.string.user_info_note));
			}
		});
		
		sexRelative.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				PersonSexEdit.actionLuanch(PersonalInfoActivity.this);
			}
		});
		
		qrcodeView.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The QR content is the str_qrcode_add string followed by the numeric self id.
				MyQRCodeActivity.actionLuanch(PersonalInfoActivity.this,getString(R.string.str_qrcode_add)+ServiceManager.getInstance().getIAuthService().getSelfId());
			}
		});
		
		birthdayRelative.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				final UserEntity me = ServiceManager.getInstance().getIAuthService().getSelfInfo();
				// A stored birthday is read as year, month and day joined by "-", the form
				// onDateSet writes; an empty one opens the dialog at 2000-01-01.
				String birthday = me.getBirthday();
				String[] date;
				if (TextUtils.isEmpty(birthday))
				{
					date = new String[] { "2000", "1", "1" };
				}
				else
				{
					date = birthday.split("-");
				}
				// The dialog opens at the current birthday with the month turned back to
				// zero-based, so "1990-05-09" opens at year 1990, month index 4, day 9.
				datepickerdialog = new MyPicker(PersonalInfoActivity.this, new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
					{
						// isDone, set in MyPicker.onClick, admits only calls that follow a button
						// press, and isFirst, cleared once a request is sent, limits one dialog to
						// a single modify request.
						if (datepickerdialog.isDone && datepickerdialog.isFirst)
						{
							// monthOfYear is zero-based, hence the +1: picking 9 May 1990 gives
							// "1990-05-09".
							String str = String.format(Locale.getDefault(), "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
							// An unchanged date sends nothing; the FUNC_ID_MODIFY_EXTRA reply
							// later writes the new value into the self entity.
							if (!str.equals(me.getBirthday()))
							{
								ServiceManager.getInstance().getIFriendService().modifyBirthday(me.getUserId(), str, PersonalInfoActivity.this);
								datepickerdialog.isFirst = false;
							}
						}
					}
				}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));

				DatePicker dp = datepickerdialog.getDatePicker();
				// Dates after the current moment cannot be picked.
				dp.setMaxDate(Calendar.getInstance().getTimeInMillis());
				datepickerdialog.setTitle(getString(R.string.set_birthday));
				datepickerdialog.show();
			}
		});
		
	}

	private synchronized void initData()
	{
	}

	
	
	private void initCompenet()
	{
		layout1 = findViewById(R.id.layout1);
		layout1.setClickable(true);
		layout1.setFocusable(true);
		
		rootLinear = (LinearLayout) findViewById(R.id.layout_root);
		
		nameRelative = (RelativeLayout) findViewById(R.id.title_relative);
		otherRelative1 = (RelativeLayout) findViewById(R.id.other_relative1);
		qrcodeView = (RelativeLayout) findViewById(R.id.other_relative2);
		sigRelative = (RelativeLayout) findViewById(R.id.other_relative3);
		sexRelative = (RelativeLayout) findViewById(R.id.other_relative4);
		birthdayRelative = (RelativeLayout) findViewById(R.id.other_relative7);
		
		userName = (TextView) findViewById(R.id.content_name);
		userCode = (ImageView) findViewById(R.id.content_code);
		userSig = (TextView) findViewById(R.id.content_sig);
		userSex = (TextView) findViewById(R.id.content_sex);
		userBirtydy = (TextView) findViewById(R.id.content_birthdy);
		
		myHeadImg = (HeadView) findViewById(R.id.my_title_img);
		bigHeadLayout = findViewById(R.id.bighead_layout);
		myBigHeadImg = (ImageView) findViewById(R.id.bighead);
		// Tapping the full-size head overlay hides it and makes layout1 clickable and focusable
		// again.
		bigHeadLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				bigHeadLayout.setVisibility(View.GONE);
				layout1.setClickable(true);
				layout1.setFocusable(true);
			}
		});
	}

	
	/**
	 * 初始化名片头像状态
	 */
	private void initBasicData()
	{
		// Built with FileUtil.getPhotoName, the same helper the upload step uses to name a head
		// file from its file id.
		headFileName = FileUtil.getPhotoName(String.valueOf(ServiceManager.getInstance().getIAuthService().getSelfId()));
		downloadErrorFile.clear();
		// The reply comes back through callback under FUNC_ID_QUERY_EXTRA, with this activity as
		// receiver.
		ServiceManager.getInstance().getIFriendService().getExtraMaterial(ServiceManager.getInstance().getIAuthService().getSelfId(),PersonalInfoActivity.this);
		setImageIcon();
	}
	
	private void setImageIcon()
	{
		UserEntity myInfo = ServiceManager.getInstance().getIAuthService().getSelfInfo();
		String userId = String.valueOf(myInfo.getUserId());
		String fileKey = myInfo.getUserNickName();
		// HeadView gets the user id and the nickname as its key; RefreshTask makes the same call
		// with the last flag set to true.
		myHeadImg.updateHead(userId, fileKey, false, false);
	}
	@Override
	public void notify(Object object, int serviceId, int funcId)
	{
		// Whatever object or ids arrive, only the displayed name is refreshed from the auth
		// service.
		LogUtil.printInfo(TAG, "notify..");
		userName.setText(ServiceManager.getInstance().getIAuthService().getSelfName());
	}


	@Override
	public void onClick(View v)
	{
		
		
	}


	@Override
	public void callback(boolean upload, String fileId, int errorDesc)
	{
		// Only a finished upload with error code 0 acts; both ImageLoader caches are cleared so
		// the head view loads the new picture instead of a cached copy.
		if (errorDesc == 0 && upload)
		{
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			// The upload result may arrive off the UI thread, so the view update is posted to it.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					setImageIcon();
				}
			});
		}
	}


	@Override
	public void publicProgress(String fileId, int progress)
	{
		LogUtil.d(TAG, "progress>>>>>>>>>>>>>>>>>>>>>>>>>>>> "+progress);
		
	}


	@Override
	public void onChoosePhoto()
	{
		choosePhotoAndCrop();
	}

	@Override
	public void onCropPhoto(Intent intent)
	{
		// Adds a "scale" extra of 1.0 to the crop intent that PhotoActivity passes in.
		intent.putExtra("scale", 1.0);
	}

	@Override
	public void onResume()
	{
		// Redraws on every return to the foreground, so changes written to the self entity while
		// another screen was on top show up.
		updateView();
		super.onResume();
	}


	@Override
	protected void onCropComplete()
	{	
		// The type is kept on this activity's intent because the later FUNC_ID_GET_HEADID reply
		// carries only the FileParam.
		getIntent().putExtra(FILE_TYPE, 1);
		getFileParam(1);
	}
	
	@Override
	protected void onChooseCropComplete()
	{
		getIntent().putExtra(FILE_TYPE, 1);
		getFileParam(1);
	}

	/**
	 * 请求头像上传参数
	 */
	private void getFileParam(int type)
	{
		ServiceManager.getInstance().getIFriendService().getHeadFileParam(this);
	}

	@Override
	public void onTakePhoto()
	{
		takePhotoAndCrop();
	}
	
	
	@Override
	public void onModel()
	{
		
	}


	@Override
	public void onCancel()
	{
	}
	/**
	 * 在UI线程刷新基本资料显示
	 */
	private void setBasicInfo()
	{
		// Service replies can arrive off the UI thread, so the redraw is posted to it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				updateView();
			}
		});
	}

	
	/**
	 * 更新view
	 */
	private void updateView(){
		UserEntity me = ServiceManager.getInstance().getIAuthService().getSelfInfo();
		userName.setText(me.getUserNickName());
		String sign = me.getSignature();
		// An empty signature or birthday shows a hint string instead of blank text.
		if (TextUtils.isEmpty(sign))
		{
			userSig.setText(R.string.enter_sgin_hit);
		}
		else
		{
			userSig.setText(sign);
		}
		
		String birtyday = me.getBirthday();
		if (TextUtils.isEmpty(birtyday))
		{
			userBirtydy.setText(R.string.choose_birth_hit);
		}
		else
		{
			userBirtydy.setText(birtyday);
		}
		// Any value for which isMale is false is shown with the woman label.
		if (me.isMale())
		{
			userSex.setText(getString(R.string.user_sex_man));
		}
		else
		{
			userSex.setText(getString(R.string.user_sex_woman));
		}
	}

	@Override
	public void callback(Object object, int serviceId, int funcId, int errorMsg)
	{
		switch (funcId)
		{
			// Second step of the head upload: a null reply does nothing; otherwise the cropped
			// file is renamed after the issued file id and uploaded to a URL built from file id,
			// FILE_TYPE, self id, file key and the fixed 3, with progress and result arriving in
			// publicProgress and callback(boolean, ...).
			case IFriendService.FUNC_ID_GET_HEADID:
				if(object!=null){
					fparam = (FileParam)object;
					int type =getIntent().getIntExtra(FILE_TYPE, 0);
					String fileid = fparam.getFileId();
					String filename = FileUtil.getPhotoName(fparam.getFileId());
					// The rename must come first, since getFileByName looks the file up by its new
					// name.
					FileUtil.renameFile(getCropPath(), filename);
					String path = FileUtil.getFileByName(filename).getAbsolutePath();
					int myId = ServiceManager.getInstance().getIAuthService().getSelfId();
					String url = FileUpDownUtil.getUploadUrl(fparam.getFileId(), type, myId,fparam.getFileKey(), 3);
					FHttpUtil.getInstance().upload(fileid, path, url, this,this);
				}
				break;
				
			case IFriendService.FUNC_ID_QUERY_EXTRA:
				// A null reply leaves the entity and ConfigTable untouched but still redraws from
				// the existing values.
				UserEntity user =(UserEntity)object;
				if(user!=null){
					UserEntity me = ServiceManager.getInstance().getIAuthService().getSelfInfo();
					me.setSignature(user.getSignature());
					me.setBirthday(user.getBirthday());
					me.setSexFlag(user.getSexFlag());
					
					// Persists the same three fields so the stored config matches the in-memory
					// entity.
					ConfigTable.getInstance().updateExtraInfo(user.getBirthday(),user.getSexFlag(),user.getSignature());
				}
				setBasicInfo();
				break;
				case IFriendService.FUNC_ID_MODIFY_EXTRA:
					if (errorMsg == 0)
					{
						// The reply object is cast to String and stored as the birthday, then the
						// rows redraw; a nonzero error code changes nothing.
						ServiceManager.getInstance().getIAuthService().getSelfInfo().setBirthday((String) object);
						setBasicInfo();
					}
					break;

				default:
					break;
		}
	}
	
	
	/**
	 * 获取签名
	 */
	private String getSignature()
	{
		return ServiceManager.getInstance().getIAuthService().getSelfInfo().getSignature();
	}
	
	class RefreshTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params)
		{
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			UserEntity  myInfo = ServiceManager.getInstance().getIAuthService().getSelfInfo();
			String userId =String.valueOf(myInfo.getUserId());
			String fileKey = myInfo.getUserNickName();
			// Passes true as the last flag, unlike setImageIcon; afterwards further pulls are
			// switched off.
			myHeadImg.updateHead(userId, fileKey,false,true);
			scroll.onRefreshComplete();
			scroll.setMode(Mode.DISABLED);
			super.onPostExecute(result);
		}
	}
	
	class MyPicker extends DatePickerDialog
	{
		/**
		 * isDone becomes true on any button click in the dialog; isFirst is cleared by the
		 * birthday listener after it sends a request.
		 */
		public boolean isDone = false, isFirst = true;

		public MyPicker(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
		{
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		public MyPicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
		{
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		// 滚动日期时不更新对话框标题
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day)
		{
		}

		// 记录用户已点击对话框按钮
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			isDone = true;
			// super.onClick must still run so the platform dialog delivers onDateSet, which reads
			// the isDone set just before.
			super.onClick(dialog, which);
		}

	}
	
}
