/*
 * Shows an intro of four images from the app's assets in a ViewPager and leaves once the user is
 * done with the last page. onCreate reads two flags and calls showViews, which builds every page
 * with createPager, adds a dot row in jxtVersion mode, and installs the adapter and a page
 * listener. There are two ways out: finish() back to the caller with a slide animation, or, when
 * started with "key_welcome_back", activityFinish() to open AppStart. jxtVersion picks the exit
 * gesture, either a drag on the last page that ends without settling or a counted repeat of idle
 * states, and tapping the last image also exits.
 */
package cn.com.belterix.clover.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;

import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.ShortcutUtils;

import com.torrevio.view.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IntroduceView extends BaseActivity {

    /**
     * Its length fixes the page count and the dot indexes used throughout the class.
     */
    public static final String[] welcome = {"bz001.png","bz002.png","bz003.png","bz004.png"};

    /**
     * createPager indexes this with the same index as welcome, so it needs at least as many
     * entries.
     */
    public static final String[] welcomeShenzhen = {"shenzhenbz001.png","shenzhenbz002.png","shenzhenbz003.png","shenzhenbz004.png"};
    @Bind(R.id.view_introduce_viewpage) ViewPager viewpager;
    @Bind(R.id.view_introduce_ll) LinearLayout llDots;
    private PagerAdapter adtIntroduce;
    /**
     * Built once and reused by the adapter, which adds and removes these same instances instead of
     * inflating new ones.
     */
    private List<View> Views;
    /**
     * True when started with the "key_welcome_back" extra; then exits lead to AppStart and the
     * back key is swallowed.
     */
    private boolean isBacekToAppStart;
    private FoxConfirmDialog dialogShot;

    /**
     * Read once in onCreate from Constants.isXfAppStart(); it selects dot indicators and the
     * drag-based exit over the counted one.
     */
    private boolean jxtVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleBar = false;
        // Both flags must be set before showViews, because it and the listeners it installs read
        // them.
        jxtVersion = Constants.isXfAppStart();
        setContentView(R.layout.view_introduce);
        isBacekToAppStart = getIntent().getBooleanExtra("key_welcome_back", false);
        showViews();
    }

    private PagerAdapter getPagerAdapter() {
        return new PagerAdapter() {//实现一个PagerAdapter

            @Override
            public int getCount() {
                return Views.size();
            }//获取页面个数

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = Views.get(position);
                container.addView(view);
                return view;
            }//初始化每个页卡选项，第一个参数为父容器,第二个参数为某个位置

            @Override
            public void destroyItem (ViewGroup container, int position, Object object)//销毁对应位置上的ui元素，第一个参数为父容器，第二个表示子元素的位置，第三个为要销毁的对象
            {
                // Removing the cached view lets a later instantiateItem add the same instance
                // again without it still having a parent.
                container.removeView(Views.get(position));
            }

            @Override
            public int getItemPosition (Object object)//获取当前条目的位置，调用notifyDataSetChanged后会被调用以便更新界面上的ui数据
            {
                // Every page counts as changed, so notifyDataSetChanged rebuilds them all from
                // Views.
                return POSITION_NONE; //返回POSITION_NONE，使页面重新创建
            }

            @Override
            public boolean isViewFromObject (View arg0, Object arg1) {//判断ui元素看否来自一个对象(即instantiateItem方法中生成的View参数)
                return arg0 == arg1;
            }
        };
    }

    public void showRadioGroup(int size) {
        // Clearing first keeps exactly size dots even on a repeated call, and dot i stands for
        // page i.
        llDots.removeAllViews();
        for (int i = 0; i < size; i++) {
            RadioButton rb = createRadioButton();
            llDots.addView(rb);
        }
    }

    /**
     * 显示结果
     */
    private void showViews() {
        // Views is filled only on the first call, so a repeated showViews keeps the same page
        // instances.
        if (Views == null) {
            Views = new ArrayList<>();
            int welcomeg = welcome.length;
            for (int i = 0; i < welcomeg; i++) {
                Views.add(createPager(i));
            }
        }
        if (jxtVersion) {
            showRadioGroup(Views.size());
            // The dots were just created, so getChildAt(i) is valid for every i below
            // welcome.length, which equals Views.size().
            for (int i = 0; i < welcome.length; i++) {
                ((RadioButton) llDots.getChildAt(i)).setChecked(false);
            }
            ((RadioButton) llDots.getChildAt(0)).setChecked(true);
        }
        adtIntroduce = getPagerAdapter();
        viewpager.setAdapter(adtIntroduce);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Used only outside jxtVersion mode: onPageSelected sets it to 1 on reaching the last
            // page and to 0 on any other page, and each idle state on the last page adds 1.
            private int controllScroll = 0;
            @Override
            public void onPageSelected(int position) {
                if (jxtVersion) {
                    for (int i = 0; i < welcome.length; i++) {
                        ((RadioButton) llDots.getChildAt(i)).setChecked(false);
                    }
                    ((RadioButton) llDots.getChildAt(position)).setChecked(true);
                } else {
                    if (position == welcome.length - 1) {
                        controllScroll++;
                    } else {
                        controllScroll = 0;
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                LogUtils.d("IntroduceView : " + arg1 + " ; " + arg2);
            }

            // Records whether the current gesture reached settling; it starts false.
            boolean misScrolled;

            @Override
            public void onPageScrollStateChanged(int state) {
                if (jxtVersion) {
                    // States 0, 1 and 2 are ViewPager's idle, dragging and settling. A drag on the
                    // last page that returns to idle without settling exits, while a swipe that
                    // settles onto the last page sets misScrolled first and does not.
                    switch (state) {
                        case 2:
                            misScrolled = true;
                            break;
                        case 1:
                            misScrolled = false;
                            break;
                        case 0:
                            if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !misScrolled) {
                                // Without the back flag the activity just closes; with it,
                                // AppStart opens only while Constants.isXfAppStart() is true, and
                                // otherwise nothing happens.
                                if (!isBacekToAppStart) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_to_left, R.anim.out_to_left);
                                } else if (Constants.isXfAppStart()) {
                                    activityFinish();
                                }
                            }
                            // Set to true after every idle, so only a fresh drag, which sets it
                            // false, can trigger the exit.
                            misScrolled = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    // Example: reaching the last page gives 1, its settle to idle gives 2, and the
                    // idle after a further drag gives 3, which exits and resets the count.
                    if (controllScroll > 0 && state == 0) {
                        controllScroll++;
                        if (controllScroll > 2) {
                            controllScroll = 0;
                            if (!isBacekToAppStart) {
                                finish();
                                overridePendingTransition(R.anim.slide_to_left, R.anim.out_to_left);
                            } else if (Constants.isXfAppStart()) {
                                activityFinish();
                            }
                        }
                    }
                }
            }
        });
        viewpager.setCurrentItem(0);
    }

    private RadioButton createRadioButton() {
        // Inflated without a parent, so the item root's own layout parameters are not applied; it
        // is made unclickable so the dots only mirror the page.
        RadioButton guide = (RadioButton) getLayoutInflater().inflate(R.layout.item_dot_guide_view, null);
        guide.setClickable(false);
        guide.setChecked(false);
        return guide;
    }

    private View createPager(int index) {
        View pager = LayoutInflater.from(this).inflate(R.layout.item_introduce, null);
        ImageView iv = (ImageView) pager.findViewById(R.id.item_introduce_iv);
        // Only the last page reacts to a tap, with the same exits as the swipe gestures.
        if (index == welcome.length - 1) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jxtVersion) {
                        if (!isBacekToAppStart) {
                            finish();
                            overridePendingTransition(R.anim.slide_to_left,
                                    R.anim.out_to_left);
                        } else if (Constants.isXfAppStart()) {
                            activityFinish();
                        }
                    } else {
                        // tofinish handles the back-flag case itself; otherwise the activity just
                        // finishes.
                        if (!tofinish()) {
                            finish();
                            overridePendingTransition(R.anim.slide_to_left,
                                    R.anim.out_to_left);
                        }
                    }
                }
            });
        }
        if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
            iv.setImageBitmap(getImageView(welcomeShenzhen[index]));
        } else {
            iv.setImageBitmap(getImageView(welcome[index]));
        }
        return pager;
    }

    public Bitmap getImageView(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            // On IOException the trace is printed and null is returned, so the page shows no
            // image; decodeStream can also yield null for unreadable data.
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back while the back flag is set makes the last page the only way out.
            if (isBacekToAppStart)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a confirmation dialog whose positive button runs CreateShot; both buttons then open
     * AppStart and hide the dialog.
     */
    private void CreateShotDialog() {
        dialogShot = new FoxConfirmDialog(
                IntroduceView.this,
                R.string.notification,
                R.string.create_shot);
        dialogShot.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CreateShot();
                activityFinish();
                dialogShot.hide();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activityFinish();
                dialogShot.hide();
            }
        }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
        dialogShot.show();
    }

    /**
     * 需要回到启动页时进行跳转
     *
     * @return 是否已处理
     */
    private boolean tofinish() {
        // Returns true whenever the back flag is set, so the caller skips its own finish; AppStart
        // is opened here only outside jxtVersion mode.
        if (isBacekToAppStart) {
            if (!jxtVersion) {
                activityFinish();
            }
            return true;
        }
        return false;
    }

    private void activityFinish() {
        startActivity(new Intent(this, AppStart.class));
        this.finish();
    }

    private void CreateShot() {
        ShortcutUtils mShortcutUtils = new ShortcutUtils();
        // A shortcut is created only if ShortcutUtils reports none yet, so repeated runs add no
        // duplicates.
        if (!mShortcutUtils.hasShortcut(this)) {
            mShortcutUtils.CreateShot(this, R.drawable.ic_launcher, AppStart.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing an open dialog here keeps its window from outliving the activity.
        if (dialogShot != null) {
            dialogShot.dismiss();
        }
    }

}
