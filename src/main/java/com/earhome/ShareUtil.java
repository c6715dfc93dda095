/*
 * Shows a list dialog of share targets built from a string array. It holds up to three in-app
 * forwarding entries, each shown only when its listener is given, followed by WeChat friends and
 * moments. labels and actions are filled in step so the tapped index finds its action. That action
 * is either the caller's listener or a platform name handed to ShareSDK with the content.
 */
package com.earhome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dravivan.mainPro.R;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享面板: forwarding inside the app (the listeners that the caller gives) and sharing to WeChat
 * friends or moments through ShareSDK.
 */
public class ShareUtil {

    public static void showShare(Context context, String title, String text, String imageUrl,
                                 String url, PlatformActionListener listener) {
        // Without forward listeners the dialog shows only the two WeChat entries.
        showShare(context, title, text, imageUrl, url, null, null, null, listener);
    }

    public static void showShare(Context context, final String title, final String text,
                                 final String imageUrl, final String url,
                                 View.OnClickListener onForwardContent,
                                 View.OnClickListener onForwardFriend,
                                 View.OnClickListener onForwardTopic,
                                 final PlatformActionListener listener) {
        // The array needs at least five entries: three forward labels, then the two WeChat labels.
        String[] names = context.getResources().getStringArray(R.array.share_targets);
        // The first three entries forward inside the app and show only with their listener.
        View.OnClickListener[] forwards = {onForwardContent, onForwardFriend, onForwardTopic};
        final List<String> labels = new ArrayList<String>();
        final List<Object> actions = new ArrayList<Object>();
        for (int i = 0; i < forwards.length; i++) {
            if (forwards[i] != null) {
                // With only onForwardFriend given, labels become names[1], names[3] and names[4],
                // and tap 0 runs the friend listener.
                labels.add(names[i]);
                actions.add(forwards[i]);
            }
        }
        labels.add(names[3]);
        actions.add("Wechat");
        labels.add(names[4]);
        actions.add("WechatMoments");
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Object action = actions.get(which);
                        // Forward listeners get null as their View, so they must not rely on it.
                        if (action instanceof View.OnClickListener) {
                            ((View.OnClickListener) action).onClick(null);
                        } else {
                            Platform platform = new Platform((String) action);
                            // The caller's listener hears the outcome of the share.
                            platform.setPlatformActionListener(listener);
                            platform.share(title, text, imageUrl, url);
                        }
                    }
                }).show();
    }
}
