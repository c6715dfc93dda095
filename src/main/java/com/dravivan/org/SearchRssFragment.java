/*
 * Searches organization contents by keyword as the user types and lists the results. Each text
 * change sends a request. A reply is used only if the field still holds the same trimmed text, and
 * jBusiCallback then rebuilds data from it on the UI thread. RssAdapter draws data, a tap on a row
 * opens either an article detail or an organization's content list, and cancel or a tap on the
 * background closes the host activity.
 */
package com.dravivan.org;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeContent;
import com.dravivan.basePro.service.entity.orgnaize.SearchOrgEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;

import java.util.ArrayList;
import java.util.List;

public class SearchRssFragment extends BaseFragment implements View.OnClickListener {

    private EditText etCondition;
    private ListView listResult;


    /**
     * Trimmed text after the last change; each reply is compared with it.
     */
    private String condition = null;

    /**
     * Receives the keyword search replies and puts the contents into data on the UI thread.
     */
    JBusiCallback jBusiCallback=new JBusiCallback() {
        @Override
        public void callback(final Object o, int serviceId, int funcId, int errCode) {
            if (errCode == 0 && !isInvalid()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each reply replaces the whole list; every entry copies the name, logo
                        // id, content id, link and content text.
                        data.clear();
                        for (OrganizeContent content : (List<OrganizeContent>) o) {
                            SearchOrgEntry entry = new SearchOrgEntry();
                            entry.setOrgName(content.getName());
                            entry.setLogoId(content.getLogoId());
                            entry.setContentId(content.getContentId());
                            entry.setLinkUrl(content.getLinkUrl());
                            entry.setContent(content.getContent());
                            data.add(entry);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Shared by jBusiCallback, the text watcher, RssAdapter and the item click; changed only on
     * the UI thread.
     */
    private List<SearchOrgEntry> data  = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.bg).setOnClickListener(this);

        etCondition = (EditText) view.findViewById(R.id.et_condition);
        etCondition.setHint(R.string.search_sub_hint);
        etCondition.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // condition is updated before the request is sent, so replies to any earlier text
                // no longer match it.
                condition = s.toString().trim();

                // The raw length is tested, so text of only spaces still sends a search with an
                // empty trimmed keyword.
                if (s.length() >= 1) {

                    final String query = condition;
                    // The reply is moved to the UI thread and passed to jBusiCallback, whose own
                    // runOnUiThread then runs at once because it is already on that thread.
                    ServiceManager.getInstance().getIOrganizeService().searchOrgContentByKeyword(condition,0L,new JBusiCallback() {
                        @Override
                        public void callback(final Object o, final int serviceId, final int funcId, final int errCode) {
                            if (!isInvalid()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the reply for the current text is shown.
                                        if (query.equals(condition) && etCondition.length() > 0) {
                                            jBusiCallback.callback(o, serviceId, funcId, errCode);
                                        }
                                    }
                                });
                            }
                        }
                    });

                    // Redraws with the current data while the request is pending.
                    adapter.notifyDataSetChanged();
                }else{

                    // An empty field clears the results at once.
                    data.clear();
                    adapter.notifyDataSetChanged();
                }

            }
        });



        listResult = (ListView) view.findViewById(R.id.lv_result);

        adapter = new RssAdapter();

        listResult.setAdapter(adapter);
        listResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes data directly because the plain ListView has no header.
                SearchOrgEntry urlEntry   = data.get(position);

                // An entry with no timestamp opens the content detail as an article with its link
                // and content id; an entry with a timestamp opens its organization's content list.
                if(TextUtils.isEmpty(urlEntry.getTimestamp())){
                    OrgContentDetailActivitiy.actionLuanch(getActivity(), urlEntry.getOrgName(),
                            urlEntry.getLogoId(), urlEntry.getLinkUrl(), urlEntry.getOrgId(), urlEntry.getOrgName(), true, OrgContentDetailActivitiy.TYPE_ARTICLE, urlEntry.getContentId());
                } else {
                    OrgContentListActivity.actionLuanch(getActivity(),urlEntry.getOrgId(), false);

                }


            }
        });

        return view;
    }





    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.tv_cancel){

            getActivity().finish();
            getActivity().overridePendingTransition(0, 0);

        } else if(v.getId() == R.id.bg){

            hideSoftKeyboard();
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created in onCreateView; the text watcher and jBusiCallback only refresh it.
     */
    RssAdapter adapter;

    /**
     * Draws each SearchOrgEntry in data as a message-style row with a head view, a name and
     * content text.
     */
    class RssAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public SearchOrgEntry getItem(int position) {

            return data.get(position);

        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewtype = getItemViewType(position);
            ViewHolder2 holder2;
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = loadConvertView2(convertView, holder2, viewtype, parent);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            loadHolderData2(holder2, position, parent);
            return convertView;
        }

        /**
         * Inflates msg_item and caches its child views in the holder, which is stored as the row's
         * tag.
         */
        private View loadConvertView2(View convertView, ViewHolder2 holder, int type, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity().getBaseContext()).inflate(R.layout.msg_item, parent, false);
                holder.headView = (HeadView) convertView.findViewById(R.id.head_view);
                holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.txtChatTime = (TextView) convertView.findViewById(R.id.chat_time);
                holder.textInfo = (TextView) convertView.findViewById(R.id.title_desc);

                holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_unread);
                holder.tvUnreadRss = (TextView) convertView.findViewById(R.id.tv_new_rss);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.tvUnreadRss.setVisibility(View.GONE);
            return convertView;
        }

        private void loadHolderData2(ViewHolder2 holder, int position,
                                     ViewGroup parent) {

            // This local data is the entry at position, not the fragment's list.
            SearchOrgEntry data = getItem(position);

            // The badges, divider and time are all hidden, so a row shows only the head view, name
            // and content.
            holder.tvUnreadRss.setVisibility(View.GONE);
            holder.tvUnread.setVisibility(View.GONE);

            holder.txtChatTime.setVisibility(View.VISIBLE);

            holder.textInfo.setVisibility(View.VISIBLE);

            holder.title.setText(data.getOrgName());

            holder.tvDivider.setVisibility(View.GONE);
            holder.txtChatTime.setVisibility(View.GONE);

            holder.textInfo.setText(data.getContent());

            // The head view gets the logo id and the name, with both flags false.
            holder.headView.updateHead(data.getLogoId(), data.getOrgName(), false, false);
        }



        /**
         * Child view references of one row, kept in the row's tag.
         */
        public final class ViewHolder2 {
            public TextView title;

            public HeadView headView;
            public TextView textInfo;
            public TextView txtChatTime;
            public TextView tvUnread;
            public TextView tvDivider;
            public TextView tvUnreadRss;
        }


    }
}
