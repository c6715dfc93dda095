/*
 * Stand-in for ShareSDK's PlatformActionListener (the SDK is not served): the callbacks that
 * Platform.share reports to.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
