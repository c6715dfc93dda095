/*
 * Binds search result rows to a single text view and wires each row's click to a destination
 * chosen by the runtime class of the item. updateView takes the title from getA of whichever of
 * HomeTotalSearchEntity.M, N or O the item is, then installs a click listener for that type. For M
 * it requests detail from the service and opens OrgArticleDetailActivity; for N it opens a topic
 * screen found by class name; for O it opens HotAskDetailActivity. getViewHolder caches the text
 * view that updateView later reads, and getViewStyle supplies the row layout.
 */
package com.dravivan.org.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.HomeTotalSearchEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.service.person.PersonOrganizeContent;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.org.OrgArticleDetailActivity;
import com.dravivan.org.R;
import com.dravivan.org.leavemsg.HotAskDetailActivity;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.util.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索界面<br/>
 */
public class HomeSearchViewAdapter extends SimpleAdapter {

    public static final String TAG = HomeSearchViewAdapter.class.getSimpleName();

    public HomeSearchViewAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewStyle() {
        return R.layout.home_search_adapter_item;
    }

    @Override
    protected void updateView(ISimpleViewHolder holder, int location) {

        // Any exception while binding, including a failed cast of the holder or the item, is
        // logged and leaves the row as it was.
        try {
            ViewHolder _viewHolder = (ViewHolder) holder;

            final Serializable _entity = (Serializable) getItem(location);

            if (_entity != null) {

                String _title = null;
                String _id;

                // 文章
                if (_entity instanceof HomeTotalSearchEntity.M) {
                    HomeTotalSearchEntity.M _entityM = (HomeTotalSearchEntity.M) _entity;
                    _title = _entityM.getA();
                    _id = _entityM.getC();
                    // Copied into a final local so the anonymous listener can capture it, because
                    // _id itself is reassigned in the later branches.
                    final String final_id = _id;
                    _viewHolder.mTextContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty id makes the click do nothing, so no request is sent.
                            if (!TextUtils.isEmpty(final_id)) {
                                ServiceManager.getInstance().getIErHomeSearch().reqArticleDetail(final_id, new JBusiCallback() {

                                    @Override
                                    public void callback(Object object, int serviceId, int funcId, int errorDesc) {

                                        @SuppressWarnings("unchecked")
                                        List<PersonOrganizeContent> _entityList = (List<PersonOrganizeContent>) object;

                                        if (_entityList == null || _entityList.size() == 0) {
                                            return;
                                        }

                                        List<PersonOrganizeContent> list2 = new ArrayList<PersonOrganizeContent>();
                                        // Items with type 1 are dropped and only the first
                                        // remaining item is opened, so for types [1, 2, 3] the
                                        // entry of type 2 is used.
                                        for (PersonOrganizeContent _conent : _entityList) {
                                            if (_conent.getType() != 1) {
                                                list2.add(_conent);
                                            }
                                        }

                                        if (list2.size() == 0) {
                                            return;
                                        }

                                        final PersonOrganizeContent _personOrganizeContent = list2.get(0);

                                        if (_personOrganizeContent == null) {
                                            return;
                                        }

                                        // The activity is launched through the main handler so it
                                        // starts on the UI thread whichever thread delivers the
                                        // service callback.
                                        HandlerUtil.getMainHandler().post(new Runnable() {

                                            @Override
                                            public void run() {

                                                OrgArticleDetailActivity.actionLaunch(mContext, _personOrganizeContent.getName(), _personOrganizeContent.getLogoId(),
                                                        _personOrganizeContent.getLinkUrl(), _personOrganizeContent.getOrgId(), _personOrganizeContent.getOrgName(),
                                                        _personOrganizeContent.getContentId());

                                            }
                                        });

                                    }
                                });
                            }
                        }
                    });
                }

                // 主题
                if (_entity instanceof HomeTotalSearchEntity.N) {

                    HomeTotalSearchEntity.N _entityN = (HomeTotalSearchEntity.N) _entity;

                    _title = _entityN.getA();

                    final String _link = _entityN.getB();

                    _id = _entityN.getC();

                    final String final_id = _id;

                    final BigDecimal _decimal = _entityN.getD();

                    final int _createId = _entityN.getE();

                    final String final_title = _title;

                    _viewHolder.mTextContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the link and the id must be non-empty; otherwise the click does
                            // nothing.
                            if (!TextUtils.isEmpty(_link) && !TextUtils.isEmpty(final_id)) {
                                try {
                                    // The topic screen is looked up by its fully qualified name at
                                    // runtime, so this adapter has no compile-time reference to
                                    // it; if the class is absent, the exception is printed and
                                    // nothing opens.
                                    Intent _intent = new Intent(mContext, Class.forName("com.dravivan.mainPro.ui.topic.TopicDetailActivity"));
                                    _intent.putExtra("URL", _link);
                                    // The id string is parsed into a Long, so the receiver reads
                                    // TOPIC_ID as a long value.
                                    _intent.putExtra("TOPIC_ID", Long.valueOf(final_id));
                                    _intent.putExtra("TOPIC_CONTENT", final_title);
                                    // String.valueOf turns a null BigDecimal into the text "null"
                                    // rather than throwing.
                                    _intent.putExtra("TOPIC_PAY_MONEY", String.valueOf(_decimal));
                                    _intent.putExtra("TOPIC_CREATE_ID", _createId);
                                    mContext.startActivity(_intent);
                                } catch (ClassNotFoundException _e) {
                                    _e.printStackTrace();
                                }
                            }
                        }
                    });
                }

                // 留言
                if (_entity instanceof HomeTotalSearchEntity.O) {


                    HomeTotalSearchEntity.O _entityO = (HomeTotalSearchEntity.O)_entity;

                    _title = _entityO.getA();

                    _id = _entityO.getB();

                    final String final_id = _id;

                    _viewHolder.mTextContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // As with the other types, an empty id leaves the click without
                            // effect.
                            if (!TextUtils.isEmpty(final_id)) {

                                HotAskDetailActivity.launch(mContext, final_id);
                            }
                        }
                    });

                }

                // 内容
                if (!TextUtils.isEmpty(_title)) {
                    _viewHolder.mTextContent.setText(_title);
                } else {
                    // Also reached when the item matched none of the three types, since _title
                    // then stays null; setting empty text clears whatever a recycled row showed
                    // before.
                    _viewHolder.mTextContent.setText("");
                }
            }

        } catch (Exception _e) {

            LogUtil.e(TAG, _e);
        }

    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        // Looks up the row's text view once per inflated row so updateView can reuse it without
        // searching the layout again.
        ViewHolder _viewHolder = new ViewHolder();
        _viewHolder.mTextContent = (TextView) view.findViewById(R.id.home_search_adapter_item_text);
        return _viewHolder;
    }

    /**
     * Holder kept by the base adapter between binds; updateView casts back to it, so any holder
     * passed there must come from getViewHolder.
     */
    class ViewHolder implements SimpleAdapter.ISimpleViewHolder {
        TextView mTextContent;
    }
}
