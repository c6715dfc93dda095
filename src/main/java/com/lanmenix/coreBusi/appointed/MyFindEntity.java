package com.lanmenix.coreBusi.appointed;

/**
 * One entry of the "my finds" list: its type, icon, text and whether it shows the red dot.
 */
public class MyFindEntity {

    /**
     * Only the red-dot flag can change after construction; type, icon and text are fixed when the
     * entry is built.
     */
    private int mType;
    private int mImageId;
    private String mText;
    private boolean mRed;

    public MyFindEntity(int type, int imageId, String text, boolean red) {
        this.mType = type;
        this.mImageId = imageId;
        this.mText = text;
        this.mRed = red;
    }

    public int getmType() {
        return mType;
    }

    public int getmImageId() {
        return mImageId;
    }

    public String getmText() {
        return mText;
    }

    public boolean ismRed() {
        return mRed;
    }

    public void setmRed(boolean red) {
        this.mRed = red;
    }
}
