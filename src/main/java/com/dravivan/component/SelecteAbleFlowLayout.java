/*
 * Flow layout of TextView children in which at most one child is styled as selected and the rest
 * as unselected. setSelectedIndex restyles all children when the index changes, and removeAllViews
 * resets the index to -1 so the next selection always applies.
 */
package com.dravivan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravivan.baseui.R;

public class SelecteAbleFlowLayout extends FlowLayout {
    public SelecteAbleFlowLayout(Context context) {
        super(context);
    }

    public SelecteAbleFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelecteAbleFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int selectIndex = -1;

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        selectIndex = -1;
    }

    /**
     * 设置选中项索引
     * @param location
     */
    public void setSelectedIndex(int location) {
        // Setting the current index again does nothing, so children added since the last change
        // keep their own look until the index changes. Every child must be a TextView; an index of
        // -1 or past the last child leaves all children unselected.
        if(selectIndex != location) {
            selectIndex = location;
            for(int i = 0; i < getChildCount(); i++) {
                TextView view = (TextView) getChildAt(i);
                if(i == selectIndex) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_rect_1ab3f2));
                    view.setTextColor(getResources().getColor(R.color.color_address));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_rect_999999));
                    view.setTextColor(getResources().getColor(R.color.my_file_text_hint));
                }
            }
        }
    }
}
