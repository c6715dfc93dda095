package com.lanmenix.coreBusi.myfind;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.appointed.MyFindEntity;

/**
 * Row layout comes from getViewStyle, and getViewHolder caches that layout's views for updateView.
 */
public class MyFindAdapter extends SimpleAdapter {

    public MyFindAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getViewStyle() {
        return R.layout.item_my_find;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        final MyFindEntity _entity = (MyFindEntity)getItem(location);
        final ViewHolder _viewHolder = (ViewHolder)h;

        _viewHolder.mIcon.setImageResource(_entity.getmImageId());
        _viewHolder.mText.setText(_entity.getmText());
        // Visibility is set in both branches so a reused holder never keeps an earlier row's dot;
        // GONE also frees the dot's space.
        if(_entity.ismRed()) {
            _viewHolder.mPoint.setVisibility(View.VISIBLE);
        } else {
            _viewHolder.mPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        final ViewHolder _viewHolder = new ViewHolder();

        _viewHolder.mIcon = (ImageView)view.findViewById(R.id.item_my_find_icon);
        _viewHolder.mText = (TextView)view.findViewById(R.id.item_my_find_text);
        _viewHolder.mPoint = (TextView) view.findViewById(R.id.item_my_find_text_unread);

        return _viewHolder;
    }

    class ViewHolder implements ISimpleViewHolder {
        ImageView mIcon;
        TextView mText;
        TextView mPoint;
    }
}
