/*
 * Adapts the shared chat settings screen to a one-to-one chat by overriding its hooks. These set
 * the delete label and tip, the setting type 1, an extra grid cell and the background file name.
 * They also clear history for chat type 1 and delete the friend through the friend service. The
 * delete outcome arrives in callback, which on success removes the chat box, broadcasts the
 * close-chat action and finishes the activity.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Intent;
import android.widget.Toast;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;

public class SingleChatSettingFragment extends ChatSettingFragment implements JBusiCallback
{
    public static final String BG_SUFFIX = "_BG";

    @Override
    protected void setDeleteButton()
    {
        btnDelete.setText(R.string.del_friend);
    }

    @Override
    protected void kickMember(int memberId)
    {
    }

    @Override
    protected int getSettingType()
    {
        return 1;
    }

    /**
     * One more cell than there are members, so one member gives two cells.
     */
    @Override
    protected int adapterCount()
    {
        return members.size() + 1;
    }

    @Override
    protected void clearChatRecord()
    {
        // Removes the message content for chat type 1, then broadcasts the close-chat action so
        // listeners for it can close the open chat.
        ServiceManager.getInstance().getChatBoxService().delChatByIdContent(chatId, 1);
        getActivity().sendBroadcast(new Intent("com.dravivan.basePro.module.chat.ACTION_CLOSE_CHAT"));
        getActivity().finish();
    }

    @Override
    protected String getBgFileName()
    {
        // Plain concatenation of own id, chat id and "_BG": self id 42 and chatId "7" give
        // "427_BG".
        return ServiceManager.getInstance().getIAuthService().getSelfId() + chatId + BG_SUFFIX;
    }

    @Override
    protected void delete()
    {
        showProgress(getString(R.string.del_friend_ing));
        // chatId must be a decimal integer string here; otherwise parseInt throws before any
        // request is sent. The progress shown above is dismissed in callback.
        ServiceManager.getInstance().getIFriendService().delFriend(Integer.parseInt(chatId),this);
    }

    @Override
    public void callback(Object object, int serviceId, int funcId, final int errorDesc)
    {
        LogUtil.d("callback " +serviceId + " funcId " + funcId);
        if (!isInvalid())
        {
            // The service may call back on another thread; runOnUiThread moves the toast and
            // finish onto the UI thread.
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    if (errorDesc == 0)
                    {
                        Toast.makeText(getActivity().getBaseContext(), R.string.del_friend_success, Toast.LENGTH_LONG).show();
                        // Deletes the whole chat box for this friend, not only its content as
                        // clearChatRecord does.
                        ServiceManager.getInstance().getChatBoxService().delChatById(chatId, 1);
                        getActivity().sendBroadcast(new Intent("com.dravivan.basePro.module.chat.ACTION_CLOSE_CHAT"));
                        getActivity().finish();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.del_friend_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    protected String getDeleteTip()
    {
        return getString(R.string.del_friend_tip);
    }
}
