/*
 * Callback for a tapped app and for its install action; each returns a boolean to the caller.
 */
package cn.com.belterix.appstore;

import cn.com.belterix.appstore.bean.ClassApp;

public interface AppClickListener {

    boolean onClick(ClassApp app);

    boolean on4yeInstallClick(ClassApp app);
}
