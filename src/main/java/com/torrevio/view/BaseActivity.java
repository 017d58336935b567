/*
 * Base activity that sets the status bar colour and icon mode across API levels, reports resume
 * and pause to two analytics services, and registers itself with ActivityManager from create to
 * destroy. On API 19–20 it paints a SystemBarTintManager view and pads the content by the status
 * bar height. On API 21 and later it sets the window's status bar colour directly and toggles bit
 * 0x00002000 of the decor view's system UI visibility. Each icon-mode change tries the MIUI helper
 * first and calls the Flyme helper only when that returns false. showTitleBar, bDark, tintColor
 * and screenIsAutoRote are read inside setContentView, so subclasses must set them before calling
 * it.
 */
package com.torrevio.view;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.ActivityMonitor;
import cn.com.belterix.clover.common.SystemBarTintManager;
import cn.com.belterix.util.LogUtils;

import com.iflytek.sunflower.FlowerCollector;
import com.tencent.stat.StatService;
import com.widget.StatisticsWebView;

import java.lang.reflect.Method;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements ActivityMonitor.LifecycleCallbacks {


    /**
     * When false, API 19–20 skips tinting entirely. On API 21+ the white case gets a transparent
     * status bar instead of a white one.
     */
    protected boolean showTitleBar = true;
    /**
     * Read only by initStatusBar. The only difference it makes is that a non-white tintColor still
     * gets the light icon mode.
     */
    private boolean bDark;
    private SystemBarTintManager mTintManager;
    /**
     * Defaults to white. On API 21+, setContentView gives white a white bar and any other value a
     * fixed #1abc9c bar. On API 19–20, initStatusBar may replace white with the resolved colour.
     */
    protected int tintColor = Color.WHITE;
    /**
     * Last status delivered through onStateChanged by ActivityMonitor.
     */
    private int state;
    protected boolean screenIsAutoRote;
    private boolean isRecreat;

    @SuppressLint("NewApi")
    public void setTintColor(int color) {
        // On API 19–20 the requested colour is stored as given. Transparent is then mapped to
        // white when a vendor light-mode call succeeds, and to nav_bar_bg_color otherwise. The
        // tint view changes only if initStatusBar has already created mTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tintColor = color;
            if (color == Color.TRANSPARENT) {
                if (UIhelper.MIUISetStatusBarLightMode(getWindow(), true) || UIhelper.FlymeSetStatusBarLightMode(getWindow(), true)) {
                    color = Color.parseColor("#FFFFFF");
                } else {
                    color = getResources().getColor(R.color.nav_bar_bg_color);
                }
            } else {
                if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), false)) {
                    UIhelper.FlymeSetStatusBarLightMode(getWindow(), false);
                }
            }
            if (mTintManager != null) {
                mTintManager.setTintColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (color == Color.TRANSPARENT) {
                    vis = vis | 0x00002000;
                    if (!isEMUI3_1()) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
                    if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), true)) {
                        UIhelper.FlymeSetStatusBarLightMode(getWindow(), true);
                    }
                } else {
                    vis = vis & (~0x00002000);
                    if (!isEMUI3_1()) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(color);
                    if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), false)) {
                        UIhelper.FlymeSetStatusBarLightMode(getWindow(), false);
                    }
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * Changes only the icon mode, not the bar colour. On API 19–20 only the vendor helpers are
     * called; on API 21+ the 0x2000 bit is toggled as well.
     */
    @SuppressLint("NewApi")
    public void setStatusBarTextColor(boolean isBlack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isBlack) {
                if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), true)) {
                    UIhelper.FlymeSetStatusBarLightMode(getWindow(), true);
                }
            } else {
                if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), false)) {
                    UIhelper.FlymeSetStatusBarLightMode(getWindow(), false);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (isBlack) {
                    vis = vis | 0x00002000;
                    if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), true)) {
                        UIhelper.FlymeSetStatusBarLightMode(getWindow(), true);
                    }
                } else {
                    vis = vis & (~0x00002000);
                    if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), false)) {
                        UIhelper.FlymeSetStatusBarLightMode(getWindow(), false);
                    }
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    public void setbDark(boolean bDark) {
        this.bDark = bDark;
    }

    public boolean isbDark() {
        return bDark;
    }

    /**
     * The portrait lock is applied before inflation unless screenIsAutoRote is set. Inflating with
     * a null root means the layout root's own layout_ attributes are not applied.
     */
    public void setContentView(int layoutResID) {
        if(!screenIsAutoRote) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(this.getLayoutInflater().inflate(layoutResID, null));
    }

    @SuppressLint("NewApi")
    public void setContentView(View view) {
        // super.setContentView runs first, so the decor view exists before the status bar is
        // styled and before ButterKnife looks up views.
        super.setContentView(view);

        // The tint view is created only on API 19–20, and only when showTitleBar is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && showTitleBar) {
            initStatusBar(view);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                // Example: with the default white tintColor on a non-EMUI-3.1 device showing the
                // title bar, the bar is white and the bit is set. Any other tintColor gives a
                // #1abc9c bar with the bit cleared, whatever colour tintColor holds.
                if (tintColor == Color.WHITE) {
                    vis = vis | 0x00002000;
                    if (!isEMUI3_1() && showTitleBar) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getWindow().setStatusBarColor(Color.parseColor("#FFFFFF"));
                    } else {
                        getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                    if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), true)) {
                        UIhelper.FlymeSetStatusBarLightMode(getWindow(), true);
                    }
                } else {
                    vis = vis & (~0x00002000);
                    if (!isEMUI3_1()) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.parseColor("#1abc9c"));
                    if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), false)) {
                        UIhelper.FlymeSetStatusBarLightMode(getWindow(), false);
                    }
                }

                decorView.setSystemUiVisibility(vis);
            }
        }
        // Binding comes last, so every overload, including setContentView(int) through this one,
        // binds views after the content is attached.
        ButterKnife.bind(this);
    }

    public static boolean isEMUI3_1() {
        // Only the exact string "EmotionUI_3.1" matches. getEmuiVersion returns "" on failure,
        // which never matches.
        if ("EmotionUI_3.1".equals(getEmuiVersion())) {
            return true;
        }
        return false;
    }

    /**
     * 获取emui版本号
     *
     * @return
     */
    private static String getEmuiVersion() {
        // Reads the ro.build.version.emui system property through the hidden SystemProperties.get,
        // called by reflection. Any exception is swallowed and "" is returned.
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", new Class<?>[]{String.class});
            return (String) method.invoke(cls, new Object[]{"ro.build.version.emui"});
        } catch (Exception e) {
        }
        return "";
    }

    @SuppressLint("NewApi")
    private void initStatusBar(View view) {
        // A new tint manager is built on each call. It is kept in the field so that a later
        // setTintColor can recolour it.
        mTintManager = new SystemBarTintManager(this);
        if (bDark) {
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            // A white tint becomes white when a vendor light-mode call succeeds, and
            // nav_bar_bg_color otherwise. The result is written back into tintColor, so later
            // reads see the resolved colour.
            if (tintColor == Color.WHITE) {
                if (UIhelper.MIUISetStatusBarLightMode(getWindow(), true) || UIhelper.FlymeSetStatusBarLightMode(getWindow(), true)) {
                    tintColor = Color.parseColor("#FFFFFF");
                } else {
                    tintColor = getResources().getColor(R.color.nav_bar_bg_color);
                }
            } else {
                if (!UIhelper.MIUISetStatusBarLightMode(getWindow(), true)) {
                    UIhelper.FlymeSetStatusBarLightMode(getWindow(), true);
                }
            }
            mTintManager.setTintColor(tintColor);
            // Top padding equal to the status bar height keeps content from sitting under the
            // tinted bar.
            view.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
        } else {
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setNavigationBarTintEnabled(false);
            if (tintColor == Color.WHITE) {
                if (UIhelper.MIUISetStatusBarLightMode(getWindow(), true) || UIhelper.FlymeSetStatusBarLightMode(getWindow(), true)) {
                    tintColor = Color.parseColor("#FFFFFF");
                } else {
                    tintColor = getResources().getColor(R.color.nav_bar_bg_color);
                }
            }
            mTintManager.setTintColor(tintColor);
            view.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(AppContext.getInstance());
        StatService.onResume(AppContext.getInstance());
        // Incremented on every resume of any subclass and never decremented here.
        StatisticsWebView.count++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(AppContext.getInstance());
        StatService.onPause(AppContext.getInstance());
    }

    @Override
    public void onStateChanged(int status) {
        // Stored so that getStatus can report it later.
        state = status;
    }

    public int getStatus() {
        return state;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 将当前activity添加到任务栈
         */
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("BaseActivity onDestroy");
        // Pairs with the addActivity call in onCreate, so finished activities leave
        // ActivityManager's list.
        ActivityManager.getInstance().removeActivity(this);
    }
}
