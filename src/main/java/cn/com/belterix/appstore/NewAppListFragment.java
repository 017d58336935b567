/*
 * Shows the user's apps and the system apps in two four-column grids, lets the user reorder them
 * by dragging after a long press, and launches, downloads, updates or opens web views for them. A
 * LoadAppPresenter, created in onCreate and started from onResume, fills the lists and calls back
 * loadComplete, finishSwap and openH5App. The fragment owns myAppList and sysAppList and shares
 * them by reference with the presenter and both adapters. A long press enters edit mode, which
 * ends either by saving through postSwapAppResult or by cancelSwap restoring the backup copies.
 * Download progress arrives through a RemotoObserver that posts messages to MHandler, which
 * updates item status and starts the install.
 */
package cn.com.belterix.appstore;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.utilities.UIUtils;
import com.torrevio.view.BaseFragment;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NewAppListFragment extends BaseFragment implements LoadContract.View {
    /**
     * Refresh throttle in milliseconds: 2 × 60 × 1000 = 120000, so onResume reloads at most once
     * every two minutes unless lastRefreshTime is reset to 0.
     */
    private static final int MIN_INTERVAL = 2 * 60 * 1000;
    private AppContext appContext = AppContext.getInstance();
    private SettingManager setting = appContext.getSettingManager();

    @Bind(R.id.myAppLay)
    View myAppLay;
    @Bind(R.id.sysAppLay)
    View sysAppLay;
    @Bind(R.id.myAppList)
    RecyclerView myAppRv;
    @Bind(R.id.sysAppList)
    RecyclerView sysAppRv;
    @Bind(R.id.more)
    View moreAction;
    @Bind(R.id.header_title)
    TextView titleText;
    @Bind(R.id.tv_back)
    TextView cancelAction;
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_operate)
    TextView confirmAction;
    @Bind(android.support.design.R.id.container)
    View container;
    @Bind(R.id.tip1)
    TextView tip1;
    @Bind(R.id.tip2)
    TextView tip2;
    @Bind(R.id.space1)
    Space space;
    @Bind(R.id.header_view_line)
    View header_view_line;

    /**
     * Given the same list objects the adapters display; the fragment never reassigns these list
     * fields, so all changes are made in place.
     */
    private LoadAppPresenter presenter;

    /**
     * Live lists rendered by the two adapters; every change in this class clears and refills them
     * or swaps items in place, so the adapters and the presenter keep seeing the same objects.
     */
    private List<ClassApp> myAppList = new ArrayList<>();
    private List<ClassApp> sysAppList = new ArrayList<>();
    /**
     * Snapshots taken by backupList after a load, and restored by cancelSwap when an edit is
     * abandoned.
     */
    private List<ClassApp> myAppBackups = new ArrayList<>();
    private List<ClassApp> sysAppBackups = new ArrayList<>();
    private ItemTouchHelper sysAppItemTouchHelper;
    private ItemTouchHelper mAppItemTouchHelper;
    private AppAdapter mAppAdapter;
    private AppAdapter sysAppAdapter;
    /**
     * True while the grids are being reordered; onBindViewHolder reads it to show each item's
     * cover, and taps do not launch apps while it is set.
     */
    private boolean inEditMode;

    /**
     * Keeps the most recent cancel-download dialog so MHandler can hide it once that download
     * reaches 100.
     */
    private FoxConfirmDialog confirmDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LoadAppPresenter(this);
        presenter.init(myAppList, sysAppList);
        // The observer registered here is removed in onDestroy; the two calls must stay paired.
        appContext.getRemoteManager().registerRemoteObserver(observer);
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_app_list,container,false);
    }

    /**
     * Back leaves edit mode and refreshes both grids instead of leaving the fragment; outside edit
     * mode the key goes to BaseFragment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inEditMode) {
                setEditModel(false, true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last presenter.start. Example: a resume 60000 ms after it is skipped, while one
     * 130000 ms after it reloads and stores the new time.
     */
    long lastRefreshTime;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while AppContext reports the app view as the current one.
        if (appContext.currViewType == ViewType.APP) {
            if (System.currentTimeMillis() - lastRefreshTime < MIN_INTERVAL) {
                return;
            }
            lastRefreshTime = System.currentTimeMillis();
            presenter.start();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "more" button works only in cloud-school mode; in any other mode it is hidden.
        if (setting.isCloudSchool()) {
            moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode the button asks whether to save the current order: saving posts
                    // both lists to the presenter, and cancelling restores the backups.
                    if (inEditMode) {
                        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "提示", "是否保存当前排序？");
                        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.postSwapAppResult(myAppList, sysAppList);
                            }
                        });
                        dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelSwap();
                            }
                        });
                        dialog.setPositiveButtonText("保存");
                        dialog.setNegativeButtonText("取消");
                        dialog.show();
                    } else {
                        // Outside edit mode it opens AppStoreActivity, or shows a connection error
                        // when there is no network.
                        if(!appContext.isNetworkConnected()){
                            UIhelper.showConnectError(getActivity());
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), AppStoreActivity.class);
                            startActivity(intent);
                            // Resetting to 0 makes the gap in onResume exceed MIN_INTERVAL, so
                            // coming back from the store always reloads the lists.
                            lastRefreshTime = 0;
                        }
                    }
                }
            });
        } else {
            moreAction.setVisibility(View.GONE);
        }
        back.setVisibility(View.GONE);
        titleText.setText(R.string.widget_apps);
        // Sets the header line to white.
        header_view_line.setBackgroundColor(this.getResources().getColor(R.color.white));
        confirmAction.setText(R.string.elective_status_has_complished);
        confirmAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.postSwapAppResult(myAppList, sysAppList);
            }
        });
        cancelAction.setText(R.string.cancel);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSwap();
            }
        });
        // Taps on the container abandon an edit, the same as the cancel button.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSwap();
            }
        });

        // With no system apps loaded yet, the system section is hidden; otherwise the second tip
        // is hidden. loadComplete sets the section's visibility again after each non-null load.
        if(sysAppList.size()==0){
            sysAppLay.setVisibility(View.GONE);
        }else{
            tip2.setVisibility(View.GONE);
        }

        // Both grids use four columns and the same adapter class, differing only in the list they
        // show.
        mAppAdapter = new AppAdapter(myAppList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        myAppRv.setLayoutManager(gridLayoutManager);
        myAppRv.setAdapter(mAppAdapter);

        sysAppAdapter = new AppAdapter(sysAppList);
        GridLayoutManager sysGridLayoutManager = new GridLayoutManager(getContext(), 4);
        sysAppRv.setLayoutManager(sysGridLayoutManager);
        sysAppRv.setAdapter(sysAppAdapter);

        // Each grid gets its own click listener and its own ItemTouchHelper, so a drag stays
        // within one grid; Callback.onMove tells the grids apart by comparing the RecyclerView.
        myAppRv.addOnItemTouchListener(new OnItemClickListener(myAppRv));
        sysAppRv.addOnItemTouchListener(new OnItemClickListener(sysAppRv));
        sysAppItemTouchHelper = new ItemTouchHelper(new Callback());
        mAppItemTouchHelper = new ItemTouchHelper(new Callback());
        sysAppItemTouchHelper.attachToRecyclerView(sysAppRv);
        mAppItemTouchHelper.attachToRecyclerView(myAppRv);

        myAppRv.setNestedScrollingEnabled(false);
        sysAppRv.setNestedScrollingEnabled(false);
    }

    /**
     * Restores both lists from the backups, notifies both adapters, and then leaves edit mode with
     * sync false, since the adapters were just notified. Outside edit mode it does nothing, so
     * taps on empty space change nothing.
     */
    private void cancelSwap() {
        if (inEditMode) {
            myAppList.clear();
            myAppList.addAll(myAppBackups);
            mAppAdapter.notifyDataSetChanged();
            sysAppList.clear();
            sysAppList.addAll(sysAppBackups);
            sysAppAdapter.notifyDataSetChanged();
            setEditModel(false, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    /**
     * Rebuilds myAppList as the loader's local apps followed by the user apps in data, and
     * sysAppList from the system apps in data, then lets presenter.swapApp adjust both. Example:
     * local [A] and data [S1 (system), U1] give myAppList [A, U1] and sysAppList [S1] before
     * swapApp runs.
     */
    @Override
    public void loadComplete(List<ClassApp> data) {
        myAppList.clear();
        myAppList.addAll(AppLoader.getInstance().localData);
        sysAppList.clear();

        // A null result still shows the local apps, but only myAppBackups is refreshed, and the
        // system section's visibility and the spacer keep their previous state.
        if (data == null) {
            presenter.swapApp(myAppList, sysAppList);
            mAppAdapter.notifyDataSetChanged();
            sysAppAdapter.notifyDataSetChanged();
            myAppBackups.clear();
            myAppBackups.addAll(myAppList);
            return;
        }

        // Both branches split data the same way and end with the same swapApp and refresh; only
        // the non-cloud branch checks first for an empty collection.
        if (setting.isCloudSchool()) {
            for (ClassApp app : data) {
                if (app.isSysApp()) {
                    sysAppList.add(app);
                } else {
                    myAppList.add(app);
                }
            }
            presenter.swapApp(myAppList, sysAppList);
            mAppAdapter.notifyDataSetChanged();
            sysAppAdapter.notifyDataSetChanged();
        } else {
            if(!CollectionUtils.isEmpty(data)){
                for (ClassApp app : data) {
                    if (app.isSysApp()) {
                        sysAppList.add(app);
                    } else {
                        myAppList.add(app);
                    }
                }
            }
            presenter.swapApp(myAppList, sysAppList);
            mAppAdapter.notifyDataSetChanged();
            sysAppAdapter.notifyDataSetChanged();
        }

        if(sysAppList.size()==0){
            sysAppLay.setVisibility(View.GONE);
        }else{
            sysAppLay.setVisibility(View.VISIBLE);
        }

        // Backups are taken after swapApp, so a later cancel returns to the order the presenter
        // produced.
        backupList();
        // The spacer is shown only when at least one system app exists.
        space.setVisibility(sysAppList.size()>0?View.VISIBLE:View.GONE);

    }

    /**
     * Success leaves edit mode and keeps the new order, without calling backupList, so the backups
     * hold the pre-edit order until the next load. Failure rolls back through cancelSwap and
     * warns, with one message when a network is present and another when there is none.
     */
    @Override
    public void finishSwap(boolean success) {
        if (success) {
            setEditModel(false, true);
        } else {
            cancelSwap();
            if(NetWorkUtils.hasNet(getActivity())){
                FoxToast.showWarning("排序失败，请稍后重试！",Toast.LENGTH_SHORT);
            }else {
                FoxToast.showWarning("请检测网络连接",Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void openH5App(ClassApp classApp, Map<String, Object> params) {
        // Builds the final URL from the app's URL and the parameters the presenter passes, then
        // opens it in a web view titled with the app's name and icon.
        UIhelper.goToWebView(getActivity(), HttpUtils.formatUrl(classApp.getUrl(), params),
                classApp.getName(), false, classApp.getIcon());
    }

    /**
     * sysAppBackups are refreshed only in cloud-school mode; in any other mode they keep their
     * earlier contents.
     */
    private void backupList() {
        if (setting.isCloudSchool()) {
            sysAppBackups.clear();
            sysAppBackups.addAll(sysAppList);
        }
        myAppBackups.clear();
        myAppBackups.addAll(myAppList);
    }

    /**
     * Holds the views of one app_grid_item cell, looked up once when the item is inflated.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private ImageView ivNew;
        private ProgressBar progressbar;
        private ImageView iv_type;
        private View deleteIcon;
        private View cover;

        private ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.item_application_app_icon);
            tvName = (TextView) itemView.findViewById(R.id.item_application_app_name);
            ivNew = (ImageView) itemView.findViewById(R.id.item_application_course_new);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            iv_type = (ImageView) itemView.findViewById(R.id.item_application_app_type);
            deleteIcon = itemView.findViewById(R.id.deleteAction);
            cover = itemView.findViewById(R.id.cover);
        }
    }

    /**
     * Allows dragging in all four directions and no swipe. Long-press drag is disabled, so drags
     * start only when onItemLongClick calls startDrag.
     */
    private class Callback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * Moves the item by adjacent swaps so every item between the two positions shifts one
         * place. Example: moving from 1 to 4 swaps (1,2), (2,3) and (3,4), which puts the dragged
         * item at 4 and moves the items that were at 2 to 4 up by one.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            final int fromPos = source.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            LogUtils.d("onMove from " + fromPos + " to " + toPos);
            if (fromPos < toPos) {
                for (int i = fromPos; i < toPos; i++) {
                    if (recyclerView == myAppRv) {
                        Collections.swap(myAppList, i, i + 1);
                    } else {
                        Collections.swap(sysAppList, i, i + 1);
                    }
                }
            } else {
                for (int i = fromPos; i > toPos; i--) {
                    if (recyclerView == myAppRv) {
                        Collections.swap(myAppList, i, i - 1);
                    } else {
                        Collections.swap(sysAppList, i, i - 1);
                    }
                }
            }
            // A single notifyItemMoved matches the run of swaps, since the net effect on the list
            // is one item moved.
            if(recyclerView == myAppRv)
            mAppAdapter.notifyItemMoved(fromPos, toPos);
            else
                sysAppAdapter.notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }

    /**
     * Renders a ClassApp list into grid cells and holds the list by reference, so changes made in
     * place appear after a notify call.
     */
    private class AppAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<ClassApp> data;
        private BitmapManager bitmapManager;
        private View.OnClickListener deleteActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        /**
         * Replaces the backing list and redraws every cell.
         */
        public void setList(List<ClassApp> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        private AppAdapter(List<ClassApp> data) {
            this.data = data;
            bitmapManager = AppContext.getInstance().getBitmapManager();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.app_grid_item, parent, false);

            return new ViewHolder(item);
        }

        /**
         * Each visible property is set in both branches, because recycled holders still carry what
         * was set for the item bound before.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Context context = getContext();
            final ClassApp app = data.get(position);

            if(app.getIsExistNewMessage()){
                holder.ivNew.setVisibility(View.VISIBLE);
            }else{
                holder.ivNew.setVisibility(View.GONE) ;
            }
            holder.deleteIcon.setOnClickListener(deleteActionListener);
            if (inEditMode) {
                holder.cover.setVisibility(View.VISIBLE);
            }else{
                holder.cover.setVisibility(View.GONE);
            }

            // An empty type hides the badge. Otherwise the badge is shown unless
            // Constants.isXFNormal() is true and needDismissApp matches. The school type hides it,
            // and a type matching none of the listed constants leaves it visible with the
            // background it already had.
            if (StringUtils.isEmpty(app.getType())) {
                holder.iv_type.setVisibility(View.GONE);
            } else {
                if (!Constants.isXFNormal()||!needDismissApp(app)) {
                    holder.iv_type.setVisibility(View.VISIBLE);
                    if (app.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                        holder.iv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_type_small_province));
                    } else if (app.getType().equals(ClassApp.APP_PROPERTY_TOWN)) {
                        holder.iv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_type_small_town));
                    } else if (app.getType().equals(ClassApp.APP_PROPERTY_CLOUD)) {
                        holder.iv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
                    } else if (app.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                        holder.iv_type.setVisibility(View.GONE);
                    } else if (app.getType().equals(ClassApp.APP_PROPERTY_WEB)) {
                        holder.iv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_type_small_web));
                    } else if (app.getType().equals(ClassApp.APP_PROPERTY_GROUP)) {
                        holder.iv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_app_type_small_group));
                    }
                } else {
                    holder.iv_type.setVisibility(View.GONE);
                }
            }

            // Any pending image load on this recycled ImageView is cancelled first, so a late
            // result for an earlier item cannot land in this cell.
            bitmapManager.cancelDisplayTask(holder.ivIcon);
            holder.ivIcon.setVisibility(View.VISIBLE);
            // Icon choice: a positive resource id with an icon URL loads the URL, and with no URL
            // loads the drawable by id. With no resource id, a URL is still loaded. With neither,
            // the icon is hidden.
            if (app.getResId() > 0) {
                if(!TextUtils.isEmpty(app.getIcon())){
                    bitmapManager.displayAppIcon(holder.ivIcon,app.getIcon());
                }else {
                    bitmapManager.displayAppLocalIcon(holder.ivIcon,"drawable://" + app.getResId());
                }
            } else if (!TextUtils.isEmpty(app.getIcon())) {
                bitmapManager.displayAppIcon(holder.ivIcon,app.getIcon());
            } else {
                holder.ivIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(app.getName())) {
                holder.tvName.setVisibility(View.VISIBLE);
                holder.tvName.setText(app.getName());
            } else {
                holder.tvName.setVisibility(View.GONE);
            }

            // 下载进度条，百分比
            if (app.getStatus() == 0) {
                holder.progressbar.setVisibility(View.INVISIBLE);
            } else if (app.getStatus() == 1) {
                // Status 1 means downloading, and the bar shows progress out of 100; any other
                // status makes it INVISIBLE, which keeps its space in the cell.
                holder.progressbar.setVisibility(View.VISIBLE);
                holder.progressbar.setMax(100);
                holder.progressbar.setProgress(app.getProgress());
            } else {
                holder.progressbar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }





    }

    /**
     * 下载APK，打开APK，更新APK
     */
    public void openApkWithCheckUpdate(ClassApp app) {

        ClassApp classApp = app;
        // An app with no download URL only gets a toast saying it is not yet available.
        if (StringUtils.isEmpty(classApp.getDownload_url())){
            FoxToast.showToast(appContext, "暂未上线，敬请期待", Toast.LENGTH_SHORT);
            return;
        }

        // 应用已安装
        if (UIhelper.isAvilible(getContext(), classApp.getCompPKG())) {

            // version stays empty when the package lookup throws NameNotFoundException.
            String version = "";
            try {
                version = AppContext.getInstance().getPackageManager().getPackageInfo(classApp.getCompPKG(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ex) {
            }
            // A null store version becomes empty before it is compared.
            String appVersion = classApp.getAppVersion();
            if (appVersion == null) {
                appVersion = "";
            }

            // When compareVersion ranks appVersion above the installed version, an update is
            // offered: the cancel dialog while a download is running (status 1), or else the
            // download dialog. Otherwise the installed app is opened.
            if (StringUtils.compareVersion(appVersion, version) > 0) {
                // 下载App的最新版本
                if (classApp.getStatus() == 1) {
                    showCancelDownloadAPKDialog(classApp);
                } else {
                    showDownloadAPKDialog(classApp);
                }
            } else {
                // 打开localApp
                UIUtils.tryToOpenThirdPartyAPP(getActivity(), classApp);
            }
        } else {
            // Not installed: the intent passed is null, so unless the version flag in Constants
            // builds an intent, tryToOpenThirdPartyAPP goes straight to the download dialogs.
            tryToOpenThirdPartyAPP(classApp, null);
        }
    }

    /**
     * With sync true both grids rebind, so covers follow inEditMode on every bound item; the
     * long-press path passes false and shows the covers on visible children itself. Both states
     * switch the confirm and cancel buttons and the text of both tips.
     */
    private void setEditModel(boolean inEdit, boolean sync) {
        inEditMode = inEdit;
        if (sync) {
            mAppAdapter.notifyDataSetChanged();
            sysAppAdapter.notifyDataSetChanged();
        }
        if (inEditMode) {
            confirmAction.setVisibility(View.VISIBLE);
            cancelAction.setVisibility(View.VISIBLE);
            tip1.setText(R.string.editing_tip);
            tip2.setText(R.string.editing_tip);
        } else {
            confirmAction.setVisibility(View.GONE);
            cancelAction.setVisibility(View.GONE);
            tip1.setText(R.string.edit_tip);
            tip2.setText(R.string.edit_tip);
        }
    }



    /**
     * Routes taps and long presses from one grid; recyclerView is the grid passed to the
     * constructor and picks which list is used.
     */
    private class OnItemClickListener extends OnRecyclerItemClickListener {

        public OnItemClickListener(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder selectedView) {
            // Taps launch nothing in edit mode. The tapped position indexes sysAppList or
            // myAppList, depending on the grid. In the callback, apps whose terminal type is "h5"
            // get a token through the presenter, and all others go through the install and update
            // check.
            if (!inEditMode) {
                UIUtils.openApp(
                        (recyclerView == sysAppRv ?
                                sysAppList.get(selectedView.getAdapterPosition())
                                : myAppList.get(selectedView.getAdapterPosition())),
                        getActivity(), new AppClickListener() {
                            @Override
                            public boolean onClick(ClassApp app) {
                                if("h5".equals(app.getAppTerminalType())){
                                    presenter.getToken(app);
                                }else{
                                    openApkWithCheckUpdate(app);
                                }
                               return true;
                            }

                            @Override
                            public boolean on4yeInstallClick(ClassApp classApp) {
                                // Returning true from both callbacks reports the click as handled.
                                open4yeInstall(classApp);
                                return true;
                            }
                        }
                );
            }
        }

        @Override
        public void onEmptyClick() {
            // A tap on empty grid space abandons an edit.
            cancelSwap();
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder selectedView) {
            // The first long press enters edit mode and shows covers on the children already
            // attached; items bound later get their covers from onBindViewHolder reading
            // inEditMode.
            if (!inEditMode) {
                setEditModel(true, false);
                int subChildCount = sysAppRv.getChildCount();
                for (int i = 0; i < subChildCount; i++) {
                    ImageView cover = (ImageView) sysAppRv.getChildAt(i).findViewById(R.id.cover);
                    if (cover != null) {
                        cover.setVisibility(View.VISIBLE);
                    }
                }
                int myAppChildCount = myAppRv.getChildCount();
                for (int i = 0; i < myAppChildCount; i++) {
                    ImageView cover = (ImageView) myAppRv.getChildAt(i).findViewById(R.id.cover);
                    if (cover != null) {
                        cover.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Every long press, in edit mode or not, starts a drag in its own grid and vibrates
            // for 70 ms.
            if (recyclerView == sysAppRv) {
                sysAppItemTouchHelper.startDrag(selectedView);
            } else {
                mAppItemTouchHelper.startDrag(selectedView);
            }
            Vibrator vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vb.vibrate(70);
        }
    }

    /**
     * Points the static Constants.leXueHost at the school host or the district host from
     * AccountConfig; the value is shared with any other code that reads it.
     */
    public void setHost(boolean isCloudSchool) {
        if(isCloudSchool){
            Constants.leXueHost= AccountConfig.INSTANCE.schoolHost;
        }else {
            Constants.leXueHost= AccountConfig.INSTANCE.districtHost;
        }
    }

        private void tryToOpenThirdPartyAPP(ClassApp app, Intent intent) {
        // Under the version flag in Constants, the intent is rebuilt from the app's package and
        // class. The method returns early when either is null, and for one package when the user
        // has no class. Without the flag, the intent passed in is used as it is.
        if(Constants.isXunFeiVersion()){

            if (app.getCompCLS() == null ||  app.getCompPKG() == null){
                return;
            }
            // 兼容成绩助手在用户没有分配班级的情况
            if (app.getCompPKG().equals("com.iflytek.scoremanager")) {
                if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                    UIhelper.showClassListException(getActivity());
                    return;
                }
            }
            intent = new Intent();
            ComponentName componentName = new ComponentName(app.getCompPKG(),
                    app.getCompCLS());
            intent.setComponent(componentName);
        }
        try {
            if (intent == null) {
                // Throwing here sends a null intent down the same catch path as an app that is not
                // installed.
                throw new ActivityNotFoundException();
            }
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Offers to cancel a running download (status 1), or else to start one.
            if (app.getStatus() == 1) {
                showCancelDownloadAPKDialog(app);
            } else {
                showDownloadAPKDialog(app);
            }
        }
    }



    /**
     * On confirm, marks the item as downloading (status 1) and queues a THIRD_PARTY_APK job. The
     * URL comes from download_url under the version flag, or from the app's url otherwise.
     */
    private void showDownloadAPKDialog(final ClassApp item) {
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),
                R.string.sys_exit_title, R.string.app_not_install_tip);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                item.setStatus(1);
                ClassFileDTO dto = new ClassFileDTO();
                dto.setId(item.getId());
                dto.setSuffix("apk");
                dto.setNotityStatus(2);
                if (Constants.isXunFeiVersion()) {
                    dto.setUrl(item.getDownload_url());
                } else {
                    dto.setUrl(item.getUrl());
                }
                dto.setSavePath(Constants.buildFilePath());
                // Example: id "abc" gives the save name "abc.apk" under Constants.buildFilePath(),
                // the same path MHandler builds when the download reaches 100.
                dto.setSaveName(dto.getId() + "." + dto.getSuffix());
                dto.setAction("download");
                dto.setModelId(RemoteJob.THIRD_PARTY_APK);
                appContext.getRemoteManager().remoteLoad(dto);
            }
        });
        dialog.setOnNegativeButtonClickListener(null);

        dialog.show();
    }

    /**
     * On confirm, finds the queued APK job whose file id equals the item's id, deletes it if one
     * is found, resets the item to status 0 and redraws both grids.
     */
    private void showCancelDownloadAPKDialog(final ClassApp item) {
        confirmDialog = new FoxConfirmDialog(getActivity(),
                R.string.sys_exit_title, R.string.app_download_cancle);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<RemoteJob> queuedRemotes = appContext.getRemoteManager()
                        .getQueuedRemotes(RemoteJob.THIRD_PARTY_APK);
                RemoteJob remoteJob = null;
                for (RemoteJob temp : queuedRemotes) {
                    if (item.getId().equals(temp.getClassFile().getId())) {
                        remoteJob = temp;
                        break;
                    }
                }
                if (remoteJob != null) {
                    appContext.getRemoteManager().deleteRemote(remoteJob);
                }
                item.setStatus(0);
                mAppAdapter.notifyDataSetChanged();
                sysAppAdapter.notifyDataSetChanged();
            }
        });
        confirmDialog.setOnNegativeButtonClickListener(null);
        confirmDialog.show();
    }

    /**
     * RemoteManager calls this on status changes; it does nothing when no THIRD_PARTY_APK jobs are
     * queued. On ERRED it deletes every queued APK job, going over a copy of the list, and posts a
     * network error. Otherwise it posts snapshots holding only id and progress, wrapped in new
     * ClassApp objects.
     */
    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager remoteManager, OperatingStatus status) {
            // 从RemoteManager中取出应用相关的队列
            List<RemoteJob> appRemotes = remoteManager
                    .getQueuedRemotes(RemoteJob.THIRD_PARTY_APK);
            if (appRemotes.size() == 0) {
                return;
            }
            // List and adapter updates go through mHandler, so they run on the looper the handler
            // was created on.
            Message msg = mHandler.obtainMessage();
            // 如果下载状态是失败
            if (OperatingStatus.ERRED == status) {
                // 移除队列中的数据
                List<RemoteJob> tempJob = new ArrayList<RemoteJob>();
                for (RemoteJob job : appRemotes) {
                    tempJob.add(job);
                }
                for (RemoteJob job : tempJob) {
                    remoteManager.deleteRemote(job);
                }
                // 发送通知handler，下载状态是失败
                msg.what = MSG_NOTIFY_NET_ERROR;
            } else {// 如果是下载过程中的状态，则更新进度条的进度
                ArrayList<ClassApp> apps = new ArrayList<ClassApp>();
                for (RemoteJob job : appRemotes) {
                    // 通过封装类ClassFileDTO，获得classFile
                    ClassApp app = new ClassApp();
                    app.setProgress(job.getProgress());
                    app.setId(job.getClassFile().getId());
                    apps.add(app);
                }
                msg.obj = apps;
                // 发送通知handler更新进度条
                msg.what = MSG_NOTIFY_PROGRESSBAR;
            }
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new MHandler(this);

    public static final int MSG_NOTIFY_PROGRESSBAR = 0x05;
    public static final int MSG_INSTALL_APK = 0x07;
    public static final int MSG_NOTIFY_NET_ERROR = 0x08;

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive;
     * messages arriving after it has been collected are dropped.
     */
    private static class MHandler extends Handler{
        WeakReference<NewAppListFragment> ref;

        public MHandler(NewAppListFragment fragment){
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            NewAppListFragment fragment = ref.get();
            if (fragment == null){
                return;
            }

            switch (msg.what) {
                case MSG_INSTALL_APK:
                    // 自动弹出安装界面
                    FileUtils.openLocalFile((String) msg.obj, null, fragment.getActivity());
                    break;
                // For each snapshot, marks matching items in both lists, and items with an empty
                // id never match. At 100 it hides the cancel dialog, schedules MSG_INSTALL_APK
                // with the APK path 500 ms later and sets status 2; below 100 it sets status 1.
                case MSG_NOTIFY_PROGRESSBAR:
                    ArrayList<ClassApp> apps = (ArrayList<ClassApp>) msg.obj;
                    for (ClassApp app : apps) {
                        // The combined list is rebuilt for every snapshot; an app held in both
                        // lists is updated twice.
                        List<ClassApp> tmpClassApps = new ArrayList<>();
                        tmpClassApps.addAll(fragment.myAppList);
                        tmpClassApps.addAll(fragment.sysAppList);
                        for (ClassApp tempApp : tmpClassApps) {
                            if (!TextUtils.isEmpty(tempApp.getId()) && tempApp.getId().equals(app.getId())) {
                                int progress = app.getProgress();
                                // 下载完成状态
                                if (progress == 100) {
                                    if (fragment.confirmDialog != null && fragment.confirmDialog.isShowing()) {
                                        fragment.confirmDialog.hide();
                                    }

                                    String apkName = Constants.buildFilePath()
                                            + app.getId() + ".apk";

                                    Message msg2 = obtainMessage();
                                    msg2.obj = apkName;
                                    msg2.what = MSG_INSTALL_APK;

                                    sendMessageDelayed(msg2, 500);

                                    tempApp.setStatus(2);
                                } else {
                                    tempApp.setStatus(1);
                                }
                                tempApp.setProgress(progress);
                            }
                        }
                    }
                    fragment.mAppAdapter.notifyDataSetChanged();
                    fragment.sysAppAdapter.notifyDataSetChanged();
                    break;
                // A failure resets status and progress on every app in both lists, not only those
                // downloading, and then shows a network warning.
                case MSG_NOTIFY_NET_ERROR:
                    for (ClassApp temp : fragment.myAppList) {
                        temp.setStatus(0);
                        temp.setProgress(0);
                    }
                    for (ClassApp temp : fragment.sysAppList) {
                        temp.setStatus(0);
                        temp.setProgress(0);
                    }
                    fragment.sysAppAdapter.notifyDataSetChanged();
                    fragment.mAppAdapter.notifyDataSetChanged();
                    FoxToast.showWarning(fragment.getActivity(),R.string.ex_network_status_error, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Matches an app against a fixed set by display name or by id, and any match returns true;
     * under Constants.isXFNormal() a match hides the type badge. The last entry matches by name
     * only.
     */
    private boolean needDismissApp(ClassApp app) {
        if ("花名册".equals(app.getName()) || "08712ada65994bf19589f97edff7a862".equals(app.getId())) {
            return true;
        }
        if ("成绩管理".equals(app.getName()) || "9a0b353b82aa48a1b128d596a9a5ece8".equals(app.getId())) {
            return true;
        }
        if ("课程表".equals(app.getName()) || "ca5f5bc3bf6a43ba894da822a51ffaa6".equals(app.getId())) {
            return true;
        }
        if ("课堂实录".equals(app.getName()) || "352ee48ace3144f79ee6c910f9251bfb".equals(app.getId())) {
            return true;
        }
        if ("优秀作文选".equals(app.getName()) || "bf1414f60c404fc194ea0ec5b9d37bf6".equals(app.getId())) {
            return true;
        }
        if ("畅言作业".equals(app.getName()) || "b926485553ee4a66a5a2384f7a6d3c72".equals(app.getId())) {
            return true;
        }
        if ("汉字笔顺".equals(app.getName()) || "5cebcf0cccc84df3b795f9cbceeeeb38".equals(app.getId())) {
            return true;
        }
        if ("微课".equals(app.getName()) || "云微课".equals(app.getName()) || "90b20ecd582a4ff1bb1dc26012c4b045".equals(app.getId())) {
            return true;
        }
        if ("备课".equals(app.getName()) || "云备课".equals(app.getName()) || "15b377838ded480e9e2da5ff4c5c9faa".equals(app.getId())) {
            return true;
        }
        if ("国际音标".equals(app.getName()) || "bbe9022469cb4a828b564e7b40e33043".equals(app.getId())) {
            return true;
        }
        if ("英语早晚听".equals(app.getName()) || "d36de1e0978842bd848c09f3fec731b9".equals(app.getId())) {
            return true;
        }
        if ("错题本".equals(app.getName()) || "917338bd76ab47e0b176f3c2d8f7a52d".equals(app.getId())) {
            return true;
        }
        if ("云盘".equals(app.getName()) || "e696e65d96934d3aa76d4d918dd4ef41".equals(app.getId())) {
            return true;
        }
        if ("课本点读".equals(app.getName()) || "661c4652cfeb4f54bb1ca8cf93b39e1e".equals(app.getId())) {
            return true;
        }
        if ("作业平台".equals(app.getName())) {
            return true;
        }
        return false;
    }
    /**
     * For three ids, builds an explicit intent to a fixed package and activity, sets the item's
     * URL to its APK address, adds connection extras and the user's uid, and lets
     * tryToOpenThirdPartyAPP start it or offer a download. A fourth id opens an installed reading
     * package by URI scheme, or otherwise a download web page. Any other id does nothing.
     */
    private void open4yeInstall(ClassApp item) {
        if ("aba1f2e193164037b523affa5b731501".equals(item.getId())) {//早晚听
            item.setUrl("https://yun.apps.example/ejx/ZaoWanTing.apk");
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.iflytek.zaowanting", "com.iflytek.zaowanting.views.SplashActivity");
            intent.setComponent(componentName);
            intent.putExtra("baseurl", "http://rest.apps.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
            intent.putExtra("token", "YOUR_TOKEN");
            Bundle bundle = new Bundle();
            bundle.putString("uid", appContext.getHost().getUid());
            intent.putExtras(bundle);
            tryToOpenThirdPartyAPP(item, intent);
        } else if ("44ac79004eb7425688deb2fc8555a94b".equals(item.getId())) {//汉字笔顺
            item.setUrl("https://yun.apps.example/ejx/ChineseStroke.apk");
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.iflytek.ChineseStroke", "com.iflytek.ChineseStroke.MainActivity");
            intent.setComponent(componentName);
            intent.putExtra("baseurl", "http://rest.apps.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
            intent.putExtra("token", "YOUR_TOKEN");
            Bundle bundle = new Bundle();
            bundle.putString("uid", appContext.getHost().getUid());
            ArrayList<String> classs = new ArrayList<String>();
            String classId = appContext.getHost().getClassId();
            if (!TextUtils.isEmpty(classId)) {
                classs.add(classId);
            }
            // classIds is always put in the bundle, and is empty when the host has no class id.
            bundle.putStringArrayList("classIds", classs);
            intent.putExtras(bundle);
            tryToOpenThirdPartyAPP(item, intent);
        } else if ("bf1414f60c404fc194ea0ec5b9d37bf6".equals(item.getId())) {//优秀作文选
            item.setUrl("https://d.apps.example/jxt/composition.apk");
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.iflytek.composition", "com.iflytek.composition.views.HomepageView");
            intent.setComponent(componentName);
            intent.putExtra("baseurl", "http://rest.apps.example/api?&appkey=YOUR_APP_KEY&loacal=zh_CN&version=1.0&format=json&fromApp=1&ct=1&cver=55");
            intent.putExtra("token", "YOUR_TOKEN");
            Bundle bundle = new Bundle();
            bundle.putString("uid", appContext.getHost().getUid());
            intent.putExtras(bundle);
            tryToOpenThirdPartyAPP(item, intent);
        }else if("3482ae876a574a2eb57abc7cc50ad2e3".equals(item.getId())){
            //先检查有没有安装阅读app
            PackageInfo information =null ;
            try{
                information=   getActivity().getPackageManager().getPackageInfo("com.JoyReading.shutuschool",0);
            }catch (PackageManager.NameNotFoundException e){
            }
            // information stays null when getPackageInfo throws, which selects the web page
            // branch.
            if(information!=null){
                //安装了直接跳转
                Intent intent =   new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("wxReader://"));
                startActivity(intent);
            }else {
                //没安装到应用宝下载
                Intent intent =  new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.JoyReading.shutuschool"));
                startActivity(intent);
            }
        }
    }
}
