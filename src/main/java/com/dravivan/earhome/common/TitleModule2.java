/*
 * Drives a title bar whose views come from an included layout. The constructor looks up each child
 * view under the given root once and caches it, and later calls change text, icons, visibility and
 * click listeners on those cached views. On each side the setters treat the text slot and the icon
 * slot as exclusive, showing one and hiding the other. Side visibility is applied to the clickable
 * wrapper layouts, not to the inner views. setFullScreen and setTitleBackground look their views
 * up again on each call through the static findViewById helper.
 */
package com.dravivan.earhome.common;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.org.R;

/**
 * 模块化的 标题栏
 * <ol>
 *     <li>在XML 布局文件中，使用{@code <include>}标签引入title_bar.xml 这个布局文件</li>
 *     <li>在Java 代码中用 {@code TitleModule2 mTitle = new TitleModule2(rootView)} 引入，其中rootView 包含 title_bar.xml 的根布局</li>
 * </ol>
 */
public class TitleModule2 {
    /**
     * Root passed to the constructor; every lookup in this class searches under it, so it must
     * contain the title bar layout.
     */
    private View titleContainer;
    private View tipView;// 小圆点，用来提醒有未读消息，显示在左上角返回的按钮上

    /**
     * Cached view used by setBackground; setTitleBackground finds the same id again instead of
     * using this field.
     */
    private View titleRoot;

    private ImageView leftIconView;
    private TextView leftTxtView;
    /**
     * Clickable wrappers around the left text and icon. Visibility and click listeners are set on
     * these, while text and images go to the inner views.
     */
    private View leftTxtLayoutView;
    private View leftIconLayoutView;

    private ImageView rightIconView;
    private TextView rightTxtView;
    /**
     * Right-side wrappers, split the same way as on the left.
     */
    private View rightTxtLayoutView;
    private View rightIconLayoutView;

    private TextView titleView;// 主标题

    private LinearLayout ll_title_base;
    private View diver;

    /**
     * 标题模块的构造函数
     *
     * @param title 不可为空
     */
    public TitleModule2(View title) {
        this.titleContainer = title;
        // Lookups happen once, here. An id missing from the layout leaves its field null, and the
        // setter that uses it will throw NullPointerException.
        initViews();
    }

    private boolean defaultOccupyStatusBar() {
        return true;
    }

    public TitleModule2(View title, boolean isOccupyStatusBar) {

        this.titleContainer = title;
        initViews();
    }

    private void initViews() {
        titleRoot = titleContainer.findViewById(R.id.title_root);
        leftIconView = titleContainer.findViewById(R.id.img_left);
        leftTxtView = titleContainer.findViewById(R.id.txt_left);
        leftIconLayoutView = titleContainer.findViewById(R.id.left_img_event_layout);
        leftTxtLayoutView = titleContainer.findViewById(R.id.left_txt_event_layout);

        tipView = titleContainer.findViewById(R.id.img_tip);

        rightIconView = titleContainer.findViewById(R.id.img_right);
        rightTxtView = titleContainer.findViewById(R.id.txt_right);
        rightIconLayoutView = titleContainer.findViewById(R.id.right_img_event_layout);
        rightTxtLayoutView = titleContainer.findViewById(R.id.right_txt_event_layout);

        titleView = titleContainer.findViewById(R.id.txt_title);

        diver = titleContainer.findViewById(R.id.diver);
    }

    /**
     * 为标题栏设置控件处于的状态
     */
    public void initActionMode(boolean isShowLeftIcon, boolean isShowLeftTxt, boolean isShowTitle,
                               boolean isShowRightTxt, boolean isShowRightIcon) {
        // Each flag maps to VISIBLE or GONE, and GONE frees the slot's space. The argument order
        // puts right text before right icon, unlike the order of the checks below.
        if (isShowLeftIcon)
            leftIconLayoutView.setVisibility(View.VISIBLE);
        else
            leftIconLayoutView.setVisibility(View.GONE);
        if (isShowLeftTxt)
            leftTxtLayoutView.setVisibility(View.VISIBLE);
        else
            leftTxtLayoutView.setVisibility(View.GONE);
        if (isShowTitle)
            titleView.setVisibility(View.VISIBLE);
        else
            titleView.setVisibility(View.GONE);
        if (isShowRightIcon)
            rightIconLayoutView.setVisibility(View.VISIBLE);
        else
            rightIconLayoutView.setVisibility(View.GONE);
        if (isShowRightTxt)
            rightTxtLayoutView.setVisibility(View.VISIBLE);
        else
            rightTxtLayoutView.setVisibility(View.GONE);
    }

    /**
     * 设置左边的文字，如果之前有图标，则会隐藏掉
     */
    public void setActionLeftText(String labelText) {
        // The icon wrapper is only hidden and its image is kept, so a later
        // showActionLeftIcon(true) shows the earlier icon again.
        leftTxtView.setText(labelText);
        showActionLeftText(true);
        showActionLeftIcon(false);
    }

    /**
     * 设置左边的图标，如果之前有文字，则会隐藏掉
     */
    public void setActionLeftIcon(int iconRes) {
        leftIconView.setImageResource(iconRes);
        showActionLeftIcon(true);
        showActionLeftText(false);
    }

    /**
     * 显示标题栏左侧的文本区域
     */
    public void showActionLeftText(boolean isShow) {
        leftTxtLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示标题栏左侧的图标区域
     */
    public void showActionLeftIcon(boolean isShow) {
        leftIconLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题
     */
    public void setActionTitle(String title) {
        // A null title is logged through YLog and leaves the current text and visibility as they
        // were.
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            YLog.e("title is null");
        }
    }

    /**
     * 设置标题
     */
    public void setActionTitle(int title) {
        // The resource id is resolved through the application Context held by YueyunClient, so
        // YueyunClient.init must have run first.
        titleView.setText(YueyunClient.getAppContext().getString(title));
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边的文字
     */
    public TextView setActionRightText(String rightText) {
        // Returns the inner TextView so the caller can style it further.
        rightTxtView.setText(rightText);
        showActionRightText(true);
        showActionRightIcon(false);
        return rightTxtView;
    }

    /**
     * 设置右边的图标
     */
    public void setActionRightIcon(int rightIcon) {
        rightIconView.setImageResource(rightIcon);
        showActionRightIcon(true);
        showActionRightText(false);
    }

    /**
     * 显示标题栏右侧的文本区域
     */
    public void showActionRightText(boolean isShow) {
        rightTxtLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示标题栏右侧的图标区域
     */
    public void showActionRightIcon(boolean isShow) {
        rightIconLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 为左侧的文字+图片布局设置点击事件
     */
    public void setLeftEvent(View.OnClickListener onClickListener) {
        // The same listener goes on both wrappers, so taps work on whichever of text or icon is
        // visible.
        leftIconLayoutView.setOnClickListener(onClickListener);
        leftTxtLayoutView.setOnClickListener(onClickListener);
    }

    /**
     * 为右侧的文字+图片布局设置点击事件
     */
    public void setRightEvent(View.OnClickListener onClickListener) {
        rightIconLayoutView.setOnClickListener(onClickListener);
        rightTxtLayoutView.setOnClickListener(onClickListener);
    }

    /**
     * 为左右两侧的文字+图片布局以及标题设置点击事件
     */
    public void setEvent(View.OnClickListener onClickListener) {
        setLeftEvent(onClickListener);
        setRightEvent(onClickListener);
        // One listener serves both sides and the title, so onClick has to tell them apart by the
        // View it receives.
        titleView.setOnClickListener(onClickListener);
    }

    /**
     * 显示标题栏最左侧的小圆点
     */
    public void showLeftTip(boolean show) {
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置全屏或非全屏，全屏时显示标题栏顶部的占位区域
     */
    public void setFullScreen(boolean isFullScreen) {
        // Looked up on each call through the static helper rather than cached in initViews.
        View margin = findViewById(titleContainer, R.id.title_fullschool_margin);
        if (isFullScreen) {
            margin.setVisibility(View.VISIBLE);
        } else {
            margin.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏的背景色
     */
    public void setTitleBackground(int color) {
        // Null-checked because the helper returns null for a null root. This sets a flat color,
        // while setBackground takes any Drawable.
        View view = findViewById(titleContainer, R.id.title_root);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Returns the main title TextView, typed as View.
     */
    public View getTitle() {
        return titleView;
    }

    public void setBackground(Drawable background) {
        titleRoot.setBackground(background);
    }

    /**
     * Returns null for a null root. The cast is unchecked, so a wrong T fails with
     * ClassCastException at the caller's assignment, not inside this method.
     */
    public static <T extends View> T findViewById(View rootView, int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }
}
