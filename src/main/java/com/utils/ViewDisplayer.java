/*
 * Adapts the image loader's display callback to a simpler one: subclasses receive the decoded
 * bitmap and the view wrapped by the ImageAware, and the load source is dropped.
 */
package com.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public abstract class ViewDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware,
            LoadedFrom loadedFrom) {
        display(bitmap, imageAware.getWrappedView());
    }

    public abstract void display(Bitmap bitmap, View view);
}
