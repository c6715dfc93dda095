/*
 * Common type for the groups stored in EmotionManager's list; getType returns TYPE_STATIC or
 * TYPE_GIF.
 */
package com.dravivan.component.emoji;

public interface IEmotion {
    public static final int TYPE_STATIC=0;
    public static final int TYPE_GIF=1;
    public int getType();
    public int getFaceIconId();
}
