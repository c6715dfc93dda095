/*
 * Shows the posts a given user has shared, under a header with that user's name, avatar and a
 * background image, in a list that can be pulled from both ends. The user id comes from the
 * launching intent. The first load and both pull directions call the circle service with this
 * activity as callback. callback turns each reply into a Handler message so the list is updated on
 * the UI thread, where new entries are de-duplicated against mData and then appended or prepended.
 * Opening a post starts the detail screen for a result, and a share id it returns marks that post
 * as deleted in place.
 */
package com.dravivan.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.component.HeadView;
import com.dravivan.component.TitleModule;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册 ---- 显示分享过的
 */

public class ShareListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, JBusiCallback, JBusiNotifier, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = ShareListActivity.class.getSimpleName();
    /**
     * Intent extra key for the viewed user's id; actionLunch writes the same literal key.
     */
    public static final String UID = "UserId";

    protected static final int MSG_NOTIFY_REFRESH = 0x0001;
    protected static final int MSG_RELOAD_DONE = 0x0002;
    protected static final int MSG_SHOW_TIP = 0x0003;

    /**
     * Message codes posted by callback for new data or an error; handleMessage treats the two OK
     * codes alike except for where the entries are inserted.
     */
    protected static final int MSG_REFRESH_UP_OK = 0x000a;
    protected static final int MSG_REFRESH_DOWN_OK = 0x000b;
    protected static final int MSG_REFRESH_DONE_ERROR = 0x000c;

    private TitleModule titleModule;
    private TextView emptyView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ShareListAdapter circleAdapter;
    private View headView;

    /**
     * Entries currently shown: results with MSG_REFRESH_UP_OK are inserted at the front and
     * results with MSG_REFRESH_DOWN_OK at the end.
     */
    private List<ShareCircleEntity> mData = new ArrayList<>();
    /**
     * Becomes 0 when the intent carries no UserId extra.
     */
    private int userId;

    public static void actionLunch(Context context, int uid) {
        context.startActivity(new Intent(context, ShareListActivity.class).putExtra("UserId", uid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circlelist_layout);
        userId = getIntent().getIntExtra(UID, 0);
        initTitle();
        emptyView = (TextView) findViewById(R.id.empty_tip_txt);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.act_list);
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();

        // Inflated with the list as parent for layout params but added as a header, so it scrolls
        // with the rows; its own empty tip is hidden because emptyView is used instead.
        headView = LayoutInflater.from(this).inflate(R.layout.header_circle, listView, false);
        headView.findViewById(R.id.circle_empty_tip).setVisibility(View.GONE);
        listView.addHeaderView(headView);

        circleAdapter = new ShareListAdapter(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(circleAdapter);

        loadUserInfo();
        // No wait dialog on the first load.
        loadData(false);
    }

    /**
     * Returns the entries of result that are neither in mData nor repeated earlier in result, and
     * removes the rejected ones from result itself; a null result gives an empty list. The index
     * advances only when an entry is kept, because a removal shifts the next entry into the same
     * slot. Example: with A already in mData, [A, B, B, C] gives [B, C]. Matching uses
     * ShareCircleEntity equality through contains.
     */
    private List<ShareCircleEntity> checkMultiData(List<ShareCircleEntity> result) {
        List<ShareCircleEntity> temp = new ArrayList<>();
        if (result != null) {
            for (int i = 0; i < result.size(); ) {
                ShareCircleEntity content = result.get(i);
                if (!mData.contains(content) && !temp.contains(content)) {
                    temp.add(content);
                    i++;
                } else {
                    result.remove(i);
                }
            }
        }
        return temp;
    }

    /**
     * The header is outside circleAdapter, so it does not count towards isEmpty.
     */
    private void checkEmptyTip() {
        if (circleAdapter != null) {
            if (circleAdapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTitle() {
        titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.str_title_album));
        titleModule.setActionLeftIcon(R.drawable.icon_back);
        titleModule.setEvent(this);
    }

    private void loadData(boolean isShowWaitDialog) {
        if (isShowWaitDialog) {
            showProgress(getString(R.string.load_wait));
        }
        // Replies arrive in callback, which filters them by service id and function id.
        ServiceManager.getInstance().getICircleService().loadShareListShow(2, userId, this);
    }

    private void loadUserInfo() {
        TextView name = (TextView) headView.findViewById(R.id.name);
        HeadView photo = (HeadView) headView.findViewById(R.id.head);
        ImageView bg = (ImageView) headView.findViewById(R.id.img_bg);
        photo.setOnClickListener(this);
        // A locally stored remark name takes precedence over the nickname from the circle service.
        String _remarkName = UserTable.getInstance().queryRemarkName(userId);
        if (!TextUtils.isEmpty(_remarkName)) {
            name.setText(_remarkName);
        } else {
            name.setText(ServiceManager.getInstance().getICircleService().getUserNick(userId));
        }
        MediaFileHelper mMediaFileHelper = new MediaFileHelper(this);
        photo.updateHead(userId, ServiceManager.getInstance().getICircleService().getUserNick(userId), false, false);
        // The background file id comes from getSelfInfo(), not from a lookup by userId.
        String bgFileName = ServiceManager.getInstance().getIAuthService().getSelfInfo().getdetailBGFileId();
        if (!TextUtils.isEmpty(bgFileName)) {
            mMediaFileHelper.showImgFile(bgFileName, 1, bg, false);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter accounts for header rows, and a header row yields null, so taps on
        // it are ignored.
        ShareCircleEntity homeWork = (ShareCircleEntity) parent.getAdapter().getItem(position);
        if (homeWork != null) {
            // Request code 9999 is matched in onActivityResult to apply a deletion reported by the
            // detail screen.
            ShareDetailActivity.actionLuanch(this, homeWork.getCircleId(), 9999);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back icon closes the screen; the header avatar opens the photo viewer with the user
        // id as its only file entry.
        if (viewId == R.id.left_img_event_layout) {
            finish();
        } else if (viewId == R.id.head) {
            ArrayList<String> files = new ArrayList<>();
            files.add(String.valueOf(userId));
            PhotoDisplayActivity.actionLuanch(this, 0, files, String.valueOf(3));
        }
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc) {
        LogUtil.printInfo(TAG, "callback  serviceId:" + serviceId + "  funcId:" + funcId);

        // Replies from other services are ignored.
        if (serviceId != ICircleService.SERVICE_ID) return;
        switch (funcId) {
            // An UP reply is posted for insertion at the front. On error, control falls into the
            // DOWN case, which dismisses the progress again and posts the error text.
            case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_UP:
                dismissProgress();
                if (errorDesc == 0) {
                    Message msg = UIHandler.obtainMessage(MSG_REFRESH_UP_OK);
                    msg.obj = object;
                    msg.sendToTarget();
                    break;
                }
                // 出错时按下一分支处理
            case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_DOWN:
                dismissProgress();
                if (errorDesc == 0) {
                    Message msg_SINGLE_MIN = UIHandler.obtainMessage(MSG_REFRESH_DOWN_OK);
                    msg_SINGLE_MIN.obj = object;
                    msg_SINGLE_MIN.sendToTarget();
                } else {
                    Message msg_SINGLE_MIN = UIHandler.obtainMessage(MSG_REFRESH_DONE_ERROR);
                    msg_SINGLE_MIN.obj = ResourceUtil.getErrorString(errorDesc);
                    msg_SINGLE_MIN.sendToTarget();
                }
                break;
            // Database replies are posted without checking errorDesc and without dismissing the
            // progress dialog.
            case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_UP_DB:
                Message msg_down = UIHandler.obtainMessage(MSG_REFRESH_UP_OK);
                msg_down.obj = object;
                msg_down.sendToTarget();
                break;
            case ICircleService.FUNC_ID_REFRESH_WITH_COMMENT_DOWN_DB:
                Message msg_SINGLE = UIHandler.obtainMessage(MSG_REFRESH_DOWN_OK);
                msg_SINGLE.obj = object;
                msg_SINGLE.sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    public void notify(Object object, int serviceId, int notifyId) {
        LogUtil.printInfo(TAG, "notify  serviceId:" + serviceId + "  notifyId:" + notifyId);
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and mData.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (MSG_NOTIFY_REFRESH == msg.what) {
                if (circleAdapter != null) {
                    circleAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == MSG_REFRESH_DOWN_OK || msg.what == MSG_REFRESH_UP_OK) {
                if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                // checkMultiData also trims the list in msg.obj in place before the unique entries
                // are added.
                List<ShareCircleEntity> list = (List<ShareCircleEntity>) msg.obj;
                list = checkMultiData(list);
                if (msg.what == MSG_REFRESH_DOWN_OK) {
                    mData.addAll(list);
                } else {
                    mData.addAll(0, list);
                }

                if (circleAdapter != null)
                    circleAdapter.setDataSource(mData);

                // Pull-up stays enabled while the last entry's index is not 1. For example, a last
                // index of 37 keeps BOTH, while a last index of 1 or an empty list switches to
                // PULL_FROM_START.
                if (!(mData.isEmpty()) && 1 != mData.get(mData.size() - 1).getIndex()) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                checkEmptyTip();
            } else if (msg.what == MSG_REFRESH_DONE_ERROR) {
                if (pullToRefreshListView != null && pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
                // The error text was already resolved from errorDesc in callback.
                String showStr = msg.obj.toString();
                ShareListActivity.this.showTip(showStr);
            } else if (msg.what == MSG_SHOW_TIP) {
                String showStr = msg.obj.toString();
                // For this code obj holds a string resource id in text form, parsed back to an int
                // for getString.
                ShareListActivity.this.showTip(getString(Integer.valueOf(showStr)));
            }
        }
    };

    /**
     * Returns the first entry's index for 1, the last entry's index for 2, and 0 for any other
     * value or while nothing is loaded. Example: with indexes [50, 48, 40], 1 gives 50 and 2 gives
     * 40.
     */
    private int obtainTimeStamp(int upOrDown) {
        int refTime = 0;
        if (mData != null && !mData.isEmpty()) {
            if (1 == upOrDown) {
                LogUtil.d(TAG, "pull-to-refresh");
                refTime = mData.get(0).getIndex();
            } else if (2 == upOrDown) {
                LogUtil.d(TAG, "pull-to-load-more");
                refTime = mData.get(mData.size() - 1).getIndex();
            }
            LogUtil.d(TAG, "idx = " + refTime);
        }
        return refTime;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down sends the first entry's index with the UP request.
        ServiceManager.getInstance().getICircleService().onPullToRefreshUp(2, userId, obtainTimeStamp(1), this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up sends the last entry's index with the DOWN request.
        ServiceManager.getInstance().getICircleService().onPullToRefreshDown(2, userId, obtainTimeStamp(2), this);
    }

    /**
     * Marks the first entry with the given circle id as deleted rather than removing it, and
     * resets the adapter data only if a match was found. A null list, id or adapter does nothing.
     */
    private void updateCircleDelFlag(String circleId) {
        if (mData == null || circleId == null || circleAdapter == null)
            return;
        boolean isNeedNotify = false;
        ShareCircleEntity circle;
        for (int i = 0; i < mData.size(); i++) {
            circle = mData.get(i);
            if (circle != null && circleId.equals(circle.getCircleId())) {
                circle.setFlagDelete(ShareCircleEntity.DeleteStatus.STATUS_DELETED);
                isNeedNotify = true;
                break;
            }
        }
        if (isNeedNotify) {
            circleAdapter.setDataSource(mData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the detail screen opened with code 9999 are handled; the result code
        // itself is not checked.
        if (9999 == requestCode && data != null) {

            String circleId = data.getStringExtra("shareId");
            updateCircleDelFlag(circleId);
        }
    }
}
