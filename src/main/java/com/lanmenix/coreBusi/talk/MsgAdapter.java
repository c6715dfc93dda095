/*
 * Binds ChatBox entries to rows of the chat box layout and keeps its own copy of the entries. The
 * style switches between chat-list rows and search rows. Chat-list rows pass the last message
 * through ResourceUtil and show an unread badge; search rows show the content text as given and
 * hide the badge. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表的适配器：每行一个会话，显示头像、标题、最后一条消息、时间和未读数
 */
public class MsgAdapter extends BaseAdapter {

	/** 会话列表样式：显示未读数 */
	public static final int STYLE_CHAT_LIST = 100;
	/** 搜索结果样式：不显示未读数 */
	public static final int STYLE_SEARCH = 110;

	private Context mContext;
	private LayoutInflater inflater;
	private List<ChatBox> datas = new ArrayList<ChatBox>();
	/**
	 * Only STYLE_SEARCH changes behaviour; any other value acts as the chat list.
	 */
	private int stlyType = STYLE_CHAT_LIST;

	public MsgAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setStlyType(int type) {
		stlyType = type;
	}

	public void setData(List<ChatBox> boxes) {
		// The entries are copied, not kept, so later changes to the caller's list do not reach the
		// adapter. A null list leaves it empty. Unlike cleanData, this does not notify the view,
		// so callers call notifyDataSetChanged themselves.
		datas.clear();
		if (boxes != null) {
			datas.addAll(boxes);
		}
	}

	public void cleanData() {
		datas.clear();
		notifyDataSetChanged();
	}

	public ChatBox getData(int index) {
		// Throws IndexOutOfBoundsException for an index outside the copied entries.
		return datas.get(index);
	}

	/**
	 * 列表前面的标题行数，这个列表没有标题行
	 */
	public int getTitleCount() {
		return 0;
	}

	@Override
	public int getCount() {
		return datas.size() + getTitleCount();
	}

	@Override
	public Object getItem(int position) {
		// The title count is subtracted from the position. With 0 title rows, the list position
		// equals the data index.
		return datas.get(position - getTitleCount());
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an entry when the rows are reloaded
		// in a different order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A new row is inflated only when there is no view to recycle. Its child views are
			// looked up once and cached in the holder.
			convertView = inflater.inflate(R.layout.item_chat_box, parent, false);
			holder = new ViewHolder();
			holder.head = (HeadView) convertView.findViewById(R.id.head_view);
			holder.title = (TextView) convertView.findViewById(R.id.tv_chat_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			holder.unread = (TextView) convertView.findViewById(R.id.tv_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatBox box = (ChatBox) getItem(position);
		holder.title.setText(box.getChatTitle());
		// Type 1 rows get a head built from the chat id and title. Every other type gets the
		// shared group image.
		if (box.getChatType() == 1) {
			holder.head.updateHead(box.getChatId(), box.getChatTitle(), true, true);
		} else {
			holder.head.setImageHeadRes(R.drawable.chat_group_head);
		}
		if (stlyType == STYLE_SEARCH) {
			// Search rows carry ready text such as "4 条相关的聊天记录".
			holder.content.setText(box.getChatContent());
		} else {
			// The content view's text size, cut to int pixels, is passed so the formatted message
			// is rendered at that size.
			holder.content.setText(ResourceUtil.getChatInfo(box.getMsgType(), box.getChatContent(),
					(int) holder.content.getTextSize()));
		}
		// A timestamp of 0 or below leaves the time blank.
		holder.time.setText(box.getTimestamp() > 0 ? formatTime(box.getTimestamp()) : "");
		if (stlyType != STYLE_SEARCH && box.getUnreadCounte() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			// The badge is capped: 42 shows "42", and 100 or more shows "99+".
			holder.unread.setText(box.getUnreadCounte() > 99 ? "99+" : String.valueOf(box.getUnreadCounte()));
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 今天的显示时分，其他日期显示月日
	 */
	static String formatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// The time counts as today only when both the year and the day of the year match. A
		// message from 10:05 today shows "10:05". One from 3 March of any other day or year shows
		// "03-03", because the pattern carries no year.
		String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd";
		// A new formatter is made on each call, so no formatter is shared between threads. The
		// default locale and time zone apply.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	static class ViewHolder {
		HeadView head;
		TextView title;
		TextView content;
		TextView time;
		TextView unread;
	}
}
