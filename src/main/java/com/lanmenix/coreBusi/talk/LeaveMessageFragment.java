/*
 * Shows stored leave messages, newest first, and loads further pages as the list is scrolled to
 * its end. Each load appends to the messages list, using its current size as the offset. Tapping a
 * message with status 0 opens the reply screen. When a reply succeeds, the broadcast reaches
 * doRefresh, which marks the matching row as replied with status 1 and redraws.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.database.LeaveMessageTable;
import com.dravivan.basePro.service.entity.LeaveMessage;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言列表：按时间从新到旧分页显示，点击未回复的留言进入回复页。
 * 回复成功后 ReplyLeaveMessageFragment 发出以本类名为 action 的广播，由 doRefresh 更新这一条。
 */
public class LeaveMessageFragment extends BaseFragment {

	private ListView lvMessages;
	private TextView tvEmpty;
	private LeaveAdapter adapter;
	private List<LeaveMessage> messages = new ArrayList<LeaveMessage>();
	/**
	 * Set by each query; while false, scrolling loads nothing more.
	 */
	private boolean hasNext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leave_message, container, false);
		lvMessages = (ListView) view.findViewById(R.id.lv_leave_message);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		adapter = new LeaveAdapter();
		lvMessages.setAdapter(adapter);
		lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				LeaveMessage message = messages.get(position);
				// Only messages without a reply can be answered.
				if (message.getMessageStatus() == 0) {
					Intent intent = new Intent(getActivity(), ReplyLeaveMessageActivity.class);
					intent.putExtra(ReplyLeaveMessageFragment.EXTRA_ID, message.getMessageId());
					intent.putExtra(ReplyLeaveMessageFragment.EXTRA_CONTENT, message.getMessageContent());
					startActivity(intent);
				}
			}
		});
		lvMessages.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// The next page is read when the last row comes into view.
				if (hasNext && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
		reload();
		return view;
	}

	private void reload() {
		// Clearing first makes the offset 0, so the query starts again from the newest page.
		messages.clear();
		loadMore();
	}

	private void loadMore() {
		// The current size is the offset: with 20 rows loaded, the next query starts at row 20 and
		// appends to the same list. The return value says whether more pages exist.
		hasNext = LeaveMessageTable.getInstance().queryLeaveMessages(messages, messages.size());
		adapter.notifyDataSetChanged();
		// The empty hint is shown only when no rows were loaded at all.
		tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 回复成功的广播：更新对应留言的回复内容和状态
	 */
	@Override
	protected void doRefresh(Intent intent) {
		String id = intent.getStringExtra(ReplyLeaveMessageFragment.EXTRA_ID);
		String reply = intent.getStringExtra(ReplyLeaveMessageFragment.EXTRA_REPLY_CONTENT);
		for (LeaveMessage message : messages) {
			// An empty id matches nothing; the loop stops at the first row whose id matches.
			if (!TextUtils.isEmpty(id) && id.equals(message.getMessageId())) {
				message.setReplyContent(reply);
				message.setMessageStatus(1);
				break;
			}
		}
		// The adapter is created only in onCreateView, so this check covers a refresh that arrives
		// before the view exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class LeaveAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_leave_message, parent, false);
			}
			LeaveMessage message = messages.get(position);
			((TextView) convertView.findViewById(R.id.tv_sender)).setText(message.getSenderName());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(message.getTimestamp());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
			TextView tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			// Unreplied rows show a fixed label; replied rows put the reply text into a formatted
			// string.
			if (message.getMessageStatus() == 0) {
				tvReply.setText(R.string.leave_message_unreply);
			} else {
				tvReply.setText(getString(R.string.leave_message_reply, message.getReplyContent()));
			}
			return convertView;
		}
	}
}
