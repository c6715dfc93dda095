/*
 * Builds a dropdown menu of up to six rows, each an icon and a label, shown under an anchor view.
 * The constructor keeps the caller's labels, icons and click listeners and inflates the popup
 * straight away. show dims the host activity's window and opens the popup, and every close path
 * goes through the same dismiss listener, which restores full window opacity. A tapped row closes
 * the menu first, then forwards the tap to the listener at that row's index.
 */
package com.dravivan.basePro.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.baseui.R;

public class TitleRightPop implements View.OnClickListener {
    private Activity mActivity;
    private PopupWindow popupWindow;
    /**
     * Labels, one per row; the length of this array alone decides how many rows are shown.
     */
    private String [] itemStrings;
    /**
     * Icon resource ids matched to itemStrings by index; must hold at least as many entries as
     * itemStrings.
     */
    private int [] iconRes;
    /**
     * Row listeners matched by index; entry i runs when row i is tapped, so every shown row needs
     * a non-null entry here.
     */
    private View.OnClickListener[] onClickListeners ;

    /**
     * The labels and icons are read once, by initTopPopup during construction, so later changes to
     * those arrays don't reach the rows; the listeners array is read again on every tap.
     */
    public TitleRightPop (Activity activity,String [] strings ,int [] iconRes,View.OnClickListener[] clickListeners){
        mActivity = activity;
        itemStrings = strings;
        this.iconRes = iconRes;
        this.onClickListeners = clickListeners;
        initTopPopup();
    }

    private void initTopPopup() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_layout, null);
        // The last argument makes the popup focusable, so it takes input while it is open.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A fully transparent background, so only the inflated layout is visible around the rows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(onDismissListener);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.top_popup_style);

        // Every row container sends its clicks to this object, and onClick tells the rows apart by
        // view id.
        final View item0_layout = contentView.findViewById(R.id.item0_layout);
        item0_layout.setOnClickListener(this);
        final View item1_layout = contentView.findViewById(R.id.item1_layout);
        item1_layout.setOnClickListener(this);
        final View item2_layout = contentView.findViewById(R.id.item2_layout);
        item2_layout.setOnClickListener(this);
        final View item3_layout = contentView.findViewById(R.id.item3_layout);
        item3_layout.setOnClickListener(this);
        final View item4_layout = contentView.findViewById(R.id.item4_layout);
        item4_layout.setOnClickListener(this);
        final View item5_layout = contentView.findViewById(R.id.item5_layout);
        item5_layout.setOnClickListener(this);

        final TextView tv0 = (TextView) contentView.findViewById(R.id.tv_item0);
        final TextView tv1 = (TextView) contentView.findViewById(R.id.tv_item1);
        final TextView tv2 = (TextView) contentView.findViewById(R.id.tv_item2);
        final TextView tv3 = (TextView) contentView.findViewById(R.id.tv_item3);
        final TextView tv4 = (TextView) contentView.findViewById(R.id.tv_item4);
        final TextView tv5 = (TextView) contentView.findViewById(R.id.tv_item5);

        final ImageView iv0 = (ImageView) contentView.findViewById(R.id.iv_item0);
        final ImageView iv1 = (ImageView) contentView.findViewById(R.id.iv_item1);
        final ImageView iv2 = (ImageView) contentView.findViewById(R.id.iv_item2);
        final ImageView iv3 = (ImageView) contentView.findViewById(R.id.iv_item3);
        final ImageView iv4 = (ImageView) contentView.findViewById(R.id.iv_item4);
        final ImageView iv5 = (ImageView) contentView.findViewById(R.id.iv_item5);

        // Fills rows 0 to n-1 and sets the rest to GONE, so they neither take space nor receive
        // taps; for example, three labels fill rows 0–2 and hide rows 3–5. A length of 0 or more
        // than six matches no case, which leaves all six rows visible as inflated.
        switch (itemStrings.length){
            case 1 :
                tv0.setText(itemStrings[0]);
                iv0.setImageResource(iconRes[0]);

                item1_layout.setVisibility(View.GONE);
                item2_layout.setVisibility(View.GONE);
                item3_layout.setVisibility(View.GONE);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 2 :
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);

                item2_layout.setVisibility(View.GONE);
                item3_layout.setVisibility(View.GONE);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 3 :
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);

                item3_layout.setVisibility(View.GONE);
                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 4 :
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                tv3.setText(itemStrings[3]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                iv3.setImageResource(iconRes[3]);

                item4_layout.setVisibility(View.GONE);
                item5_layout.setVisibility(View.GONE);
                break;
            case 5 :
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                tv3.setText(itemStrings[3]);
                tv4.setText(itemStrings[4]);

                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                iv3.setImageResource(iconRes[3]);
                iv4.setImageResource(iconRes[4]);

                item5_layout.setVisibility(View.GONE);
                break;
            case 6 :
                tv0.setText(itemStrings[0]);
                tv1.setText(itemStrings[1]);
                tv2.setText(itemStrings[2]);
                tv3.setText(itemStrings[3]);
                tv4.setText(itemStrings[4]);
                tv5.setText(itemStrings[5]);
                iv0.setImageResource(iconRes[0]);
                iv1.setImageResource(iconRes[1]);
                iv2.setImageResource(iconRes[2]);
                iv3.setImageResource(iconRes[3]);
                iv4.setImageResource(iconRes[4]);
                iv5.setImageResource(iconRes[5]);
                break;
        }


    }

    /**
     * Shared close step: it runs when the platform dismisses the popup and is also called directly
     * by hide and onClick, so the window alpha returns to 1 on every path.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupWindow.dismiss();
            setBackgroundAlpha(1f);
        }
    };

    /**
     * Sets the opacity of the whole activity window; 0.9 leaves it 90% opaque behind the menu, and
     * 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Dims the window first, then anchors the popup's top-left corner to the bottom-left of view
     * with no offset.
     */
    public void show(View view){
        setBackgroundAlpha(0.9f);
        popupWindow.showAsDropDown(view,0,0);
    }

    /**
     * Closes through the dismiss listener instead of calling popupWindow.dismiss alone, so the
     * window opacity is restored in the same step.
     */
    public void hide(){
        onDismissListener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Closes the menu and restores the window before the row's listener runs, so that listener
        // starts with the popup already gone.
        onDismissListener.onDismiss();
        // The row id picks the listener index; ids that are not one of the six row containers are
        // ignored.
        if (v.getId() == R.id.item0_layout){
            onClickListeners[0].onClick(v);
        } else if (v.getId() == R.id.item1_layout) {
            onClickListeners[1].onClick(v);
        } else if (v.getId() == R.id.item2_layout){
            onClickListeners[2].onClick(v);
        } else if (v.getId() == R.id.item3_layout){
            onClickListeners[3].onClick(v);
        } else if (v.getId() == R.id.item4_layout){
            onClickListeners[4].onClick(v);
        } else if (v.getId() == R.id.item5_layout){
            onClickListeners[5].onClick(v);
        }
    }
}
