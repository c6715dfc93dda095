package com.lanmenix.coreBusi.talk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;

import java.util.List;

public class AtFragment extends GroupMemberFragment {

    @Override
    protected void doItemClick(UserEntity at) {
        for(int i=0;i<mGroupMembers.size();i++){
            if(mGroupMembers.get(i).getUserId()!=at.getUserId()){
                mGroupMembers.get(i).setSelected(false);
            }
        }
        at.setSelected(!at.isSelected());
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleResult(List<UserEntity> result) {
        // A null or empty result leaves the current list as it is.
        if (result == null || result.isEmpty()) {
            return;
        }
        ServiceManager.getInstance().getIGroupService().updateUserName(result, this);
        mGroupMembers.clear();
        mGroupMembers.addAll(result);
        // A made-up entry with user id 0 and the "all" label is put first, so position 0 is always
        // this pseudo-member.
        UserEntity u=new UserEntity();
        u.setUserId(0);
        u.setUserNickName(getString(R.string.all));
        mGroupMembers.add(0,u);
        mGroupMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setCheck(UserEntity at, CheckBox checkView) {
        checkView.setVisibility(View.VISIBLE);
        checkView.setChecked(at.isSelected());
    }

    public void doAt() {
        // Only the first selected nick name is returned, under extra "nick"; with no selection a
        // toast shows and the screen stays open.
        String names = null;
        for(int i=0;i<mGroupMembers.size();i++){
            if(mGroupMembers.get(i).isSelected()){
                names=mGroupMembers.get(i).getUserNickName();
                break;
            }
        }
        if (TextUtils.isEmpty(names)) {
            Toast.makeText(getActivity(), R.string.no_selected_member, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("nick", names);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
