/*
 * Builds a search hub screen: a list of four fixed search entries, each opening a different search
 * screen, with a footer of tappable recommended-organization tags under it. onCreateView prepares
 * the footer first, then builds the row maps, then attaches the footer and the adapter to the
 * list. Footer tags come from the organize service's cached recommendation list; when that cache
 * is empty a request is sent, and on success the cache is read again on the UI thread and turned
 * into tags. mDatas holds the tag names, and each tag's click maps its index back to the entry
 * list to open that organization's detail screen.
 */
package com.dravivan.org;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.widget.DrawableUtils;
import com.dravivan.widget.FlowLayout;
import com.lanmenix.coreBusi.contact.AddContactFrontPageActivity;
import com.lanmenix.coreBusi.talk.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SearchMainFragment  extends BaseFragment{

    private static final String ICON="ICON";
    private static final String NAME="NAME";
    private static final String ACTION="ACTION";
    private static final String TAG = SearchMainFragment.class.getSimpleName();
    private ListView eListView;
    private View footer;


    static String colors[] = {"#1EACE8", "#F8D153", "#1273BA", "#37A451"};
    private FlowLayout mLayout;
    private TextView[] lvs;

    /**
     * Opens the detail screen for an OrganizeEntry stored as the clicked view's tag; views whose
     * tag is null are ignored.
     */
    View.OnClickListener orgClick = new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            OrganizeEntry org = (OrganizeEntry)view.getTag();
            if(org!=null){
                OrgDetailActivity.actionLuanch(getActivity(),org.getId());
            }
        }
    };

    /**
     * The footer is inflated without a parent because the ListView attaches it later in
     * onCreateView. Its tags are filled at once from cached data, or after the recommendation
     * request succeeds. Either way the footer view exists before this returns, so it can be added
     * to the list even when its tags arrive later.
     */
    private void initFooter(LayoutInflater inflater){
        footer = inflater.inflate(R.layout.org_recommond_tag_layout, null);
        mLayout = (FlowLayout) footer
                .findViewById(R.id.flow_layout);
        List<OrganizeEntry> data = ServiceManager.getInstance().getIOrganizeService().getRecommendOrg();
        if(data!=null&&data.size()>0){
            setFooterData(data);
        }else{
            // The product id is parsed from a string resource, so a non-numeric value throws
            // NumberFormatException here. The callback payload is not read; on errorDesc 0 the
            // fresh list is read back from the service cache instead.
            ServiceManager.getInstance().getIOrganizeService().reqGetRecommendOrg(Integer.parseInt(getString(R.string.product_id)),new JBusiCallback(){

                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                    // Nothing happens when isInvalid() reports true. View work is posted to the UI
                    // thread with runOnUiThread rather than done on the callback's thread.
                    if(errorDesc==0&&!isInvalid()){
                        getActivity().runOnUiThread(new Runnable(){

                            @Override
                            public void run() {
                                List<OrganizeEntry> data = ServiceManager.getInstance().getIOrganizeService().getRecommendOrg();
                                if(data!=null&&data.size()>0){
                                    setFooterData(data);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Creates one rounded, colored TextView per entry and adds it to the flow layout, using the
     * same dp2px(13) value for horizontal and vertical spacing.
     */
    private void setFooterData(final List<OrganizeEntry> organizeEntryList){
        int horizontalPadding = dp2px(13);
        mLayout.setHorizontalSpacing(horizontalPadding);
        mLayout.setVerticalSpacing(horizontalPadding);
        // mDatas is cleared before it is filled, so its indexes match organizeEntryList.
        mDatas.clear();
        for(int i=0;i<organizeEntryList.size();i++){
            mDatas.add(organizeEntryList.get(i).getName());
        }
        int paddingTop = dp2px(4);//竖直 padding
        int paddingLeft = dp2px(7);//水平 padding
        int pressColor=0xffcecece;
        int radius = dp2px(18);
        // One pressed-state drawable (light grey, corner radius dp2px(18)) is shared by every tag,
        // and each tag pairs it with its own normal drawable in a selector.
        final GradientDrawable cd_pre = DrawableUtils.createDrawable(pressColor,pressColor,radius);

        Random mRdm = new Random();
        for (int i = 0; i < mDatas.size(); i++) {
            TextView tv = new TextView(getActivity());
            int[] colors = {
                    0xff3e85e7,
                    0xff7452c8,
                    0xff657189,
                    0xffe93c72,
                    0xff3bd463,
                    0xffca603f,
                    0xff28d3bf,
                    0xffdcc345,
                    0xffa73dd0,
                    0xff72c9e9,
                    0xffc5a849,
            };

            // random background colour for each tag
            int bgColor = colors[(mRdm.nextInt(colors.length))];
            // nextInt(11) returns 0 to 10, so every index into the 11-entry table is valid; for
            // example, a draw of 3 picks 0xffe93c72. Neighboring tags can get the same color.
            final GradientDrawable nl = DrawableUtils.createDrawable(bgColor, bgColor,radius);
            StateListDrawable sld = DrawableUtils.createSelector(nl,cd_pre);
            tv.setBackgroundDrawable(sld);

            String text = mDatas.get(i);
            tv.setText(text);
            tv.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            // The tag holds the list index, not the entry. The click handler casts it back to int
            // and looks it up in organizeEntryList, which is final so the listener can capture it.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrgDetailActivity.actionLuanch(getActivity(),organizeEntryList.get((int)v.getTag()).getId());
                }
            });
            mLayout.addView(tv);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_main_fragment,container,false);
        // initFooter runs first so that footer is non-null when it is added to the list below.
        initFooter(inflater);
        // SimpleAdapter binds the ICON and ACTION drawable ids to the two image views and NAME to
        // the title, pairing the two arrays by order.
        mList = initData();
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList, R.layout.icon_title_item
                , new String[] { ICON, NAME, ACTION}, new int[] { R.id.img_user_icon,R.id.title ,R.id.img_next_flag});  //建立适配器
        eListView = (ListView) rootView.findViewById(R.id.msg_list_view);
        // On older Android versions addFooterView must be called before setAdapter, so these two
        // lines must keep this order.
        eListView.addFooterView(footer);
        eListView.setAdapter(adapter);
        eListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the row order built in initData. Position 4 is the footer,
                // which matches no case, so only its own tags respond to taps.
                switch (position){
                    case 0:
                        SearchOrgActivity.actionLuanch(getActivity());
                        break;
                    case 1:
                        AddContactFrontPageActivity.actionLuanch(getActivity());
                        break;
                    case 2:
                        SearchRssActivity.actionLuanch(getActivity());
                        break;
                    case 3:
                        SearchActivity.actionLuanch(getActivity());
                        break;
                }
            }
        });
        // The search bar opens the same screen as the second row.
        rootView.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddContactFrontPageActivity.actionLuanch(getActivity());
            }
        });
        return rootView;
    }



    /**
     * Builds the four rows in a fixed order that must match the cases in the item click switch.
     * The search_type array needs at least four entries, or strs[3] throws
     * ArrayIndexOutOfBoundsException; any extra entries are ignored.
     */
    private List<HashMap<String, Object>> initData() {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

        String[] strs = getResources().getStringArray(R.array.search_type);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(ICON, R.drawable.icon_search_org);
        hashMap.put(NAME, strs[0]);
        hashMap.put(ACTION, R.drawable.icon_enter);
        data.add(hashMap);

        HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
        hashMap1.put(ICON, R.drawable.icon_search_friend);
        hashMap1.put(NAME, strs[1]);
        hashMap1.put(ACTION, R.drawable.icon_enter);
        data.add(hashMap1);

        HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
        hashMap2.put(ICON, R.drawable.icon_search_content);
        hashMap2.put(NAME, strs[2]);
        hashMap2.put(ACTION, R.drawable.icon_enter);
        data.add(hashMap2);

        HashMap<String, Object> hashMap3 = new HashMap<String, Object>();
        hashMap3.put(ICON, R.drawable.icon_search_im);
        hashMap3.put(NAME, strs[3]);
        hashMap3.put(ACTION, R.drawable.icon_enter);
        data.add(hashMap3);

        return data;
    }

    /**
     * Initialized when the instance is created, so it is ready before onCreateView calls
     * initFooter, even though it is declared last.
     */
    private List<String> mDatas = new ArrayList<String>();
    List<HashMap<String, Object>> mList;
}
