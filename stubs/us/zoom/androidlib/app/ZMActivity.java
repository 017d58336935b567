/*
 * Stand-in for ZMActivity (the Zoom SDK's Android helper library, not served by any registry): the base activity of the library's screens (a support
 * FragmentActivity).
 */
package us.zoom.androidlib.app;

import android.support.v4.app.FragmentActivity;

/**
 * 基础 Activity。
 */
public class ZMActivity extends FragmentActivity {
}
