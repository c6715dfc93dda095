/*
 * Wraps an existing title-bar view tree so callers can change it without looking up views
 * themselves. The constructor finds every child view once by id under the given root, and each
 * later call only sets text, images, visibility or click listeners on those cached views. Each
 * side has an icon wrapper and a text wrapper. Setting text on a side shows that side's text
 * wrapper and hides its icon wrapper, and setting an icon does the reverse, so after either setter
 * only one of the two is visible on that side. Click listeners go on the wrapper layouts rather
 * than on the inner image or text views.
 */
package com.dravivan.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.util.ResourceUtil;

public class TitleModule {
    private TextView leftTxtView;
    private ImageView leftIconView;
    private View leftIconLayoutView;
    private View leftTxtLayoutView;
    private ImageView rightIconView;
    private TextView rightTxtView;
    private View rightIconLayoutView;
    private View rightTxtLayoutView;
    private TextView titleView;
    private View diver;
    private View tipView;
    private View titleContainer;

    /**
     * Delegates with true, so both constructors end in the same view lookup.
     */
    public TitleModule(View root) {
        this(root, true);
    }

    public TitleModule(View root, boolean isShowDiver) {
        titleContainer = root;
        // Must run before any other method, because every view field stays null until it does.
        initViews();
    }


    /**
     * A lookup that finds no view with the id leaves its field null, and the first later call that
     * uses that field throws a NullPointerException, so the root must contain all of these ids.
     */
    private void initViews() {
        leftIconView = (ImageView) titleContainer.findViewById(com.dravivan.baseui.R.id.img_left);
        leftTxtView = (TextView) titleContainer.findViewById(com.dravivan.baseui.R.id.txt_left);
        leftIconLayoutView = titleContainer.findViewById(com.dravivan.baseui.R.id.left_img_event_layout);
        leftTxtLayoutView = titleContainer.findViewById(com.dravivan.baseui.R.id.left_txt_event_layout);
        tipView = titleContainer.findViewById(com.dravivan.baseui.R.id.img_tip);

        rightIconView = (ImageView) titleContainer.findViewById(com.dravivan.baseui.R.id.img_right);
        rightTxtView = (TextView) titleContainer.findViewById(com.dravivan.baseui.R.id.txt_right);
        rightIconLayoutView = titleContainer.findViewById(com.dravivan.baseui.R.id.right_img_event_layout);
        rightTxtLayoutView = titleContainer.findViewById(com.dravivan.baseui.R.id.right_txt_event_layout);

        titleView = (TextView) titleContainer.findViewById(com.dravivan.baseui.R.id.txt_title);
        diver = titleContainer.findViewById(com.dravivan.baseui.R.id.diver);
    }


    /**
     * Each flag maps to VISIBLE or GONE. GONE also removes the view from layout, so the remaining
     * items reflow. Note the argument order: right text comes before right icon, which is the
     * reverse of the order of the blocks below.
     */
    public void initActionMode(boolean isShowLeftIcon, boolean isShowLeftTxt,
                               boolean isShowTitle, boolean isShowRightTxt, boolean isShowRightIcon) {
        //set left icon
        if (isShowLeftIcon) {
            leftIconLayoutView.setVisibility(View.VISIBLE);
        } else {
            leftIconLayoutView.setVisibility(View.GONE);
        }

        //set left text
        if (isShowLeftTxt) {
            leftTxtLayoutView.setVisibility(View.VISIBLE);
        } else {
            leftTxtLayoutView.setVisibility(View.GONE);
        }

        //set title
        if (isShowTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        //set right icon
        if (isShowRightIcon) {
            rightIconLayoutView.setVisibility(View.VISIBLE);
        } else {
            rightIconLayoutView.setVisibility(View.GONE);
        }

        //set right txt
        if (isShowRightTxt) {
            rightTxtLayoutView.setVisibility(View.VISIBLE);
        } else {
            rightTxtLayoutView.setVisibility(View.GONE);
        }

    }

    /**
     * set left action text
     *
     * @param label
     */
    public void setActionLeftText(String label) {
        // The text goes on the inner TextView, but visibility is switched on its wrapper layout.
        leftTxtView.setText(label);
        showActionLeftText(true);
        showActionLeftIcon(false);
    }

    /**
     * set left action icon
     *
     * @param resId
     */
    public void setActionLeftIcon(int resId) {
        // Mirror of setActionLeftText: showing the icon wrapper hides the text wrapper.
        leftIconView.setImageResource(resId);
        showActionLeftIcon(true);
        showActionLeftText(false);
    }

    /**
     * 设置左侧TextView的显示与隐藏
     *
     * @param isShow
     */
    public void showActionLeftText(boolean isShow) {
        leftTxtLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左侧ImageView的显示与隐藏
     *
     * @param isShow
     */
    public void showActionLeftIcon(boolean isShow) {
        leftIconLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * set action bar title
     *
     * @param title
     */
    public void setActionTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * set right action text
     *
     * @param label
     */
    public TextView setActionRightText(String label) {
        // The TextView is returned so the caller can style it further, for example by changing its
        // color.
        rightTxtView.setText(label);
        showActionRightText(true);
        showActionRightIcon(false);
        return rightTxtView;
    }

    /**
     * set right action icon
     *
     * @param resId
     */
    public void setActionRightIcon(int resId) {
        rightIconView.setImageResource(resId);
        showActionRightIcon(true);
        showActionRightText(false);
    }

    /**
     * show or hide action right text
     */
    public void showActionRightText(boolean isShow) {
        rightTxtLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * show or hide action right icon
     */
    public void showActionRightIcon(boolean isShow) {
        rightIconLayoutView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 监听左侧按钮
     *
     * @param listener
     */
    public void setLeftEvent(View.OnClickListener listener) {
        // One listener goes on both wrappers, so a tap on the left icon or the left text reaches
        // it. The view it receives is the wrapper, and its id tells which one was tapped.
        leftIconLayoutView.setOnClickListener(listener);
        leftTxtLayoutView.setOnClickListener(listener);
    }

    /**
     * 监听右侧按钮
     *
     * @param listener
     */
    public void setRightEvent(View.OnClickListener listener) {
        rightIconLayoutView.setOnClickListener(listener);
        rightTxtLayoutView.setOnClickListener(listener);
    }

    /**
     * A single listener for left, right and title taps. It must tell them apart by the view passed
     * to it: a left or right wrapper, or the title TextView itself.
     */
    public void setEvent(View.OnClickListener listener) {
        setLeftEvent(listener);
        setRightEvent(listener);
        titleView.setOnClickListener(listener);
    }

    public void showLeftTip(boolean isShow) {
        tipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setFullScreen(boolean isFullScreen) {
        // This view is looked up on each call instead of being cached. Unlike setTitleBackground,
        // the result is used without a null check, so the root must contain this id.
        View v = ResourceUtil.findViewById(titleContainer, com.dravivan.baseui.R.id.title_fullschool_margin);
        if (isFullScreen) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public void setTitleBackground(int color) {
        // color is a packed ARGB value, not a resource id. If the root has no view with this id,
        // the call does nothing.
        View v = ResourceUtil.findViewById(titleContainer, com.dravivan.baseui.R.id.title_root);
        if (v != null) {
            v.setBackgroundColor(color);
        }
    }

    /**
     * Returns the title TextView typed as a plain View.
     */
    public View getTitle(){
        return titleView;
    }

    public View getRightIconLayoutView() {
        return rightIconLayoutView;
    }
}
