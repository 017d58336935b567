/*
 * Presenter that gets a credential for a web app through AppLoader, then opens the app's URL with
 * the returned parameters formatted in, inside a web view. getToken asks for a ticket or a UUID
 * depending on Constants.isXFNormal().
 */
package cn.com.belterix.appstore;

import android.app.Activity;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;

import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class H5AppOpenHelper implements LoadContract.H5Presenter {

    private WeakReference<LoadContract.H5View> appViewRef;
    private Activity activity;
    /**
     * This strong field keeps the anonymous view alive. appViewRef alone is weak and would let it
     * be collected before AppLoader calls back.
     */
    private LoadContract.H5View appView;

    public H5AppOpenHelper(Activity activity) {
        this.activity = activity;
        appView = new LoadContract.H5View() {
            @Override
            public void openH5App(ClassApp app, Map<String, Object> param) {
                UIhelper.goToWebView(H5AppOpenHelper.this.activity, HttpUtils.formatUrl(app.getUrl(), param),app.getName(),false);
            }
        };
        appViewRef = new WeakReference<>(appView);
    }

    @Override
    public void getToken(ClassApp app) {
        if(Constants.isXFNormal()) {
            AppLoader.getInstance().getTicket(app,appViewRef);
        } else {
            AppLoader.getInstance().getUUID(app,appViewRef);
        }
    }
}
