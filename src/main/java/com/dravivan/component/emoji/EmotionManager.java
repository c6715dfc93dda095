/*
 * Keeps a process-wide static list of emotion groups, built by adding static-range and GIF
 * descriptors. getGiflist returns that same live list, static entries included. Calling an add
 * method again appends a duplicate entry rather than replacing one.
 */
package com.dravivan.component.emoji;

import java.util.ArrayList;
import java.util.List;

public class EmotionManager {
    /**
     * Shared by every caller and never cleared here, so groups stay registered for the life of the
     * process.
     */
    static List<IEmotion> mlist = new ArrayList<>();

    public static List<IEmotion> getGiflist() {
        return mlist;
    }

    /**
     * The varargs ids are copied into a List, and an empty call gives an empty list, not null.
     */
    public static void addStaticEmotion(int emotion001, int count, int... args) {
        StaticEmotion staticEmotion = new StaticEmotion();
        staticEmotion.setStartId(emotion001);
        staticEmotion.setEmotionCount(count);
        List<Integer> ids = new ArrayList<>();
        for (int id : args) {
            ids.add(id);
        }
        staticEmotion.setEmotionKeyIds(ids);
        mlist.add(staticEmotion);
    }


    public static void addGifEmotion(int vId, int resArrayId, int resFaceId) {
        GifEmotion gifEmotion = new GifEmotion();
        gifEmotion.setVid(vId);
        gifEmotion.setKeyArrayResId(resArrayId);
        gifEmotion.setFaceIconId(resFaceId);
        mlist.add(gifEmotion);
    }
}
