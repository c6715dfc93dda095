/*
 * Profile header for the signed-in user, showing the avatar, nickname and sex icon, plus an
 * optional setup button. The host fills the header through updateHeaderView or refreshHead and
 * supplies the setup action through setOnSetupClick. All three methods use views bound in
 * onCreateView, so they must be called after the view has been created.
 */
package com.lanmenix.coreBusi.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;

public class PersonalHeaderFragment extends BaseFragment {
    private HeadView mHeadView;
    private TextView mNickView;
    private ImageView mSexView;
    private TextView mSignatureView;
    private View.OnClickListener onSetupClick;
    private View setup;
    private TextView edit_info;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_header, container, false);
        mHeadView = (HeadView) view.findViewById(R.id.head_contact);
        mNickView = (TextView) view.findViewById(R.id.tv_conatct_nick);
        mSexView = (ImageView) view.findViewById(R.id.tv_sex);
        edit_info = (TextView) view.findViewById(R.id.edit_info);
        edit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setup = view.findViewById(R.id.iv_setup);
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes each tap on to the listener given by setOnSetupClick.
                onSetupClick.onClick(v);
            }
        });
        return view;
    }

    public void setOnSetupClick(View.OnClickListener l) {
        onSetupClick = l;
        // A non-null listener makes the setup button visible; passing null leaves its visibility
        // as it is.
        if (onSetupClick != null)
            setup.setVisibility(View.VISIBLE);
    }

    public void refreshHead(UserEntity user) {
        // Redraws only the avatar, passing true where updateHeaderView passes false as the last
        // updateHead argument; the nickname and sex views are left unchanged.
        mHeadView.updateHead(user.getUserId(), user.getUserNickName(),false,true);
    }


    public void updateHeaderView(UserEntity user) {
        mHeadView.updateHead(user.getUserId(), user.getUserNickName(),false,false);
        // Tapping the avatar opens PersonalInfoActivity from the hosting activity.
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalInfoActivity.actionLuanch(getActivity());
            }
        });
        mNickView.setText(user.getUserNickName());
        // Any user not marked as male gets the female icon.
        mSexView.setImageResource(user.isMale() ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
    }

}
