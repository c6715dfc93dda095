package com.lanmenix.coreBusi.myfind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.component.TitleModule;
import com.dravivan.config.ConfigRuntime;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.appointed.AppointedActivity;
import com.lanmenix.coreBusi.appointed.MyFindEntity;
import com.lanmenix.coreBusi.live.MyLiveActivity;
import com.lanmenix.coreBusi.message.MyMessageSquareActivity;
import com.lanmenix.coreBusi.mybase.MyBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyFindActivity extends MyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private MyFindAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Order matters: index 0 is MY_APPOINTED and index 1 is MY_LIVE, and the red-dot code relies
     * on these indexes.
     */
    private List<MyFindEntity> _list = new ArrayList<MyFindEntity>();

    TitleModule mTitle;

    public static final int MY_APPOINTED = 0;
    public static final int MY_LIVE = 1;
    public static final int MESSAGE_SQUARE = 2;

    public static void launch(final Context _context) {
        final Intent _intent = new Intent(_context, MyFindActivity.class);
        _context.startActivity(_intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        _list.add(new MyFindEntity(MY_APPOINTED, R.drawable.yuyue, getString(R.string.appointed_activity_title), false));
        _list.add(new MyFindEntity(MY_LIVE, R.drawable.zhibo, getString(R.string.my_live_activity_title), false));
        // Red dots start from the stored push flags; indexes 0 and 1 follow the add order above.
        if(ConfigRuntime.getInstance().getOrderPush(this)){
            _list.get(0).setmRed(true);
        }
        if(ConfigRuntime.getInstance().getLivePush(this)){
            _list.get(1).setmRed(true);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_find);

        mTitle = new TitleModule(findViewById(R.id.title_container));
        mTitle.setLeftEvent(this);
        mTitle.setActionLeftIcon(R.drawable.icon_back);
        mTitle.setActionTitle(getString(R.string.my_find_activity_title));

        mListView = (PullToRefreshListView) findViewById(R.id.my_message_square_list_view);
        // Pull-to-refresh is switched off, so the widget serves only as a plain list.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new MyFindAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // _list is already filled because MyBaseActivity runs initData before initView.
        mAdapter.setData(_list);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the adapter index, so position-1 is used for both the
        // adapter and _list.
        final MyFindEntity _entity = (MyFindEntity)mAdapter.getItem(position-1);
        int _type = _entity.getmType();
        switch (_type){
            case MY_APPOINTED:
                // The stored flag is cleared before launching so the dot stays off when this
                // screen is rebuilt; setData redraws the row right away.
                ConfigRuntime.getInstance().configOrderPush(this,false);
                _list.get(position-1).setmRed(false);
                mAdapter.setData(_list);
                AppointedActivity.launch(this);
                break;
            case MY_LIVE:
                ConfigRuntime.getInstance().configLivePush(this,false);
                _list.get(position-1).setmRed(false);
                mAdapter.setData(_list);
                MyLiveActivity.launch(this);
                break;
            case MESSAGE_SQUARE:
                ConfigRuntime.getInstance().configMessageSquarePush(this,false);
                _list.get(position - 1).setmRed(false);
                mAdapter.setData(_list);
                MyMessageSquareActivity.launch(this);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        if(R.id.left_img_event_layout == v.getId()){
            finish();
        }
    }
}
