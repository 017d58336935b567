/*
 * Loads the user's app lists, applies the server's saved ordering to them, and posts a new
 * ordering back to the server. init fills the two caller-owned lists from AppLoader's local data
 * and web cache. start runs AppLoader's load task, stores the returned AppOrder and an id-to-app
 * map, and hands the list to the view. swapApp uses that AppOrder and map only if start has
 * succeeded; otherwise it just sorts by each app's current order. postSwapAppResult uploads the
 * current list order in a separate task, and every callback checks the weakly held view before
 * using it.
 */
package cn.com.belterix.appstore;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.AppOrder;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.appstore.bean.OrderInfo;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.H5AppResult;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAppPresenter implements LoadContract.Presenter {

    private AppContext appContext = AppContext.getInstance();
    /**
     * Held weakly so the presenter does not keep a closed view alive; each callback must check
     * get() for null before calling it.
     */
    private WeakReference<LoadContract.View> appView;

    /**
     * start and postSwapAppResult each cancel their previous task before replacing it, so at most
     * one task of each of those kinds is kept here.
     */
    private BaseTask<Void,H5AppResult> mAppTask;
    private BaseTask<Void,String> mGetTask;
    private BaseTask<Void,MsgResult> mSwapTask;

    /**
     * Order positions from the last successful load; null until start's task succeeds.
     */
    private AppOrder appOrder;
    /**
     * Lookup from app id, and outside XF-normal mode also from order id, to app. swapApp reads it
     * once and then discards it.
     */
    private Map<String,ClassApp> appMap;
    /**
     * JSON keys under which SwapTask posts the two ordered lists.
     */
    private static final String TYPE_M = "myApp";
    private static final String TYPE_SYS = "sysApp";

    public LoadAppPresenter(LoadContract.View appView) {
        this.appView = new WeakReference<>(appView);
    }

    @Override
    public void init(List<ClassApp> appList,List<ClassApp> sysAppList) {
        // Local apps always come first in appList, and web-cache apps are appended after them;
        // both lists must be non-null.
        appList.addAll(AppLoader.getInstance().localData);
        List<ClassApp> webAppCache = AppLoader.getInstance().webCache;
        if(!CollectionUtils.isEmpty(webAppCache)){
            // In cloud-school mode web apps are split by isSysApp; otherwise all of them go to
            // appList and sysAppList is left untouched.
            if(appContext.getSettingManager().isCloudSchool()) {
                for (ClassApp app : webAppCache) {
                    if(app.isSysApp()){
                        sysAppList.add(app);
                    }else{
                        appList.add(app);
                    }
                }
            }else{
                appList.addAll(webAppCache);
            }

        }
    }

    @Override
    public void start() {
        if(mAppTask!=null)mAppTask.cancelTask();
        mAppTask = AppLoader.getInstance().getTask();
        mAppTask.setTaskListener(new BaseTask.TaskListener<H5AppResult>() {
            @Override
            public void onSuccess(H5AppResult result) {
                // If the view has been collected the result is dropped, and appOrder and appMap
                // keep their earlier values.
                if(appView.get() == null)return;
                // The token and hosts from the response are stored before the list is processed.
                AccountConfig.INSTANCE.putAuthConfig(result.getToken(),
                        result.getSchoolhost(),result.getDistricthost());

                ArrayList<ClassApp> list = result.getList();
                appOrder = result.getAppOrder();
                // Copies AppLoader's local map so that later puts do not change the shared one;
                // only if that map is empty is it filled from the returned list, keyed by id.
                appMap = new HashMap<>(AppLoader.getInstance().localAppMap);
                if(appMap.size() == 0 && list != null){
                    for(ClassApp app : list){
                        appMap.put(app.getId(),app);
                    }
                }
                // Must run after appMap is built, because it adds order-id keys to it.
                initAppOrderId(list);
                appView.get().loadComplete(list);
            }

            // Maps known app ids to the order ids used by the server-side ordering
            private void initAppOrderId(List<ClassApp> list) {
                if(list == null)return;
                // Runs only outside XF-normal mode. Each listed app whose id matches a case below
                // gets that fixed order id, and then every app in the list is put into appMap
                // under its order id, so swapApp can match the server's order entries.
                if(!Constants.isXFNormal()){
                    for(ClassApp app : list){
                        switch (app.getId()) {
                            case "00dd286646df4307977e728fb61cbe4f":
                                app.setOrderId("xiaoyunpan");
                                break;
                            case "40c3ff9bbf8a4099a8d91c8fe5ba3787":
                                app.setOrderId("quyunpan");
                                break;
                            case "376aedaa3586485e947fce4716155f83":
                                app.setOrderId("jiaoshikaoqin");
                                break;
                            case "76a9a5b1543b44948c49a9fccbd66a38":
                                app.setOrderId("gongwenliuzhuan");
                                break;
                            case "cf2a632f5a9e48088bb6419159ba1f60":
                                app.setOrderId("xuanke");
                                break;
                            case "ca88c0a6ba1040bdb16fa71241b72beb":
                                app.setOrderId("xiaoxinjian");
                                break;
                            case "9f24993a1401400f8302e857189b0b7d":
                                app.setOrderId("quxinjian");
                                break;
                            case "56bd366e279947a8aa2288f381a55b44":
                                app.setOrderId("zichansaoma");
                                break;
                            case "79977098440f4bf4bff9d0978efb522c":
                                app.setOrderId("shebeibaoxiu");
                                break;
                            case "cc8df4a31af140fdb0168ba682faa67e":
                                app.setOrderId("xiaoricheng");
                                break;
                            case "61c0ebcb685f45cd82f8d7c2bae86e50":
                                app.setOrderId("quricheng");
                                break;
                            case "3a388f0ed6c7456188866e4eedfe6fa8":
                                app.setOrderId("gonggao");
                                break;
                            case "d9b5e67d6e204d35a80c551ec6d7609d":
                                app.setOrderId("qugonggao");
                                break;
                            case "758d10539e0244debeaef8b499d761ca":
                                app.setOrderId("shipinhuiyi");
                                break;
                            case "b4b2e12f367c440980fded5e7e189db0":
                                app.setOrderId("jiaoyuyunpan");
                                break;
                        }
                        // This adds a second key per app, its order id, beside any id key already
                        // present.
                        if(appMap != null){
                            appMap.put(app.getOrderId(),app);
                        }
                    }
                }

            }

            // On failure the view gets no callback, and the previous appOrder and appMap are kept.
            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        mAppTask.asyncExecute();
    }

    @Override
    public void getToken(ClassApp app) {
        // XF-normal mode requests a ticket and other modes a UUID; both are handled by AppLoader,
        // which receives the weak view reference rather than a strong one.
        if(Constants.isXFNormal()){
            AppLoader.getInstance().getTicket(app,appView);
        }else {
            AppLoader.getInstance().getUUID(app, appView);
        }
    }

    @Override
    public void postSwapAppResult(List<ClassApp> appList, List<ClassApp> sysAppList) {
        // Any pending upload is cancelled before the new ordering task is created.
        if(mSwapTask!=null)mSwapTask.cancelTask();
        mSwapTask = new SwapTask(appList,sysAppList);
        mSwapTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            @Override
            public void onSuccess(MsgResult result) {
                LoadContract.View view = appView.get();
                // finishSwap gets true on success and false on HttpConnectException; nothing is
                // called if the view is gone.
                if(view != null) view.finishSwap(true);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                LoadContract.View view = appView.get();
                if(view != null) view.finishSwap(false);
            }
        });
        mSwapTask.execute();
    }

    @Override
    public void swapApp(List<ClassApp> appList, List<ClassApp> sysAppList) {
        // Copies each server order position onto the app found under the entry's id in appMap;
        // entries with no match are skipped. myApp and sysApp entries are applied through the same
        // map.
        if(appOrder != null && appMap != null){
            for(OrderInfo orderInfo : appOrder.myApp){
                ClassApp app = appMap.get(orderInfo.id);
                if(app != null){
                    app.setOrder(orderInfo.order);
                }
            }
            for(OrderInfo orderInfo : appOrder.sysApp){
                ClassApp app = appMap.get(orderInfo.id);
                if(app != null){
                    app.setOrder(orderInfo.order);
                }
            }
        }
        // The map is dropped after one use, so a second swapApp without a new start only re-sorts
        // by the orders already set.
        if(appMap != null){
            appMap.clear();
            appMap = null;
        }
        // Both lists are sorted in place by ascending order; Collections.sort is stable, so apps
        // with equal orders keep their relative position.
        sortList(appList);
        sortList(sysAppList);
    }

    private void sortList(List<ClassApp> list){
        Collections.sort(list, new Comparator<ClassApp>() {
            @Override
            public int compare(ClassApp o1, ClassApp o2) {
                // Ascending by order: for example o1 order 3 and o2 order 1 give 2, so o1 sorts
                // after o2.
                return o1.getOrder()-o2.getOrder();
            }
        });
    }


    /**
     * Static, so it holds no implicit reference to the presenter. It keeps the two lists it was
     * given and reads them in doInBackground, so callers should not change them until the task
     * finishes.
     */
    private static class SwapTask extends BaseTask<Void,MsgResult> {

        private List<ClassApp> appList;
        private List<ClassApp> sysAppList;

        private SwapTask(List<ClassApp> appList, List<ClassApp> sysAppList) {
            this.appList = appList;
            this.sysAppList = sysAppList;
        }

        @Override
        protected MsgResult doInBackground(Void... params) {
            CourseApiImpl api =  new CourseApiImpl();
            // Builds {myApp:[...], sysApp:[...], time:...}. Each entry holds the app's order id,
            // its name and a 1-based position taken from list order, so the list [A, B] gives A
            // order 1 and B order 2.
            JSONObject json = new JSONObject();
            JSONArray myApp = new JSONArray();
            JSONArray sysApp = new JSONArray();
            try {
                // The arrays are attached before they are filled; JSONObject keeps the array
                // references, so the entries added later still appear in the output.
                json.put(TYPE_M,myApp);
                json.put(TYPE_SYS,sysApp);
                // A null list leaves its array empty instead of failing.
                if(appList != null) {
                    int num = 1;
                    for(ClassApp app : appList){
                        JSONObject obj = new JSONObject();
                        obj.put("id",app.getOrderId());
                        obj.put("name",app.getName());
                        obj.put("order",num++);
                        myApp.put(obj);
                    }
                }

                if(sysAppList != null){
                    int num = 1;
                    for(ClassApp app : sysAppList){
                        JSONObject obj = new JSONObject();
                        obj.put("id",app.getOrderId());
                        obj.put("name",app.getName());
                        obj.put("order",num++);
                        sysApp.put(obj);
                    }
                }
                json.put("time",System.currentTimeMillis());

                return api.postAppOrder(json.toString());
            }catch (Exception e){
                // Any failure, including JSON and network errors, is passed to publishProgress
                // wrapped as an HttpConnectException, and the task then returns null.
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return null;
        }
    }
}
