/*
 * Shows the pictures and videos of the current local album bucket in a grid, lets the user tick
 * them by tapping tiles or through a check box on a full-screen pager preview, and on send copies
 * the picks into the static Bimp lists before navigating back. Selection lives in three places
 * kept in step by hand: each ImageItem's isSelected flag, the static path-keyed map, and the
 * totalNumb counter, with onListen refreshing the button labels after each change. When group and
 * section ids arrive in the intent, a default target album is fetched over the network, and a
 * fragment can replace it through the selectAlbum callbacks. Back closes the preview, then any
 * album fragment, and only then finishes with the selected count.
 */
package com.elrazo.multiselectalbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbum;
import cn.com.belterix.classcenter.bean.ClassAlbumResp;
import cn.com.belterix.classcenter.task.FindAlbumTask;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;
import cn.com.belterix.groupcenter.task.GetGroupAlbumTask;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.network.DataProvider;
import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * Serves as its own click, check-change and grid-item listener; every handler branches on the view
 * id.
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Same extra key that onCreate reads with getIntExtra to fill selectModel.
     */
    public static final String ALBUM_SELECT_MODEL = "model";

    /**
     * Any other selectModel value, including the -1 used when the extra is absent, means
     * multi-select.
     */
    public static final int SINGLE_SELECT_MODEL = 1;
    /**
     * 单选模式下的上次选中对象
     */
    private ImageItem preChecked;
    private AlbumHelper helper;
    private GridView gridView;
    private ImageGridAdapter adapter;
    /**
     * The very list held by helper.curBucket.imageList; the grid adapter, the pager and the
     * selection code all read and flip flags on these same items.
     */
    private List<ImageItem> dataList;

    private Button bt;
    private CheckBox check;
    private CheckBox radio;
    private Button sendBtn;
    private Button preview;
    private ViewSwitcher switcher;
    private PreviewPageAdapter pagerAdapter;
    private ViewPager viewPager;
    private TextView previewTitle;
    private CheckBox saveConfirm;
    private TextView selectAlbum;
    /**
     * Mirrors the save_option check box; send uses it to decide whether albumItem travels back
     * with the result.
     */
    private boolean optionIsChecked;
    /**
     * True while the switcher shows the pager; the back key checks it first.
     */
    private boolean isPreview;
    private RotateImageView back;
    private TextView cancel;
    /**
     * Upload target album; stays null when no ids were passed or every load came back empty or
     * failed.
     */
    private GroupAlbumListModel albumItem;
    private int selectModel;
    /**
     * Grid position last passed to onListen; showPreview opens the pager on this page because
     * pager pages and grid positions share indexes.
     */
    private int curPosition = -1;
    /**
     * Starts from the "s_sum" extra and moves by one per grid or preview toggle; together with
     * Bimp.drr.size() it is checked against the limit of 9.
     */
    private int totalNumb = 0;
    private SharedPreferenceUtils prefer;
    /**
     * Raised only inside setIgnoreCheck so that programmatic changes to the check box skip the
     * selection logic.
     */
    private boolean ignore;
    /**
     * Type of the most recently tapped tile; send uses it to route items and pick the return path.
     */
    private boolean isVideo;
    private boolean isJxt;
    /**
     * Both ids default to -1; gId != -1 also turns on the type locking and bottom tools in
     * onItemClick.
     */
    long gId;
    long sId;
    private HeaderView headerView;
    private ImageView imageBack;
    private int count;
    /**
     * Filled only by loadClasses, then handed to getAlbumList and to SelectAlbumFragment.
     */
    private String xjClassId;
    /**
     * Keeps the preview title and check box in step with the page the user swipes to.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            ImageGridActivity.this.count = position;
            // Arithmetic runs before the string join, so page index 2 of 10 gives "3/10".
            ImageGridActivity.this.previewTitle.setText(ImageGridActivity.this.count + 1 + "/" + ImageGridActivity.this.dataList.size());
            // Goes through setIgnoreCheck so that showing the page's state does not itself toggle
            // a selection.
            if (map.containsKey(ImageGridActivity.this.dataList.get(position).imagePath)) {
                setIgnoreCheck(true);
            } else {
                setIgnoreCheck(false);
            }

        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Static, so picks survive across instances of this screen until send or cancel clears it;
     * insertion order makes send emit items in the order they were picked. Values are ImageItem
     * objects in chat mode and path strings otherwise.
     */
    private static final Map<String, Object> map = new LinkedHashMap<String, Object>();

    /**
     * Applies the preview check box to the item on the current pager page, always storing the path
     * string as the map value.
     */
    private void changeSelect(boolean isChecked) {
        int currentItem = this.viewPager.getCurrentItem();
        ImageItem imageItem = ImageGridActivity.this.dataList.get(currentItem);
        String key = imageItem.imagePath;
        if (isChecked) {
            imageItem.isSelected = true;
            map.put(key, key);
        } else {
            imageItem.isSelected = false;
            map.remove(key);
        }
        // Here the count shown is the map size, while grid taps pass totalNumb instead.
        onListen(map.size(), currentItem);
    }

    /**
     * Enables send and preview only when count is non-zero and records curPosition for the next
     * preview.
     */
    public void onListen(int count, int curPosition) {
        this.curPosition = curPosition;
        if (count == 0) {
            bt.setEnabled(false);
            preview.setEnabled(false);
        } else {
            preview.setEnabled(true);
            bt.setEnabled(true);
        }
        // Single-select shows a plain OK label; otherwise the label adds Bimp.bmp.size(), so 2
        // picks with 3 bitmaps already held show 5.
        if (selectModel == SINGLE_SELECT_MODEL) {
            bt.setText(R.string.tv_ok);
            sendBtn.setText(R.string.tv_ok);
        } else {
            bt.setText(String.format(getString(R.string.files_checked), Bimp.bmp.size()+count));
            sendBtn.setText(String.format(getString(R.string.files_checked), count+Bimp.bmp.size()));
        }
    }

    /**
     * Sums the on-disk length of each selected path and formats it; File.length reports 0 for a
     * path that does not exist.
     */
    private String getTotalSpace() {
        long totalSpace = 0;
        for (String aSelectedList : getSelectedList()) {
            totalSpace += new File(aSelectedList).length();
        }
        return FileUtils.formatFileSize(totalSpace);
    }

    /**
     * 初始化view视图
     */
    private void initView() {
        check = (CheckBox) findViewById(R.id.check);
        radio = (CheckBox) findViewById(R.id.radio);
        // Both boxes share onCheckedChanged, which tells them apart by id.
        radio.setOnCheckedChangeListener(this);
        check.setOnCheckedChangeListener(this);
        sendBtn = (Button) findViewById(R.id.send);
        sendBtn.setOnClickListener(this);
        previewTitle = (TextView) findViewById(R.id.title);
        imageBack = (ImageView) findViewById(R.id.image_back);
        imageBack.setOnClickListener(this);
        switcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        viewPager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter = new PreviewPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        gridView = (GridView) findViewById(R.id.gridview);
        // A fully transparent selector stops the grid drawing its own press highlight over the
        // tiles.
        gridView.setSelector(new ColorDrawable(0));
        // Tablets get three columns; other devices keep the layout's column count.
        if (UIhelper.isPad(this)) {
            gridView.setNumColumns(3);
        }
        // Adapter must be built after dataList is assigned in onCreate.
        adapter = new ImageGridAdapter(this, dataList);
        gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(this);

        bt = (Button) findViewById(R.id.bt);
        // Initial label counts the incoming s_sum plus any bitmaps Bimp already holds.
        bt.setText(String.format(getString(R.string.files_checked), totalNumb + Bimp.bmp.size()));
        bt.setOnClickListener(this);
        preview = (Button) findViewById(R.id.preview);

        // The preview button is wired only for the "start_from_note" camera action; elsewhere it
        // is hidden.
        if ("start_from_note".equals(AppContext.getInstance().getCameraAction())) {
            preview.setOnClickListener(this);
        } else {
            preview.setVisibility(View.GONE);
        }
        saveConfirm = (CheckBox) findViewById(R.id.save_option);
        selectAlbum = (TextView) findViewById(R.id.select_group_album);
        if (isJxt) {

        }
    }

    /**
     * Does nothing when nothing is picked; otherwise drains the map into Bimp and navigates back.
     */
    private void send() {
        ArrayList<Object> resultList = new ArrayList<Object>();
        if (map.size() == 0) {
            return;
        }
        for (Object item : map.values()) {
            resultList.add(item);
        }


        for (int i = 0; i < resultList.size(); i++) {
            // Chat mode expects ImageItem values: videos go to Bimp.imageItems, pictures go to
            // Bimp.drr by path, each list capped at 9 entries.
            if ("start_from_chat".equals(AppContext.getInstance().getCameraAction())) {
                ImageItem b = (ImageItem) resultList.get(i);
                if (isVideo) {
                    if (Bimp.imageItems.size() < 9) {
                        Bimp.imageItems.add(b);
                    }
                } else {
                    if (Bimp.drr.size() < 9) {
                        Bimp.drr.add(b.imagePath);
                    }
                }
            } else {
                // Single-select empties Bimp's records before adding, so only the latest pick
                // remains.
                if (SINGLE_SELECT_MODEL == selectModel) { //单选
                    Bimp.clearRecords();
                    Bimp.drr.add(resultList.get(i).toString());
                } else if (Bimp.drr.size() < 9) {
                    Bimp.drr.add(resultList.get(i).toString());
                }
            }
        }
        // Videos set the "chat_video" action and pass the save flag; pictures pass albumItem only
        // when saving to an album was ticked.
        if (isVideo) {
            AppContext.getInstance().setCameraAction("chat_video");
            UIhelper.goBack(this, optionIsChecked);
        } else {
            if (optionIsChecked) {
                UIhelper.goBack(this, albumItem);
            } else {
                UIhelper.goBack(this);
            }
        }
        // Cleared after navigating so the next visit starts with no carried-over picks.
        map.clear();
    }

    /**
     * Order matters: dataList must exist before initView builds the adapters, and initMapRecord
     * runs last because onListen touches buttons that initView creates.
     */
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        isJxt = Constants.SCHOOL_TYPE == CustomVersion.JXT;
        gId = getIntent().getLongExtra("gId", -1);
        sId = getIntent().getLongExtra("sId", -1);
        selectModel = getIntent().getIntExtra("model", -1);
        // Album lookup runs only when both ids were supplied: JXT with section 1 resolves the
        // class first, everything else goes to loadDefaultAlbum.
        if (gId != -1 && sId != -1) {
            if (Constants.SCHOOL_TYPE == CustomVersion.JXT && sId == 1L) {
                loadClasses();
            } else {
                loadDefaultAlbum();
            }
        }
        this.prefer = AppContext.getSharedPreferenceUtils();
        this.totalNumb = getIntent().getIntExtra("s_sum", 0);
        this.helper = AlbumHelper.getHelper();
        this.helper.init(getApplicationContext());
        this.dataList = helper.curBucket.imageList;
        initView();
        initHeaderView(savedInstanceState);
        initMapRecord();
    }

    /**
     * Finds the class whose id equals gId, keeps its xjClassId, and with it requests that class's
     * album list.
     */
    private void loadClasses() {
        FindClassesTask task = new FindClassesTask(this);
        task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
            @Override
            public void onSuccess(List<ClassModel> result) {
                // Drops the result once getStatus() reports 6 or higher.
                if (getStatus() >= 6) {
                    return;
                }
                // If several classes match, the last one wins.
                for (ClassModel classModel : result) {
                    if (ImageGridActivity.this.gId == classModel.getId()) {
                        ImageGridActivity.this.xjClassId = classModel.getXjClassId();
                    }
                }
                // No matching class means no album request, leaving albumItem null.
                if (StringUtils.isNotEmpty(xjClassId)) {
                    ImageGridActivity.this.getAlbumList(true, xjClassId);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        task.asyncExecute(new String[]{AppContext.getInstance().getHost().getId(), ""});
    }

    /**
     * Rebuilds the static map from items already flagged selected, skipping paths it already
     * holds, and stores values in the same shape onItemClick uses.
     */
    private void initMapRecord() {
        if (CollectionUtils.isEmpty(this.dataList)) {
            return;
        }
        for (ImageItem imageItem : this.dataList) {
            if (map.containsKey(imageItem.imagePath)) {
                continue;
            }
            if (imageItem.isSelected) {
                if ("start_from_chat".equals(AppContext.getInstance().getCameraAction())) {
                    map.put(imageItem.imagePath, imageItem);
                } else {
                    map.put(imageItem.imagePath, imageItem.imagePath);
                }
            }
        }
        // Refreshes labels from the incoming total and sets curPosition to 0, so preview opens on
        // the first page if no tile is tapped.
        onListen(totalNumb, 0);
    }

    /**
     * Opens the pager on curPosition, refreshes the size label and flips the switcher; back and
     * image_back flip it back with showPrevious.
     */
    private void showPreview() {
        this.isPreview = true;
        // For example curPosition 4 in a 20-item bucket gives "5/20".
        this.previewTitle.setText(this.curPosition + 1 + "/" + this.dataList.size());
        this.viewPager.setCurrentItem(curPosition);
        // The box silently follows whether the page just opened is selected.
        setIgnoreCheck(curPosition >= 0 && curPosition < dataList.size()
                && map.containsKey(dataList.get(curPosition).imagePath));
        String totalSpace = getTotalSpace();
        this.radio.setText(getString(R.string.the_orginal_size, totalSpace));
        this.switcher.showNext();
    }

    /**
     * Uses toString on each map value, which for path strings is the path itself.
     */
    private ArrayList<String> getSelectedList() {
        ArrayList<String> selectedList = new ArrayList<String>();
        for (Object item : map.values()) {
            selectedList.add(item.toString());
        }
        return selectedList;
    }

    /**
     * Fetches albums for the group and section and adopts the first one returned as the upload
     * target; an empty result leaves albumItem as it was and failures are ignored.
     */
    private void loadDefaultAlbum() {
        if (this.sId == 1 && isJxt) {
            FindAlbumTask task = new FindAlbumTask(this);
            task.setTaskListener(new BaseTask.TaskListener<List<AlbumModel>>() {
                @Override
                public void onSuccess(List<AlbumModel> result) {
                    if (!CollectionUtils.isEmpty(result)) {
                        AlbumModel model = result.get(0);
                        selectAlbum.setText(model.getName());
                        albumItem = new GroupAlbumListModel();
                        albumItem.setId(model.getId());
                        albumItem.setUid(model.getUid());
                        albumItem.setName(model.getName());
                        albumItem.setDescription(model.getDescription());
                        albumItem.setIsmanager(model.getIsmanager());
                        // The long section id is narrowed to int for the field id.
                        albumItem.setFieldId((int)sId);
                    }
                }

                @Override
                public void onFailed(HttpConnectException e) {

                }
            });
            task.execute(new String[]{"1", "1", String.valueOf(this.gId)});
        } else {
            GetGroupAlbumTask task = new GetGroupAlbumTask(this);
            task.setTaskListener(new BaseTask.TaskListener<GroupAlbumModel>() {
                @Override
                public void onSuccess(GroupAlbumModel result) {
                    // Here the returned model is adopted as-is, then tagged with the section id.
                    if (!CollectionUtils.isEmpty(result.getList())) {
                        ImageGridActivity.this.albumItem = result.getList().get(0);
                        albumItem.setFieldId((int)ImageGridActivity.this.sId);
                        selectAlbum.setText(ImageGridActivity.this.albumItem.getName());
                    }
                }

                @Override
                public void onFailed(HttpConnectException e) {

                }
            });
            task.execute(new Long[]{gId, sId, 1L, 1L});
        }
    }

    /**
     * 加载相册列表
     */
    private void getAlbumList(final boolean isRefresh, String classId) {
        // A reply counts only when its "code" is 0; its "data" part is re-parsed with Gson, and a
        // null parse, a JSON error or an HTTP failure all end in handleData with flag false.
        DataProvider.queryClassAlbumList(EClassApplication.getApplication(), this, "获取班级相册列表",
                classId, 1, 1, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        LogUtil.info("获取班级相册列表", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 0) {
                                response = json.get("data").toString();
                                ClassAlbumResp resp = new Gson().fromJson(response, ClassAlbumResp.class);
                                if (resp == null) {
                                    handleData(isRefresh, false, null);
                                } else if (resp.getData() != null) {
                                    handleData(isRefresh, true, resp);
                                }
                            } else {
                                handleData(isRefresh, false, null);
                            }
                        } catch (JSONException e) {
                            LogUtil.info("获取班级相册列表", e.getMessage());
                            handleData(isRefresh, false, null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable httpException) {
                        handleData(isRefresh, false, null);
                    }
                });
    }

    /**
     * Acts only on refresh with flag true and a non-empty list; it converts every entry but adopts
     * only the first as albumItem.
     */
    private void handleData(boolean isRefresh, boolean flag, ClassAlbumResp data) {
        if (isRefresh) {
            List<AlbumModel> mAlblumData = new ArrayList<>();
            // flag is tested first, so data is never dereferenced on the failure paths where it is
            // null.
            if (flag && data.getData().size() > 0) {
                for (ClassAlbum atmp : data.getData()) {
                    mAlblumData.add(atmp.toAlbumModel());
                }
                AlbumModel albumModel = mAlblumData.get(0);
                selectAlbum.setText(albumModel.getName());
                albumItem = new GroupAlbumListModel();
                albumItem.setId(albumModel.getId());
                albumItem.setUid(albumModel.getUid());
                albumItem.setName(albumModel.getName());
                albumItem.setDescription(albumModel.getDescription());
                albumItem.setIsmanager(albumModel.getIsmanager());
                albumItem.setFieldId((int) sId);
            }
        }
    }

    /**
     * setChecked calls the listener synchronously when the state changes, so wrapping it with
     * ignore makes onCheckedChanged return at once.
     */
    private void setIgnoreCheck(boolean isChecked) {
        this.ignore = true;
        this.check.setChecked(isChecked);
        this.ignore = false;
    }

    /**
     * Sets up the title bar and routes its back image and cancel text through onClick.
     */
    private void initHeaderView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.album);
        back = headerView.getRivBack();
        cancel = headerView.getOperateTextView();
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(R.string.cancel);
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Adding to the back stack lets the back key or selectAlbum's popBackStack remove the album
     * picker again.
     */
    public void addFragmentToStack(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Back is handled in priority order: leave preview, pop the album fragment, and only then
     * finish with a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPreview) {
                isPreview = false;
                switcher.showPrevious();
                return true;
            } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                getSupportFragmentManager().popBackStack();
                return true;
            } else {
                // After doBack finishes the activity the event still reaches the superclass.
                doBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.check:
                // Set only by setIgnoreCheck, when the box is only being synced to the page.
                if (ignore) {
                    return;
                }
                // Counts Bimp.drr plus totalNumb and stops a new pick at exactly 9: with 4 in drr
                // and 5 counted, the box is unchecked again and a toast explains the limit.
                if (isChecked && Bimp.drr.size() + totalNumb == 9) {
                    view.setChecked(false);
                    showMessage();
                    return;
                }
                // Updates the item and map first, then the counter and the original-size label,
                // which drops back to the plain text when nothing is left.
                changeSelect(isChecked);
                if (isChecked) {
                    totalNumb++;
                    String totalSpace = getTotalSpace();
                    this.radio.setText(getString(R.string.the_orginal_size, totalSpace));
                } else {
                    totalNumb--;
                    if (this.getSelectedList().size() > 0) {
                        String totalSpace = getTotalSpace();
                        this.radio.setText(getString(R.string.the_orginal_size, totalSpace));
                    } else {
                        this.radio.setText(getString(R.string.the_orginal));
                    }
                }
                break;
            // The original-size choice is persisted under "upload_orgin".
            case R.id.radio:
                if (isChecked) {
                    String totalSpace = getTotalSpace();
                    this.radio.setText(getString(R.string.the_orginal_size, totalSpace));
                    this.prefer.put("upload_orgin", true);
                } else {
                    this.prefer.put("upload_orgin", false);
                }
                break;
            // Reached only after updateBottomTools registers this listener on saveConfirm.
            case R.id.save_option:
                this.optionIsChecked = isChecked;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the grid's button and the preview's button send.
            case R.id.bt:
            case R.id.send:
                send();
                break;
            case R.id.image_back:
                switcher.showPrevious();
                // Redraws the grid so that picks changed in the pager show on the tiles.
                adapter.notifyDataSetChanged();
                isPreview = false;
                break;
            case R.id.preview:
                showPreview();
                break;
            case R.id.select_group_album:
                addFragmentToStack(SelectAlbumFragment.newInstance(this.gId, this.sId, this.xjClassId));
                break;
            case R.id.widget_header_tweet_text_operate:
                cancel();
                break;
            default:
                doBack();
                break;
        }

    }

    /**
     * Returns the launching intent with "s_count" set to how many bucket items are flagged
     * selected.
     */
    private void doBack() {
        Intent intent = getIntent();
        intent.putExtra("s_count", calSelectedCount());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 计算当前图片集合中，所有已被选择的图片总数
     */
    private int calSelectedCount() {
        int count = 0;
        for (ImageItem item : dataList) {
            if (item.isSelected) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Callback from the album fragment: closes it and adopts the picked group album as-is.
     */
    public void selectAlbum(GroupAlbumListModel item) {
        this.getSupportFragmentManager().popBackStack();
        this.albumItem = item;
        selectAlbum.setText(this.albumItem.getName());
    }

    /**
     * Same callback for a class album, converted field by field and tagged with the section id as
     * the other loaders do.
     */
    public void selectAlbum(AlbumModel model) {
        this.getSupportFragmentManager().popBackStack();
        this.albumItem = new GroupAlbumListModel();
        albumItem.setId(model.getId());
        albumItem.setUid(model.getUid());
        albumItem.setName(model.getName());
        albumItem.setDescription(model.getDescription());
        albumItem.setFieldId((int) sId);
        albumItem.setIsmanager(model.getIsmanager());
        selectAlbum.setText(this.albumItem.getName());
    }

    /**
     * Unlike doBack, clears every flag and the static map and navigates back without setting a
     * result.
     */
    private void cancel() {
        for (ImageItem imageItem : dataList) {
            if (imageItem.isSelected) {
                imageItem.isSelected = false;
            }
        }
        map.clear();
        UIhelper.goBack(this);
    }

    /**
     * Builds one zoomable PhotoView per page on demand and removes it when the pager drops the
     * page.
     */
    private class PreviewPageAdapter extends PagerAdapter {

        /**
         * One page per bucket item, so page indexes match grid positions.
         */
        public int getCount() {
            return dataList.size();
        }

        public Object instantiateItem(View parent, int position) {
            PhotoView photoView = new PhotoView(ImageGridActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            AppContext.getInstance().getBitmapManager().displayImage("file://" + dataList.get(position).imagePath, photoView, adapter.getOptions());
            ((ViewPager) parent).addView(photoView);
            return photoView;
        }

        public void destroyItem(View parent, int position, Object view) {
            ((ViewPager) parent).removeView((View) view);
        }

        /**
         * instantiateItem returns the view itself, so identity is the page test.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * The wording depends on the camera action: file and group-notice flows speak of files, all
     * others of pictures.
     */
    private void showMessage() {
        String cameraAction = AppContext.getInstance().getCameraAction();
        if ("start_from_file".equals(cameraAction) || "start_from_group_notice".equals(cameraAction)) {
            FoxToast.showToast(this, R.string.class_picture_nine_files, Toast.LENGTH_SHORT);
        } else {
            FoxToast.showToast(this, R.string.class_picture_nine_pictures, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Repaints the selection mark of one tile without rebinding the grid; only visible tiles exist
     * as children.
     */
    private void updateView(int itemIndex, boolean selected) {
        int visiblePosition = gridView.getFirstVisiblePosition();
        // With the first visible position at 20, item 25 is child 5; off-screen items or an
        // indexOf result of -1 give an index out of range, for which getChildAt returns null.
        int offset = itemIndex - visiblePosition;
        View view = gridView.getChildAt(offset);
        if (view != null) {
            ImageView mask = (ImageView) view.findViewById(R.id.isselected);
            if (mask != null) {
                mask.setSelected(selected);
            }
        }
    }

    /**
     * Toggles the tapped item and keeps map, counter, labels and tile mark in step.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = (ImageItem) parent.getItemAtPosition(position);
        // Tiles locked by updateSelectAble cannot be toggled.
        if (!item.selectAble) return;
        // The limit of 9 applies only to new picks; unticking is always allowed.
        if (!item.isSelected && Bimp.drr.size() + totalNumb == 9) {
            showMessage();
            return;
        }
        isVideo = item.isVideo;
        item.isSelected = !item.isSelected;
        if (item.isSelected) {
            // Single-select: unticks and repaints the previous pick and resets map and counter
            // before the new one is added.
            if (selectModel == SINGLE_SELECT_MODEL && preChecked != null) {
                preChecked.isSelected = false;
                int indexOfPre = dataList.indexOf(preChecked);
                updateView(indexOfPre, false);
                map.clear();
                totalNumb = 0;
            }
            totalNumb++;
            // Chat mode stores the whole item, other modes the path, matching what send expects.
            if ("start_from_chat".equals(AppContext.getInstance().getCameraAction())) {
                map.put(item.imagePath, item);
            } else {
                map.put(item.imagePath, item.imagePath);
            }
            preChecked = item;
        } else {
            // Any untick clears preChecked, even in multi-select.
            preChecked = null;
            totalNumb--;
            map.remove(item.imagePath);
        }
        onListen(totalNumb, position);
        updateView(position, item.isSelected);
        // Type locking, dimming and the save options run only when a group id was passed.
        if (this.gId != -1) {
            updateBottomTools(item.isVideo);
            updateSelectAble();
            updateDrawable();
        }
    }

    /**
     * 如果有任何一个条目被选中，则只允许选中同类型
     */
    private void updateSelectAble() {
        // The first selected item found decides the allowed type; unselected items of the other
        // type become unselectable, selected ones keep their state, and with nothing selected
        // every item is unlocked.
        boolean hasSelected = false;
        boolean canSelectVideo = false;
        for (ImageItem item : dataList) {
            if (item.isSelected) {
                hasSelected = true;
                canSelectVideo = item.isVideo;
                break;
            }
        }
        if (hasSelected) {
            for (ImageItem item : dataList) {
                if (!item.isSelected)
                    item.selectAble = item.isVideo == canSelectVideo;
            }
        } else {
            for (ImageItem item : dataList) {
                item.selectAble = true;
            }
        }
    }

    /**
     * 更新Drawable颜色过滤器
     */
    private void updateDrawable() {
        // LightingColorFilter scales each colour channel by 0x66/0xFF and then adds 0x44, so white
        // 255 becomes 102 + 68 = 170 and black becomes 68, a dimmed grey range.
        int mul = 0xFF666666;
        int add = 0x444444;
        LightingColorFilter filter = new LightingColorFilter(mul, add);
        // Only visible children are touched; the adapter index is the first visible position plus
        // the child index.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View childAt = gridView.getChildAt(i);
            ImageView iv = (ImageView) childAt.findViewById(R.id.image);
            Drawable imgDrawable = iv.getDrawable();
            if (imgDrawable != null) {
                int index = gridView.getFirstVisiblePosition() + i;
                ImageItem item = (ImageItem) adapter.getItem(index);
                if (item.selectAble) {
                    imgDrawable.clearColorFilter();
                } else {
                    imgDrawable.setColorFilter(filter);
                }
            }
        }
    }

    /**
     * 如果选中图片，则显示底部工具栏
     */
    private boolean updateBottomTools(boolean isVideo) {
        // Shows the save option whenever anything is selected, plus the album picker only for
        // pictures, and hides both when nothing is; the listeners are re-registered on each call.
        boolean hasSelected = false;
        for (ImageItem imageItem : dataList) {
            if (imageItem.isSelected) {
                hasSelected = true;
                break;
            }
        }
        if (hasSelected) {
            if (isVideo) {
                saveConfirm.setVisibility(View.VISIBLE);
                saveConfirm.setText(R.string.save_file_tips);
                saveConfirm.setOnCheckedChangeListener(this);
            } else {
                saveConfirm.setVisibility(View.VISIBLE);
                selectAlbum.setVisibility(View.VISIBLE);
                selectAlbum.setOnClickListener(this);
                saveConfirm.setText(R.string.save_pic_tips);
                saveConfirm.setOnCheckedChangeListener(this);
            }
        } else {
            saveConfirm.setVisibility(View.GONE);
            selectAlbum.setVisibility(View.GONE);
        }
        return hasSelected;
    }
}
