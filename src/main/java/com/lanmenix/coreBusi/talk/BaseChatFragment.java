/*
 * Runs an abstract chat screen: a pull-to-refresh message list above an input bar with text entry
 * and emoji, media and voice-record panels. History is loaded from the IM service into the shared
 * `messages` list, which the adapter renders. Older pages load through `RefreshTask`. Sent
 * messages arrive back through `callback`, and incoming ones through `notify`; both touch
 * `messages` on the UI thread. Panel toggling goes through `mUihandler` messages, some of them
 * delayed so the soft keyboard can close first. Subclasses supply the chat id, type and
 * background, and `onDestroyView` undoes the notifier and location registrations made in
 * `onCreateView`.
 */
package com.lanmenix.coreBusi.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dravivan.basePro.service.Interface.IImService;
import com.dravivan.basePro.service.Interface.IMediaChatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.module.audio.RecordStatusCallback;
import com.dravivan.basePro.module.audio.RecorderPanel;
import com.dravivan.basePro.module.audioToWord.ExportHtml;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.module.photo.PhotoFragment;
import com.dravivan.basePro.module.video.VideoPlayActivity;
import com.dravivan.basePro.module.video.VideoRecordActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.TmpUserTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.entity.Interface.MessageType;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.ShareToChatEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.xml.msg.MessageParser;
import com.dravivan.component.ViewBGImageSetter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.lanmenix.bdmap.RMLocation;
import com.lanmenix.bdmap.RMLocationListener;
import com.lanmenix.bdmap.RMLocationManager;
import com.lanmenix.bdmap.RMMapManager;
import com.lanmenix.bdmap.RMMarker;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：基本的聊天界面
 */
@SuppressLint("RtlHardcoded")
public abstract class BaseChatFragment extends PhotoFragment implements
				RecordStatusCallback, View.OnClickListener, JBusiCallback,
				JBusiNotifier, RMLocationListener {
				/**
				 * Log tag used by every `LogUtil.d` call in this class.
				 */
				protected final static String TAG = BaseChatFragment.class.getSimpleName();
				/**
				 * 功能键展开
				 */
				private final static int SHOW_FUNCIONT = 1001;
				/**
				 * 表情展开
				 */
				private final static int POST_FACE = 1002;
				/**
				 * 开启文字输入
				 */
				private final static int INPUT_CLICK = 1003;
				/**
				 * 发送内容
				 */
				private final static int SEND_CLICK = 1004;
				/**
				 * 点击箭头
				 */
				private final static int ARROW_CLICK = 1005;
				/**
				 * 点击语音按钮
				 */
				private final static int AUDIO_CLICK = 1006;
				/**
				 * 展开语音面板
				 */
				private final static int SHOW_AUDIO = 1007;
				/**
				 * 键盘弹出时,改变list大小
				 */
				private final static int SOFT_INPUT_CHANGE = 1008;
				/**
				 * Handled by `mUihandler` as a no-op case, so posting it has no visible effect.
				 */
				private final static int ON_RESUME = 1009;
				/**
				 * 点击笑脸图标
				 */
				private final static int FACE_CLICK = 1010;
				/**
				 * Intent extra read by `getCondition`; a non-empty value switches history loading
				 * to the filtered query.
				 */
				public static final String EXTRA_CONDITION = "EXTRA_CONDITION";
				/**
				 * Holds the same key string that `exportChat` reads from the activity intent as
				 * the HTML title and file name.
				 */
				private static final String EXTRA_NAME="EXTRA_NAME";

				/**
				 * 长按删除消息
				 */
				private final static int CONTEXTMENU_DELETEITEM = 1000;
				/**
				 * START_ACT_REQ_VIDEO_RECORD
				 */
				private final static int REQUEST_VIDEO = 1001;
				/**
				 * 列表移动到最底部
				 */
				private final static int MOVE_TO_BOTTOM = 1000;

				public static final String EXTRA_ID = "EXTRA_ID";
				public static final String GROUP_TYPE="GROUP_TYPE";

				/** 文字输入的最大长度 */
				public static final int MAX_WORD_INPUT_LEN = 3000;

				/** 列表高度 */
				private int listHeight = 0;

				/** 表情面板 */
				private FaceContainer faceContainer;
				// 在消息列表中显示的消息数量的最大值：
				protected final static int MAX_SIZE = 999;

				/** 消息列表 */
				protected PullToRefreshListView lvMessages;
				/** 消息适配器 */
				protected IChatAdapter adapter;
				/**
				 * Own user id, set in `initData` before the adapter is built; the adapter uses it
				 * to lay out sent versus received rows, and `handleFileMessageResult` compares
				 * message content against it.
				 */
				int myId;
				/**
				 * Single audio player shared with the adapter; the scroll listener feeds it the
				 * visible row range, and it is released in both `onPause` and `onDestroyView`.
				 */
				private PlayerWrapper playWrapper;
				/**
				 * Drives the voice-record panel and reports back through `onRecordStart` and
				 * `handleRecordEnd`, since this fragment is its callback.
				 */
				RecorderPanel recordWrapper;

				/** 媒体功能面板 */
				private LinearLayout mediaPanel;
				/** 内容输入框 */
				protected EditText etContent;
				/** 更多功能按钮 */
				protected ImageButton ibtnArrow;
				/** 发送按钮 */
				protected Button btnSend;
				/** 添加表情按钮 */
				protected ImageButton ibtnFace;
				/**
				 * Button that toggles the voice panel; its image is reset whenever that panel
				 * opens or closes.
				 */
				protected ImageButton audioTouch;
				/**
				 * Container of the voice-record panel; its visibility is the open/closed state
				 * that `isTouchViewOpen` reads.
				 */
				private View touchView;
				/**
				 * Latest location fix, replaced by `onReceiveLocation` and refreshed in
				 * `onResume`; it may be null, and sending a location requires it to be non-null
				 * with a non-empty address.
				 */
				protected RMLocation location;

				/**
				 * Bottom input bar, exposed to subclasses.
				 */
				protected LinearLayout mLinearBottom;


				/** 通知管理器 */
				private NotificationManager nm = null;
				/**
				 * Backing list shared with the adapter through `setMessages`. Older pages are
				 * inserted at index 0 by `RefreshTask`, and sent or received messages are appended
				 * at the end; each of these mutations runs on the UI thread. Its size is the
				 * offset passed to every paging query. It is cleared in `onDestroyView`, so a
				 * recreated view loads again from offset 0.
				 */
				protected List<IMessageInterface> messages = new ArrayList<IMessageInterface>();
				/**
				 * Set by `setAtAction`; when null, typing "@" does nothing.
				 */
				private AtListener atListener;
				/**
				 * Long-press handler given to the adapter; the pressed view's tag must be an
				 * Integer user id, which is forwarded to `onAt`. Returning true marks the long
				 * press as consumed.
				 */
				private View.OnLongClickListener longClick = new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
												Integer id = (Integer) v.getTag();
												onAt(id);
												return true;
								}
				};

				/**
				 * 触发长按动作是的uid
				 *
				 * @param id
				 *                用户Id
				 */
				protected void onAt(int id) {
				}

				/**
				 * Returns "" when the fragment is invalid; otherwise the intent extra, which is
				 * null if absent. Callers test it with `TextUtils.isEmpty`, so both cases mean "no
				 * filter".
				 */
				protected String getCondition() {
								if (isInvalid())
												return "";
								Intent intent = getActivity().getIntent();
								return intent != null ? intent.getStringExtra(EXTRA_CONDITION) : "";
				}

				/**
				 * Read by `audioClick` to decide whether a tap closes or opens the voice panel.
				 */
				private boolean isTouchViewOpen() {
								return touchView.getVisibility() == View.VISIBLE;
				}

				/**
				 * Called from `onCreateView` before the adapter is configured, so `myId` is set by
				 * the time `setMyId` runs; subclasses overriding it should keep that.
				 */
				protected void initData() {
								myId = ServiceManager.getInstance().getIAuthService().getSelfId();
				}

				@Override
				public View onCreateView(LayoutInflater inflater, ViewGroup container,
												Bundle savedInstanceState) {
								// Screen height minus 50dp and 60dp; for example, a 1920 px screen
								// at density 3 gives 1920 - 150 - 180 = 1590.
								listHeight = screenHeight() - dp2px(50) - dp2px(60);
								// Created before `initMessage` and the adapter, because the
								// adapter and the scroll listener both receive this instance.
								playWrapper = new PlayerWrapper();
								initData();
								cancelNotify();
								// Fills `messages` synchronously before the adapter exists, so the
								// size check just below sees the first page.
								initMessage();
								// 加载整个聊天界面
								View view = inflater.inflate(R.layout.fragment_im, container, false);

								// 初始化消息列表
								lvMessages = (PullToRefreshListView) view
																.findViewById(R.id.lv_msg);
								lvMessages.setShowIndicator(false);
								// A first load of fewer than 10 messages is treated as the whole
								// history, so pull-to-refresh is turned off.
								if (messages.size() < 10) {
												lvMessages.setMode(PullToRefreshBase.Mode.DISABLED);
								}
								adapter = new ChatAdapter(getActivity());
								adapter.setmOnClick(mClick);
								adapter.setmLongClick(longClick);
								adapter.setMyId(myId);
								adapter.setPlayWrapper(playWrapper);
								adapter.setMessages(messages);
								// Bubble padding for sent words, with the wider 18dp side on the
								// right; the received rect mirrors it.
								adapter.setmSendWordPading(new Rect(dp2px(8),dp2px(6),dp2px(18),dp2px(6)));
								adapter.setmReceiveWordPading(new Rect(dp2px(18),dp2px(6),dp2px(8),dp2px(6)));
								// The cast requires the `IChatAdapter` implementation to also be a
								// `ListAdapter`.
								lvMessages.setAdapter((ListAdapter) adapter);
								// Registered on the inner `ListView` so long-pressing rows
								// produces context menus handled by this fragment.
								lvMessages.getRefreshableView()
																.setOnCreateContextMenuListener(this);
								lvMessages
																.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
																				@Override
																				public void onRefresh(
																																PullToRefreshBase<ListView> refreshView) {
																								// Each pull starts a new task, which loads the next
																								// older page.
																								new RefreshTask().execute();
																				}
																});

								// 设置底部输入框
								mLinearBottom = (LinearLayout) view.findViewById(R.id.linear_im_bottom);
								btnSend = (Button) view.findViewById(R.id.btn_send);
								btnSend.setOnClickListener(this);
								etContent = (EditText) view.findViewById(R.id.et_content);
								// Keyboard focus starts in the text box; the length filter
								// silently truncates input beyond 3000 characters.
								etContent.requestFocus();
								etContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_WORD_INPUT_LEN) });
								etContent.setOnClickListener(this);
								// The watcher swaps the send and arrow buttons and fires `doAt` on
								// "@", so `btnSend` and `ibtnArrow` must already be assigned.
								addTextWatcher();
								// 设置媒体发送面板
								mediaPanel = (LinearLayout) view.findViewById(R.id.line_more);
								// Integer arithmetic sets the panel height to 4/7 of the screen
								// width plus 1: a 1080 px width gives 4320 / 7 = 617, plus 1 =
								// 618.
								if (ProductConfig.isKCB()) {
												mediaPanel.getLayoutParams().height = screenWidth() * 4
																				/ 7 + 1;
								}

								ibtnArrow = (ImageButton) view.findViewById(R.id.ibtn_arrow);
								ibtnArrow.setOnClickListener(this);
								audioTouch = (ImageButton) view.findViewById(R.id.ibtn_audio);
								audioTouch.setOnClickListener(this);

								// 录音屏幕
								View audioContainer = inflater.inflate(R.layout.include_audio_record_panel, null);
								touchView = view.findViewById(R.id.view_touch);
								// Opaque ARGB colour for the panel background.
								touchView.setBackgroundColor(0xfff5f5f7);

								// 设置初始大小
								touchView.getLayoutParams().height = screenWidth() * 4
																/ 7 + 1;

								// The recorder gets the timer label and record button from inside
								// `touchView`, plus two drawable ids for its popup and pressed
								// states.
								recordWrapper = new RecorderPanel(getActivity(),audioContainer, (TextView) touchView.findViewById(R.id.tv_time),
																(ImageButton)touchView.findViewById(R.id.ibtn_audio_record), R.drawable.audio_pop, R.drawable.audio_press);
								recordWrapper.setCallback(this);

								// 相机按钮
								view.findViewById(R.id.ibtn_camera).setOnClickListener(this);
								// 相册按钮
								view.findViewById(R.id.ibtn_picture).setOnClickListener(this);
								// 摄像按钮
								view.findViewById(R.id.ibtn_vcamera).setOnClickListener(this);
								// The video-chat button is only given a click listener when
								// `LogUtil.DEBUG` is set.
								if (LogUtil.DEBUG) {
												// 视频聊天按钮
												findViewByIdImpl(view,R.id.ibtn_mediachat).setOnClickListener(this);
								}
								// The gift button is made visible and clickable only for this
								// product configuration.
								if(ProductConfig.isKCBFuture()){
												TextView tv=(TextView)findViewByIdImpl(view, R.id.ibtn_gift);
												tv.setVisibility(View.VISIBLE);
												tv.setOnClickListener(this);
								}

								// 表情管理器
								faceContainer = new FaceContainer(getActivity()
																.getBaseContext(),
																view.findViewById(R.id.face_container), etContent,
																screenWidth());
								faceContainer.setOnItemClickListener(mGifFaceClick);
								ibtnFace = (ImageButton) view.findViewById(R.id.ibtn_face);
								ibtnFace.setOnClickListener(this);

								// 设置消息滚动
								setMessageScroll();

								view.findViewById(R.id.ibtn_vchat).setOnClickListener(this);

								// The 200 ms delay lets the list lay out its rows before
								// `moveToBottom` reads the count.
								mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM, 200);
								// Notifier and location registrations made here are reversed in
								// `onDestroyView` by `unRegistNotifier` and `removeListener`.
								registNotify();

								RMLocationManager.getInstance().addListener(this);
								RMLocationManager.getInstance().start();

								// Subclass hooks run last, after every view and listener above
								// exists.
								setInputBuffer();
								initView(view);
								return view;
				}

				/**
				 * The offset is the current `messages` size (0 right after creation), and results
				 * go directly into `messages`.
				 */
				private void initMessage() {
								String condition = getCondition();
								if (TextUtils.isEmpty(condition)) {
												ServiceManager
																				.getInstance()
																				.getIImService()
																				.queryMessageByChatId(getChatId(), messages, messages.size(),
																												getChatType());
								} else {
												// Each of the four search strings selects a type
												// code; any other condition keeps -1 and is still
												// passed to the filtered query.
												int msgType = -1;
												if (getString(R.string.search_video).equals(condition)) {
																msgType = 3;
												} else if (getString(R.string.search_audio).equals(condition)) {
																msgType = 1;
												} else if (getString(R.string.search_picture).equals(condition)) {
																msgType = 2;
												} else if (getString(R.string.search_location).equals(condition)) {
																msgType = 5;
												}
												ServiceManager
																				.getInstance()
																				.getIImService()
																				.queryMessageByChatId(getChatId(), messages, messages.size(),
																												condition, msgType, getChatType());
								}
				}

				/**
				 * Subclass hook called at the end of `onCreateView` with the inflated root.
				 */
				protected void initView(View view) {
				}

				/**
				 * Other panels close first. Then an open voice panel gives way to the keyboard; a
				 * showing keyboard is hidden and the panel opens 200 ms later via `SHOW_AUDIO`,
				 * giving the keyboard time to close; otherwise the panel opens at once and the
				 * list scrolls down after 50 ms.
				 */
				private void audioClick() {
								hideFunction();
								hideFace();
								if (isTouchViewOpen()) {
												closeTouchView();
												etContent.requestFocus();
												showSoftKeyboard();
								} else if (isSoftShowing()) {
												hideSoftKeyboard();
												mUihandler.sendEmptyMessageDelayed(SHOW_AUDIO,
																200);
								} else {
												openTouchView();
												mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM, 50);
								}
				}

				/**
				 * 键盘事件监听
				 */
				public void notifySizeChange(boolean isOpen) {
								LogUtil.d(TAG, "notifySizeChange isSoftShow " + isOpen);
								// Only an open event (`arg1` = 1) acts in the handler, closing
								// panels and scrolling; a close event is posted but ignored.
								Message msg = mUihandler.obtainMessage();
								msg.what = SOFT_INPUT_CHANGE;
								msg.arg1 = isOpen ? 1 : 0;
								mUihandler.sendMessage(msg);
				}

				/**
				 * These hooks are package-private abstract methods, so concrete chat fragments
				 * must live in this package.
				 */
				abstract void setInputBuffer();

				abstract String getChatId();
				abstract int getChatType();
				abstract int getGroupType();
				abstract String getBackgroundPhotoName();
				abstract int getChatBoxChatType();

				/**
				 * 发送文字消息
				 */

				protected void sendWord(String msg) {
								// The send result comes back to `callback`, where a matching
								// function id appends the message to the list.
								ServiceManager.getInstance().getIImService()
																.sendWordMessage(msg, getChatId(), getChatType(), this);
				}

				/**
				 * Scratch list for one older page: cleared before loading, sorted off the UI
				 * thread, merged in `onPostExecute` and cleared again.
				 */
				List<IMessageInterface> msgs = new ArrayList<IMessageInterface>();

				/**
				 * 刷新消息列表的数据
				 */
				private void refreshData() {
								// Paging stops once more than 999 messages are shown; `msgs` then
								// stays empty, so the task disables pull because 0 < 10.
								if (messages.size() > MAX_SIZE)
												return;

								String condition = getCondition();
								// Same query as `initMessage`, but results go into `msgs`, with
								// the count already shown used as the offset so the page continues
								// after it.
								if (TextUtils.isEmpty(condition)) {
												ServiceManager
																				.getInstance()
																				.getIImService()
																				.queryMessageByChatId(getChatId(), msgs, messages.size(),
																												getChatType());
								} else {
												int msgType = -1;
												if (getString(R.string.search_video).equals(condition)) {
																msgType = 3;
												} else if (getString(R.string.search_audio).equals(condition)) {
																msgType = 1;
												} else if (getString(R.string.search_picture).equals(condition)) {
																msgType = 2;
												} else if (getString(R.string.search_location).equals(condition)) {
																msgType = 5;
												}
												ServiceManager
																				.getInstance()
																				.getIImService()
																				.queryMessageByChatId(getChatId(), msgs, messages.size(),
																												condition, msgType, getChatType());
								}
				}

				/**
				 * The query and sort run on a background thread; the merge and all list and view
				 * changes happen in `onPostExecute` on the UI thread.
				 */
				class RefreshTask extends AsyncTask<Void, Void, Void> {
								@Override
								protected Void doInBackground(Void... params) {
												msgs.clear();
												refreshData();
												Collections.sort(msgs,
																new Comparator<IMessageInterface>() {
																				@Override
																				public int compare(
																																IMessageInterface lhs,
																																IMessageInterface rhs) {
																								// Orders by ascending timestamp using explicit
																								// comparisons rather than subtracting longs, so
																								// large gaps cannot overflow the int result.
																								return lhs.getTimestamp() > rhs
																																.getTimestamp() ? 1
																																: (lhs.getTimestamp() < rhs.getTimestamp() ? -1 : 0);
																				}
																});
												return null;
								}

								@Override
								protected void onPostExecute(Void result) {
												// Stops the refresh indicator before the list
												// changes.
												lvMessages.onRefreshComplete();
												// Older messages are prepended ahead of the existing
												// ones.
												messages.addAll(0, msgs);
												adapter.notifyDataSetChanged();
												if (msgs.size() > 0) {
																// Selects the newest row of the new page; with 10
																// loaded, position 9 is selected, keeping the old
																// top message just below the view.
																lvMessages.getRefreshableView().setSelection(
																				msgs.size() - 1);
												}
												// A page shorter than 10 is taken as the end of
												// history and disables further pulls.
												if (msgs.size() < 10) {
																lvMessages.setMode(PullToRefreshBase.Mode.DISABLED);
												}
												msgs.clear();
												super.onPostExecute(result);
								}
				}

				/**
				 * 刷新消息列表UI
				 */
				public void resetUI() {
								// Empties the shared list and redraws; the next load would start
								// again from offset 0.
								messages.clear();
								adapter.notifyDataSetChanged();
				}

				/**
				 * 通知数据变化
				 */
				public void notifyData() {
								adapter.notifyDataSetChanged();
				}

				/**
				 * 设置消息列表的滚动事件
				 */
				private void setMessageScroll() {
								// Lifting a finger over the list closes the keyboard and all three
								// panels; returning false lets the list still scroll and handle
								// clicks.
								lvMessages.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
																if (event.getAction() == MotionEvent.ACTION_UP) {
																				hideSoftKeyboard();
																				hideFace();
																				hideFunction();
																				closeTouchView();
																}
																return false;
												}
								});
								lvMessages.setOnScrollListener(new AbsListView.OnScrollListener() {

												@Override
												public void onScrollStateChanged(AbsListView view, int scrollState) {
												}

												@Override
												public void onScroll(	AbsListView view, int firstVisibleItem,
																													int visibleItemCount, int totalItemCount) {
																// 1.减去1是因为设置了pull to refresh那个占一个位置
																// 2.-1是由于需要判断item是在显示列表范围之内，但其实是要求-1
																playWrapper.updatePosition(firstVisibleItem - 1,
																				firstVisibleItem +
																																visibleItemCount -2);

												}
								});
				}

				/**
				 * 执行At动作
				 */
				private void doAt() {
								// No-op when no listener was set through `setAtAction`.
								if (atListener != null)
												atListener.atAction();
				}

				/**
				 * 从群组选择列表后的一些动作
				 *
				 * @param nick
				 *                用户昵称
				 */
				public void onAtBack(String nick) {
								// A trailing space separates the inserted nick from the next typed
								// text.
								etContent.append(nick + " ");
				}

				/**
				 * 监听文本变化事件
				 */
				private void addTextWatcher() {
								etContent.addTextChangedListener(new TextWatcher() {

												@Override
												public void onTextChanged(CharSequence s, int start,
																																int before, int count) {
																// Only the inserted span is checked, so typing or
																// pasting "@" alone triggers `doAt`, while pasting
																// "a@b" does not.
																String change = s.toString().substring(start,
																				start + count);
																if ("@".equals(change)) {
																				doAt();
																}
												}

												@Override
												public void beforeTextChanged(CharSequence s, int start,
																																int count, int after) {
												}

												@Override
												public void afterTextChanged(Editable s) {
																String content = s.toString();
																if (btnSend == null) {
																				return;
																}
																// Any non-empty text, even spaces, shows the send
																// button; the send handler then rejects blank text
																// with `trim`.
																if (!TextUtils.isEmpty(content)) {
																				btnSend.setVisibility(View.VISIBLE);
																				ibtnArrow.setVisibility(View.GONE);
																} else {
																				btnSend.setVisibility(View.GONE);
																				ibtnArrow.setVisibility(View.VISIBLE);
																}
												}
								});
				}

				/**
				 * 点击事件
				 */
				@Override
				public void onClick(View v) {
								// Panel and send actions go through `mUihandler`, while camera,
								// album, video, gift, location and media-chat actions run
								// directly.
								if (v.getId() == R.id.ibtn_arrow) {
												// 点击箭头按钮
												mUihandler.sendEmptyMessage(ARROW_CLICK);
								} else if (v.getId() == R.id.btn_send) {
												// 点击发送按钮
												mUihandler.sendEmptyMessage(SEND_CLICK);
								} else if (v.getId() == R.id.et_content) {
												// 点击输入内容
												mUihandler.sendEmptyMessage(INPUT_CLICK);
								} else if (v.getId() == R.id.ibtn_camera) {
												// 点击相机按钮
												takePhoto();
								} else if (v.getId() == R.id.ibtn_picture) {
												// 点击相册按钮
												choosePhoto();
								} else if (v.getId() == R.id.ibtn_face) {
												// 点击表情按钮
												mUihandler.sendEmptyMessage(FACE_CLICK);
								} else if (v.getId() == R.id.ibtn_vcamera) {
												// 点击摄视频按钮
												vcameraClick();
								} else if (v.getId() == R.id.ibtn_mediachat) {
												// 点击视频聊天按钮
												ServiceManager.getInstance().getMediaChatService()
																								.inviteMediaChat(getChatId(), BaseChatFragment.this);
								}else if(v.getId()==R.id.ibtn_gift){
												try {
																// The gift screen is looked up by class name at
																// runtime; if the class is absent, the error is
																// logged and nothing opens. The chat id is passed as
																// an integer uid with type 1.
																Intent intent = new Intent(getActivity(),
																				Class.forName("com.dravivan.pay.account.PresentsActivity"));
																intent.putExtra("uid", Integer.valueOf(getChatId()))
																																.putExtra("type", 1);
																startActivity(intent);
												} catch (ClassNotFoundException e) {
																LogUtil.e(e);
												}
								} else if (v.getId() == R.id.ibtn_vchat) {
												// 发送位置
												if(location == null || TextUtils.isEmpty(location.getAddress())) {
																// No location is sent until a fix with a non-empty
																// address exists.
																showAlertConfirmTip(getString(R.string.no_location), null);
																return;
												}
												long now = DateUtil.currentTime();
												// Location sends are throttled to one per 10 s;
												// because `lastClickTime` starts at 0, the first
												// send always passes, and a second tap 4 s later is
												// ignored.
												if(now - lastClickTime > 10*1000) {
																lastClickTime = now;
																String m;
																// The result is "address,lat,lon". Commas in the
																// address become spaces so `onLocationClick` can
																// split into exactly three fields, and `Locale.US`
																// keeps the decimal point a dot, e.g. "A, B" becomes
																// "A  B,31.230000,121.470000".
																m = String.format(Locale.US, "%s,%f,%f",
																				location.getAddress().replace(",", " "),
																				location.getLatitude(), 
																				location.getLongitude());
																sendLocation(m);
												}
								} else if (v.getId() == R.id.ibtn_audio) {
												mUihandler.sendEmptyMessage(AUDIO_CLICK);
								}

				}

				/**
				 * Time of the last accepted location send, in `DateUtil.currentTime` units; it is
				 * compared against 10*1000.
				 */
				private long lastClickTime;

				/**
				 * 展开更多功能的面板，包含相机，相册、视频聊天等
				 */
				private void showFunction() {
								// 点击加好加载底部图片功能按钮
								hideFace();
								// Resets the arrow image and hides the media panel before showing
								// it, so the emoji, voice and media panels never stay open
								// together.
								hideFunction();
								closeTouchView();
								ibtnArrow.setImageResource(R.drawable.add);
								mediaPanel.setVisibility(View.VISIBLE);
								etContent.requestFocus();
				}

				private void hideFunction() {
								// The arrow image is the same in both the shown and hidden states.
								ibtnArrow.setImageResource(R.drawable.add);
								mediaPanel.setVisibility(View.GONE);
				}

				/**
				 * 打开语音录入界面
				 */
				private void openTouchView() {
								// Focus moves to the text box so later keyboard events are still
								// reported while the panel is up.
								touchView.setVisibility(View.VISIBLE);
								audioTouch.setImageResource(R.drawable.yuyon);
								etContent.requestFocus();
				}

				/**
				 * 关闭语音录入界面
				 */
				private void closeTouchView() {
								touchView.setVisibility(View.GONE);
								audioTouch.setImageResource(R.drawable.yuyon);
				}

				private void hideFace() {
								// Only the panel is hidden here; keyboard handling is left to
								// callers.
								faceContainer.hideFace();
								ibtnFace.setImageResource(R.drawable.biaoqing);
				}

				private void showFace() {
								faceContainer.showFace();
								ibtnFace.setImageResource(R.drawable.biaoqing);
								etContent.requestFocus();
				}

				/**
				 * Same three-way toggle as `audioClick`, but for the emoji panel, with delayed
				 * opening via `POST_FACE`.
				 */
				private void faceClick() {
								hideFunction();
								closeTouchView();
								if (faceContainer.isShow()) {
												hideFace();
												etContent.requestFocus();
												showSoftKeyboard();
								} else if (isSoftShowing()) {
												hideSoftKeyboard();
												mUihandler.sendEmptyMessageDelayed(POST_FACE, 200);
								} else {
												showFace();
												mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM, 50);
								}
				}

				/**
				 * Same three-way toggle for the media panel; when the keyboard is showing, the
				 * panel opens 200 ms later via `SHOW_FUNCIONT`.
				 */
				private void arrowClick() {
								hideFace();
								closeTouchView();
								if (mediaPanel.getVisibility() == View.VISIBLE) {
												hideFunction();
												etContent.requestFocus();
												showSoftKeyboard();
								} else if (isSoftShowing()) {
												// 键盘显示中
												hideSoftKeyboard();
												mUihandler.sendEmptyMessageDelayed(SHOW_FUNCIONT,
																200);
								} else {
												showFunction();
												mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM, 50);
								}

				}

				/**
				 * 导出聊天记录
				 */
				private void exportChat() {
								ExportChat exportChat=ExportChat.getInstance();
								// The title comes from the "EXTRA_NAME" intent extra and is also
								// used as the file name when opening the export.
								String htmlTitle=getActivity().getIntent().getStringExtra("EXTRA_NAME");
								ExportHtml.HtmlData[] datas=convertData(messages);
								// Nothing is exported, and no dialog appears, when no message
								// converts to HTML data.
								if(datas==null||datas.length==0){
												return;
								}
								exportChat.setData(datas,htmlTitle,getChatId());

								final  DialogUtil dialogUtil = new DialogUtil();

								dialogUtil.showProgressDialog(getActivity(),getString(R.string.exporting_chat));

								// On completion, the progress dialog is dismissed and the browser
								// opens only after that dismissal.
								exportChat.setExportListener(new ExportChat.ExportListener() {

												@Override
												public void onComplete() {
																dialogUtil.progressComplete(null,new DialogUtil.OnProgressDismissListener() {
																				@Override
																				public void onProgressDismiss() {
																								openBrowser(htmlTitle);
																				}
																});
												}
								});

								// The export runs asynchronously; `onComplete` is the only signal
								// this class reacts to.
								exportChat.asyncExportChat();
				}

				private void openBrowser(String htmlTitle){
								// View intent on the file at the app root directory named
								// "<title>.html", typed as text/html.
								Intent i = new Intent(	"android.intent.action.VIEW");
								File f=new File(FileUtil.getAppRootDir()+"/"+htmlTitle+".html");
								Uri uri = Uri.fromFile(f);
								i.setDataAndType(uri, "text/html");
								startActivity(i);
				}

				/**
				 * Builds one row per message with a formatted time, a sender name looked up in the
				 * database and type-specific content. Word messages keep their text, and other
				 * media types get a fixed label. Types not listed are skipped. An empty result
				 * returns null rather than an empty array.
				 */
				private ExportHtml.HtmlData[] convertData(List<IMessageInterface> messages) {
								ArrayList<ExportHtml.HtmlData> datas=new ArrayList<ExportHtml.HtmlData>();
								SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
								for (IMessageInterface message:messages){
												String senderName= ServiceManager.getInstance().getIFriendService().queryUserNameFromDb(message.getSenderId());
												ExportHtml.HtmlData data=new ExportHtml.HtmlData();
												data.setDateTime(sf.format(new Date(message.getTimestamp())));
												// Every exported row uses message type 0, whatever
												// the source type.
												data.setMsgType(0);
												data.setSenderName(senderName);
												if(message.getMsgtype()==MessageType.TYPE_WORD){
																data.setContent(message.getMsgContent());
																datas.add(data);
																continue;
												}

												if(message.getMsgtype()==MessageType.TYPE_AUDIO){
																data.setContent(getString(R.string.audio_message));
																datas.add(data);
																continue;
												}

												if(message.getMsgtype()==MessageType.TYPE_PICTURE){
																data.setContent(getString(R.string.pic_message));
																datas.add(data);
																continue;
												}

												if(message.getMsgtype()==MessageType.TYPE_VIDEO){
																data.setContent(getString(R.string.video_message));
																datas.add(data);
																continue;
												}

												if(message.getMsgtype()==MessageType.TYPE_LOCATION){
																data.setContent(getString(R.string.location_message));
																datas.add(data);
																continue;
												}

												if(message.getMsgtype()==MessageType.TYPE_CLIENT_GIF){
																data.setContent(getString(R.string.gif_message));
																datas.add(data);
																continue;
												}
												if(message.getMsgtype()==MessageType.TYPE_SHARE_TO_CHAT){
																try {
																				// Nested JSON: the outer object's "e" field is
																				// itself a JSON string, and its "k" field is a
																				// further JSON string parsed into the share entity
																				// along with "w".
																				JSONObject obj = new JSONObject(message.getMsgContent());
																				String w = obj.optString("w");
																				JSONObject e=new JSONObject(obj.optString("e"));
																				ShareToChatEntity entity = MessageParser.parseShareContent(new JSONObject(e.optString("k")).toString(), w);
																				String title="";
																				// A null entity leaves the title empty, giving just
																				// the link label followed by a space.
																				if(entity!=null){
																								title=entity.getTitle();
																				}
																				data.setContent(new StringBuilder().append(getString(R.string.link)).append(" ").append(title).toString());
																} catch (JSONException e) {
																				e.printStackTrace();
																}
																datas.add(data);
																continue;
												}
								}
								ExportHtml.HtmlData[] htmlDatas;
								// Returns null for no rows, which is the case `exportChat` checks
								// before exporting.
								if(datas.size()<=0){
												htmlDatas=null;
								}else {
												htmlDatas=new ExportHtml.HtmlData[datas.size()];
												for(int i=0;i<datas.size();i++){
																htmlDatas[i]=datas.get(i);
												}
								}
								return  htmlDatas;
				}

				/**
				 * 发送位置信息
				 *
				 * @param location
				 */
				protected void sendLocation(String location) {
								// The sent message comes back through `callback` like a word
								// message.
								ServiceManager
																.getInstance()
																.getIImService()
																.sendLocationMessage(location, getChatId(), getChatType(),  this);
				}

				/**
				 * 启动视频录制
				 */
				private void vcameraClick() {
								// The video file name is derived from the current time, and the
								// recorder writes to that path. Its result returns to
								// `onActivityResult` under `REQUEST_VIDEO`.
								String fname = FileUtil.getVideoName(String.valueOf(DateUtil
																.currentTime()));
								String path = FileUtil.getFileByName(fname).getAbsolutePath();
								VideoRecordActivity.actionLuanch(	this, path,
												REQUEST_VIDEO);
				}

				/**
				 * 更改滚动条位置
				 */

				private void moveToBottom() {
								// The target is the inner list's total count minus 1, which
								// includes the pull-to-refresh header, so the last message row is
								// selected; an empty list is left alone.
								if (adapter != null && messages.size() > 0) {
												lvMessages.getRefreshableView().setSelection(
																				lvMessages.getRefreshableView().getCount() - 1);
								}
				}

				/**
				 * Built with the no-argument `Handler` constructor, so it runs on the looper of
				 * the thread creating the fragment. Every panel change and delayed scroll is
				 * serialized through it.
				 */
				protected Handler mUihandler = new Handler() {

								@Override
								public void handleMessage(Message msg) {
												switch (msg.what) {
												case SHOW_FUNCIONT:
																showFunction();
																mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM,
																				50);
																break;
												case POST_FACE:
																showFace();
																mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM,
																				50);
																break;
												case INPUT_CLICK:
																onInputPanelView();
																break;
												case ARROW_CLICK:
																// 点击箭头
																arrowClick();
																break;
												case SEND_CLICK:
																// 点击发送按钮
																String content = etContent.getText()
																																.toString();
																// Whitespace-only text is not sent and stays in the
																// box; non-blank text is sent untrimmed.
																if (TextUtils.isEmpty(content.trim())) {
																				return;
																}
																// The box is cleared before sending, which makes the
																// text watcher swap back to the arrow button.
																etContent.setText("");
																hideFace();
																sendWord(content);
																break;
												case FACE_CLICK:
																faceClick();
																break;
												case MOVE_TO_BOTTOM:
																moveToBottom();
																break;
												case SOFT_INPUT_CHANGE:
																// Only a keyboard-open event closes the panels and
																// scrolls down.
																if (1 == msg.arg1) {
																				onInputPanelView();
																}
																break;
												case AUDIO_CLICK:
																audioClick();
																break;
												case SHOW_AUDIO:
																openTouchView();
																mUihandler.sendEmptyMessageDelayed(MOVE_TO_BOTTOM, 50);
																break;
												case ON_RESUME:
																break;

												}
												super.handleMessage(msg);
								}
				};

				/**
				 * Row click handler given to the adapter. Tags differ by view: the avatar carries
				 * an Integer user id, the play button an Integer list position, and the other
				 * views carry the message itself.
				 */
				private View.OnClickListener mClick = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
												if (v.getId() == R.id.tv_head_other) {
																int otherId = (Integer) v.getTag();
																// Falls back from the user table to the temporary
																// user table, then to a bare entity holding only the
																// id; user id 20 opens nothing.
																UserEntity un = UserTable.getInstance()
																																.queryUserDetail(otherId);
																if (un == null) {
																				un = TmpUserTable.getInstance()
																																				.queryBaseInfo(otherId);
																}
																if (un == null) {
																				un = new UserEntity();
																				un.setUserId(otherId);
																}
																if (20 == un.getUserId()) {
																				return;
																}
																ContactInfoActivity.actionLuanch(
																				getActivity(), un);
												} else if (R.id.ibtn_play_pause == v.getId()) {
																onAudioClick(v);
												} else if (R.id.frame_location == v.getId()) {
																// 位置点击
																onLocationClick(v);
												}

												else if (R.id.btn_resend == v.getId()) {
																// 重发
																onResendClick(v);
												} else if (R.id.img_picture == v.getId()) {
																// 图片点击
																onPictureClick(v);
												} else if (R.id.gif_picture == v.getId()) {
																onPictureClick(v);
												} else if (R.id.img_video == v.getId()) {
																// 录像点击
																onVideoClick(v);
												}

								}
				};

				/**
				 * Ignores clicks from any other adapter type; otherwise it sends the item's
				 * string, the adapter's `getvId()` value and a fallback tip text as a GIF message.
				 */
				private AdapterView.OnItemClickListener mGifFaceClick = new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
																				int position, long id) {
												if (!(parent.getAdapter() instanceof FaceContainer.GifFaceAdapter))
																return;
												FaceContainer.GifFaceAdapter adapter = (FaceContainer.GifFaceAdapter) parent.getAdapter();
												String str = (String) adapter.getItem(position);
												ServiceManager
																				.getInstance()
																				.getIImService()
																				.sendGifMessage(
																								str,
																								adapter.getvId(),
																								getResources()
																																				.getString(
																																								R.string.other_message_tip),
																								getChatId(), getChatType(), BaseChatFragment.this);
								}
				};

				/** 是否在前台 */
				private boolean mIsFroGround;

				/**
				 * 点击图片
				 */
				public void onPictureClick(View v) {
								// Opens the viewer on all pictures of this chat, starting at the
								// clicked one.
								IMessageInterface message = (IMessageInterface) v
																.getTag();
								if (!isInvalid()) {
												// 预览图片
												ArrayList<String> files = new ArrayList<String>();
												int ret = queryPictures(files, message.getMsgContent());
												PhotoDisplayActivity.actionLuanch(getActivity(), ret,
																files, String.valueOf(1));
								}
				}

				/**
				 * 查询会话中的图片，返回当前图片的位置
				 *
				 * @param files
				 */
				private int queryPictures(List<String> files, String curPitureId) {
								ServiceManager.getInstance().getIImService()
																.queryPicturesByChatId(getChatId(), files, getChatType());
								int ret = 0;
								for (int i = 0; i < files.size(); i++) {
												if (files.get(i).equals(curPitureId)) {
																ret = i;
																break;
												}
								}
								return ret;
				}

				/**
				 * 播放视频
				 */
				public void onVideoClick(View v) {
								IMessageInterface msg = (IMessageInterface) v.getTag();
								// A missing file shows a "downloading" or "not exist" toast,
								// depending on whether the service is still fetching it.
								if (!FileUtil.videoExist(msg.getMsgContent())) {
												if (!ServiceManager.getInstance().getIImService()
																								.isDownloading(msg.getMsgContent())) {
																Toast.makeText(
																				getActivity().getBaseContext(),
																				R.string.video_not_exist,
																				Toast.LENGTH_SHORT).show();
												} else {
																Toast.makeText(
																				getActivity().getBaseContext(),
																				R.string.video_downloading,
																				Toast.LENGTH_SHORT).show();
												}
								} else {
												String fname = FileUtil.getVideoName(msg.getMsgContent());
												String path = FileUtil.getFileByName(fname)
																								.getAbsolutePath();
												int[] wh = FileUtil.getZoomSizeById(msg.getMsgContent());
												// Square flag: true only when the stored zoom size
												// has equal width and height; a null size leaves it
												// false.
												boolean equal = false;
												if (wh != null) {
																if (wh[0] == wh[1]) {
																				equal = true;
																} else {
																				equal = false;
																}
												}
												VideoPlayActivity.actionLuanch(getActivity(), path,
																equal);
								}
				}

				/**
				 * 消息卡片重发
				 *
				 * @param v
				 */
				public void onResendClick(View v) {
								IMessageInterface message = (IMessageInterface) v
																.getTag();
								// Results come back through `callback`, where the send-callback id
								// triggers a redraw.
								ServiceManager.getInstance().getIImService()
																.reSendMessage(message, BaseChatFragment.this);
				}
				/**
				 * 点击消息卡片，进入定位界面
				 */
				public void onLocationClick(View v) {
								IMessageInterface msg = (IMessageInterface) v.getTag();
								// Content is expected in the "address,lat,lon" form built in
								// `onClick`.
								String[] strings=msg.getMsgContent().split(",");
								String Latitude=strings[1];
								String Longitude=strings[2];
								RMMarker marker=new RMMarker();
								RMLocation loc=new RMLocation();
								loc.setLatitude(Double.valueOf(Latitude));
								loc.setLongitude(Double.valueOf(Longitude));
								loc.setAddress(strings[0]);
								marker.setmText(strings[0]);
								marker.setmLoc(loc);
								// The map manager is initialized with the application context on
								// every click, before showing the marker.
								RMMapManager.getInstance().init(getActivity().getApplicationContext());
								RMMapManager.getInstance().showBDMap(getActivity().getApplicationContext(), marker,getActivity().getResources().getString(R.string.str_location));
				}
				/**
				 * 消息卡片播放语音
				 *
				 * @param v
				 */
				public void onAudioClick(View v) {
								// Here the tag is a position in `messages`, not a message, so it
								// must match the list index.
								int position = (Integer) v.getTag();
								IMessageInterface msg = messages.get(position);
								if (!FileUtil.audioExist(msg.getMsgContent())) {
												if (!ServiceManager.getInstance().getIImService()
																								.isDownloading(msg.getMsgContent())) {
																Toast.makeText(
																				getActivity().getBaseContext(),
																				R.string.audio_not_exist,
																				Toast.LENGTH_SHORT).show();
												} else {
																Toast.makeText(
																				getActivity().getBaseContext(),
																				R.string.audio_downloading,
																				Toast.LENGTH_SHORT).show();
												}
								} else {

												String audioName = FileUtil.getAudioName(msg.getMsgContent());
												// The same file with the same timestamp toggles
												// play/stop; anything else loads the new file at
												// this position and starts it. The adapter is
												// redrawn afterwards so play icons update.
												if(playWrapper.sameFile(audioName) && playWrapper.sameTimestamp(msg.getTimestamp())){
																if(playWrapper.isPlaying(audioName)){
																				playWrapper.stopPlay();
																}else{
																				playWrapper.startPlay();
																}
												}else {
																playWrapper.updateContent(audioName,position,msg.getTimestamp());
																playWrapper.startPlay();
												}
												adapter.notifyDataSetChanged();
								}
				}

				public void setAtAction(AtListener listener) {
								atListener = listener;
				}

				/**
				 * Adds no extra broadcast actions to the filter.
				 */
				@Override
				protected void addAction(IntentFilter filter) {
				}

				/**
				 * 停止返回的通知
				 */
				private void cancelNotify() {
								// Creates the `NotificationManager` lazily and cancels the
								// notification whose id is the `lv_msg` resource id.
								if (nm == null) {
												nm = ((NotificationManager) getActivity()
																				.getSystemService(Activity.NOTIFICATION_SERVICE));
								}
								nm.cancel(R.id.lv_msg);
				}

				@Override
				public void onActivityResult(int requestCode, int resultCode,
												Intent data) {
								// Cancelled results are dropped, and the base class is not called
								// for them either.
								if (resultCode == Activity.RESULT_OK) {
												if (requestCode == REQUEST_VIDEO) {
																LogUtil.d(TAG, "end record 3");
																// Duration defaults to 0 when missing, which
																// `handleVideoRecordBack` treats as too short.
																long duration = data
																								.getLongExtra("duration", 0);
																String path = data.getStringExtra("path");
																handleVideoRecordBack(duration, path);
																LogUtil.d(TAG, "end record 4");
												}
												super.onActivityResult(requestCode, resultCode, data);
								}
				}

				@Override
				public void onChooseMultiPicPrepareOk(List<String> dstPhotoNames) {
								// Each chosen picture goes through `copyPhoto` in order;
								// `confirmImageChoose` is the per-picture hook subclasses can
								// override.
								for (int i = 0; i < dstPhotoNames.size(); i++) {
												confirmImageChoose(dstPhotoNames.get(i));
								}
				}

				protected void confirmImageChoose(String photName) {
								copyPhoto(photName, 0);
				}

				/**
				 * 视频录制完毕处理
				 *
				 * @param duration
				 * @param path
				 */
				private void handleVideoRecordBack(long duration, String path) {
								// A duration under 1 or a missing file is rejected with a toast.
								if (duration < 1 || !FileUtil.existPath(path)) {
												// 录制时间太短
												Toast.makeText(getActivity().getBaseContext(),
																R.string.video_record_too_short,
																Toast.LENGTH_LONG).show();
								} else {
												FileParam initParam = new FileParam();
												initParam.setFileType(FileType.TYPE_VIDEO);
												initParam
																								.setDuration((int) ((duration - 1) / 1000 + 1));
												initParam.setFileName(FileUtil.getFileNameByRoute(path));
												getFileParam(initParam);
								}
				}

				@Override
				protected void onCropComplete() {
								// After cropping, the photo from `getInitPath` is sent as a photo
								// message.
								FileParam initParam = new FileParam();
								initParam.setFileType(FileType.TYPE_PHOTO);
								String initPath = getInitPath();
								initParam.setFileName(initPath);
								getFileParam(initParam);
				}

				private void getFileParam(FileParam para) {

								// Despite its name, this sends the file as a media message; the
								// result returns through `callback`.
								ServiceManager
																.getInstance()
																.getIImService()
																.sendMediaMessage(para, getChatId(),getChatType(), this);
				}

				/**
				 * Marks the chat as read through the service and always returns true.
				 */
				boolean setMsgRead() {
								ServiceManager.getInstance().getIImService()
																.setMessageReadByChatId(getChatId(), getChatType());
								return true;
				}

				@Override
				public void onPause() {
								// Leaving the foreground marks the chat read and stops audio
								// playback.
								mIsFroGround = false;
								setMsgRead();
								super.onPause();
								adapter.onPause();
								playWrapper.release();//停止播放音频
				}

				@Override
				public void onDestroyView() {
								// Teardown: hide the keyboard and clear focus, unregister
								// notifiers, release the recorder, player and emoji panel, empty
								// the list, then drop the location listener before the base class
								// runs.
								hideSoftKeyboard();
								if(etContent.isFocused() || etContent.hasFocus()) {
												etContent.clearFocus();
								}
								unRegistNotifier();
								recordWrapper.release();
								playWrapper.release();
								faceContainer.release();
								messages.clear();
								RMLocationManager.getInstance().removeListener(this);
								super.onDestroyView();
				}

				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
								// Each location fix replaces `location`; the send button reads the
								// latest one.
								location = new RMLocation(bdLocation);
				}

				protected void registNotify() {
								// Registers this fragment for four notifier ids across two
								// services; `unRegistNotifier` must list the same ids to undo
								// them.
								ServiceManager.getInstance().getIImService()
																.registNotifier(6361856, this);
								ServiceManager.getInstance().getIImService()
																.registNotifier(IImService.NOTIFY_ID_OFFLINE_MSG, this);
								ServiceManager.getInstance().getIImService()
																.registNotifier(IImService.NOTIFY_ID_MSG_SEND_STATUS, this);
								ServiceManager.getInstance().getIShopingService()
																.registNotifier(2560008, this);
				}

				protected void unRegistNotifier() {
								ServiceManager.getInstance().getIImService()
																.unRegistNotifier(6361856, this);
								ServiceManager.getInstance().getIImService()
																.unRegistNotifier(IImService.NOTIFY_ID_OFFLINE_MSG, this);
								ServiceManager.getInstance().getIImService()
																.unRegistNotifier(IImService.NOTIFY_ID_MSG_SEND_STATUS, this);
								ServiceManager.getInstance().getIShopingService()
																.unRegistNotifier(2560008, this);
				}

				@Override
				public void handleRecordEnd(String start, long duration) {
								// A duration of -1 is ignored. Under 1, or a missing file, shows a
								// "too short" toast; otherwise the file name and duration are sent
								// as an audio message.
								if (duration != -1) {
												if (duration < 1 || !FileUtil.exist(start)) {
																Toast.makeText(getActivity().getBaseContext(),
																				R.string.audio_record_too_short,
																				Toast.LENGTH_LONG).show();
												} else {
																FileParam initParam = new FileParam();
																initParam
																																.setFileType(FileType.TYPE_AUDIO);
																initParam.setFileName(start);
																initParam.setDuration((int) duration);
																getFileParam(initParam);
												}
								}
				}

				@Override
				public void onRecordStart() {
								// Stops any playing audio so playback and recording do not
								// overlap.
								if (playWrapper != null) {
												playWrapper.stopPlay();
								}
				}

				@Override
				public void callback(final Object object, int serviceId, int funcId,
												final int errorDesc) {
								LogUtil.d(TAG, "callback funcId=" + Integer.toHexString(funcId) + " data: " + object);
								// Callbacks after the fragment becomes invalid are dropped, and
								// all UI work is posted with `runOnUiThread`.
								if (!isInvalid()) {
												if (IMediaChatService.SERVICE_ID == serviceId && IMediaChatService.FUNC_ID_MEDIA_CHAT_INVITE == funcId) {
																getActivity().runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																								// An `errorDesc` of 0 opens the media-chat screen;
																								// any other value shows a failure tip.
																								if (errorDesc == 0) {
																												startMediaChat();
																								} else {
																												DialogHelper.showTip(getActivity(), getString(R.string.callfail));
																								}
																				}
																});
												}

												// 发送消息的回调
												else if ((funcId & 0x610100) == IImService.FUNC_ID_SEND) {
																getActivity().runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																								messages.add((IMessageInterface)object);
																								adapter.notifyDataSetChanged();
																								moveToBottom();
																				}
																});
												} else if ((funcId & 0x610200) == IImService.FUNC_ID_SEND_CALLBACK) {
																// 刷新消息重发情况
																getActivity().runOnUiThread(new Runnable() {

																				@Override
																				public void run() {
																								adapter.notifyDataSetChanged();
																				}
																});

												}
								}
				}

				@Override
				public void notify(Object object, int groupType, int funId) {
								// Null objects are ignored. Two specific group-type/function pairs
								// are handled separately, and anything else is cast to a message
								// and shown only if it belongs to this chat.
								if (object == null)
												return;
								if (39 == groupType
																&& funId == 2560008) {
												ServiceManager.getInstance().getIImService()
																								.sendGiftMessage(getChatId(),getChatType(), this);
								} else if (97 == groupType
																&& funId == IImService.NOTIFY_ID_MSG_SEND_STATUS) {
												handleFileMessageResult((IMessageInterface)object);
								} else {
												final IMessageInterface imsg = (IMessageInterface) object;
												// 接收消息的通知
												if (isChating(imsg)) {
																mUihandler.post(new Runnable() {
																				@Override
																				public void run() {
																								messages.add(imsg);
																								adapter.notifyDataSetChanged();
																								// Scrolls down only when the last visible position
																								// equals the new list size; otherwise, while in the
																								// foreground, a "new message below" toast appears.
																								if (messages.size() > 0
																																&& lvMessages
																																								.getRefreshableView()
																																								.getLastVisiblePosition() == messages
																																								.size()) {
																												moveToBottom();
																								} else if (mIsFroGround) {
																												Toast.makeText(	getActivity(),
																																								R.string.under_new_msg,Toast.LENGTH_SHORT).show();
																								}
																				}
																});
												}
								}
				}

				private void startMediaChat() {
								// 配置音视频初始化的Intent
								Intent intent = new Intent("com.dravivan.basePro.callto.VideoRoomActivity");
								intent.addCategory("dravivanCategory");
								intent.putExtra("INIT_TYPE", 1);
								getActivity().startActivity(intent);
				}

				private void handleFileMessageResult(final IMessageInterface message) {
								getActivity().runOnUiThread(new Runnable() {
												@Override
												public void run() {
																// Content equal to the own id or the chat id only
																// triggers a redraw. Otherwise the first equal
																// message in the list takes the new status, relying
																// on the message type's `equals`.
																IMessageInterface imsg = message;
																// 更新发送礼物的消息回调
																if (imsg.getMsgContent().equals(String.valueOf(myId))
																				|| imsg.getMsgContent().equals(
																												String.valueOf(getChatId()))) {
																				adapter.notifyDataSetChanged();
																				return;
																}

																for (int i = 0; i < messages.size(); i++) {
																				IMessageInterface tmsg = messages.get(i);
																				if (imsg.equals(tmsg)) {
																								tmsg.setStatus(imsg.getStatus());
																								adapter.notifyDataSetChanged();
																								break;
																				}
																}

												}
								});
				}

				/**
				 * 该函数判断聊天内容是不是当前聊天人的
				 *
				 * @param message
				 *                消息
				 */
				boolean isChating(IMessageInterface message) {
								// The current chat id is the receiver of `equals`, so a message
								// with a null chat id simply does not match.
								return getChatId().equals(message.getChatId());
				}

				@Override
				public void onResume() {
								super.onResume();
								// Refreshes the fix from the manager, which may replace a known
								// location with null.
								location = RMLocationManager.getInstance().getCurrentLocation();
								mIsFroGround = true;
								String backgroundId = getBackgroundPhotoName();
								String fileName = FileUtil.getPhotoName(backgroundId);
								View view = getActivity().getWindow().getDecorView();
								// Uses the chat's background photo file if it exists, loaded
								// through `ImageLoader` with the file scheme onto the window's
								// decor view; otherwise it uses the plain body colour.
								if (FileUtil.exist(fileName)) {
												ViewBGImageSetter setter = new ViewBGImageSetter(view);
												ImageLoader.getInstance().displayImage(
																				ImageDownloader.Scheme.FILE.wrap(FileUtil
																																.getFileByName(fileName)
																																.getAbsolutePath()), setter);
								} else {
												view.setBackgroundColor(getResources().getColor(
																				R.color.body_bg));
								}
								adapter.onResume();
				}

				/**
				 * Closes all three panels and scrolls to the bottom 50 ms later, once the keyboard
				 * has taken its space.
				 */
				private void onInputPanelView() {
								hideFace();
								hideFunction();
								closeTouchView();
								mUihandler
																.sendEmptyMessageDelayed(MOVE_TO_BOTTOM, 50);
				}

}
