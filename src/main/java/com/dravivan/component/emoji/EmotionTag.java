/*
 * Describes one matched key in the text: a half-open range [beginIdx, endIdx) and the matched
 * text.
 */
package com.dravivan.component.emoji;

public class EmotionTag {
    public int beginIdx;
    public int endIdx;
    public String tagName;
}
