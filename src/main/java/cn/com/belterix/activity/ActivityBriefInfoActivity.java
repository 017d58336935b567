/*
 * Shows the details of one activity passed in through the intent: title, time range, place,
 * publisher, description, cover thumbnail, attachments and a grid of participant avatars. onCreate
 * reads the bean and the creator flag, fills the views through initUI and starts one background
 * request for the first page of participants, whose result feeds HeadAdapter. The screen also
 * listens on the shared MsgObservable. An edit-success message swaps in the new bean and sets
 * isEidted, and the next onResume redraws with it. MyHandler, which is also handed to the
 * attachment view, shows or hides a full-screen loading window.
 */
package cn.com.belterix.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.activity.bean.AttendBean;
import cn.com.belterix.activity.bean.AttendListBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ViewHolderUtil;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.widget.AttachLinearView;
import cn.com.belterix.clover.widget.CustomGridView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description 活动描述界面
 */
public class ActivityBriefInfoActivity extends BaseActivity implements View.OnClickListener, Observer {

    @Bind(R.id.tv_activity_desc_title)
    TextView tv_activity_desc_title;

    @Bind(R.id.iv_activity_desc_details_image)
    ImageView iv_activity_desc_details_image;

    @Bind(R.id.tv_activity_desc_name)
    TextView tv_activity_desc_name;

    @Bind(R.id.tv_activity_desc_time)
    TextView tv_activity_desc_time;

    @Bind(R.id.tv_activity_desc_loacation)
    TextView tv_activity_desc_loacation;

    @Bind(R.id.tv_activity_desc_desc)
    TextView tv_activity_desc_desc;

    @Bind(R.id.rl_activity_desc_attends)
    RelativeLayout rl_activity_desc_attends;

    @Bind(R.id.gv_activity_desc)
    CustomGridView gv_activity_desc;

    @Bind(R.id.tv_activity_desc_attends)
    TextView tv_activity_desc_attends;

    @Bind(R.id.attach_layout)
    LinearLayout attachLayout;

    @Bind(R.id.rl_activity_attach)
    RelativeLayout rlActivityAttach;

    private HeaderView mHeaderView;
    private TextView tvEdit;

    /**
     * Set from the intent extra isCreator. initUI shows the header's edit text and wires it to the
     * edit screen only when this is true.
     */
    private boolean isCreator = false;

    /**
     * The bean on display, replaced in update() after an edit. initUI, requestHeadList and onClick
     * all dereference it, so it must be non-null once onCreate has read the extras.
     */
    private ActivityListItemBean mLastActivityBean;


    /**
     * Participants shown by HeadAdapter. A successful request replaces the whole list rather than
     * appending to it, and the new list may be null, which getCount treats as empty.
     */
    private List<AttendBean> mAttendList = new ArrayList<AttendBean>();

    private HeadAdapter mHeadAdapter;// 参与者adapter
    private HttpUtils httpUtils;
    private AppContext appContext;
    private BitmapManager bitmapManager;
    private BaseTask<Void, AttendListBean> requestDataTask;

    /**
     * Page size sent with each participant request. With mCurrentPage fixed at 1, the grid asks
     * for the first 20 participants only.
     */
    private int PAGE_LIMIT = 20;// 分页查询参数
    private int mCurrentPage;

    /**
     * Set by update() when an edit arrives and cleared by onResume after the redraw, so each edit
     * triggers one extra initUI call.
     */
    private boolean isEidted = false;

    private ActivityApiImpl api = new ActivityApiImpl();

    /**
     * Created with the activity and passed to every AttachLinearView. MyHandler lists the message
     * codes it reacts to.
     */
    private MyHandler mHandler = new MyHandler(this);

    private LoadingWindow mLoading;

    /**
     * Pixel size of the medium icon dimension, read once in onCreate and passed to each
     * AttachLinearView built in initUI.
     */
    private int attachIconSize;
    private Resources res;
    /**
     * Rebuilt on each initUI run that has attachments. Downloads of the previous instance are
     * stopped first, and those of the last instance are stopped in onDestroy.
     */
    AttachLinearView attachLinearView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brief_activity_desc);

        // This registration is undone in onDestroy, because the shared observable keeps a
        // reference to this activity until deleteObserver runs.
        MsgObservable.getInstance().addObserver(this);

        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        appContext = AppContext.getInstance();
        res = appContext.getResources();
        attachIconSize = res.getDimensionPixelSize(R.dimen.icon_size_medium);
        initHeaderView(savedInstanceState);

        // 获得活动对象
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // initUI and requestHeadList both dereference this bean, so callers must supply it
            // under the key activity_bean_2.
            mLastActivityBean = (ActivityListItemBean) bundle.getSerializable("activity_bean_2");
            isCreator = bundle.getBoolean("isCreator", false);
        }
        bitmapManager = AppContext.getInstance().getBitmapManager();
        mHeadAdapter = new HeadAdapter();
        gv_activity_desc.setAdapter(mHeadAdapter);
        rl_activity_desc_attends.setOnClickListener(this);
        iv_activity_desc_details_image.setOnClickListener(this);
        initUI();
        // The page number is set before the request is started because the background call reads
        // it.
        mCurrentPage = 1;
        requestHeadList();
    }

    /**
     * 初始化头部栏
     *
     * @param savedInstanceState
     * @return void
     */
    private void initHeaderView(Bundle savedInstanceState) {
        mHeaderView = new HeaderView(this, ViewType.ACTIVITY_BRIEF_INTRODUCTION);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.activity_brief_introduction));
        mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                return false;
            }
        });
        // The header's operate text serves as the edit button. initUI makes it visible and
        // clickable only for a creator.
        tvEdit = mHeaderView.getOperateTextView();
        tvEdit.setText(getString(R.string.edit_hint));
    }

    /**
     * 初始化UI
     *
     * @return void
     */
    private void initUI() {
        // The edit target receives the current bean; the edited one comes back through update()
        // with what TYPE_ACTIVITY_EDIT_SUCCESS.
        if (isCreator) {
            if (tvEdit != null) {
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityBriefInfoActivity.this, ActivityCreateActivity.class);
                        intent.putExtra("isEdit", true);
                        // Passes the bean currently displayed, which after an earlier edit is the
                        // one delivered by update().
                        intent.putExtra("activity_bean", mLastActivityBean);
                        startActivity(intent);
                    }
                });
            }
        }

        tv_activity_desc_title.setText(mLastActivityBean.getTitle());

        // A range needs both ends: the start and end strings are joined with the "to" string. If
        // either end is missing, the field shows DateUtils.getDate() instead.
        if (mLastActivityBean.getStart() != null && mLastActivityBean.getEnd() != null) {
            tv_activity_desc_time.setText(mLastActivityBean.getStart() + getString(R.string.to) + mLastActivityBean.getEnd());
        } else {
            tv_activity_desc_time.setText(DateUtils.getDate());
        }
        tv_activity_desc_loacation.setText(mLastActivityBean.getLocation());
        tv_activity_desc_attends.setText(String.valueOf(mLastActivityBean.getAttends()));
        tv_activity_desc_name.setText(mLastActivityBean.getPublisher());
        tv_activity_desc_desc.setText(mLastActivityBean.getDescription());

        // 设置封面
        FoxBitmap cover = mLastActivityBean.getCover();
        String url = null;
        // The placeholder is used when there is no cover or the cover has neither an id nor a
        // resource path. onClick applies the same test before opening the gallery.
        if (cover == null) {
            iv_activity_desc_details_image.setImageResource(R.drawable.activity_no_picture_thumb);
        } else if (cover.getId() == null && cover.getResPath() == null) {
            iv_activity_desc_details_image.setImageResource(R.drawable.activity_no_picture_thumb);
        } else {
            // Otherwise the thumbnail URL is built from the server host and the cover, and the
            // image is loaded through the BitmapManager.
            url = Constants.buildThumbPictureUrl(httpUtils.getHost(), cover);
            bitmapManager.displayImage(url, iv_activity_desc_details_image);
        }

        // 设置附件
        List<AttachmentDTO> attachLists = mLastActivityBean.getAttachLists();
        // Each AttachmentDTO is copied field by field into a HomeWorkAttachDTO, the form that
        // AttachLinearView takes.
        ArrayList<HomeWorkAttachDTO> list = new ArrayList<HomeWorkAttachDTO>();
        if (!CollectionUtils.isEmpty(attachLists)) {
            rlActivityAttach.setVisibility(View.VISIBLE);
            for (int i = 0; i < attachLists.size(); i++) {
                HomeWorkAttachDTO dto = new HomeWorkAttachDTO();
                dto.setId(attachLists.get(i).getId());
                dto.setResourceId(attachLists.get(i).getResModuleId());
                dto.setResourceName(attachLists.get(i).getName());
                dto.setTransPath(attachLists.get(i).getResPath());
                if (!StringUtils.isEmpty(Float.valueOf(attachLists.get(i).getSize()))) {
                    // The size is truncated to a whole number before it becomes text, so 2048.6 is
                    // stored as "2048".
                    dto.setSize(String.valueOf((long) attachLists.get(i).getSize()));
                }
                if (!StringUtils.isEmpty(attachLists.get(i).getResSuffix())) {
                    // substring(1) drops the first character of the suffix, so .pdf is stored as
                    // pdf. A one-character suffix becomes empty.
                    dto.setSuffix(attachLists.get(i).getResSuffix().substring(1));
                }
                if (!StringUtils.isEmpty(attachLists.get(i).getType())) {
                    dto.setFileType(attachLists.get(i).getType());
                }
                list.add(dto);
            }
            if(mLastActivityBean.getAttachLists() != null) {
                // initUI can run again from onResume, so the previous attachment view's downloads
                // are stopped before a new view takes over the same layout.
                if (attachLinearView != null) {
                    attachLinearView.destroyDownload();
                }
                attachLayout.setVisibility(View.VISIBLE);
                attachLinearView = new AttachLinearView(appContext,mHandler,list,attachLayout);
                attachLinearView.create(httpUtils, attachIconSize);
                attachLinearView.setActivity(this);
            }
        }else{
            // With no attachments, the whole attachment section is hidden.
            rlActivityAttach.setVisibility(View.GONE);
        }
    }

    /**
     * @return void
     * @Description 请求参与列表
     */
    private void requestHeadList() {
        // Only a task that is still running is cancelled, with interruption allowed. The new task
        // then replaces it in requestDataTask.
        if (requestDataTask != null && requestDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            requestDataTask.cancel(true);
        }

        requestDataTask = new BaseTask<Void, AttendListBean>() {

            @Override
            protected AttendListBean doInBackground(Void... params) {
                AttendListBean result = null;

                try {
                    // Runs off the main thread. Any exception is wrapped in an
                    // HttpConnectException and passed to publishProgress, and null is returned as
                    // the result.
                    result = api.requestAttendList(mLastActivityBean.getId(), mCurrentPage, PAGE_LIMIT);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }

                return result;
            }

        };

        requestDataTask.setTaskListener(new BaseTask.TaskListener<AttendListBean>() {

            @Override
            public void onSuccess(AttendListBean result) {
                // A null or unsuccessful result leaves the current list and the grid unchanged.
                if (result != null && result.isSuccess()) {

                    mAttendList = result.getList();
                    mHeadAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        requestDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_desc_attends://点击参与者面板
                Intent intent = new Intent(ActivityBriefInfoActivity.this, ActivityAttendListActivity.class);
                // The id is sent under the key ativityId exactly as spelled here, so the receiving
                // screen must read the same key.
                intent.putExtra("ativityId", mLastActivityBean.getId());
                startActivity(intent);
                break;
            case R.id.iv_activity_desc_details_image:
                FoxBitmap fb = mLastActivityBean.getCover();
                if (fb == null) {
                    return;
                }
                if (fb.getId() == null && fb.getResPath() == null) {
                    return;
                }
                // Opens the gallery at index 0 with the single cover bitmap, and only after the
                // same cover checks that initUI uses.
                UIhelper.showPicInGallery(this, GalleryType.tweetImages.getType(), 0, fb);
                break;
        }
    }

    @Override
    protected void onResume() {
        // The redraw happens here rather than in update(). Clearing the flag makes later resumes
        // skip the redraw until another edit arrives.
        if (isEidted) {
            initUI();
            isEidted = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops observing before teardown, so later edit messages no longer reach this activity.
        // Pending attachment downloads are stopped as well.
        MsgObservable.getInstance().deleteObserver(this);
        if(attachLinearView != null){
            attachLinearView.destroyDownload();
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only Message payloads are handled; any other data and any other message code are
        // ignored.
        if (data instanceof Message) {
            Message msg = (Message) data;

            switch (msg.what) {
                // 更新
                case MsgObservable.TYPE_ACTIVITY_EDIT_SUCCESS:
                    // Only the bean and the flag change here. The views are refreshed on the next
                    // onResume.
                    mLastActivityBean = (ActivityListItemBean) msg.obj;
                    isEidted = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @ClassName HeadAdapter
     * @Description 参与者头像adapter
     */
    private class HeadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, which a successful response can set, counts as zero items.
            return null == mAttendList ? 0 : mAttendList.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes that position lies within the current list, as bounded by getCount.
            return mAttendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                // A recycled view is reused, and only a missing one is inflated.
                convertView = View.inflate(ActivityBriefInfoActivity.this, R.layout.attend_head_item, null);
            }

            ImageView iv_attend_head = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_attend_head);
            TextView tv_attend_name = (TextView) ViewHolderUtil.get(convertView, R.id.tv_attend_name);
            AttendBean bean = mAttendList.get(position);
            // uid and name are copied into finals so the click listener opens the profile of the
            // participant bound at this moment.
            final long uid = bean.getUid();
            final String name = bean.getName();
            // The avatar URL uses the uid as text, so uid 42 becomes "42".
            String url = Constants.buildAvatarUrl(httpUtils.getHost(), uid + "");
            bitmapManager.displayAvatarImage(url, iv_attend_head);
            iv_attend_head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The profile screen receives the uid as a string under key_user_center_id and
                    // the name under SignatureActivity.NAME.
                    intent.putExtra("key_user_center_id", uid + "");
                    intent.putExtra(SignatureActivity.NAME, name);
                    intent.setClass(ActivityBriefInfoActivity.this, SignatureActivity.class);
                    startActivity(intent);
                }
            });
            tv_attend_name.setText(bean.getName());
            return convertView;
        }

    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity in
     * memory.
     */
    static class MyHandler extends Handler {
        WeakReference<ActivityBriefInfoActivity> reference;

        public MyHandler(ActivityBriefInfoActivity activity) {
            reference = new WeakReference<ActivityBriefInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityBriefInfoActivity activity = reference.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 显示加载框
                case -1000: {
                    activity.showLoadingDialog();
                    break;
                }
                // 隐藏加载框
                case -1001: {
                    activity.hideLoadingDialog();
                    break;
                }
            }
        }
    }

    private void showLoadingDialog() {
        // The window is created once, covering the decor view, and reused on later calls.
        if (null == mLoading) {
            //需要根对象，会渲染至全屏效果
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    private void hideLoadingDialog() {
        // Hiding before the window has ever been shown does nothing.
        if (null != mLoading) {
            mLoading.dismiss();
        }
    }
}
