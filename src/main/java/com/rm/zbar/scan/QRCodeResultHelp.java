/*
 * Handles scanned QR code text by trying, in order, a user code, an organization code, a URL and
 * finally plain text shown in a dialog. The Intent overload only extracts the "result" extra and
 * forwards it to the String overload. A user or organization already in the local tables opens its
 * detail screen, loaded by class name. An unknown one triggers an add-friend or subscribe request
 * whose reply reaches the shared callback field, which shows a toast on the main thread.
 */
package com.rm.zbar.scan;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dravivan.basePro.DialogHelper;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.baseui.R;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;

/**
 * 二维码扫描结果  处理
 */

public class QRCodeResultHelp {
    /**
     * Extra key under which the UserEntity is passed to the contact screen.
     */
    public static final String USER = "USER";

    /**
     * Every launch adds FLAG_ACTIVITY_NEW_TASK, so this context need not be an Activity.
     */
    Context mActivity;
    protected DialogHelper mDialogHelper;

    public QRCodeResultHelp(Context activity) {
        this.mActivity = activity;
        mDialogHelper = new DialogHelper();
    }

    /**
     * A null intent is only logged and nothing is shown to the user.
     */
    public void onQRCodeResult(Intent data) {
        if (data == null) {
            LogUtil.d("data is null");
        } else {
            String result = data.getStringExtra("result");
            onQRCodeResult(result);
        }
    }


    /**
     * Null or empty text returns with no feedback.
     */
    public void onQRCodeResult(final String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        int userId = ResourceUtil.getFriendId(mActivity,result);
        // Only a positive id counts as a user code; zero or negative falls through to the
        // organization check.
        if (userId > 0) {//用户二维码
            UserEntity user = UserTable.getInstance().queryUserDetail(userId);
            if (user != null) {
                try {
                    // Target screens are resolved by class name; if one is missing the error is
                    // only logged and nothing else opens.
                    mActivity.startActivity(new Intent(mActivity, Class.forName("com.lanmenix.coreBusi.contact.ContactInfoActivity")).putExtra(USER, user).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ClassNotFoundException e) {
                    LogUtil.e("catch", e);
                }
            } else {
                // A visitor account is sent to phone binding instead of sending a friend request.
                if (ServiceManager.getInstance().getIAuthService().isVisitor()) {
                    ResourceUtil.goToBoundTel(mActivity);
                } else {
                    // The outcome arrives asynchronously in callback and is shown there as a
                    // toast.
                    ServiceManager.getInstance().getIFriendService().addFriendPass(userId, callback);
                }
            }
        } else {//组织二维码
            String orgId = ResourceUtil.getOrgId(mActivity,result);
            if (!TextUtils.isEmpty(orgId)) {
                OrganizeEntry organizeEntry = OrganizeTable.getInstance().queryOrgainze(orgId);
                if (organizeEntry != null) {
                    try {
                        mActivity.startActivity(new Intent(mActivity, Class.forName("com.dravivan.org.OrgDetailActivity")).putExtra("ORG_ID", orgId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ClassNotFoundException e) {
                        LogUtil.e("catch", e);
                    }
                } else {
                    // An organization not stored locally gets a subscribe request, and its result
                    // is reported through callback.
                    ServiceManager.getInstance().getIOrganizeService().reqSubOrganize(orgId, callback);
                }
            } else {
                // A URL opens in the web view and returns; if that screen class is missing,
                // control falls through to the text dialog.
                if (StringCommonUtil.isUrl(result)) {
                    try {
                        Intent _intent = new Intent(mActivity, Class.forName("com.lanmenix.coreBusi.talk.WebViewActivity"));
                        _intent.putExtra("URL", result);
                        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(_intent);
                        return;
                    } catch (ClassNotFoundException e) {
                        LogUtil.e("catch", e);
                    }
                }
                // 无法识别或无法打开时直接显示文本内容
                mDialogHelper.showAlertConfirmTip(mActivity, result, new DialogListener() {
                    // The click handler is empty, so the dialog only displays the raw scanned
                    // text.
                    @Override
                    public void onDialogClick(View eventView) {
                    }
                });
            }
        }
    }

    /**
     * Shared by both requests; it posts to the main handler so the toast shows on the UI thread
     * whatever thread calls back.
     */
    JBusiCallback callback = new JBusiCallback() {

        @Override
        public void callback(Object userInfo, final int operType, int busiType, final int errCode) {
            // errCode 0 means success; any other value shows the error string. Operation and
            // business type pairs other than the two matched are ignored.
            if (operType == 99 && busiType == 0x630015) {  //添加好友
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, (errCode == 0) ? R.string.add_friend_success_pass : R.string.add_friend_error, Toast.LENGTH_LONG).show();
                    }
                });
            } else if (operType == 32 && busiType == 0x200013) { //订阅组织结果
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, (errCode == 0) ? R.string.org_sub_ok : R.string.org_sub_error, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

}
