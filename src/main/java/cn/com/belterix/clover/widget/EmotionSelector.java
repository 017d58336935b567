/*
 * Drives an emoji panel that already exists in the activity's layout. onCreate looks up the panel,
 * pager, dot box and tab group, then builds the normal-emotion pages; it must run before the other
 * methods, which use those views. Each page is a GridView backed by an EmotionPagerAdapter,
 * created once and cached in normalEmotionViews. The pages are shown through a ViewPager whose
 * selected page is mirrored by a RadioGroup of dots. A tap on a cell becomes a delete, blank or
 * select callback on the registered EmotionActionListener; a select carries a SpannableString that
 * draws the emoji image.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.belterix.clover.FakeActivity;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.EmotionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmotionSelector extends FakeActivity{
    //Normal emotions
    private List<EmotionPager> normalEmotionViews;
    /**
     * Root of the emoji panel; show, hide, isVisible and the back-key handling toggle or read only
     * this view's visibility.
     */
    private View vEmotions;
    private Activity activity;
    private LinearLayout llEmotionDots;
    private RadioGroup rgEmotionNormal;
    private RadioGroup rgEmotions;
    /**
     * Holds whichever GridView createEmotionPager inflated last, which is the final page once
     * showNormalEmotions has run; fillVerticalSpacing works on this grid only.
     */
    private GridView gridView;
    private ViewPager pagerEmotions;
    private PagerAdapter padtEmotionNormal;
    private EmotionActionListener emotionActionListener;


    /**
     * Only stores the activity; the views are looked up in onCreate, so nothing else works until
     * onCreate has run.
     */
    public EmotionSelector(Activity activity) {
       this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        vEmotions = activity.findViewById(R.id.widget_chat_input_emotions);
        pagerEmotions = (ViewPager) activity.findViewById(R.id.widget_chat_input_emotions_pager);
        llEmotionDots = (LinearLayout) activity.findViewById(R.id.widget_chat_input_emotions_dots_box);
        rgEmotions = (RadioGroup) activity.findViewById(R.id.widget_chat_input_emotions_tabs);

        showNormalEmotions();
        //只有一个表情分类时隐藏分类标签
        if (rgEmotions.getChildCount() == 1) {
            rgEmotions.setVisibility(View.GONE);
            showNormalEmotions();
        } else {
            rgEmotions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.widget_chat_input_emotions_normal://普通表情
                            showNormalEmotions();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Builds the pages on the first call only and reuses the cached list after that; every call
     * re-attaches the dots, installs a fresh adapter and returns to page 0.
     */
    private void showNormalEmotions(){
        /** Load default emotion */
        if (normalEmotionViews == null) {
            normalEmotionViews = new ArrayList<>();
            // This pager is used only to read the total page count; the pages actually shown are
            // created in the loop, numbered from 1.
            EmotionPager emotionPager = createEmotionPager(0, 1);
            int page = emotionPager.getTotalPage();
            for (int i = 0; i < page; i++) {
                normalEmotionViews.add(createEmotionPager(0, i + 1));
            }
        }
        // Type 0 is the normal emotions, and one dot is made per cached page.
        showEmotionRadioGroup(0, normalEmotionViews.size());
        ((RadioButton) rgEmotionNormal.getChildAt(0)).setChecked(true);

        padtEmotionNormal = getPagerAdapter(0);
        pagerEmotions.setAdapter(padtEmotionNormal);
        pagerEmotions.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgEmotionNormal.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerEmotions.setCurrentItem(0);
    }

    /**
     * Serves the cached GridViews themselves as pager items; only type 0 has pages, and any other
     * type reports a count of 0.
     */
    private PagerAdapter getPagerAdapter(final int emotionType) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                switch (emotionType) {
                    case 0:
                        return normalEmotionViews.size();
                }
                return 0;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the view as its key, so identity comparison is enough
                // here.
                return arg0 == arg1;
            }

            /**
             * Always recreate items when the data set changes.
             */
            @Override
            public int getItemPosition(Object view) {
                return POSITION_NONE;
            }

            /**
             * Remove itemView
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object arg2) {
                View view = null;
                switch (emotionType) {
                    case 0:
                        // Only detaches the view from the pager; the GridView stays cached in
                        // normalEmotionViews and is re-added when the page comes back into range.
                        view = normalEmotionViews.get(position).getGridView();
                        container.removeView(view);
                        break;
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = null;
                switch (emotionType) {
                    case 0:
                        view = normalEmotionViews.get(position).getGridView();
                        break;
                }
                container.addView(view);
                return view;
            }
        };
    }

    /**
     * Inflates one page grid, stores it in the shared gridView field and wires its cell taps to
     * the listener. The listener is read at tap time, so one set later still takes effect.
     */
    private EmotionPager createEmotionPager(int emotionType, int pageNo) {
        gridView = (GridView) activity.getLayoutInflater().inflate(R.layout.view_emotions, null);
        final EmotionPagerAdapter adapter = new EmotionPagerAdapter(emotionType, pageNo, activity);
        gridView.setAdapter(adapter);
        EmotionPager emotionPager = new EmotionPager(gridView, adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A cell's tag decides the action: the delete tag deletes, the blank tag or no tag
                // is a blank cell, and any other tag is the emoji's text.
                String tag = (String) view.getTag();
                if ("tag_emotion_delete".equals(tag)){
                    if (emotionActionListener != null){
                        emotionActionListener.onEmotionDelete();
                    }
                } else if ("tag_emotion_blank".equals(tag) || tag == null){
                    if (emotionActionListener != null){
                        emotionActionListener.onBlankEmotionSelect();
                    }
                }else {
                    if (emotionActionListener != null) {
                        // The span covers the whole tag, so a tag of length 4 becomes a
                        // 4-character string drawn as a single square image of iconSize pixels,
                        // bottom-aligned with the text.
                        SpannableString spannableString = new SpannableString(tag);
                        // The adapter's item at this position is taken to be a drawable resource
                        // id.
                        Drawable drawable = activity.getResources().getDrawable((Integer) adapter.getItem(position));
                        int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.widget_chat_input_emotion_item_show_size_small);
                        drawable.setBounds(0, 0, iconSize, iconSize);
                        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        emotionActionListener.onEmotionSelect(spannableString);
                    }
                }
            }
        });
        return emotionPager;
    }

    public void showEmotionRadioGroup(int emotionType, int count) {
        switch (emotionType) {
            case 0:
                // The dot group is inflated and filled only once, and later calls ignore count;
                // any children from the layout are cleared first so the number of dots equals the
                // page count.
                if (rgEmotionNormal == null) {
                    rgEmotionNormal = (RadioGroup) activity.getLayoutInflater().inflate(R.layout.widget_emotion_dots, null);
                    rgEmotionNormal.removeAllViews();
                    for (int i = 0; i < count; i++) {
                        RadioButton rb = createRadioButton();
                        rgEmotionNormal.addView(rb);
                    }
                }
                // Clearing the box first detaches the reused dot group from its old parent, which
                // must happen before it can be added again.
                llEmotionDots.removeAllViews();
                llEmotionDots.addView(rgEmotionNormal);
                break;
        }
    }

    private RadioButton createRadioButton() {
        RadioButton rb = new RadioButton(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                activity.getResources()
                        .getDimensionPixelSize(R.dimen.icon_dot_size_medium),
                activity.getResources()
                        .getDimensionPixelSize(R.dimen.icon_dot_size_medium));
        lp.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        rb.setButtonDrawable(R.drawable.icon_dot_small);
        // The dots only show the current page and never take taps; inside the RadioGroup, checking
        // one dot unchecks the others.
        rb.setClickable(false);
        rb.setChecked(false);
        rb.setLayoutParams(lp);
        return rb;
    }

    public void setEmotionActionListener(EmotionActionListener emotionActionListener) {
        this.emotionActionListener = emotionActionListener;
    }

    /**
     * 计算每个格子之间的最小距离，使其平均分布
     */
    public void fillVerticalSpacing(){
        // Height is read from the view, so the result is meaningful only after layout. For
        // example, 21 items in 7 columns give 3 rows; with height 300 and itemHeight 60 the
        // spacing is (300 - 180) / 2 = 60.
        if (gridView != null){
            int columns = gridView.getNumColumns();
            int count = gridView.getCount();
            int height = gridView.getHeight();

            int rows = count / columns;
            int itemHeight = activity.getResources().getDimensionPixelSize(R.dimen.widget_chat_input_emotion_item_size_small);
            int verticalSpace = (height - itemHeight * rows) / (rows - 1);
            gridView.setVerticalSpacing(verticalSpace);

        }
    }

    @Override
    public View layoutView() {
        // The panel is not inflated here; onCreate finds its views in the activity's existing
        // hierarchy.
        return null;
    }

    public interface EmotionActionListener{
        void onEmotionSelect(SpannableString emotion);
        void onEmotionDelete();
        void onBlankEmotionSelect();
    }

    public void hide(){
        if (vEmotions != null)vEmotions.setVisibility(View.GONE);
    }

    public void show(){
        if (vEmotions != null)vEmotions.setVisibility(View.VISIBLE);
    }

    public boolean isVisible(){
        // Reads vEmotions without a null check, so onCreate must have run first.
        return vEmotions.getVisibility() == View.VISIBLE;
    }


    /***
     * 监控回退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to close a visible panel; with the panel hidden it returns false
        // so the back press is handled elsewhere, and other keys go to FakeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (vEmotions.getVisibility() == View.VISIBLE){
                vEmotions.setVisibility(View.GONE);
                return true;
            }else{
                return false;
            }
        }else {
            return super.onKeyDown(keyCode,event);
        }
    }
}
