/*
 * List adapter that draws each appointment row: a head picture plus name, ability, state and
 * content text. A MediaFileHelper loads the pictures and, through the download callback, asks the
 * list to redraw once a file arrives. The head picture also opens ContactInfoActivity for the
 * row's contact. getViewHolder looks up the row's views once, and updateView fills them for each
 * position.
 */
package com.lanmenix.coreBusi.appointed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.entity.AppointedEntity;
import com.dravivan.basePro.util.MediaFileHelper;
import com.lanmenix.android.SimpleAdapter;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;

public class AppointedAdapter extends SimpleAdapter {

    /**
     * Redraws every row after any download finishes, so a picture that was not ready at bind time
     * is shown on the next pass.
     */
    private MediaFileHelper.FileDownLoadCallback mFileDownLoadCallback = new MediaFileHelper.FileDownLoadCallback() {
        @Override
        public void onFileDownload(MediaFileHelper.UiParams obj) {
            AppointedAdapter.this.notifyDataSetChanged();
        }
    };
    private MediaFileHelper mediaFileHelper;
    /**
     * Values of the row's getR that choose how the head picture is loaded.
     */
    public static final int HEAD_USER_ID = 0x01;
    public static final int HEAD_LOGO = 0x02;
    public AppointedAdapter(Context context) {
        super(context);
        // The helper is bound to the adapter's context, and its callback is set here so later
        // downloads refresh this adapter.
        mediaFileHelper = new MediaFileHelper(context);
        mediaFileHelper.setFileDownLoadCallback(mFileDownLoadCallback);
    }

    @Override
    protected int getViewStyle() {
        return R.layout.item_appointed_activity;
    }

    @Override
    protected void updateView(ISimpleViewHolder h, int location) {
        ViewHolder _viewHolder = (ViewHolder) h;
        final AppointedEntity.A _entity = (AppointedEntity.A) this.getItem(location);
        if (_entity != null) {
            // getR 1 loads a round user head from getD, 2 loads a round image from getD, and any
            // other value shows the default picture without loading.
            if(HEAD_USER_ID == _entity.getR()){
                mediaFileHelper.showUserHeadRoundDownload(_entity.getD(), _viewHolder.mImageHead, location, R.drawable.gerenmoren);
            }else if(HEAD_LOGO == _entity.getR()){
                mediaFileHelper.showImgRoundDownload(_entity.getD(),_viewHolder.mImageHead,location,R.drawable.gerenmoren,false);
            }else{
                _viewHolder.mImageHead.setImageResource(R.drawable.gerenmoren);
            }
            _viewHolder.mImageHead.setOnClickListener(new View.OnClickListener() {//点击进入ContactInfoActivity
                @Override
                public void onClick(View v) {
                    // When getM is zero the click does nothing; otherwise getM and the name from
                    // getE are passed to ContactInfoActivity.
                    if(_entity.getM() != 0){
                        // mContext must be an Activity here, as the cast requires.
                        ContactInfoActivity.actionLuanch((Activity)mContext, _entity.getM(), _entity.getE());
                    }
                }
            });

            // Each text view is set on every bind, to an empty string when the field is null or
            // empty, so no earlier text remains on the same views.
            if(!TextUtils.isEmpty(_entity.getE())) {
                _viewHolder.mTextName.setText(_entity.getE());
            }else{
                _viewHolder.mTextName.setText("");
            }
            if(!TextUtils.isEmpty(_entity.getC())) {
                _viewHolder.mTextAbility.setText(_entity.getC());
            }else{
                _viewHolder.mTextAbility.setText("");
            }
            if(!TextUtils.isEmpty(_entity.getF())) {
                _viewHolder.mTextState.setText(_entity.getF());
            }else{
                _viewHolder.mTextState.setText("");
            }
            if(!TextUtils.isEmpty(_entity.getN())) {
                _viewHolder.mTextContent.setText(_entity.getN());
            }else{
                _viewHolder.mTextContent.setText("");
            }
        }
    }

    @Override
    protected ISimpleViewHolder getViewHolder(View view) {
        ViewHolder _viewHolder = new ViewHolder();
        _viewHolder.mImageHead = (ImageView) view.findViewById(R.id.item_appointed_head);
        _viewHolder.mTextName = (TextView) view.findViewById(R.id.item_appointed_name);
        _viewHolder.mTextAbility = (TextView) view.findViewById(R.id.item_appointed_ability);
        _viewHolder.mTextState = (TextView) view.findViewById(R.id.item_appointed_state);
        _viewHolder.mTextContent = (TextView) view.findViewById(R.id.item_appointed_content);
        return _viewHolder;
    }

    public class ViewHolder implements ISimpleViewHolder {

        private ImageView mImageHead;
        private TextView mTextName;
        private TextView mTextAbility;
        private TextView mTextState;
        private TextView mTextContent;

    }
}
