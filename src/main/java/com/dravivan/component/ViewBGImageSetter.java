package com.dravivan.component;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener that puts the loaded picture as the background of a view (the chat
 * background).
 */
public class ViewBGImageSetter extends SimpleImageLoadingListener {

    private View view;

    public ViewBGImageSetter(View view) {
        this.view = view;
    }

    @Override
    public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
        if (loadedImage != null) {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
        }
    }
}
