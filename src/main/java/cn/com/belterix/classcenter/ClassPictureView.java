/*
 * Activity that shows a class album as two swipeable pages in a ViewPager, with two tab rows
 * (tweet pictures and album) above it. onCreate sets the layout and calls init. init builds the
 * two fragments in a fixed order, sets up the header, and attaches the pager adapter, the page
 * listener and the tab-row click listener. Tapping a row recolours both tabs and moves the pager.
 * Swiping reaches onPageSelected, which applies the same colours, so the highlight follows the
 * page whichever way it changed. The header's plus button opens a create/publish popup only when
 * the app's authority check passes; otherwise it shows a join-class dialog.
 */
package cn.com.belterix.classcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.PhotoOperPopup;
import cn.com.belterix.clover.widget.ViewType;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;

/**
 * 班级相册
 */
@SuppressLint("ResourceAsColor")
public class ClassPictureView extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The bound fields are package-private because the generated view binder assigns them directly
     * from the same package.
     */
    @Bind(R.id.widget_class_pic_viewpager)
    ViewPager viewPager;
    @Bind(R.id.picture_tweet_ln)
    View tweetLinear;
    @Bind(R.id.picture_tweet_im)
    ImageView tweetImageView;
    @Bind(R.id.picture_tweet_tv)
    TextView tweetTextView;
    @Bind(R.id.picture_album_ln)
    View albumLinear;
    @Bind(R.id.picture_album_im)
    ImageView albumImageView;
    @Bind(R.id.picture_album_tv)
    TextView albumTextView;

    private HeaderView headerView;

    /**
     * Page list read by MyPagerAdapter; its order fixes the page indexes that the tab listener and
     * onPageSelected hard-code.
     */
    private ArrayList<Fragment> contents = new ArrayList<Fragment>();
    ClassTweenPictureFragement classTweenPictureFragement;
    ClassPicturesFragement classPicturesFragement;
    AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init, which uses viewPager and the tab rows from it.
        setContentView(R.layout.view_class_picture);

        // Kept for the authority check in plusClickListener.
        appContext = (AppContext) this.getApplicationContext();
        this.init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        // Index 0 must be the tweet-picture fragment and index 1 the album fragment, matching the
        // positions used in radioClickListener and onPageSelected.
        classTweenPictureFragement = new ClassTweenPictureFragement();
        classPicturesFragement = new ClassPicturesFragement();
        contents.add(classTweenPictureFragement);
        contents.add(classPicturesFragement);

        headerView = new HeaderView(this, ViewType.CLASS_ALBUM);
        // The header receives the saved state so it can restore itself on recreation.
        headerView.onCreate(savedInstanceState);
        headerView.setOnButtonClickListener(buttonClickListener);
        headerView.getRivPlus().setVisibility(View.VISIBLE);
        headerView.getRivPlus().setOnClickListener(plusClickListener);
        headerView.setTitle(R.string.view_title_class_picture);

        // The adapter reads contents lazily, so the list must already hold both fragments here.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        tweetLinear.setOnClickListener(radioClickListener);
        albumLinear.setOnClickListener(radioClickListener);

    }

    /**
     * Plus button: users who pass OperAuthorVerify get a popup anchored to the button, and
     * everyone else gets the join-class dialog.
     */
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (appContext.OperAuthorVerify()) {
                final PhotoOperPopup popupWindow = new PhotoOperPopup(ClassPictureView.this,
                        headerView.getRivPlus());
                popupWindow.setItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // Only the create and publish items start an activity; any other id falls
                        // through and just closes the popup.
                        switch (view.getId()) {
                            case R.id.item_pop_create:
                                intent.setClass(ClassPictureView.this, ClassPictureCreate.class);
                                ClassPictureView.this.startActivity(intent);
                                break;
                            case R.id.item_pop_publish:
                                intent.setClass(ClassPictureView.this, PublishPicture.class);
                                ClassPictureView.this.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        // Dismissed after every item click, including unknown ids, so the popup
                        // never stays open after a choice.
                        popupWindow.dismiss();
                    }
                });
                popupWindow.show();

            } else {
                UIhelper.showJoinClassDialog(ClassPictureView.this, null);
            }
        }
    };

    /**
     * Shared by both tab rows; it tells them apart by view id, and an unknown id does nothing.
     */
    private View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.picture_album_ln:
                    tweetImageView.setBackgroundResource(R.drawable.pictures_unselected);
                    tweetTextView.setTextColor(getResources().getColor(R.color.black_grey));
                    albumImageView.setBackgroundResource(R.drawable.album_selected);
                    albumTextView.setTextColor(getResources().getColor(R.color.green));
                    // Smooth-scrolls to the album page; when the page actually changes, ViewPager
                    // also calls onPageSelected, which reapplies the same colours.
                    viewPager.setCurrentItem(1, true);
                    break;
                case R.id.picture_tweet_ln:
                    tweetImageView.setBackgroundResource(R.drawable.pictures_selected);
                    tweetTextView.setTextColor(getResources().getColor(R.color.green));
                    albumImageView.setBackgroundResource(R.drawable.album_unselected);
                    albumTextView.setTextColor(getResources().getColor(R.color.black_grey));
                    viewPager.setCurrentItem(0, true);
                    break;
                default:
                    break;
            }

        }


    };

    /**
     * Scroll progress is not used; only the final selection in onPageSelected affects the tabs.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab highlight in sync after a swipe: position 0 highlights tweets and 1 highlights
     * album. Other positions change nothing, and the adapter only has two pages.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tweetImageView.setBackgroundResource(R.drawable.pictures_selected);
                tweetTextView.setTextColor(getResources().getColor(R.color.green));
                albumImageView.setBackgroundResource(R.drawable.album_unselected);
                albumTextView.setTextColor(getResources().getColor(R.color.black_grey));

                break;
            case 1:
                tweetImageView.setBackgroundResource(R.drawable.pictures_unselected);
                tweetTextView.setTextColor(getResources().getColor(R.color.black_grey));
                albumImageView.setBackgroundResource(R.drawable.album_selected);
                albumTextView.setTextColor(getResources().getColor(R.color.green));
                break;
        }
    }

    /**
     * 设置标题栏按钮监听器
     */
    private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {
        // The header's button listener simply closes this activity.
        @Override
        public boolean onClick(View view) {
            finish();
            return true;
        }
    };

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count follows contents, so it is 2 after init.
            return contents.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instances already held in contents rather than creating new
            // ones per call.
            return contents.get(position);
        }

    }
}
