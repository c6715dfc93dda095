/*
 * Renders a contact's profile header: avatar, remark or nickname, sex icon, birthday and
 * signature. The remark editor appears only for friends who are not the signed-in user.
 * onCreateView must run before updateHeaderView or refreshHead, since they write to the views it
 * looks up. Tapping the pen opens an input dialog; confirming strips whitespace, sends the remark
 * through the friend service, stores it in UserTable and renames the chat when the remark is
 * non-empty. It then redraws from the entity stored by the two-argument updateHeaderView.
 */
package com.lanmenix.coreBusi.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.basePro.service.database.ChatboxTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.HeadView;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.DialogUtil;

import java.util.ArrayList;

public class ContactHeaderFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mRelativeLayout;

    private HeadView mHeadView;
    private TextView mTextFirst;
    private TextView mTextSecond;
    private ImageView mNickSexImage;
    private TextView mSexBirthdayView;

    private TextView mTextAddRemark;
    private ImageView mImageAddRemark;

    private TextView mSignatureView;

    private View mRemarkSpace;

    /**
     * Only the two-argument updateHeaderView sets this. The remark dialog redraws from it, so
     * after a header set through the one-argument form, the header is not redrawn when the remark
     * changes.
     */
    private UserEntity mUserEntity;

    /**
     * Set by updateHeaderView and used as the target of remark edits. It stays 0 until a non-null
     * user has been shown.
     */
    private int mUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_header, container, false);
        mHeadView = (HeadView) view.findViewById(R.id.head_contact);
        mTextFirst = (TextView) view.findViewById(R.id.tv_contact_first_name);
        mTextSecond = (TextView) view.findViewById(R.id.tv_contact_second_name);
        mSexBirthdayView = (TextView) view.findViewById(R.id.tv_contact_sex_birthday);
        mNickSexImage = (ImageView) view.findViewById(R.id.tv_conatct_nick_image);
        mRemarkSpace = view.findViewById(R.id.tv_contact_add_remark_space);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.tv_contact_add_remark_layout);
        mTextAddRemark = (TextView) view.findViewById(R.id.tv_contact_add_remark);
        mImageAddRemark = (ImageView) view.findViewById(R.id.tv_contact_add_remark_pen);
        mImageAddRemark.setOnClickListener(this);
        mSignatureView = (TextView) view.findViewById(R.id.tv_contact_signature);
        return view;
    }

    /**
     * Clearing the cache before updateHead makes the avatar load again instead of reusing what was
     * drawn before.
     */
    public void refreshHead(UserEntity user) {
        mHeadView.clearCache();
        mHeadView.updateHead(user.getUserId(), user.getUserNickName(), false, true);
    }

    public void updateHeaderView(final UserEntity user) {
        if (user != null) {
            mUserId = user.getUserId();
            // Both checks must pass for the remark controls to show: the user is in UserTable, and
            // the id differs from the signed-in user's id from the auth service.
            if (UserTable.getInstance().existInUser(user.getUserId()) && user.getUserId()!=ServiceManager.getInstance().getIAuthService().getSelfId()) {
                mRemarkSpace.setVisibility(View.VISIBLE);
                mRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                mRemarkSpace.setVisibility(View.GONE);
                mRelativeLayout.setVisibility(View.GONE);
            }
            mHeadView.updateHead(user.getUserId(), user.getUserNickName(), false, false);
            mHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> _list = new ArrayList<String>();
                    _list.add(user.getUserId() + "");
                    // The photo viewer is given a one-element list holding the user id as a
                    // string.
                    PhotoDisplayActivity.actionLuanch(getActivity(), 0, _list, String.valueOf(3));
                }
            });

            // The remark is read from UserTable rather than from the entity, so a remark just
            // saved by the dialog appears on the redraw. With remark "Al" and nickname "Alice",
            // the first line shows "Al" and the second "(Alice)". With no remark, the nickname
            // goes first, the second line is hidden and the remark field is cleared.
            String _remarkName = UserTable.getInstance().queryRemarkName(user.getUserId());
            String _userName = user.getUserNickName();

            if (!TextUtils.isEmpty(_remarkName)) {
                mTextAddRemark.setText(_remarkName);
                mTextFirst.setText(_remarkName);
                mTextSecond.setText("(" + _userName + ")");
                mTextFirst.setVisibility(View.VISIBLE);
                mTextSecond.setVisibility(View.VISIBLE);
            } else {
                mTextAddRemark.setText("");
                mTextFirst.setText(_userName);
                mTextFirst.setVisibility(View.VISIBLE);
                mTextSecond.setVisibility(View.GONE);
            }
            if (user.isMale()) {
                mNickSexImage.setImageResource(R.drawable.icon_sex_male);
            } else {
                mNickSexImage.setImageResource(R.drawable.icon_sex_female);
            }
            if(TextUtils.isEmpty(user.getBirthday())){
                mSexBirthdayView.setText("");
            }else{
                mSexBirthdayView.setText(user.getBirthday());
            }
            String _signature = "个性签名：" + user.getSignature();
            mSignatureView.setText(_signature);
        }
    }
    /**
     * us must be non-null, because its nickname is read before the delegate's null check. It is
     * stored so the remark dialog can redraw it later.
     */
    public void updateHeaderView(UserEntity us, boolean isFriendPro) {
        System.out.println("ContactHeaderFragment" + us.getUserNickName());
        mUserEntity = us;
        updateHeaderView(us);
    }

    public void refreshHead(UserEntity mUserEntity, boolean istask) {
        refreshHead(mUserEntity);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_contact_add_remark_pen) {
            // One listener serves both dialog buttons, told apart by view id. The confirm button's
            // tag carries the entered text.
            DialogUtil.showInputDialog(getActivity(), new DialogUtil.DialogParams("输入备注名", "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int _id = view.getId();
                    if (_id == R.id.dialog_sure_btn) {
                        // The pattern removes all whitespace, so " A b " becomes "Ab". An empty
                        // result is still sent and stored, but the chat title is left unchanged.
                        String _remarkName = view.getTag().toString().replaceAll("\\s*", "");
                        // The order of steps matters: UserTable is updated before updateHeaderView
                        // runs, because the redraw reads the remark back from that table.
                        ServiceManager.getInstance().getIFriendService().addRemark(mUserId, _remarkName);
                        UserTable.getInstance().updateRemarkName(mUserId, _remarkName);
                        if (!TextUtils.isEmpty(_remarkName))
                            ChatboxTable.getInstance()
                                    .updateChatTitle(_remarkName, String.valueOf(mUserId), 1);

                        if (mUserEntity != null) {
                            updateHeaderView(mUserEntity);
                        }
                    } else if (_id == R.id.dialog_cancel_btn) {
                    }
                }
            }), true, 10);
        }
    }
}
