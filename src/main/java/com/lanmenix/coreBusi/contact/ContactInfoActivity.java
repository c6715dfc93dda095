/*
 * Shows a contact-information screen whose title bar has a back button that closes it, and
 * retitles it with a user's nickname when a friend-service base query notification arrives. The
 * static launch helpers start it with either a user entity or an invite id and name, optionally
 * with a view type. The right-hand title action is wired only once, inside onCreate, so its
 * listener must be stored before then.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.component.TitleModule;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

public class ContactInfoActivity extends BaseActivity implements JBusiNotifier {

    public static final String USER = "USER";
    public static final String INVITE_ID = "INVITE_ID";
    public static final String INVITE_NAME = "INVITE_NAME";
    /**
     * Values meant for the VIEW_TYPE extra, as passed by the launch overloads that take a
     * viewType.
     */
    public static final int VIEW_TYPE_DEPART = 1;
    public static final int VIEW_TYPE_CLASS = 2;
    public static final String VIEW_TYPE = "VIEW_TYPE";
    private static final String TAG = ContactInfoActivity.class.getSimpleName();
    private TitleModule titleModule;
    private View.OnClickListener mListener;

    /**
     * Puts the user under USER and the viewType under VIEW_TYPE; the overload below omits
     * VIEW_TYPE, so no view-type extra is present.
     */
    public static void actionLuanch(Activity activity, UserEntity user, int viewType) {
        LogUtil.print(TAG, "ContactInfoActivity luanch", false);
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(USER, user).putExtra(VIEW_TYPE, viewType));
    }

    public static void actionLuanch(Activity activity, UserEntity user) {
        LogUtil.print(TAG, "ContactInfoActivity luanch", false);
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(USER, user));
    }

    /**
     * Invite launches carry only INVITE_ID and INVITE_NAME and never set USER, so the screen can
     * be opened without a user entity.
     */
    public static void actionLuanch(Activity activity, int invitedId, String invitedName) {
        LogUtil.print(TAG, "ContactInfoActivity luanch 2", false);
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(INVITE_ID, invitedId).putExtra(INVITE_NAME,
                invitedName));
    }

    public static void actionLuanch(Activity activity, int invitedId, String invitedName, int viewType) {
        LogUtil.print(TAG, "ContactInfoActivity luanch 2", false);
        activity.startActivity(new Intent(activity.getBaseContext(), ContactInfoActivity.class).putExtra(INVITE_ID, invitedId).putExtra(INVITE_NAME
                , invitedName).putExtra(VIEW_TYPE, viewType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_contact_information);

        titleModule = new TitleModule(findViewById(R.id.title_container), true);
        titleModule.setActionTitle(getString(R.string.contact_info_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // mListener is assigned only through setRightClick; if nothing was set by this point, no
        // right icon or event is added.
        if (null != mListener) {
            titleModule.setActionRightIcon(R.drawable.more);
            titleModule.setRightEvent(mListener);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listener has no effect after onCreate has run, because it is read only there.
     */
    public void setRightClick(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void notify(final Object object, int serviceId, int notifyId) {
        // show the updated user's nickname in the title
        if (IFriendService.SERVICE_ID == serviceId
                && IFriendService.FUNC_ID_QUERY_BASE == notifyId) {
            // The title update is posted through runOnUiThread so it runs on the UI thread
            // whatever thread called notify.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cast assumes this notification always carries a UserEntity payload.
                    UserEntity user = (UserEntity) object;
                    titleModule.setActionTitle(user.getUserNickName());
                }
            });
        }
    }
}
