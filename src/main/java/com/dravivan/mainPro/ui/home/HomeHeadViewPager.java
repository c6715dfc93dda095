/*
 * Header carousel built as a LinearLayout: it inflates a pager backed by RecTopAdapter and a row
 * of indicator dots, and drives an ImageHandler through messages. Selecting a page sends
 * MSG_PAGE_CHANGED with the position and recolours the dots. When the pager comes to rest it sends
 * a delayed MSG_UPDATE_IMAGE, and a drag sends MSG_KEEP_SILENT. Callers supply pages through
 * setHomeHeadPageData and the dot count through setInitPoint; the two are set separately and
 * nothing here ties them together.
 */
package com.dravivan.mainPro.ui.home;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.login.RecTopAdapter;
import com.lanmenix.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页头部轮播 viewpager
 *
 */
public class HomeHeadViewPager extends LinearLayout {
    public static final String TAG = HomeHeadViewPager.class.getSimpleName() + "Catch";

    public ViewPager mViewPager;

    private RecTopAdapter mTopPagerAdapter;
    private LinearLayout mPointer;
    /**
     * The handler refers to this view only through a WeakReference.
     */
    public ImageHandler handler = new ImageHandler(new WeakReference<HomeHeadViewPager>(this));

    private Context mContext;

    public HomeHeadViewPager(Context context) {
        this(context, null);
    }

    public HomeHeadViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every construction path inflates the layout and
     * queues the first delayed message.
     */
    public HomeHeadViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
        // MSG_UPDATE_IMAGE is queued 5 s after construction. The scroll callbacks below queue it again
        // each time the pager comes to rest.
        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
    }

    private void initView() {

        try {
            // Inflating with attachToRoot true makes the layout's children children of this
            // LinearLayout, so the findViewById calls below find them. initPoint(0) hides the dot
            // row until a count is given.
            LayoutInflater.from(mContext).inflate(R.layout.frontpage_head_layout, this,
                    true);
            mPointer = (LinearLayout) findViewById(R.id.pointer_container);
            initPoint(0);

            mViewPager = (ViewPager) findViewById(R.id.head_pager);
            mTopPagerAdapter = new RecTopAdapter(mContext);
            mViewPager.setAdapter(mTopPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // arg1 carries the new position to the handler; arg2 is 0.
                    handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
                    setPointerToPosition(mPointer, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    switch (state) {
                        // When the pager comes to rest, the 5 s delay starts again. When a drag
                        // begins, MSG_KEEP_SILENT is sent at once.
                        case ViewPager.SCROLL_STATE_IDLE:// 闲置状态
                            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:// 开始滑动事件
                            handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                            break;
                        default:
                            break;
                    }
                }
            });

            // Keeps up to eight pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(8);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }

    }


    public void setHomeHeadPageData(List<? extends Object> _list) {

        try {

            // A null list is ignored, as is a call made when initView left the adapter unset.
            if (_list != null && mTopPagerAdapter != null) {
                mTopPagerAdapter.setData(_list);
            }
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }


    /**
     * 设置小圆点
     *
     * @param _point - 小圆点的数量
     */
    public void setInitPoint(int _point) {

        try {
            // Exceptions from initPoint are logged rather than thrown; a count of 0 hides the dot
            // row.
            initPoint(_point);
        } catch (Exception _e) {
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * 初始化页面导航点
     *
     * @param size
     */
    private void initPoint(int size) {
        // Zero hides the row and keeps the old dots. Any other count rebuilds the row: the first
        // dot is marked selected and each later dot gets a 7 dp left margin. A negative count
        // leaves the row visible and empty.
        if (0 == size) {
            mPointer.setVisibility(GONE);
        } else {
            mPointer.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView pointerChild = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {

                    pointerChild.setBackgroundResource(R.drawable.xuanzhong);
                } else {
                    pointerChild.setBackgroundResource(R.drawable.weixuanzhong);
                    params.setMargins(dp2px(mContext, 7), 0, 0, 0);
                }
                pointerChild.setLayoutParams(params);
                mPointer.addView(pointerChild);
            }
            mPointer.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置哪个点选中
     *
     * @param pointer
     * @param select
     */
    private void setPointerToPosition(LinearLayout pointer, int select) {
        // The position is reduced modulo the adapter's page size, so with 3 pages position 7
        // lights dot 1; an index at or past the child count lights no dot.
        int selectItem = select % mTopPagerAdapter.getPageSize() ;
        if (pointer != null) {
            int count = pointer.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == selectItem) {
                    pointer.getChildAt(selectItem).setBackgroundResource(R.drawable.xuanzhong);
                } else {
                    pointer.getChildAt(i).setBackgroundResource(R.drawable.weixuanzhong);
                }
            }
        }
    }

    public int dp2px(Context context, int dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncation: 7 dp at density 1.5 gives
        // 10.5 + 0.5 = 11 px, and at density 2.0 gives 14 + 0.5 = 14.5, truncated to 14.
        return (int) (dpVal * scale + 0.5F);
    }

}
