/*
 * Shows a full-screen, swipeable preview of album images and lets the user pick, unpick or delete
 * them before handing the chosen file paths on. The selection lives in the static list from
 * AlbumListModel.getList(), which this screen reads and changes. The local page list is built from
 * that list, or from all images when previewing. The integer "from" extra fixes which controls
 * appear and where the finish button sends the paths. That can be another screen by Intent, an
 * EventBus event, or the caller's result. Every exit path except from values 7, 8 and 17 also
 * posts DESTROY_ALBUMVIEW before or while closing.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.events.MultimediaEvents;
import com.iflytek.eclass.models.AlbumListModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.AlbumDetailFragment;
import com.iflytek.utilities.HackyViewPager;
import com.iflytek.utilities.camera.CropImagesActivity;
import com.iflytek.utilities.scansdcard.LocalFileModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AlbumPagerView extends FragmentActivity {
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    public static final String EXTRA_IMAGE_ARRAYS = "image_arrays";

    /**
     * Bundle key for the pager position. onCreate reads it back and lets it override the index
     * passed in the intent, so a recreated activity returns to the page the user was on.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private HackyViewPager mPager;

    private TextView indicator;

    private final String TAG = "AlbumPagerView";

    /**
     * Starting page: the intent's EXTRA_IMAGE_INDEX, or the saved position after recreation. It
     * defaults to 0.
     */
    private int pagerPosition = 0;

    /**
     * Pages shown by the pager. It holds the same LocalFileModel objects as the model lists it was
     * filled from, so setSelect on an entry here also changes the entry seen through
     * AlbumListModel.getList().
     */
    private ArrayList<LocalFileModel> list = new ArrayList<LocalFileModel>();

    private ImageView select;

    private Button finish;

    private Button delete;

    /**
     * Index of the page on screen. It is set by onPageSelected and by onCreate, and every select
     * and delete action works on this index.
     */
    private int curPage = 0;

    private EClassApplication app;

    /**
     * Caller code read from the intent. It picks the control layout in onCreate and the
     * destination in the finish branch of buttonClick.
     */
    private int from;
    /** 最大可选择图片数量 */
    private int imageMaxNum;

    /**
     * Preview mode from the intent. Only 14 changes behavior, by paging over all images instead of
     * the current selection.
     */
    private int preview = -1;

    /**
     * Reads the intent extras, sets up the controls and pager, and restores the saved position. It
     * must run before any click handler, because those handlers rely on from, list and curPage
     * being set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail_pager);
        // Registration is paired with the unregister call in onDestroy, so this instance gets
        // EventBus events only while it exists.
        EventBus.getDefault().register(this);
        app = (EClassApplication) this.getApplicationContext();
        FlowerCollector.setUserID(AlbumPagerView.this, app.getCurrentUser().getUserId());
        from = getIntent().getIntExtra("from", 0);
        // With no "maxnum" extra the selection cap is 9. The select handler compares the shared
        // list size against this value.
        imageMaxNum = getIntent().getIntExtra("maxnum", 9);
        preview = getIntent().getIntExtra("preview", -1);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        select = (ImageView) findViewById(R.id.select);
        finish = (Button) findViewById(R.id.finish);
        delete = (Button) findViewById(R.id.delete);
        // These callers get the select toggle and finish button, and from == 2 gets only the
        // delete button. Any other value only logs an error and leaves the three controls as the
        // layout inflated them.
        if (from == 3
                || from == 4 || from == 0
                || from == 5
                || from == 6
                || from == 7
                || from == 17
                || from == 1
                || from == 9
                || from == 16
                || from == 15) {
            select.setVisibility(View.VISIBLE);
            finish.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }
        else if (from == 2) {
            select.setVisibility(View.GONE);
            finish.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        }
        else {
            LogUtil.error(TAG, "oncreate from error");
        }
        // Preview 14 pages over every image in AlbumListModel.getAllImageData(). Any other value
        // pages over the current selection. A null source leaves the list empty and the pager with
        // zero pages.
        if (preview == 14) {
            if (AlbumListModel.getAllImageData() != null) {
                list.addAll(AlbumListModel.getAllImageData());
            }
        }
        else {
            if (AlbumListModel.getList() != null) {
                list.addAll(AlbumListModel.getList());
            }
        }
        mPager = (HackyViewPager) findViewById(R.id.pager);
        // The adapter keeps a reference to the same list object, so getCount follows its current
        // size.
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(pagerAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The indicator starts at page 1 of the adapter count, for example "1/5" style text from
        // the viewpager_indicator format with 5 images.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter()
                .getCount());
        indicator.setText(text);

        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Each settled page change refreshes the "position+1 / count" indicator, records
            // curPage and sets the hook icon to match that image's select flag.
            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager
                        .getAdapter().getCount());
                indicator.setText(text);
                curPage = position;
                if (list.get(curPage).isSelect()) {
                    select.setImageResource(R.drawable.send_hook_selected);
                }
                else {
                    select.setImageResource(R.drawable.send_hook_normal);
                }
            }

        });
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // curPage is set before setCurrentItem, so the select and delete actions use the restored
        // page even if no page-change callback fires.
        curPage = pagerPosition;
        mPager.setCurrentItem(pagerPosition);
        // The bounds check skips the icon update when the list is empty or the index is outside
        // it. A stale index of 3 on a 2-item list leaves the icon as inflated.
        if (list != null && curPage >= 0 && curPage < list.size()) {
            if (list.get(curPage).isSelect()) {
                select.setImageResource(R.drawable.send_hook_selected);
            }
            else {
                select.setImageResource(R.drawable.send_hook_normal);
            }
        }
        updateCompleteBtn();
    }

    /**
     * Labels the finish button with the shared selection count over the cap, for example "完成(3/9)"
     * with 3 picked and a cap of 9. With a null or empty selection it shows the plain label and
     * disables the button. The non-empty branch changes only the text and leaves the enabled state
     * to the select handler.
     */
    private void updateCompleteBtn() {
        if (AlbumListModel.getList() != null && AlbumListModel.getList().size() > 0) {
            finish.setText(String.format("完成(%d/%d)", AlbumListModel.getList().size(), imageMaxNum));
        }
        else {
            finish.setText("完成");
            finish.setEnabled(false);
        }
    }

    /**
     * The back key is always consumed here. For from == 2 it returns every path still in the local
     * list as "urls", with no filter on the select flag, so pages removed with delete are left out
     * of the result.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from == 2) {
                EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                Intent intent = new Intent();
                ArrayList<String> urls = new ArrayList<String>();
                for (LocalFileModel item : list) {
                    urls.add(item.getFilePath());
                }
                intent.putExtra("urls", urls);
                setResult(RESULT_OK, intent);
                finish();
            }
            else {
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Builds one AlbumDetailFragment per page from each entry's file path. As a state adapter it
     * may drop fragments for pages that scroll off screen and recreate them through getItem.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<LocalFileModel> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<LocalFileModel> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so the pager shows nothing instead of failing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // If the lookup throws, for example because the index is past the end of the list, the
            // stack trace is printed and the fragment is built with this initial value.
            String url = "";
            try {
                url = fileList.get(position).getFilePath();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return AlbumDetailFragment.newInstance(url);
        }
    }

    /**
     * Dispatches on the clicked view's id. The cases are back, select toggle, finish (routed by
     * from) and delete.
     */
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // For from == 2 the back button returns as "urls" only the shared-selection
                // entries whose select flag is set. The back key instead returns the whole local
                // list.
                if (from == 2) {
                    Intent intent = new Intent();
                    ArrayList<String> urls = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            urls.add(item.getFilePath());
                        }
                    }
                    intent.putExtra("urls", urls);
                    setResult(RESULT_OK, intent);
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    finish();
                }
                else {
                    finish();
                }
                break;
            case R.id.select:
                // Guards select against an empty list or an index made stale by deletion.
                if (curPage < 0 || curPage >= list.size()) {
                    break;
                }
                // Unselecting clears the flag and drops the entry from the shared selection. It
                // then recounts the flagged entries left in that list to enable or disable finish.
                if (list.get(curPage).isSelect()) {
                    list.get(curPage).setSelect(false);
                    AlbumListModel.getList().remove(list.get(curPage));
                    select.setImageResource(R.drawable.send_hook_normal);

                    int selectCount = 0;
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            selectCount++;
                        }
                    }
                    if (selectCount == 0) {
                        finish.setEnabled(false);
                    }
                    else {
                        finish.setEnabled(true);
                    }
                }
                else {
                    // The cap is checked against the shared list size before anything is marked.
                    // With a cap of 9 and 9 already chosen, a toast is shown and the handler
                    // returns early, skipping updateCompleteBtn.
                    if (AlbumListModel.getList() != null
                            && AlbumListModel.getList().size() == imageMaxNum) {
                        ToastUtil.showNoticeToast(
                                this,
                                getResources().getString(R.string.send_select_toast, imageMaxNum));
                        return;
                    }
                    list.get(curPage).setSelect(true);
                    select.setImageResource(R.drawable.send_hook_selected);
                    int selectCount = 0;
                    // After flagging the current page, every flagged entry in the local list that
                    // is not yet in the shared selection is added to it. The contains check keeps
                    // an entry from being added twice.
                    for (LocalFileModel item : list) {
                        if (item.isSelect()) {
                            if (!AlbumListModel.getList().contains(item)) {
                                AlbumListModel.getList().add(item);
                            }
                            selectCount++;
                        }
                    }
                    if (selectCount == 0) {
                        finish.setEnabled(false);
                    }
                    else {
                        finish.setEnabled(true);
                    }
                }
                // The label is rebuilt from the new shared list size after either branch.
                updateCompleteBtn();
                break;
            case R.id.finish:
                // An empty or null selection just closes the screen without sending anything.
                if (AlbumListModel.getList() == null || AlbumListModel.getList().size() == 0) {
                    finish();
                    return;
                }
                if (from == 3) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    Intent intent = new Intent(this, AvatarView.class);
                    String url = "";
                    // The loop keeps only the last path, so with a selection [a, b] AvatarView
                    // gets "url" = b.
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        url = item.getFilePath();
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    finish();
                }
                else if (from == 4) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    Intent intent = new Intent(this, AvatarView.class);
                    String url = "";
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        url = item.getFilePath();
                    }
                    intent.putExtra("url", url);
                    intent.putExtra("from", from);
                    startActivity(intent);
                    finish();
                }
                else if (from == 2) {
                    // For from == 2 the flagged paths go back to the caller as the activity
                    // result, along with "from".
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    Intent intent = new Intent();
                    ArrayList<String> urls = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            urls.add(item.getFilePath());
                        }
                    }
                    intent.putExtra("urls", urls);
                    intent.putExtra("from", from);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else if (from == 5) {
                    // from values 5, 13 and 6 do not start an activity. They post the flagged
                    // paths in a BaseEvents carrying INPUT_ADD_PIC, INPUT_ADD_PIC_TAG or
                    // INPUT_ADD_PIC_DETAIL respectively, then close.
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    ArrayList<String> urls = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            urls.add(item.getFilePath());
                        }
                    }
                    EventBus.getDefault().post(
                            new BaseEvents(EventsConfig.INPUT_ADD_PIC, urls));
                    finish();
                }
                else if (from == 13) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    ArrayList<String> paths = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            paths.add(item.getFilePath());
                        }
                    }
                    EventBus.getDefault().post(
                            new BaseEvents(EventsConfig.INPUT_ADD_PIC_TAG, paths));
                    finish();
                }
                else if (from == 6) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    ArrayList<String> paths = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            paths.add(item.getFilePath());
                        }
                    }
                    EventBus.getDefault().post(
                            new BaseEvents(EventsConfig.INPUT_ADD_PIC_DETAIL, paths));
                    finish();
                }
                else if (from == 7
                        || from == 17) {
                    // from 7 and 17 go to one of two arrangement screens, and from 8 to the commit
                    // screen. FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the
                    // target. These branches start the activity without calling finish or posting
                    // DESTROY_ALBUMVIEW.
                    Intent intent = new Intent();
                    if (from == 7) {
                        intent.setClass(this, HomeworkArrangeView.class);
                    }
                    else {
                        intent.setClass(this, HomeworkTeacherArrangeView.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ArrayList<String> urls = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            urls.add(item.getFilePath());
                        }
                    }
                    intent.putStringArrayListExtra("urls", urls);
                    intent.putExtra("from_type", "from_album");
                    startActivity(intent);
                }
                else if (from == 8) {
                    Intent intent = new Intent(this, HomeworkCommitView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ArrayList<String> urls = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            urls.add(item.getFilePath());
                        }
                    }
                    intent.putStringArrayListExtra("urls", urls);
                    intent.putExtra("from_type", "from_album");
                    startActivity(intent);
                }
                else if (from == 10) {
                    // from values 10, 11 and 12 share commonStartActivity, which differs only in
                    // the target class.
                    commonStartActivity(HomepageSendNoticeActivity.class);
                }
                else if (from == 11) {
                    commonStartActivity(HomepageSendShareActivity.class);
                }
                else if (from == 12) {
                    commonStartActivity(AddGrowthView.class);
                }
                else if (from == 1) {
                    toAudioRecord();
                }
                else if (from == 9) {
                    toHomeworkCard();
                }
                else if (from == 16
                    || from == 15) {
                    EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
                    // from 16 and 15 send the flagged paths to CropImagesActivity as
                    // "tempFilePath", passing "from" along.
                    Intent intent = new Intent(this, CropImagesActivity.class);
                    ArrayList<String> paths = new ArrayList<String>();
                    for (LocalFileModel item : AlbumListModel.getList()) {
                        if (item.isSelect()) {
                            paths.add(item.getFilePath());
                        }
                    }
                    intent.putExtra("from", from);
                    intent.putStringArrayListExtra("tempFilePath", paths);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.delete:
                // Delete removes the current page from the local list only. The shared selection
                // changes only through the cleared select flag on the same object.
                try {
                    if (list.get(curPage) != null) {
                        list.get(curPage).setSelect(false);
                    }
                    list.remove(curPage);
                    // When the last page is removed, the caller gets an empty "urls" list as the
                    // result and finish is called. Execution still continues through the steps
                    // below.
                    if (list.size() == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("urls", new ArrayList<String>());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // Deleting the last page moves curPage back by one. Removing index 2 from 3
                    // items leaves 2 items with curPage 1 and the indicator at "2 of 2".
                    if (curPage >= list.size()) {
                        curPage = curPage - 1;
                    }
                    // A fresh adapter is set so the pager rebuilds its pages from the shortened
                    // list, then the indicator and current item are reset to curPage.
                    ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(
                            getSupportFragmentManager(), list);
                    mPager.setAdapter(pagerAdapter);
                    CharSequence text = getString(R.string.viewpager_indicator, curPage + 1,
                            mPager.getAdapter().getCount());
                    indicator.setText(text);
                    mPager.setCurrentItem(curPage);
                }
                catch (Exception e) {
                    // errors while removing the current page are ignored
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the last path in the shared selection, whatever its flag, as a single string with
     * AUDIO_RECORD_ADD_PIC. Only one image reaches the audio-record flow.
     */
    private void toAudioRecord() {
        EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
        String urls = "";
        for (LocalFileModel item : AlbumListModel.getList()) {
            urls = item.getFilePath();
        }
        EventBus.getDefault().post(
                new BaseEvents(EventsConfig.AUDIO_RECORD_ADD_PIC, urls));
        finish();
    }

    /**
     * Unlike the other exits, this sends the flagged paths as the payload of the DESTROY_ALBUMVIEW
     * event itself, with no separate add-picture event.
     */
    private void toHomeworkCard() {
        ArrayList<String> paths = new ArrayList<String>();
        for (LocalFileModel item : AlbumListModel.getList()) {
            if (item.isSelect()) {
                paths.add(item.getFilePath());
            }
        }
        EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW, paths));
        finish();
    }

    /**
     * Posts DESTROY_ALBUMVIEW, then opens classType with FLAG_ACTIVITY_CLEAR_TOP. The flagged
     * shared-selection paths go in "urls" and "from_type" is set to "from_album", the same extras
     * the from 7, 8 and 17 branches use. Then it closes this screen.
     */
    private <T> void commonStartActivity(Class<T> classType) {
        EventBus.getDefault().post(new BaseEvents(EventsConfig.DESTROY_ALBUMVIEW));
        ArrayList<String> paths = new ArrayList<String>();
        for (LocalFileModel item : AlbumListModel.getList()) {
            if (item.isSelect()) {
                paths.add(item.getFilePath());
            }
        }
        Intent intent = new Intent(this, classType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putStringArrayListExtra("urls", paths);
        intent.putExtra("from_type", "from_album");
        startActivity(intent);
        finish();
    }

    /**
     * Saves the pager's current item under STATE_POSITION for onCreate to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Unregisters from EventBus, ending the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the EventBus subscriber a MultimediaEvents handler that runs on the main thread. It
     * ignores the event.
     */
    public void onEventMainThread(MultimediaEvents event) {

    }
}
