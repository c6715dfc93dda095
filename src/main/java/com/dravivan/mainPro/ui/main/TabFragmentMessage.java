/*
 * Shows the message tab: a header with a notification button carrying a red-dot badge and an add
 * button that opens a dropdown menu, above an embedded MessageListFragment. The badge starts from
 * the count of friend invites plus unread organize notifies. Pushes from the organize and friend
 * services then turn it on; the fragment registers for these in onCreate and unregisters in
 * onDestroy. Opening the notification screen turns it off. The notify handlers post every badge
 * change through runOnUiThread. For two organize ids that carry an ApplyEntry, it also may clear
 * SharedFocus and requests a subscription to the entry's org id.
 */
package com.dravivan.mainPro.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.Interface.IOrganizeService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.FriendInviteTable;
import com.dravivan.basePro.service.database.org.OrganizeNotifyTable;
import com.dravivan.basePro.service.entity.orgnaize.ApplyEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.mainPro.R;
import com.dravivan.org.SharedFocus;
import com.lanmenix.coreBusi.contact.NotifyActivity;
import com.lanmenix.coreBusi.talk.CreateGroupActivity;
import com.lanmenix.coreBusi.talk.MessageListFragment;
import com.lanmenix.util.LogUtil;
import com.rm.zbar.scan.QRCodeResultHelp;
import com.umeng.analytics.MobclickAgent;

public class TabFragmentMessage extends BaseFragment implements
		View.OnClickListener, JBusiCallback, JBusiNotifier {
	/**
	 * Log tag used when subOrg catches an exception.
	 */
	private final static String TAG = TabFragmentMessage.class.getSimpleName();

	// widget
	private ImageButton mMsgLeft;
	private ImageView mRedPointLeft;

	// 右上角
	private ImageButton mAddRight;

	/** 弹出框 */
	private PopupWindow mPopupWindow;
	private MessageListFragment messageFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_common_tab_message,container,false);

		// Looks in the activity's fragment manager first and falls back to the child manager;
		// setStatusView receives the title TextView only in the fallback branch.
		messageFragment = (MessageListFragment) getActivity().getSupportFragmentManager().findFragmentById(
				R.id.fragment_chat_message);
		if (messageFragment == null){
			messageFragment = (MessageListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_chat_message);
			TextView t = (TextView) getViewInstance(view, R.id.txt_title );
			messageFragment.setStatusView(t);
		}
		initView(view );
		return view;
	}
	private void initView(View _view) {
		mMsgLeft = (ImageButton) _view.findViewById(R.id.msg_notice_left);
		mMsgLeft.setOnClickListener(this);

		mRedPointLeft = (ImageView) _view.findViewById(R.id.msg_notice_left_tip);
		// Example: 0 invites and 2 unread notifies (queried with argument 0) give 2 > 0, so the
		// dot shows; both counts at 0 keep it GONE.
		int _invite = FriendInviteTable.getInstance().queryInviteCount();
		boolean _bo = _invite + OrganizeNotifyTable.getInstance().queryUnReadNotifys(0) > 0;
		showNotifyTip(_bo);

		mAddRight = (ImageButton) _view.findViewById(R.id.msg_add_right);
		mAddRight.setOnClickListener(this);
	}

	/**
	 * 显示新的通知小红点
	 */
	private void showNotifyTip(boolean isShow) {
		// GONE rather than INVISIBLE, so the hidden dot takes no layout space.
		mRedPointLeft.setVisibility( isShow ? View.VISIBLE :  View.GONE );
	}

	/**
	 * 显示添加选择菜单
	 */
	private void showMenu() {
		// Toggle: a showing window is dismissed and the field nulled, so the next tap rebuilds it
		// through initPopuptWindow; otherwise it is built only when absent and anchored below
		// mAddRight.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {
			if (null == mPopupWindow) {
				initPopuptWindow();
			}
			mPopupWindow.showAsDropDown(mAddRight);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 200 is handled; its result Intent goes to QRCodeResultHelp, and other
		// codes are ignored.
		if (requestCode == 200) {
			QRCodeResultHelp s=new QRCodeResultHelp(getActivity());
			s.onQRCodeResult(data);
		}
	}

	/**
	 * Empty, so results of calls such as reqSubOrganize are not used here.
	 */
	@Override
	public void callback(Object object, int serviceId, int funcId, int errorDesc) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 通知
		case R.id.msg_notice_left:
			// The badge is cleared locally on opening the notification screen and stays off until
			// the next matching push.
			NotifyActivity.actionLuanch(getActivity());
			showNotifyTip(false);
			break;
		case R.id.msg_add_right:
			showMenu();
			break;
		}
	}

	@Override
	public void notify(final Object object, int busiId, int notifyId) {
		// Pushes are dropped while isInvalid() is true, before getActivity() is touched below.
		if (isInvalid()) {
			return ;
		}

		// For busiId 32 these six ids only set the badge; ids not listed fall to default and
		// change nothing.
		if (32 == busiId) {
			switch (notifyId) {
			case IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING:
			case IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH:
			case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH:
			case IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH:
			case IOrganizeService.FUNC_ID_OGZ_DEL_PUSH:
			case IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH:
				notifyUi();
				break;
			// These two ids also set the badge, then treat the payload as an ApplyEntry; a null
			// payload skips the record and subscription steps but the badge is still set.
			case IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U:
			case 2101332:
				notifyUi();
				ApplyEntry _entry = (ApplyEntry) object;
				if (_entry != null) {
					deleteRecord(_entry);
					defaultOrg(_entry);
				}
				break;
			default:
				break;
			}
		} else if (busiId == 99 && notifyId == IFriendService.NOTIFY_ID_ADD_INVITE ) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showNotifyTip(true);
				}
			});
		}
	}

	/**
	 * Posts showNotifyTip(true) to the main thread, the same path the friend-invite branch uses
	 * inline.
	 */
	private void notifyUi() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNotifyTip(true);
			}
		});
	}

	private void deleteRecord(ApplyEntry _object) {
		// Only an ack value of 1 clears SharedFocus for the activity; any other value leaves it
		// unchanged.
		if (1 == _object.getAck()) {
			SharedFocus.getInstance().clearShared(getActivity());
		}
	}

	private void defaultOrg(ApplyEntry _object) {
		String _orgId = _object.getOrgId();
		// TextUtils.isEmpty is true for null as well as "", so both skip the subscription request.
		if (!TextUtils.isEmpty(_orgId)) {
			subOrg(_orgId);
		}
	}

	public void subOrg(String _orgId) {
		// Any exception from the service lookup or the request is logged and swallowed, so notify
		// returns normally.
		try {
			ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(_orgId, null);
		} catch (Exception _e) {
			LogUtil.e(TAG, _e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers eight organize ids and one friend id; onDestroy removes the same nine, so the
		// services stop calling back into a destroyed fragment.
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING, this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U, this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(2101332,this);
		ServiceManager.getInstance().getIOrganizeService().registNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, this);

		ServiceManager.getInstance().getIFriendService().registNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
	}

	@Override
	public void onDestroy() {
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_MEM_DEL_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_PUSH_YAOQING, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_YAOOING_ANS_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_DEL_PUSH, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(IOrganizeService.FUNC_ID_OGZ_APPLY_ANS_PUSH_U, this);
		ServiceManager.getInstance().getIOrganizeService().unRegistNotifier(2101332, this);

		ServiceManager.getInstance().getIFriendService().unRegistNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
		// Unregistration runs before super.onDestroy so no push arrives during teardown.
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics is paired with onPause's onPageEnd under the same page name.
		MobclickAgent.onPageStart("TabFragmentMessage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TabFragmentMessage");
	}

	/**
	 * 弹出框，添加菜单
	 *
	 */
	@SuppressLint("InflateParams")
	private void initPopuptWindow() {
		// 获取自定义布局的视图
		View popupWindow_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.search_add_windown_layout, null, false);
		// Every row except relayout2 is hidden, so the menu offers a single action.
		popupWindow_view.findViewById(R.id.relayout1).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView1).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView2).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.relayout3).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView3).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.relayout4).setVisibility(View.GONE);
		popupWindow_view.findViewById(R.id.textView4).setVisibility(View.GONE);

		popupWindow_view.findViewById(R.id.relayout2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Visitors are routed through ResourceUtil.goToBoundTel and the menu stays
						// open; others launch group creation and the menu is dismissed but kept,
						// so showMenu reuses it.
						if(ServiceManager.getInstance().getIAuthService().isVisitor()){
							ResourceUtil.goToBoundTel(getActivity());
						}else{
							// 发起多人聊天
							CreateGroupActivity.actionLuanch(getActivity(), null, null);
							mPopupWindow.dismiss();
						}
					}
				});
		// Sized to its content; with a background drawable and outside touches allowed, a touch
		// outside the window dismisses it.
		mPopupWindow = new PopupWindow(popupWindow_view);
		// 设置弹出窗体的宽高
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		// Not focusable, so the window does not take key focus from the activity.
		mPopupWindow.setFocusable(false);
	}
}
