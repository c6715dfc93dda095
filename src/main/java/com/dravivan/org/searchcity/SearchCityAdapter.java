/*
 * Binds city search results to list rows, each holding a text line and a round image shown through
 * MediaFileHelper. setData copies the given list into the adapter's own list and redraws. getView
 * reuses row views through a ViewHolder tag, and the helper's callback forces a redraw so images
 * appear as the helper reports them. The ViewHolder's id is what the activity's item-click handler
 * reads.
 */
package com.dravivan.org.searchcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.SearchCityServiceEntry;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.org.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends BaseAdapter {
    private Context mContext;
    protected MediaFileHelper mediaFileHelper;
    private List<SearchCityServiceEntry.Data> mList;


    public SearchCityAdapter(Context _context){
        mContext = _context;
        mediaFileHelper = new MediaFileHelper(_context);
        // Field initializers run before the constructor body, so mFileDownLoadCallback is already
        // set when it is registered here.
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
        mList = new ArrayList<>();
    }


    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            notifyDataSetChanged();
        }
    };

    public void setData(List<SearchCityServiceEntry.Data> userList) {
        // Download errors are cleared on every rebind; a null list keeps the old rows but still
        // redraws.
        mediaFileHelper.cleanDownError();
        if(userList != null){
            // The rows are copied rather than kept by reference, so later changes to the caller's
            // list show only after another setData.
            mList.clear();
            mList.addAll(userList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; the activity only compares them with -1 and reads the real id
        // from the ViewHolder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _viewHolder;
        // A recycled view already carries its holder as its tag, so only new views are inflated
        // and searched for their children.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_city,parent,false);
            _viewHolder = new ViewHolder();
            _viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.search_city_image_header);
            _viewHolder.mTextViewContent = (TextView) convertView.findViewById(R.id.search_city_content);
            convertView.setTag(_viewHolder);
        }else{
            _viewHolder = (ViewHolder) convertView.getTag();
        }
        loadData(position, _viewHolder);
        return convertView;
    }

    private void loadData(int _position, ViewHolder _viewHolder){
        _viewHolder.mTextViewContent.setText(mList.get(_position).getA());
        // Stored on the holder so the click handler can read this row's id from the tapped view.
        _viewHolder.id = mList.get(_position).getZ();
        mediaFileHelper.showImgRoundDownload(mList.get(_position).getL(), _viewHolder.mImageView, _position, R.drawable.org_default_logo, true);
    }


    public class ViewHolder{
        ImageView mImageView;
        TextView mTextViewContent;
        String id;
    }
}
