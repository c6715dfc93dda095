/*
 * Stand-in for ShareSDK's Platform (the SDK is not served): a share target by name. No share
 * client is installed here, so share() answers through onError that the app is not installed.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String mName;
    private PlatformActionListener mListener;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(String title, String text, String imageUrl, String url) {
        if (mListener != null) {
            mListener.onError(this, ACTION_SHARE, new IllegalStateException(mName + " is not installed"));
        }
    }
}
