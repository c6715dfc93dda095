/*
 * Describes a static emotion group by its starting drawable id, how many emotions it has, and a
 * list of key ids. It reports TYPE_STATIC, and its face icon is the group's starting id rather
 * than a separate field.
 */
package com.dravivan.component.emoji;

import java.util.List;

public class StaticEmotion implements IEmotion{
    int startId;
    List<Integer> emotionKeyIds;
    int emotionCount;

    @Override
    public int getType() {
        return IEmotion.TYPE_STATIC;
    }

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public List<Integer> getEmotionKeyIds() {
        return emotionKeyIds;
    }

    public void setEmotionKeyIds(List<Integer> emotionKeyIds) {
        this.emotionKeyIds = emotionKeyIds;
    }

    public int getEmotionCount() {
        return emotionCount;
    }

    public void setEmotionCount(int emotionCount) {
        this.emotionCount = emotionCount;
    }

    /**
     * Uses startId, the first emotion's id, as the group's icon.
     */
    @Override
    public int getFaceIconId() {
        return startId;
    }
}
