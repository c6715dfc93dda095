/*
 * Drives the automatic paging of the home banner through its message queue: an update message
 * advances the pager and reposts itself every MSG_DELAY (5000 ms), while the other messages pause,
 * resume or resync that loop.
 */
package com.dravivan.mainPro.ui.home;

import android.os.Handler;
import android.os.Message;

import com.dravivan.mainPro.ui.login.RecTopAdapter;

import java.lang.ref.WeakReference;

/**
 * 首页自动滚动handler
 */
public class ImageHandler extends Handler {
    /**
     * Page index the next advance starts from; kept in step with manual swipes via
     * MSG_PAGE_CHANGED.
     */
    private int currentItem = 0;
    /**
     * A weak reference, so a pending delayed message does not keep the banner alive; messages that
     * arrive after it is collected are ignored.
     */
    private WeakReference<HomeHeadViewPager> weakReference;
    protected static final int MSG_UPDATE_IMAGE  = 1;
    protected static final int MSG_KEEP_SILENT   = 2;
    protected static final int MSG_BREAK_SILENT  = 3;
    protected static final int MSG_PAGE_CHANGED  = 4;
    //轮播间隔时间
    protected static final long MSG_DELAY = 5000;

    protected ImageHandler(WeakReference<HomeHeadViewPager> wk){
        weakReference = wk;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        HomeHeadViewPager _homePager = weakReference.get();
        if(_homePager!=null){
            // Any pending advance is cancelled first, so at most one is queued and a pause message
            // stops the loop.
            if(_homePager.handler.hasMessages(MSG_UPDATE_IMAGE)){
                _homePager.handler.removeMessages(MSG_UPDATE_IMAGE);

            }
            switch (msg.what){
                case MSG_UPDATE_IMAGE:
                    //判断轮播中pager size
                    int _size = ((RecTopAdapter)_homePager.mViewPager.getAdapter()).getPageSize();
                    // A single page is not advanced, and no further advance is scheduled.
                    if(_size!=1){
                        currentItem++;
                        _homePager.mViewPager.setCurrentItem(currentItem);
                        _homePager.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,MSG_DELAY);
                    }
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    _homePager.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，防止定时切换时绕回去。
                    currentItem = msg.arg1;
                    break;
            }
        }
    }
}
