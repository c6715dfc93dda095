/*
 * Shows the signed-in user's share-circle feed in a pull-to-refresh list. Above the feed sit a
 * header with name, avatar and background image, and an optional unread-comment banner. Data
 * arrives two ways: circle-service callbacks answer the initial load and the pull-down and pull-up
 * requests, and pushed notifications report new posts, praise counts, comment counts, deletions
 * and id changes. Insertions into and removals from mData happen only inside UIHandler or
 * runOnUiThread blocks. After each change the list is handed back to CircleMainAdapter through
 * setDataSource. Pull requests are anchored on the highest or lowest entry index in mData, and
 * notifiers registered in onCreate are unregistered in onDestroy.
 */
package com.dravivan.circle;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.ConfigTable;
import com.dravivan.basePro.service.database.circle.CircleCommentTable;
import com.dravivan.basePro.service.entity.circle.Parise;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.circle.CircleMainAdapter.OnCircleShowChangeListener;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.dravivan.config.ConfigRuntime;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.FileUtil;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */
public class ShareMainActivity extends SecondaryActivity implements OnClickListener, JBusiNotifier, JBusiCallback, OnRefreshListener2<ListView> {
    protected static final String TAG = ShareMainActivity.class.getSimpleName();

    /**
     * Request code used when opening ShareDetailActivity from the unread banner. onActivityResult
     * reads a "shareId" extra under this code and marks that share deleted.
     */
    public static final int REQ_CODE_DELETEED = 9999;

    /**
     * Local what codes for UIHandler. The same handler also receives messages whose what is a
     * circle-service function id (new post, id update), so the two sets of codes share one space.
     */
    protected static final int MSG_NOTIFY_REFRESH = 1;
    protected static final int MSG_RELOAD_DONE = 2;
    protected static final int MSG_SHOW_TIP = 3;
    protected static final int MSG_PARISE = 4;
    protected static final int MSG_REFRESH_UP_OK = 10;
    protected static final int MSG_REFRESH_DOWN_OK = 11;
    protected static final int MSG_REFRESH_DONE_ERROR = 12;

    /**
     * Filled by loadData and reused by both pull requests, so it stays 0 until the first load has
     * run.
     */
    private int selfID = 0;
    /**
     * Backing list for the feed. After each refresh merge it is replaced by the deduplicated list
     * from checkDataRepeat, then passed to the adapter again.
     */
    private List<ShareCircleEntity> mData = new ArrayList<>();

    private PullToRefreshListView pullToRefreshListView;
    private TitleModule titleModule;
    private CircleMainAdapter circleAdapter;
    private View headView;
    private ListView listView;
    private View emptyTipView;
    private View mHeadMessage;
    private TextView mTextCount;
    private LinearLayout mLinear;

    ImageView bgView;
    MediaFileHelper mMediaFileHelper;

    /**
     * Removes the first entry whose circle id equals circleId, then appends entry at the end.
     * Example: [A(id x), B] with circleId x and entry E gives [B, E]. On an empty list it returns
     * without appending.
     */
    private void procCircleIdChange(String circleId, ShareCircleEntity entry) {
        if(mData.isEmpty()){
            return;
        }

        for(int i = 0; i < mData.size(); i++){
            final ShareCircleEntity _circle = mData.get(i);
            if(circleId.equals(_circle.getCircleId())){
                mData.remove(i);
                break;
            }
        }

        mData.add(entry);
    }

    /**
     * Strips from the incoming page every entity already in mData, matching by equals, so the
     * merge below adds only new items.
     */
    private void checkMultiData(List<ShareCircleEntity> data) {
        if(null == data || mData.isEmpty()) {
            return;
        }

        // i advances only when nothing was removed, because remove(i) shifts the next item into
        // slot i.
        for(int i = 0; i < data.size(); ) {
            final ShareCircleEntity shell = data.get(i);
            if(mData.contains(shell)) {
                data.remove(i);

                int idx = mData.indexOf(shell);
                // A duplicate with a positive index copies that index onto the entry already
                // shown. An index of 0 or below leaves the existing entry as it is.
                if(-1 != idx && shell.getIndex() > 0) {
                    mData.get(idx).setShareIndex(shell.getIndex());
                }
            } else {
                i += 1;
            }
        }
    }

    /**
     * Despite its name, rspMaxIdx ends up as the smallest index in the response, while uiMaxIdx is
     * the largest index on screen. Nothing changes if either list is null or empty.
     */
    private void checkShowData(List<ShareCircleEntity> uiData, List<ShareCircleEntity> rspData) {
        if(null == rspData || rspData.isEmpty()
                || null == uiData || uiData.isEmpty()) {
            return;
        }

        int rspMaxIdx = Integer.MAX_VALUE;
        for(ShareCircleEntity rsp : rspData) {
            if(rsp.getIndex() < rspMaxIdx) {
                rspMaxIdx = rsp.getIndex();
            }
        }

        int uiMaxIdx = 0;
        for(ShareCircleEntity show : uiData) {
            if(show.getIndex() > uiMaxIdx) {
                uiMaxIdx = show.getIndex();
            }
        }

        //当前圈子未拉取到, uiAdapter不能展示
        if(rspMaxIdx - uiMaxIdx > 1) {
            uiData.clear();
        }
    }

    /**
     * Created on the activity's thread, so every message below runs on the main thread, where
     * mData and the adapter are touched.
     */
    private Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg ) {
            if( MSG_NOTIFY_REFRESH == msg.what ) {
                if(circleAdapter != null) {
                    circleAdapter.notifyDataSetChanged();
                }
            } else if( MSG_REFRESH_UP_OK == msg.what
                    || MSG_REFRESH_DOWN_OK == msg.what){
                // Stops the pull spinner before merging, so it closes even when the page adds
                // nothing.
                if(null != pullToRefreshListView && pullToRefreshListView.isRefreshing()){
                    pullToRefreshListView.onRefreshComplete();
                }

                // obj must be the list of ShareCircleEntity delivered by callback. It is
                // deduplicated in place below.
                List<ShareCircleEntity> _refreshDatas = (List)msg.obj;
                if(msg.what == MSG_REFRESH_UP_OK) {
                    // 下拉刷新成功即不再拉取全量圈子
                    ConfigRuntime.getInstance().configCirclePush(ShareMainActivity.this, false);

                    // The full-list push flag is switched off and the gap check runs only for
                    // pull-down results. Pull-up pages never clear the list.
                    checkShowData(mData, _refreshDatas);
                }

                LogUtil.d("add size = " + _refreshDatas.size());
                checkMultiData(_refreshDatas);
                
                // Pull-up (older) pages go to the end of the list, and pull-down (newer) pages are
                // prepended.
                if(msg.what == MSG_REFRESH_DOWN_OK){
                    mData.addAll( _refreshDatas );
                }else{
                    mData.addAll( 0, _refreshDatas );
                }

                // Copies mData, empties it, and rebuilds it with duplicates removed, first
                // occurrence kept. This step runs only once the adapter exists.
                if (circleAdapter != null) {
                    List<ShareCircleEntity> _dataList = new ArrayList<ShareCircleEntity>();
                    _dataList.addAll(mData);
                    mData.clear();
                    mData = checkDataRepeat( _dataList );
                    circleAdapter.setDataSource(mData);
                }

                // If the bottom entry's index is anything but 1 (say 37), pull-up loading is
                // enabled alongside pull-down. A bottom index of 1, or an empty list, leaves
                // pull-down only.
                if( !mData.isEmpty()
                        && 1 != mData.get(mData.size()-1).getIndex() ){
                    pullToRefreshListView.setMode(Mode.BOTH);
                }else{
                    pullToRefreshListView.setMode( Mode.PULL_FROM_START );
                }

                dismissProgress();

            } else if( MSG_REFRESH_DONE_ERROR == msg.what){
                if(null != pullToRefreshListView && pullToRefreshListView.isRefreshing()){
                    pullToRefreshListView.onRefreshComplete();
                }

                // On failure obj holds the boxed errorDesc from callback, which is mapped to a
                // message string.
                Integer rspCode = (Integer)msg.obj;
                showTip(ResourceUtil.getErrorString(rspCode));
            }else if( MSG_SHOW_TIP == msg.what){
                // obj is a string holding a string-resource id. It is parsed to an int and looked
                // up.
                String showStr = msg.obj.toString();
                showTip(getString(Integer.valueOf( showStr )));
            }else if( MSG_SHOW_TIP == msg.what ){
                int _idx = mData.indexOf(msg.obj);
                if(-1 != _idx){
                    mData.remove( _idx );
                }
                mData.add( 0, (ShareCircleEntity)msg.obj );
                circleAdapter.setDataSource(mData);
            }else if(msg.what == ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY){
                int _idx = mData.indexOf(msg.obj);
                if( -1 == _idx ){
                    mData.add( 0, (ShareCircleEntity)msg.obj );
                    circleAdapter.setDataSource(mData);
                }
            }else if(msg.what == ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID){
                // obj is a Pair whose first holds a circle id and whose second holds the entity.
                // The entity is removed by equals, then procCircleIdChange drops any entry already
                // carrying that id and appends the entity at the end.
                Pair data = (Pair)msg.obj;
                if(null != data){
                    ShareCircleEntity entry = (ShareCircleEntity)data.second;
                    int idx = mData.indexOf(entry);
                    if(-1 != idx){
                        mData.remove(idx);
                    }

                    String circleId = data.first.toString();
                    procCircleIdChange(circleId, entry);
                    circleAdapter.setDataSource(mData);
                }
            }
        }
    };

    /**
     * Starts the feed with no extras. The feed always loads for the signed-in user.
     */
    public static void actionLuanch( Activity activity ){
        Intent intent = new Intent(activity.getBaseContext(), ShareMainActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_layout_new);
        mMediaFileHelper = new MediaFileHelper(this);
        initTitle();

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();

        headView = LayoutInflater.from(this).inflate(R.layout.header_circle, listView,false);
        showEmptyView( false );
        listView.addHeaderView(headView);
        circleAdapter =  new CircleMainAdapter( this,listView,this);
        circleAdapter.setOnCircleSizeListener(new OnCircleShowChangeListener() {
            @Override
            public void OnCircleShowDataChange(int curSize) {
                showEmptyView( curSize == 0 );
            }
        });
        initUserInfo();
        // 新消息
        intiNewMes();
        listView.setAdapter( circleAdapter );
        emptyTipView = findViewById(R.id.empty_tip_txt);
        emptyTipView.setVisibility(View.GONE);
        //监听消息
        registerPushReciver();
        //初始加载数据
        loadData(true);
        // 监听圈子消息
        registerPushReciver();
        // Turns off the full-list circle push as soon as the screen opens. A successful pull-down
        // does the same again.
        ConfigRuntime.getInstance().configCirclePush(this, false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        final int _count = CircleCommentTable.getInstance().queryUnreadCommentCount();
        final String _stringMes = CircleCommentTable.getInstance().queryLastUnreadCommentShareId();
        if(_count > 0) {
            // mTextCount and mLinear are null when intiNewMes found no unread comments at
            // creation. In that case a count that appears later updates nothing.
            if(null != mTextCount) {
                mTextCount.setText(String.valueOf(_count) + "条消息未读");
            }

            if(null != mLinear) {
                // _stringMes is captured at resume time. A click opens the share that was last
                // unread then, even if newer comments arrive before the click.
                mLinear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareDetailActivity.actionLuanch(ShareMainActivity.this, _stringMes,REQ_CODE_DELETEED);
                        CircleCommentTable.getInstance().updateReadFlag(_stringMes);
                    }
                });
            }
        }else{
            if( null != listView ){
                listView.removeHeaderView(mHeadMessage);
            }
        }

    }
    /**
     * Inflates and adds the banner only when the unread count is positive. Otherwise mHeadMessage,
     * mTextCount and mLinear stay null.
     */
    private void intiNewMes() {
        int _count = CircleCommentTable.getInstance().queryUnreadCommentCount();
        if(_count > 0){
            mHeadMessage = LayoutInflater.from(this).inflate(R.layout.header_circle_new_message, listView,false);
            listView.addHeaderView(mHeadMessage);

            mTextCount = (TextView)mHeadMessage.findViewById(R.id.header_circle_new_mes_count);
            mTextCount.setText(String.valueOf(_count) + "条消息未读");

            mLinear = (LinearLayout)mHeadMessage.findViewById(R.id.header_circle_new_mes_line);
        }
    }
    /**
     * setEvent(this) routes the title's clicks to onClick, which handles the left layout as back
     * and the right layout as publish.
     */
    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, true);
        titleModule.setActionTitle(getString(R.string.circle_title));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setActionRightIcon(R.drawable.xiangji_icon);
        titleModule.setEvent(this);
    }

    /**
     * Both the avatar and the background are bound to onClick. The background image loads only
     * when the stored file id is non-empty.
     */
    private void initUserInfo() {
        TextView name = (TextView) headView.findViewById(R.id.name);
        HeadView photoView = (HeadView) headView.findViewById(R.id.head);
        bgView = (ImageView) headView.findViewById(R.id.img_bg);
        photoView.setOnClickListener(this);
        bgView.setOnClickListener(this);

        name.setText(ServiceManager.getInstance().getIAuthService().getSelfName());

        photoView.updateHead(ServiceManager.getInstance().getIAuthService().getSelfId(),
                ServiceManager.getInstance().getIFriendService().getUserNick(ServiceManager.getInstance().getIAuthService().getSelfId()), false, false);

        String bgFileName = ServiceManager.getInstance().getIAuthService().getSelfInfo().getdetailBGFileId();
        if (!TextUtils.isEmpty(bgFileName)) {
            mMediaFileHelper.showImgFile(bgFileName, 1,bgView, false);
        }
    }

    /**
     * Requests the list for the current user id. The results come back through callback and are
     * merged in UIHandler.
     */
    private void loadData( boolean  isShowWaitDialog ) {

        if( isShowWaitDialog ){
            showProgress(getString(R.string.load_wait));
        }
        selfID = ServiceManager.getInstance().getIAuthService().getSelfId();
        ServiceManager.getInstance().getICircleService().loadShareListShow(1, selfID, this);
    }

    @Override
    public void onClick(View v ) {
        int id = v.getId();
        if( id == R.id.left_img_event_layout ) {
            finish();
        } else if( id == R.id.right_img_event_layout ) {
            try {
                // Resolves the publish screen by class name at run time. If it cannot be found,
                // the exception is caught and printed, and nothing opens.
                Intent intent = new Intent( this, Class.forName("com.dravivan.mainPro.ui.pub.PublishActivity") );
                intent.putExtra("PUB_TYPE", 70 );
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if( id == R.id.head ) {
            ShareListActivity.actionLunch(this, ServiceManager.getInstance().getIAuthService().getSelfId() );
        } else if( id == R.id.img_bg ) {
            choosePhoto();
        }
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify  serviceId:" + serviceId + "  notifyId:" + notifyId);

        if( ICircleService.SERVICE_ID == serviceId ) {
            Message msg = null;
            switch( notifyId ) {
                case ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY:
                    //收到新分享
                    msg = UIHandler.obtainMessage(notifyId);
                    msg.obj = object;
                    msg.sendToTarget();
                    return;
                case ICircleService.FUNC_ID_PUSH_PRAISE:
                    //收到赞数量
                    Parise _parise = (Parise)object;
                    ShareCircleEntity _entry = findShareEntry(_parise.getShareId());
                    if(null != _entry){
                        _entry.setzCount(_parise.getPariseCount());
                        // Type 3 marks the entry praised and other types mark it not praised, but
                        // only when the pushing user is the signed-in user. The count is updated
                        // for every type.
                        if(_parise.getType() == 3){
                            if(_parise.getUserId()  == ServiceManager.getInstance().getIAuthService().getSelfId()){
                                _entry.setFlagPariseme(ShareCircleEntity.PariseStatus.STATUS_PARISED);
                            }
                        }else{
                            if(_parise.getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId()){
                                _entry.setFlagPariseme(ShareCircleEntity.PariseStatus.STATUS_NO_PARISED);
                            }
                        }
                    }
                    UIHandler.obtainMessage(MSG_NOTIFY_REFRESH).sendToTarget();
                    return;
                case ICircleService.FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH:
                    //圈子评论数量
                    Pair<String, Integer> _cmt = (Pair<String, Integer>)object;
                    ShareCircleEntity _cmtEntry = findShareEntry(_cmt.first.toString());
                    if(null != _cmtEntry){
                        _cmtEntry.setCommentMaxIndex(_cmt.second);
                    }
                    UIHandler.obtainMessage(MSG_NOTIFY_REFRESH).sendToTarget();
                    return;
                case ICircleService.FUNC_ID_CC_PUSH_DEL_CIRCLE:
                    //圈子删除
                    String circleId = (String)object;
                    // updateCircleDelFlag posts its own work to the main thread, so no message is
                    // needed here.
                    updateCircleDelFlag(circleId);
                    return;
                case ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID:
                    //圈子ID变更
                    msg = UIHandler.obtainMessage(notifyId);
                    msg.obj = object;
                    msg.sendToTarget();
                    return;
                default:
            }
        }
    }

    /**
     * Linear search for the first entry with the given circle id. Returns null when none matches,
     * and shareId must not be null.
     */
    private ShareCircleEntity findShareEntry(String shareId) {
        ShareCircleEntity _ret = null;
        for(int idx = 0; idx < mData.size(); idx++){
            if(shareId.equals(mData.get(idx).getCircleId())){
                _ret = mData.get(idx);
                break;
            }
        }
        return _ret;
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc ) {
        LogUtil.printInfo(TAG, "callback  serviceId:"+serviceId +"  funcId:"+ funcId);
        if( ICircleService.SERVICE_ID == serviceId ) {
            Message msg = null;
            switch( funcId ) {
                case ICircleService.FUNC_ID_CIRCLE_CONTENT_FROM_LOCAL:
                case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB:
                    msg = UIHandler.obtainMessage(MSG_REFRESH_DOWN_OK);
                    msg.obj = object;
                    msg.sendToTarget();
                    return;
                case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_UP_DB:
                    msg = UIHandler.obtainMessage(MSG_REFRESH_UP_OK);
                    msg.obj = object;
                    msg.sendToTarget();
                    return;
                case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_UP:
                    if(0 == errorDesc){
                        msg = UIHandler.obtainMessage(MSG_REFRESH_UP_OK);
                        msg.obj = object;
                        msg.sendToTarget();
                    }else{
                        msg = UIHandler.obtainMessage(MSG_REFRESH_DONE_ERROR);
                        msg.obj = errorDesc;
                        msg.sendToTarget();
                    }
                    return;
                case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_DOWN:
                    if(0 == errorDesc){
                        msg = UIHandler.obtainMessage(MSG_REFRESH_DOWN_OK);
                        msg.obj = object;
                        msg.sendToTarget();
                    }else{
                        msg = UIHandler.obtainMessage(MSG_REFRESH_DONE_ERROR);
                        msg.obj = errorDesc;
                        msg.sendToTarget();
                    }
                    return;
                case ICircleService.FUNC_ID_DELSHARE:
                    // A null object gives a null id. updateCircleDelFlag then returns without
                    // changes.
                    String circleId = object != null ? object.toString() : null;
                    processDelCircle(circleId, errorDesc);
                    return;
                case ICircleService.FUNC_ID_PRAISE:
                case ICircleService.FUNC_ID_CANCEL_PRAISE:
                    procPariseEventStatus((String) object);
                    return;
                case ICircleService.FUNC_ID_GET_CONTENT:
                    processCircleContent(object, errorDesc);
                    return;
                case ICircleService.FUNC_ID_REPORT:
                    processCircleJuBao(errorDesc);
                    return;

                default:
            }
        }
    }

    /**
     * Subscribes this activity to six push ids on the shared circle service. Pushes arrive through
     * notify.
     */
    private void registerPushReciver(){
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_PUSH_PRAISE, this);
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH, this);
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY, this);
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CC_PUSH_DEL_CIRCLE, this);
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID, this );
        ServiceManager.getInstance().getICircleService().registNotifier(ICircleService.FUNC_ID_COMM_PUSH, this );
    }

    /**
     * Mirrors registerPushReciver id for id, so the service stops calling a destroyed activity.
     */
    private void unRegisterPushReciver(){
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_PUSH_PRAISE, this);
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CC_COMM_COUNT_CHANGE_PUSH, this);
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_NOTIFY, this);
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CC_PUSH_DEL_CIRCLE, this);
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_CIRCLE_CONTENT_PUB_UPDATE_ID, this );
        ServiceManager.getInstance().getICircleService().unRegistNotifier(ICircleService.FUNC_ID_COMM_PUSH, this );
    }
    @Override
    protected void onDestroy() {
        unRegisterPushReciver();
        ServiceManager.getInstance().getICircleService().clearCallBack();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(circleAdapter != null) {
            circleAdapter.stopPlay();
        }

        super.onPause();
    }

    /**
     * Returns an entry index, not a time. 1 gives the largest index and 2 the smallest. Example:
     * indexes [12, 9, 7] give 12 for pull-down and 7 for pull-up. An empty list or any other
     * argument gives 0.
     */
    private int obtainTimeStamp(int upOrDown){
        int idx = 0; //upOrDown:1:pull-to-refresh 2:pull-to-load-more
        if(null != mData && !mData.isEmpty()){
            if( 1 == upOrDown){
                LogUtil.d(TAG, "pull-to-refresh");
                idx = getMaxIndex( mData );
            }else if(2 == upOrDown){
                LogUtil.d(TAG, "pull-to-load-more");
                idx = getMinIndex( mData );
            }
            LogUtil.d(TAG, "idx = " + idx);
        }

        return idx;
    }
    /**
     * Starts at 0, so a list of only zero or negative indexes yields 0.
     */
    private int getMaxIndex(List<ShareCircleEntity> mData ){
        int _idx = 0;
        for(ShareCircleEntity _entry : mData){
            if( _entry.getIndex() > _idx ){
                _idx = _entry.getIndex();
            }
        }
        return _idx;
    }

    /**
     * Yields Integer.MAX_VALUE for an empty list. obtainTimeStamp never calls it with one.
     */
    private int getMinIndex( List<ShareCircleEntity> mData ){
        int _idx = Integer.MAX_VALUE;
        for(ShareCircleEntity _entry : mData){
            if( _entry.getIndex() < _idx ){
                _idx = _entry.getIndex();
            }
        }
        return _idx;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ServiceManager.getInstance().getICircleService().onPullToRefreshUp(1, selfID, obtainTimeStamp(1), this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ServiceManager.getInstance().getICircleService().onPullToRefreshDown(1, selfID, obtainTimeStamp(2), this);
    }

    /**
     * Sets the praise flag on the first matching entry and re-binds the adapter only when a match
     * was found. It does nothing if the list, the id or the adapter is null.
     */
    private void updateFlagPariseMe(String circleId, int flag){
        if(null == mData || null == circleId || null == circleAdapter){
            return ;
        }

        boolean isNeedNotify = false;
        for(int idx = 0; idx < mData.size(); idx++){
            ShareCircleEntity _circle = mData.get(idx);
            if(null != _circle && circleId.equals(_circle.getCircleId())){
                isNeedNotify = true;
                _circle.setFlagPariseme(flag);
                break;
            }
        }

        if(isNeedNotify){
            circleAdapter.setDataSource(mData);
        }
    }

    /**
     * Passes true for this circle id to the adapter's praise-processing status. The call runs on
     * the main thread.
     */
    private void procPariseEventStatus(final String circleId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null != circleAdapter && null != circleId) {
                    circleAdapter.setPariseProcStatus(circleId, true);
                }
            };
        });
    }

    /**
     * On error code 0 it shows the success tip and marks the circle deleted. Any other code is
     * shown as its error string.
     */
    private void processDelCircle(final String circleId, final int errcode){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(0 == errcode){
                    showTip(getString(R.string.str_del_ok));
                    updateCircleDelFlag(circleId);
                } else {
                    showTip(ResourceUtil.getErrorString(errcode));
                }
            }
        });
    }

    /**
     * Marks the first matching entry deleted instead of removing it, and stops playback if that
     * circle is the one playing. runOnUiThread runs at once on the main thread and otherwise
     * posts, so this may be called from push or callback threads.
     */
    private void updateCircleDelFlag(final String circleId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(null == mData || null == circleId || null == circleAdapter){
                    return ;
                }
                boolean isNeedNotify = false;
                for(int idx = 0; idx < mData.size(); idx++){
                    ShareCircleEntity _circle = mData.get(idx);
                    if(null != _circle && circleId.equals(_circle.getCircleId())){
                        isNeedNotify = true;
                        _circle.setFlagDelete(ShareCircleEntity.DeleteStatus.STATUS_DELETED);
                        if(null != circleAdapter && circleAdapter.isPlaying(circleId) ) {
                            circleAdapter.stopPlay();
                        }
                        break;
                    }
                }

                if(isNeedNotify){
                    circleAdapter.setDataSource(mData);
                }
            }
        });
    }

    /**
     * On success, object is a Pair of circle id and content text, and the content is set on the
     * first matching entry. On failure, object is the circle id string, and its adapter status is
     * set to false.
     */
    private void processCircleContent(final Object object, final int errcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(0 == errcode) {
                    Pair<String, String> result = null;
                    if(null != object) {
                        result = (Pair<String, String>)object;
                    }

                    String circleId = result.first.toString();
                    String content = result.second.toString();

                    if(null == mData || null == circleId || null == circleAdapter){
                        return ;
                    }
                    boolean isNeedNotify = false;
                    for(ShareCircleEntity _circle : mData){
                        if(null != _circle && circleId.equals(_circle.getCircleId())){
                            isNeedNotify = true;
                            _circle.setpContent(content);
                            break;
                        }
                    }

                    if(isNeedNotify){
                        circleAdapter.setDataSource(mData);
                    }
                } else {
                    String circleId = (String)object;
                    circleAdapter.setStatus(circleId, false);
                }
            }
        });
    }

    /**
     * Shows the report result: the success tip for code 0, otherwise the error string for the
     * code.
     */
    private void processCircleJuBao(final int errcode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(0 == errcode){
                    showTip(getString(R.string.str_share_report_ok));
                } else {
                    showTip(ResourceUtil.getErrorString(errcode));
                }
            }
        });
    }

    private void showEmptyView(boolean isShow){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQ_CODE_DELETEED) {
            if (data != null) {
                String circleId = data.getStringExtra("shareId");
                updateCircleDelFlag(circleId);
            }
        }else if(requestCode == 10020){
            onChooseComplete( data, 10020 );
        }

    }

    /**
     * Opens the gallery with ACTION_PICK for images under request code 10020. If no activity can
     * handle it, the exception shows a tip instead.
     */
    protected void choosePhoto() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.PICK");
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 10020);
        } catch (Exception e) {
            showTip(getString(R.string.check_photo_album));
            LogUtil.e("catch", e);
        }
    }

    /**
     * A URI with an authority is resolved to a file path through the MediaStore DATA column, using
     * the first row. A URI without one is used as a path directly.
     */
    private void onChooseComplete( Intent data, int requestCode ) {
        if( null != data ) {
            Uri fileUri = data.getData();
            if( null != fileUri ) {
                if( !TextUtils.isEmpty(fileUri.getAuthority() ) ) {

                    Cursor cursor = getContentResolver().query(
                            fileUri, new String[] { MediaStore.Images.Media.DATA },
                            null, null, null);
                    try {

                        if( null == cursor ) {
                            Toast.makeText(getBaseContext(), R.string.no_photo, Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        cursor.moveToFirst();

                        String filePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        copyPhoto( filePath, requestCode );

                    } catch (Exception e) {
                        e.printStackTrace();

                    }finally{
                        // The cursor is closed in finally, so it is released even when reading the
                        // column throws.
                        if( null != cursor )
                            cursor.close();
                    }
                }else{
                    copyPhoto( fileUri.getPath(), requestCode );
                }
            }
        }
    }

    /**
     * Checks that the source exists, then scales the image to screen width, rotates it by its
     * stored orientation and compresses it into a file named from a newly generated id. That id is
     * saved in ConfigTable and in the user's own info before the header image is redrawn.
     */
    protected void copyPhoto( String fullPath, int requestCode ) {
        if(!FileUtil.existPath(fullPath)) {
            Toast.makeText(getBaseContext(), R.string.photo_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        String path = obtainInitPath();

        Bitmap b = FileUtil.lessenUriImage(fullPath, screenWidth());
        int degree = FileUtil.readPictureDegree(fullPath);
        Bitmap bitmap = FileUtil.rotaingImageView(degree, b);
        FileUtil.compressImageByQuality(bitmap, FileUtil.getPhotoName(path));

        ConfigTable.getInstance().updateDetailBG(path);

        ServiceManager.getInstance().getIAuthService().getSelfInfo().setdetailBGFileId(path);
        if (!TextUtils.isEmpty(path)) {
            mMediaFileHelper.showImgFile(path, 1, bgView, false);
        }

    }

    /**
     * Builds a new background file id from the current time followed by "init", so each pick
     * yields a different id.
     */
    private String obtainInitPath(){
        return new StringBuffer().append( DateUtil.currentTime() ).append("init").toString();
    }

    /**
     * Keeps the first occurrence of each entity by equals and preserves order. Example: [A, B, A,
     * C] gives [A, B, C]. A null input or an exception during the scan returns null, and the
     * exception is logged.
     */
    private List<ShareCircleEntity> checkDataRepeat( List<ShareCircleEntity> _dataList ){
        List<ShareCircleEntity> _resultList = new ArrayList<ShareCircleEntity>();
        if(null == _dataList){
            _resultList = null;
        }else{
            try {
                for (ShareCircleEntity _entity : _dataList) {
                    int i = _resultList.indexOf(_entity);
                    if (-1 == i) {
                        _resultList.add(_entity);
                    }
                }
            }catch(Exception _e){
                LogUtil.e(TAG, _e);
                _resultList = null;
            }
        }

        return _resultList;
    }
}
