/*
 * Turns a list of IMessageInterface into chat rows of three view types chosen per message by
 * getItemViewType, so ListView only recycles a row into one of the same type. getView inflates or
 * reuses a row, sets its time header, then for non-system rows runs bindHead, bindContent and
 * bindStatus in that order; bindContent also starts downloads of received media that is not yet on
 * disk. Clicks are handled by the host through one click and one long-click listener that rows
 * share, told apart by view tags. setMessages does not refresh the list by itself.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.basePro.module.audio.PlayerWrapper;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.dravivan.basePro.service.Interface.IImService;
import com.dravivan.basePro.service.impl.ImService;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.emoji.EmotionUtil;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息列表的适配器。收到的消息在左边，发出的在右边，系统消息居中。
 * 点击类控件的 tag：头像为 Integer uid，语音为消息位置，其他为消息本身。
 */
public class ChatAdapter extends BaseAdapter implements IChatAdapter {

	private static final int TYPE_RECEIVE = 0;
	private static final int TYPE_SEND = 1;
	private static final int TYPE_SYSTEM = 2;

	/** 两条消息相隔超过5分钟时显示时间 */
	private static final long TIME_SPACE = 5 * 60 * 1000;

	private Context mContext;
	private LayoutInflater inflater;
	private MediaFileHelper mediaFileHelper;
	private List<IMessageInterface> messages = new ArrayList<IMessageInterface>();
	private View.OnClickListener mOnClick;
	private View.OnLongClickListener mLongClick;
	private PlayerWrapper playWrapper;
	/**
	 * Compared with each sender id to pick the send or receive layout, so it must be set before
	 * the list draws; left at 0, every message counts as received unless its sender id is 0.
	 */
	private int myId;
	/**
	 * Applied only to word messages; when null the layout's own padding stays.
	 */
	private Rect mSendWordPading;
	private Rect mReceiveWordPading;
	private boolean isPaused;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	public ChatAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mediaFileHelper = new MediaFileHelper(context);
	}

	@Override
	public void setmOnClick(View.OnClickListener onClick) {
		mOnClick = onClick;
	}

	@Override
	public void setmLongClick(View.OnLongClickListener longClick) {
		mLongClick = longClick;
	}

	@Override
	public void setMyId(int myId) {
		this.myId = myId;
	}

	@Override
	public void setPlayWrapper(PlayerWrapper playWrapper) {
		this.playWrapper = playWrapper;
		// The same player goes to the media helper, so rows and helper share one playback state.
		mediaFileHelper.setPlayWrapper(playWrapper);
	}

	@Override
	public void setMessages(List<IMessageInterface> messages) {
		// Keeps the caller's list itself; later changes show only after notifyDataSetChanged.
		this.messages = messages;
	}

	@Override
	public void setmSendWordPading(Rect padding) {
		mSendWordPading = padding;
	}

	@Override
	public void setmReceiveWordPading(Rect padding) {
		mReceiveWordPading = padding;
	}

	@Override
	public void onPause() {
		isPaused = true;
	}

	@Override
	public void onResume() {
		isPaused = false;
		// Redraws the visible rows so statuses and playback changed while paused appear.
		notifyDataSetChanged();
	}

	public boolean isPaused() {
		return isPaused;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE_ constants, which ListView uses as recycle-bin indexes 0 to 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		IMessageInterface msg = messages.get(position);
		if (isSystemMessage(msg)) {
			return TYPE_SYSTEM;
		}
		return msg.getSenderId() == myId ? TYPE_SEND : TYPE_RECEIVE;
	}

	/**
	 * 0x3000 以上的消息类型为群组、会议等系统消息
	 */
	static boolean isSystemMessage(IMessageInterface msg) {
		return msg.getMsgtype() >= IMessageInterface.TYPE_SYSTEM;
	}

	/**
	 * 第一条消息，或与上一条相隔超过5分钟时显示时间
	 */
	boolean isShowTime(int position) {
		if (position == 0) {
			return true;
		}
		long pre = messages.get(position - 1).getTimestamp();
		// Strictly greater: a gap of exactly 300000 ms shows no time, 300001 ms does.
		return messages.get(position).getTimestamp() - pre > TIME_SPACE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		// A recycled row always has its own type's layout, so its holder can be taken from the tag
		// unchecked.
		if (convertView == null) {
			int layout = R.layout.item_chat_receive;
			if (type == TYPE_SEND) {
				layout = R.layout.item_chat_send;
			} else if (type == TYPE_SYSTEM) {
				layout = R.layout.item_chat_system;
			}
			convertView = inflater.inflate(layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IMessageInterface msg = messages.get(position);

		// The time header is set for every type, system rows included, before their early return.
		if (isShowTime(position)) {
			holder.tvTime.setVisibility(View.VISIBLE);
			holder.tvTime.setText(timeFormat.format(new Date(msg.getTimestamp())));
		} else {
			holder.tvTime.setVisibility(View.GONE);
		}

		if (type == TYPE_SYSTEM) {
			// The system layout has no head, content or status views, so binding stops here.
			holder.tvSystem.setText(ResourceUtil.getChatInfo(msg.getMsgtype(), msg.getMsgContent(), 0));
			return convertView;
		}

		bindHead(holder, msg, type);
		bindContent(holder, msg, position, type);
		bindStatus(holder, msg, type);
		return convertView;
	}

	private void bindHead(ViewHolder holder, IMessageInterface msg, int type) {
		String name = msg.getSenderName();
		if (TextUtils.isEmpty(name)) {
			name = ServiceManager.getInstance().getIFriendService().getUserNick(msg.getSenderId());
		}
		holder.head.updateHead(msg.getSenderId(), name, true, true);
		// The head's tag is an Integer uid, unlike the message object tagged on picture, video,
		// location, gif and resend views and the position tagged on the voice button.
		holder.head.setTag(Integer.valueOf(msg.getSenderId()));
		// Listeners and the sender name are only touched on received rows.
		if (type == TYPE_RECEIVE) {
			holder.head.setOnClickListener(mOnClick);
			holder.head.setOnLongClickListener(mLongClick);
			// The sender's name is shown only in group chats.
			if (msg.getChatType() == 2) {
				holder.tvSenderName.setVisibility(View.VISIBLE);
				holder.tvSenderName.setText(name);
			} else {
				holder.tvSenderName.setVisibility(View.GONE);
			}
		}
	}

	private void bindContent(ViewHolder holder, IMessageInterface msg, int position, int type) {
		// Every content view is hidden first because a recycled row of the same type may still
		// show another message kind.
		holder.tvWord.setVisibility(View.GONE);
		holder.layoutAudio.setVisibility(View.GONE);
		holder.imgPicture.setVisibility(View.GONE);
		holder.gifPicture.setVisibility(View.GONE);
		holder.imgVideo.setVisibility(View.GONE);
		holder.frameLocation.setVisibility(View.GONE);

		String content = msg.getMsgContent();
		switch (msg.getMsgtype()) {
		case IMessageInterface.TYPE_WORD:
			holder.tvWord.setVisibility(View.VISIBLE);
			Rect padding = type == TYPE_SEND ? mSendWordPading : mReceiveWordPading;
			if (padding != null) {
				holder.tvWord.setPadding(padding.left, padding.top, padding.right, padding.bottom);
			}
			holder.tvWord.setText(EmotionUtil.createRichText(content, mContext,
					(int) holder.tvWord.getTextSize()));
			break;
		case IMessageInterface.TYPE_AUDIO:
			holder.layoutAudio.setVisibility(View.VISIBLE);
			holder.ibtnPlayPause.setTag(Integer.valueOf(position));
			holder.ibtnPlayPause.setOnClickListener(mOnClick);
			// A duration of 12 shows as 12".
			holder.tvDuration.setText(msg.getDuration() + "\"");
			bindAudio(holder, msg, position);
			break;
		case IMessageInterface.TYPE_PICTURE:
			holder.imgPicture.setVisibility(View.VISIBLE);
			holder.imgPicture.setTag(msg);
			holder.imgPicture.setOnClickListener(mOnClick);
			// The chat keeps the picture itself (sent or downloaded), not a thumbnail.
			mediaFileHelper.showImgFile(content, 1, holder.imgPicture, false);
			break;
		case IMessageInterface.TYPE_VIDEO:
			holder.imgVideo.setVisibility(View.VISIBLE);
			holder.imgVideo.setTag(msg);
			holder.imgVideo.setOnClickListener(mOnClick);
			mediaFileHelper.showImgFile(content, 3, holder.imgVideo, true);
			break;
		case IMessageInterface.TYPE_LOCATION:
			holder.frameLocation.setVisibility(View.VISIBLE);
			holder.frameLocation.setTag(msg);
			holder.frameLocation.setOnClickListener(mOnClick);
			// The content is "address,latitude,longitude".
			String address = content == null ? "" : content;
			// Content "Home,1.5,2.5" shows "Home"; content without a comma is shown whole, and
			// null shows empty text.
			int comma = address.indexOf(',');
			holder.tvLocation.setText(comma >= 0 ? address.substring(0, comma) : address);
			break;
		case IMessageInterface.TYPE_CLIENT_GIF:
			holder.gifPicture.setVisibility(View.VISIBLE);
			holder.gifPicture.setTag(msg);
			holder.gifPicture.setOnClickListener(mOnClick);
			break;
		default:
			// Any other type is shown as text from ResourceUtil.getChatInfo, sized to the view's
			// text size.
			holder.tvWord.setVisibility(View.VISIBLE);
			holder.tvWord.setText(ResourceUtil.getChatInfo(msg.getMsgtype(), content,
					(int) holder.tvWord.getTextSize()));
			break;
		}
		// A received voice, picture or video is fetched once, while its file is missing.
		IImService imService = ServiceManager.getInstance().getIImService();
		// Needs all five: a received row, status still REC_STEP_INIT, a type in the TYPE_AUDIO to
		// TYPE_VIDEO range, no file under the name ImService derives from the content, and no
		// running download for that content; the last check keeps repeated binds of the same row
		// from starting a second download.
		if (type == TYPE_RECEIVE && msg.getStatus() == IMessageInterface.REC_STEP_INIT
				&& msg.getMsgtype() >= IMessageInterface.TYPE_AUDIO
				&& msg.getMsgtype() <= IMessageInterface.TYPE_VIDEO
				&& !FileUtil.exist(ImService.getFileNameByMessageType(msg.getMsgtype(), content))
				&& !imService.isDownloading(content)) {
			imService.downloadFile(msg);
		}
	}

	private void bindAudio(ViewHolder holder, IMessageInterface msg, int position) {
		String audioName = FileUtil.getAudioName(msg.getMsgContent());
		// A row counts as playing only when both the file name and the message timestamp match the
		// player, so two messages with the same audio file don't both show as playing.
		boolean playing = playWrapper != null && playWrapper.isPlaying(audioName)
				&& playWrapper.sameTimestamp(msg.getTimestamp());
		if (playing) {
			// The playing row hands its views to the player, which updates them as it plays.
			playWrapper.updateContentView(holder.pbAudio, holder.ibtnPlayPause, false,
					R.drawable.audio_play, R.drawable.audio_pause);
			holder.ibtnPlayPause.setImageResource(R.drawable.audio_pause);
			holder.pbAudio.setVisibility(View.VISIBLE);
		} else {
			// Resets icon and progress bar because a recycled row may come from the one that was
			// playing.
			holder.ibtnPlayPause.setImageResource(R.drawable.audio_play);
			holder.pbAudio.setVisibility(View.GONE);
		}
	}

	private void bindStatus(ViewHolder holder, IMessageInterface msg, int type) {
		if (type != TYPE_SEND) {
			return;
		}
		int status = msg.getStatus();
		if (status == IMessageInterface.SENT_ERROR) {
			holder.btnResend.setVisibility(View.VISIBLE);
			holder.btnResend.setTag(msg);
			holder.btnResend.setOnClickListener(mOnClick);
			holder.pbSending.setVisibility(View.GONE);
		} else {
			holder.btnResend.setVisibility(View.GONE);
			// Sending is the status range from SEND_STEP_DELIVERING up to but not including
			// REC_STEP_BASE; other statuses show neither spinner nor resend button.
			boolean sending = status >= IMessageInterface.SEND_STEP_DELIVERING
					&& status < IMessageInterface.REC_STEP_BASE;
			holder.pbSending.setVisibility(sending ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Looks up each view once per inflated row; views absent from that row's layout stay null, so
	 * only the views of the row's own type may be touched.
	 */
	static class ViewHolder {
		TextView tvTime;
		TextView tvSystem;
		HeadView head;
		TextView tvSenderName;
		TextView tvWord;
		View layoutAudio;
		ImageButton ibtnPlayPause;
		TextView tvDuration;
		ProgressBar pbAudio;
		ImageView imgPicture;
		ImageView gifPicture;
		ImageView imgVideo;
		View frameLocation;
		TextView tvLocation;
		ImageButton btnResend;
		ProgressBar pbSending;

		ViewHolder(View view) {
			tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvSystem = (TextView) view.findViewById(R.id.tv_system);
			head = (HeadView) view.findViewById(R.id.tv_head_other);
			// Received layouts hold the head under tv_head_other and sent ones under tv_head_self;
			// the fallback gives both types a head field.
			if (head == null) {
				head = (HeadView) view.findViewById(R.id.tv_head_self);
			}
			tvSenderName = (TextView) view.findViewById(R.id.tv_sender_name);
			tvWord = (TextView) view.findViewById(R.id.tv_word);
			layoutAudio = view.findViewById(R.id.layout_audio);
			ibtnPlayPause = (ImageButton) view.findViewById(R.id.ibtn_play_pause);
			tvDuration = (TextView) view.findViewById(R.id.tv_duration);
			pbAudio = (ProgressBar) view.findViewById(R.id.pb_audio);
			imgPicture = (ImageView) view.findViewById(R.id.img_picture);
			gifPicture = (ImageView) view.findViewById(R.id.gif_picture);
			imgVideo = (ImageView) view.findViewById(R.id.img_video);
			frameLocation = view.findViewById(R.id.frame_location);
			tvLocation = (TextView) view.findViewById(R.id.tv_location);
			btnResend = (ImageButton) view.findViewById(R.id.btn_resend);
			pbSending = (ProgressBar) view.findViewById(R.id.pb_sending);
		}
	}
}
