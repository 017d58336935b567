/*
 * Hosts the online-disk pages as fragments in one container. A bottom tab bar switches between
 * them, and a shared bottom panel sends batch actions to the page on screen. onCreate binds the
 * layout, registers an observer with the app's remote manager, and shows either the receive-share
 * page or the my-files page, depending on the intent extras. Fragments call showEditModel with
 * their page type to swap the tab bar for the panel and set curPageType; onClick then uses
 * curPageType to pick the fragment that handles a download or delete. The observer posts the
 * queued upload count through a handler to a badge, and onDestroy removes the observer.
 */
package cn.com.belterix.onlinedisk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskMyFilesFragment;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskReceiveShareFragment;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskRecyclerFragment;
import cn.com.belterix.onlinedisk.ui.activity.fragment.OnlinediskTransFragment;
import cn.com.belterix.util.LogUtils;

import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;

import java.lang.ref.WeakReference;

public class OnlinediskIndexActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Page-type codes are passed to showEditModel and kept in curPageType. They decide which panel
     * buttons show and which fragment receives a download or delete click.
     */
    public static final int PAGE_TYPE_MY_FILES = 0;
    public static final int PAGE_TYPE_RECEIVE = 1;
    public static final int PAGE_TYPE_SHARE = 2;
    public static final int PAGE_TYPE_RECYCLER = 4;
    
    /**
     * Intent extra key read in onCreate; when it is true, the tab bar is hidden and no click
     * listeners are set.
     */
    public static final String KEY_CHOICE_MODE = "choice_mode";
    
    @Bind(R.id.ll_container) LinearLayout llContainer;
    @Bind(R.id.ll_footer_my_files) LinearLayout llFooterMyFiles;
    @Bind(R.id.ll_footer_share_record) LinearLayout llFooterShare;
    @Bind(R.id.ll_footer_trans_progress) RelativeLayout llFooterTransProgress;
    @Bind(R.id.ll_footer_recycler) LinearLayout llFooterRecycler;
    
    @Bind(R.id.tab_bottom) LinearLayout tabBottom;
    
    // 我的文件Button
    @Bind(R.id.tv_download) TextView tvDownload;
    @Bind(R.id.tv_share) TextView tvShare;
    @Bind(R.id.tv_move) TextView tvMove;
    @Bind(R.id.tv_delete) TextView tvDelete;
    // 我收到分享记录Button
    @Bind(R.id.tv_resave) TextView tvResave;
    // 回收站
    @Bind(R.id.tv_restore) TextView tvRestore;
    @Bind(R.id.tv_clearall) TextView tvClearAll;
    // 个人分享Button
    @Bind(R.id.tv_share_cancel) TextView tvShareCancel;
    
    // bottom operate panel
    @Bind(R.id.ll_bottom) LinearLayout llBottom;
    
    private Activity ctx;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    
    /**
     * The fragment currently shown in ll_container. switchContent hides it before showing another,
     * and onKeyDown offers key events to it first, so onCreate sets it before either can run.
     */
    private BaseFragment mContent;
    /**
     * Each page fragment is created at most once, when first needed, and then reused by onClick.
     * The panel-button casts in onClick use these fields directly.
     */
    private BaseFragment allFilesFragment;
    private BaseFragment recyclerFragment;
    private BaseFragment shareRecordFragment;
    private BaseFragment transFragment;
    
    /**
     * Set only by showEditModel; until then it keeps Java's default of 0, which equals
     * PAGE_TYPE_MY_FILES.
     */
    private int curPageType;
    private boolean isChoiceMode;
    private boolean receive_file = false;
    private boolean isCloud ;

    /**
     * Message code the observer sends and the handler checks before updating the upload-count
     * badge.
     */
    private static final int UP_DOWN_FILE_TIPS = 1101;
    private static final int UP_DOWN_FILE_TIP_FINISHED = 1102;
    private static final int UP_DOWN_FILE_TIP_ERROR = 1103;
    private static final int UP_DOWN_FILE_TIP_CANCEL = 1104;
    /**
     * Created while the activity's fields are initialised, so it is bound to that thread's looper.
     * handleMessage runs there and may change views on whatever thread the observer is called
     * from.
     */
    private Handler mHandler = new MHandler(this);
    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; once the activity is collected, messages are ignored.
     */
    private static class MHandler extends Handler{
        WeakReference<OnlinediskIndexActivity> ref;
        public MHandler(OnlinediskIndexActivity activity){
            ref = new WeakReference<OnlinediskIndexActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            OnlinediskIndexActivity activity = ref.get();
            if(activity == null){
                return;
            }
            // msg.obj holds the boxed Integer set by the observer, and the int cast unboxes it.
            if (msg.what == UP_DOWN_FILE_TIPS) {
                activity.updateSize((int) msg.obj);
            }
        }
    }

    @Bind(R.id.tv_updown_size) TextView tv_updown_size ;

    /**
     * Shows the queued upload count. For example, 3 sets the text "3" and makes the view visible;
     * 0 still sets the text but hides the view with GONE, so it takes no space.
     */
    private void updateSize(int size){
        tv_updown_size.setText(String.valueOf(size));
        LogUtils.d("现在是------------------------------"+size);
        if(size > 0){
            tv_updown_size.setVisibility(View.VISIBLE);
        } else {
            tv_updown_size.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the status it receives and instead reads the current size of the upload queue. Each
     * call therefore posts the full count, and the handler applies it to the view on its own
     * thread.
     */
    private RemotoObserver observer = new RemotoObserver(){
        @Override
        public void onRemoteStatusChanged(RemoteManager manager,
                OperatingStatus status) {
            Message message = mHandler.obtainMessage();
            message.what = UP_DOWN_FILE_TIPS;
            message.obj = manager.getQueuedRemotes(RemoteJob.ONLINE_DISK_MODE_UPLOAD).size();
            mHandler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinedisk_index);
        ButterKnife.bind(this);
        ctx = this;
        // Registered before any fragment is created; onDestroy removes this same observer from the
        // manager.
        AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
        // Extras can be null when the activity starts without any; all three flags then keep their
        // false defaults.
        Bundle bundle = this.getIntent().getExtras();
        if(null != bundle){
            isCloud = bundle.getBoolean("isCloud", false);
            receive_file = bundle.getBoolean("receive_file", false);
            isChoiceMode = bundle.getBoolean(KEY_CHOICE_MODE);
        }
        fragmentManager = getSupportFragmentManager();
        initViews();
        // The starting fragment gets a new Bundle holding only isCloud, while fragments created
        // later in onClick get all of the intent extras.
        if(receive_file){//收到分享的记录
            transaction = fragmentManager.beginTransaction();
            shareRecordFragment = new OnlinediskReceiveShareFragment();
            Bundle args = new Bundle();
            args.putBoolean("isCloud", isCloud);
            shareRecordFragment.setArguments(args);
            // replace is used only for the first fragment. Later switches in switchContent hide
            // fragments and add or show others, so pages keep their state.
            transaction.replace(R.id.ll_container, shareRecordFragment);
            mContent = shareRecordFragment;
            transaction.commit();
            llFooterShare.setSelected(true);
        } else {
            //添加默认Fragment
            transaction = fragmentManager.beginTransaction();
            allFilesFragment = new OnlinediskMyFilesFragment();
            Bundle args1 = new Bundle();
            args1.putBoolean("isCloud", isCloud);
            allFilesFragment.setArguments(args1);
            transaction.replace(R.id.ll_container, allFilesFragment);
            mContent = allFilesFragment;
            transaction.commit();
            llFooterMyFiles.setSelected(true);
        }
    }
    
    private void initViews(){
        // In choice mode the tab bar is hidden and no view gets this listener, so the footer tabs
        // and panel buttons do nothing when tapped.
        if(isChoiceMode)
        {
            tabBottom.setVisibility(View.GONE);
        }
        else
        {
            llFooterMyFiles.setOnClickListener(this);
            llFooterShare.setOnClickListener(this);
            llFooterTransProgress.setOnClickListener(this);
            llFooterRecycler.setOnClickListener(this);
            tvDownload.setOnClickListener(this);
            tvDelete.setOnClickListener(this);
            tvMove.setOnClickListener(this);
            tvShare.setOnClickListener(this);
            tvResave.setOnClickListener(this);
            tvRestore.setOnClickListener(this);
            tvClearAll.setOnClickListener(this);
            tvShareCancel.setOnClickListener(this);
        }
    }

    /**
     * A footer tap clears all tab highlights, creates that page's fragment if needed, shows it and
     * highlights its tab. A panel button tap is passed to a fragment chosen by curPageType or
     * fixed by the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_footer_my_files:
            resetFragment();
            if(null == allFilesFragment){
                allFilesFragment = new OnlinediskMyFilesFragment();
                allFilesFragment.setArguments(getIntent().getExtras());
            }
            switchContent(allFilesFragment);
            llFooterMyFiles.setSelected(true);
            break;
        case R.id.ll_footer_recycler:
            resetFragment();
            if(null == recyclerFragment){
                recyclerFragment = new OnlinediskRecyclerFragment();
                recyclerFragment.setArguments(getIntent().getExtras());
            }
            switchContent(recyclerFragment);
            llFooterRecycler.setSelected(true);
            break;
        case R.id.ll_footer_share_record:
            resetFragment();
            if(null == shareRecordFragment){
                shareRecordFragment = new OnlinediskReceiveShareFragment();
                shareRecordFragment.setArguments(getIntent().getExtras());
            }
            switchContent(shareRecordFragment);
            llFooterShare.setSelected(true);
            break;
        case R.id.ll_footer_trans_progress:
            resetFragment();
            if(null == transFragment){
                transFragment = new OnlinediskTransFragment();
                transFragment.setArguments(getIntent().getExtras());
            }
            switchContent(transFragment);
            llFooterTransProgress.setSelected(true);
            break;
        // Download on both PAGE_TYPE_RECEIVE and PAGE_TYPE_SHARE goes to the receive-share
        // fragment; PAGE_TYPE_RECYCLER has no branch here, so nothing happens.
        case R.id.tv_download:
            if(curPageType == PAGE_TYPE_MY_FILES){
                ((OnlinediskMyFilesFragment)allFilesFragment).doDownload();
            }else if(curPageType == PAGE_TYPE_RECEIVE){
                ((OnlinediskReceiveShareFragment)shareRecordFragment).doDownload();
            }else if(curPageType == PAGE_TYPE_SHARE){
                ((OnlinediskReceiveShareFragment)shareRecordFragment).doDownload();
            }
            break;
        // Share, resave, share-cancel, restore and clear-all each go to one fixed fragment, cast
        // to its concrete class, whatever curPageType is.
        case R.id.tv_share:
            ((OnlinediskMyFilesFragment)allFilesFragment).doShare();
            break;
        // On the recycler page a delete calls doRemove, on the other two pages doDelete;
        // PAGE_TYPE_SHARE has no branch.
        case R.id.tv_delete:
            if(curPageType == PAGE_TYPE_MY_FILES){
                ((OnlinediskMyFilesFragment)allFilesFragment).doDelete();
            }else if(curPageType == PAGE_TYPE_RECEIVE){
                ((OnlinediskReceiveShareFragment)shareRecordFragment).doDelete();
            }else if(curPageType == PAGE_TYPE_RECYCLER){
                ((OnlinediskRecyclerFragment)recyclerFragment).doRemove();
            }
            break;
        case R.id.tv_resave:
            ((OnlinediskReceiveShareFragment)shareRecordFragment).doResave();
            break;
        case R.id.tv_share_cancel:
            ((OnlinediskReceiveShareFragment)shareRecordFragment).doShareCancel();
            break;
        case R.id.tv_restore:
            ((OnlinediskRecyclerFragment)recyclerFragment).doRecover();
            break;
        case R.id.tv_clearall:
            ((OnlinediskRecyclerFragment)recyclerFragment).doClearRecycler();
            break;
        }
    }
    
    /**
     * Clears the selected state of all four footer tabs so that only the tab highlighted next
     * stays selected.
     */
    private void resetFragment(){
        llFooterRecycler.setSelected(false);
        llFooterTransProgress.setSelected(false);
        llFooterShare.setSelected(false);
        llFooterMyFiles.setSelected(false);
    }

    /**
     * Does nothing if the target fragment is already shown. Otherwise it hides the current
     * fragment, then either adds the target to ll_container on its first use or shows it again,
     * and records it as mContent. Fragments stay attached, so each keeps its views.
     */
    public void switchContent(BaseFragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {        // 先判断是否被add过
                transaction.hide(mContent).add(R.id.ll_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * Fragments call this when entering selection mode. It hides the tab bar, shows the panel,
     * hides every panel button, then shows only the set for pageType; for example, PAGE_TYPE_SHARE
     * leaves just download and share-cancel. A type with no case leaves the panel empty.
     */
    public void showEditModel(int pageType){
        curPageType = pageType;
        tabBottom.setVisibility(View.GONE);
        llBottom.setVisibility(View.VISIBLE);
        recetBottomOperate();
        switch (pageType) {
        case PAGE_TYPE_MY_FILES:
            tvDownload.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            tvShare.setVisibility(View.VISIBLE);
            break;
        case PAGE_TYPE_RECEIVE:
            tvDownload.setVisibility(View.VISIBLE);
            tvResave.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
            break;
        case PAGE_TYPE_SHARE:
            tvDownload.setVisibility(View.VISIBLE);
            tvShareCancel.setVisibility(View.VISIBLE);
            break;
        case PAGE_TYPE_RECYCLER:
            tvDelete.setVisibility(View.VISIBLE);
            tvRestore.setVisibility(View.VISIBLE);
            tvClearAll.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    /**
     * Brings back the tab bar and hides the panel. Only on the receive and share page types is the
     * fragment told to leave edit mode. curPageType keeps its last value.
     */
    public void cancelEditModel(){
        tabBottom.setVisibility(View.VISIBLE);
        llBottom.setVisibility(View.GONE);
        if(curPageType == PAGE_TYPE_RECEIVE || curPageType == PAGE_TYPE_SHARE){
            ((OnlinediskReceiveShareFragment)shareRecordFragment).cancelEditModel();
        }
    }
    
    /**
     * Hides both the tab bar and the panel; cancelEditModel is what shows the tab bar again.
     */
    public void dismissBottom(){
        tabBottom.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
    }
    
    /**
     * Passes selection counts to the receive-share fragment's title. The field is cast and used
     * directly, so that fragment must already exist.
     */
    public void upDateShareRecordPageHeader(int selectedCount, int totalCount){
        ((OnlinediskReceiveShareFragment)shareRecordFragment).updateTitleBySelect(selectedCount, totalCount);
    }
    
    /**
     * Hides all eight panel buttons so each page type starts from an empty panel.
     */
    private void recetBottomOperate(){
        tvDownload.setVisibility(View.GONE);
        tvDelete.setVisibility(View.GONE);
        tvMove.setVisibility(View.GONE);
        tvShare.setVisibility(View.GONE);
        tvResave.setVisibility(View.GONE);
        tvRestore.setVisibility(View.GONE);
        tvClearAll.setVisibility(View.GONE);
        tvShareCancel.setVisibility(View.GONE);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is an inner object that reaches this activity through mHandler, so removing
        // it stops the app-wide manager from holding onto the activity.
        AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
    }

    /**
     * Gives the shown fragment the first chance to handle key events such as Back; the activity's
     * default handling runs only if the fragment returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(mContent.onKeyDown(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
