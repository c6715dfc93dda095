/*
 * Describes a GIF emotion group: an id (vid), the id of a string-array resource of its keys, and
 * an icon id for the group's face. getType returns TYPE_GIF so readers of the shared list can tell
 * it apart from StaticEmotion.
 */
package com.dravivan.component.emoji;

public class GifEmotion implements IEmotion {
    /**
     * Package-private, so other classes in this package can read it directly.
     */
    int vid;
    int keyArrayResId;
    private int faceIconId;

    @Override
    public int getType() {
        return IEmotion.TYPE_GIF;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getKeyArrayResId() {
        return keyArrayResId;
    }

    public void setKeyArrayResId(int keyArrayResId) {
        this.keyArrayResId = keyArrayResId;
    }

    public void setFaceIconId(int faceIconId) {
        this.faceIconId = faceIconId;
    }

    @Override
    public int getFaceIconId() {
        return faceIconId;
    }
}
