/*
 * Places images fetched by the image loader inside a UrlDrawable instead of directly into the
 * TextView. Width, height and id come from the drawable while it is still reachable, and otherwise
 * from the wrapped TextView. When a bitmap or drawable arrives, it becomes the UrlDrawable's base
 * drawable, the bounds are reset to the UrlDrawable's own size, and the view is invalidated so the
 * text redraws. A result that arrives after the drawable has been collected is dropped.
 */
package cn.com.belterix.clover.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.lang.ref.WeakReference;

public class HtmlDrawableAware extends ViewAware {

    /**
     * This is weak so that a pending load does not keep the drawable alive. Each method reads it
     * again because it can clear between calls.
     */
    private final WeakReference<UrlDrawable> drawableRef;

    public HtmlDrawableAware(UrlDrawable drawable, TextView textView) {
        super(textView, false);
        drawableRef = new WeakReference<UrlDrawable>(drawable);
    }

    @Override
    public int getWidth() {
        if(drawableRef.get() != null){
            return drawableRef.get().getWidth();
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {

        if(drawableRef.get() != null){
            return drawableRef.get().getHeight();
        }
        return super.getHeight();
    }

    @Override
    public int getId() {
        if(drawableRef.get() != null){
            return drawableRef.get().hashCode();
        }
        return super.hashCode();
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        UrlDrawable d = drawableRef.get();
        if(d == null){
            return;
        }
        d.setBaseDrawable(drawable);
        // The bounds take the UrlDrawable's size, not the loaded image's size.
        d.setBounds(0, 0, d.getWidth(), d.getHeight());
        view.invalidate();
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        Drawable drawable = new BitmapDrawable(bitmap);
        UrlDrawable d = drawableRef.get();
        if(d == null){
            return;
        }
        d.setBaseDrawable(drawable);
        d.setBounds(0, 0, d.getWidth(), d.getHeight());
        view.invalidate();
    }
}
