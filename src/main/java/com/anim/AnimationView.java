package com.anim;

import android.view.View;

/**
 * Small view animations.
 */
public class AnimationView
{

    /**
     * @method translate
     * @Description 将view在duration毫秒内纵向移动到y（像素，相对原位置）
     * 
     * @param view
     * @param duration
     * @param y
     */
    public static void translate(View view, long duration, float y)
    {
        if (view == null)
        {
            return;
        }
        // Cancelling first stops a move still running, so the new one starts from where the view
        // is now.
        view.animate().cancel();
        view.animate().translationY(y).setDuration(duration).start();
    }
}
