/*
 * Registers the static emoji set with EmotionManager and then loads its resources through
 * EmotionUtil, both keyed by the first emoji drawable and the emoji array.
 */
package com.dravivan.mainPro;

import android.content.Context;

import com.dravivan.component.emoji.EmotionManager;
import com.dravivan.component.emoji.EmotionUtil;

public class ProductIniter {

    public static void init(Context _context){

        int staticFacesId = R.drawable.emotion001;
        EmotionManager.addStaticEmotion(staticFacesId, 42, R.array.emoji);
        EmotionUtil.loadRes(_context, staticFacesId, R.array.emoji);
    }
}
