/*
 * Caches the screen width and height in static fields, reading them from the default display the
 * first time a positive value is needed. It also computes the screen diagonal in inches. Cached
 * values last for the process, so a later rotation does not change them.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
    
    /**
     * -1 means not yet read. The getters test for a positive value, so a zero reading is fetched
     * again on the next call.
     */
    private static int width = -1;
    private static int height = -1;
    private static float screenSize = -1;

    public static int getHeight(Context context) {
        if (height > 0) {
            return height;
        }
        return refreshHeight(context);
    }

    public static int getWidth(Context context) {
        if (width > 0) {
            return width;
        }
        return refreshWidth(context);
    }

    /**
     * refreshScreenSize returns its value without storing it in screenSize, so every call
     * recomputes.
     */
    public static double getScreenSize(Context context) {
        if (screenSize > 0) {
            return screenSize;
        }
        return refreshScreenSize(context);
    }

    @SuppressWarnings("deprecation")
    private static int refreshHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    @SuppressWarnings("deprecation")
    private static int refreshWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    private static double refreshScreenSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double diagonal = Math.sqrt(x + y);
        // Pixel diagonal divided by 160 times the logical density: 1080x1920 at density 3 gives
        // about 2203 / 480, about 4.59 inches.
        return diagonal / (160 * dm.density);
    }

}
