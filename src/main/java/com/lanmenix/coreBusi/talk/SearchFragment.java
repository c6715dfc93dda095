/*
 * Searches local chat messages as the user types and lists one row per matching chat. onCreate
 * loads all chat boxes into boxes. Each text change runs queryMessageByCondition, then builds a
 * summary ChatBox for each result, taking title, time and type from the matching entry in boxes.
 * Tapping a row opens that single or group chat with the search term and finishes the host
 * activity. The condition field connects the text watcher to the item click.
 */
package com.lanmenix.coreBusi.talk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.database.GroupTable;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.GroupEntity;
import com.dravivan.basePro.service.entity.MessageSearchResult;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

	private EditText etCondition;
	private ListView listResult;
	MsgAdapter adapter;
	/**
	 * Cache of every chat box, used only to fill title, timestamp and type into search rows;
	 * cleared in onDestroy.
	 */
	private List<ChatBox> boxes = new ArrayList<ChatBox>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The 0 argument is passed through unchanged; this runs before the view exists, so the
        // cache is ready before the first keystroke.
        ServiceManager.getInstance().getChatBoxService().queryChatbox(boxes, 0);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_search, container, false);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.bg).setOnClickListener(this);
		etCondition = (EditText)view.findViewById(R.id.et_condition);
		etCondition.setHint(R.string.search_chat_hint);
		// The watcher uses listResult and adapter, which are assigned further down. That is fine
		// because it only fires on later text edits.
		etCondition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if(s.length() > 0) {
					condition = s.toString();
					List<ChatBox> boxs = new ArrayList<ChatBox>();
					List<MessageSearchResult> rt = new ArrayList<MessageSearchResult>();
					// message content type filter: -1 all, 3 video, 1 audio, 2 picture, 5 location
					int messageType = -1;
					// The type filter applies only when the whole input exactly equals one of
					// these localized labels. For example, typing the search_video string gives
					// type 3; any other text keeps -1.
					if (getString(R.string.search_video).equals(condition)) {
						messageType = 3;
					}else if (getString(R.string.search_audio).equals(condition)) {
						messageType = 1;
					}else if (getString(R.string.search_picture).equals(condition)) {
						messageType = 2;
					}else if (getString(R.string.search_location).equals(condition)) {
						messageType = 5;
					}
					ServiceManager.getInstance().getIImService().queryMessageByCondition(condition, rt,messageType);

					for(int i=0;i<rt.size();i++){
						ChatBox chatbox = new ChatBox();
						MessageSearchResult result = rt.get(i);
						chatbox.setChatId(result.chatId);
						setChatContent(chatbox);
						// Replaces the last message with a summary built from the match count and
						// the term, for example 4 hits for "hi" passed as (4, "hi") into
						// contains_content.
						chatbox.setChatContent(getString(R.string.contains_content,result.resultCount,condition));
						chatbox.setMsgType(0);
						boxs.add(chatbox);
					}
					if(null == boxs || boxs.isEmpty()){
						listResult.setVisibility(View.GONE);
					}else{
						listResult.setVisibility(View.VISIBLE);
						adapter.setData(boxs);
						adapter.notifyDataSetChanged();
					}

				} else {
					// Clearing the field empties the adapter but leaves condition holding the
					// previous term.
					adapter.cleanData();
				}
			
			}
		});
		
		listResult = (ListView)view.findViewById(R.id.lv_result);
		adapter = new MsgAdapter(getActivity().getBaseContext());
		adapter.setStlyType(110);
		listResult.setAdapter(adapter);
		listResult.setVisibility(View.GONE);
		listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				// Adapter positions include header rows, so getTitleCount is subtracted to index
				// the data list.
				ChatBox box = adapter.getData(position-adapter.getTitleCount());
				hideSoftKeyboard();
				// Type 1 opens a one-to-one chat and needs a numeric chatId. Any other type is
				// looked up as a group in GroupTable by the same id.
				if(box.getChatType() == 1){
					com.lanmenix.coreBusi.talk.ChatUI.actionLuanch(getActivity(), Integer.parseInt(box.getChatId()), box.getChatTitle(), condition);
				}else{
					GroupEntity group = GroupTable.getInstance().queryGroupEntry(box.getChatId());
					com.lanmenix.coreBusi.talk.GroupChatUI.actionLuanch(getActivity(), group.getGroupId(), group.getGroupName(), group.getSponsorId(), condition);
				}
				getActivity().finish();
			}
		});
		return view;
	}

	private String condition = null;

	@Override
	public void onClick(View v) {
		// The cancel text closes immediately. Any other registered view, the background, also
		// hides the keyboard first.
		if(v.getId() == R.id.tv_cancel)
			getActivity().finish();
		else{
			hideSoftKeyboard();
			getActivity().finish();
		}
	}

	
	/**
	 * Linear scan of the cached boxes by chatId; on no match the row keeps its default title, time
	 * and type.
	 */
	private void setChatContent(ChatBox box){
		for(int i=0;i<this.boxes.size();i++){
			if(this.boxes.get(i).getChatId().equals(box.getChatId())){
				box.setChatTitle((this.boxes.get(i).getChatTitle()));
				box.setTimestamp(this.boxes.get(i).getTimestamp());	
				box.setChatType(this.boxes.get(i).getChatType());
				break;
			}
		}
	}

    @Override
    public void onDestroy()
    {
        boxes.clear();
        super.onDestroy();
    }
}
