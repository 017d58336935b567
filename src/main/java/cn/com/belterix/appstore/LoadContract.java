/*
 * Defines how the app-list presenter and its view work together. The presenter loads, orders and
 * uploads app lists and fetches tokens for H5 apps; the view receives the loaded list, the upload
 * outcome and requests to open an H5 app.
 */
package cn.com.belterix.appstore;

import cn.com.belterix.appstore.bean.ClassApp;

import java.util.List;
import java.util.Map;

public interface LoadContract {

    interface Presenter extends H5Presenter{
        void init(List<ClassApp> appList, List<ClassApp> sysAppList);
        void start();
        void postSwapAppResult(List<ClassApp> appList, List<ClassApp> sysAppList);
        void swapApp(List<ClassApp> appList, List<ClassApp> sysAppList);
    }

    interface View extends H5View {
        void loadComplete(List<ClassApp> data);
        void finishSwap(boolean swap);
    }

    interface H5Presenter{
        void getToken(ClassApp app);
    }

    interface H5View{
        void openH5App(ClassApp app, Map<String, Object> opts);
    }

}
