package com.dravivan.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Image target that puts the loaded picture as the background of a view (the chat background).
 * It is given to ImageLoader.displayImage(uri, imageAware), so it is an ImageAware.
 */
public class ViewBGImageSetter extends ViewAware {

    public ViewBGImageSetter(View view) {
        super(view);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        // This replaces the whole background, so any background the layout set is lost once the
        // image arrives.
        view.setBackgroundDrawable(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // The bitmap is wrapped with the view's resources so that it is drawn at the screen's
        // density.
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
    }
}
