/*
 * Builds and caches one looping picture-wall row. getView inflates the layout once, replaces the
 * pager's scroller by reflection and fills a PicWallHolder with the child views. The holder's
 * notify then fills the row from the feed item at a position. A tap on a page opens the picture
 * detail screen with the item's class id, month and year. startLoop and stopLoop pass through to
 * the pager only after getView has built the row.
 */
package com.iflytek.eclass.views.trendviews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.InfoExt;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.PicDetailView;
import com.iflytek.eclass.widget.looperpager.LooperPagerAdapter;
import com.iflytek.eclass.widget.looperpager.LooperViewPager;
import com.iflytek.eclass.widget.looperpager.ViewPagerScroller;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PicWall {

    /**
     * row and viewHolder are created together on the first getView and reused on every later call;
     * both are null until then.
     */
    View row;
    PicWallHolder viewHolder;

    public void startLoop() {
        if (row == null) {
            return;
        }
        viewHolder.pager.startLoop();
    }

    public void stopLoop() {
        if (row == null) {
            return;
        }
        viewHolder.pager.stopLoop();
    }

    /**
     * Returns -1 before getView, and afterwards the position from the last notify, which is 0 if
     * notify has not run yet.
     */
    public int lookViewPosition() {
        if (viewHolder == null) {
            return -1;
        }
        return viewHolder.position;
    }

    public IViewHolder getHolder() {
        return viewHolder;
    }

    public View getView(Context context) {
        if (row == null) {
            // Inflated with a null parent, so the root element's layout params are not applied
            // until a parent adds the row.
            row = LayoutInflater.from(context)
                    .inflate(R.layout.pic_wall_loop, null);
            viewHolder = new PicWallHolder();
            viewHolder.pager = (LooperViewPager) row.findViewById(R.id.viewPager);
            // Must run after pager is assigned, because initViewPagerScroll reads
            // viewHolder.pager.
            initViewPagerScroll();
            viewHolder.titleTv = (TextView) row.findViewById(R.id.title);
            viewHolder.contentTv = (TextView) row.findViewById(R.id.content);
            viewHolder.countTv = (TextView) row.findViewById(R.id.count);
            viewHolder.praiseTv = (TextView) row.findViewById(R.id.praise);
            viewHolder.comentTv = (TextView) row.findViewById(R.id.comment);
            viewHolder.blank = row.findViewById(R.id.blank);
        }
        return row;
    }

    /**
     * 通过反射将 ViewPager 的 mScroller 替换为 ViewPagerScroller
     */
    private void initViewPagerScroll() {

        // If the field lookup or assignment throws, the exception is dropped and the pager keeps
        // its own scroller.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewHolder.pager.getContext());
            mScroller.set(viewHolder.pager, scroller);
        } catch (Exception e) {

        }

    }

    /**
     * Holds one row's views and the context, item, class id, month and year from the last notify,
     * which onItemClick reads when a page is tapped.
     */
    public static class PicWallHolder implements IViewHolder, LooperViewPager.OnItemClickListener {

        TextView titleTv, praiseTv, comentTv, contentTv, countTv;

        LooperViewPager pager;

        View blank;

        int position;

        Context context;

        String classId;

        FeedModel item;

        /**
         * -1 means no month or year was read from the item.
         */
        int month = -1, year = -1;

        LooperPagerAdapter<FeedAttachmentModel> mAdapter;

        @Override
        public void notify(Context context, ArrayList<FeedModel> feedList,
                           int position, boolean isCommentShow, TrendsAdapter adapter) {
            this.position = position;
            // The spacer above the row is hidden only for the first position in the list.
            if (position == 0) {
                blank.setVisibility(View.GONE);
            } else {
                blank.setVisibility(View.VISIBLE);
            }
            this.context = context;
            FeedModel previous = item;
            item = feedList.get(position);
            praiseTv.setText(context.getString(R.string.praise_count, item.getLikeCount()));
            comentTv.setText(context.getString(R.string.comment_count, item.getCommentCount()));
            contentTv.setText(item.getContent());
            // month, year and classId are read again on every notify for the current item. A
            // failed parse leaves month at -1.
            month = -1;
            year = -1;
            classId = null;
            if (month == -1) {
                try {
                    // A null infoExt string makes Gson return null, which leaves month and year at
                    // -1, so the title becomes "?月" below.
                    InfoExt infoExt = new Gson().fromJson(item.getInfoExt(), InfoExt.class);
                    if (infoExt != null) {
                        month = infoExt.month;
                        year = infoExt.year;
                    }
                } catch (JsonSyntaxException e) {
                    titleTv.setText("?月");
                }
                ArrayList<ClazzModel> clazzs = item.getClazzs();
                if (clazzs != null && clazzs.size() > 0) {
                    // Only the item's first class supplies the id sent on a tap.
                    classId = clazzs.get(0).getClassId();
                }
            }
            // For example, month 3 gives the title 3月.
            if (month != -1) {
                titleTv.setText(month + "月");
            } else {
                titleTv.setText("?月");
            }

            if (!CollectionUtils.isEmpty(item.getClazzs())) {
                String className = item.getClazzs().get(0).getClassName();
                // The footer names the first class and the attachment count; getAttachments must
                // not be null here or in the branch below.
                countTv.setText(context.getString(R.string.pic_wall_footer_txt, className, item.getAttachments().size()));
            } else {
                // With no classes, the footer is only the count; for example, 5 attachments give
                // 5张照片.
                countTv.setText(item.getAttachments().size() + "张照片");
            }


            // The adapter and the click listener are set on the first notify and again whenever
            // the item changes, using that call's attachments.
            if (mAdapter == null || previous != item) {
                // Each page loads its attachment's thumbnail URL through the shared ImageLoader
                // with the app's thumbnail options.
                mAdapter = new LooperPagerAdapter<FeedAttachmentModel>(context, item.getAttachments()) {
                    @Override
                    public void display(FeedAttachmentModel data, ImageView iv) {
                        ImageLoader.getInstance().displayImage(data.getThumbUrl(), iv, EClassApplication.getApplication().getOptionsForThumb());
                    }
                };
                pager.setAdapter(mAdapter);
                pager.setOnItemClickListener(this);
            }

        }


        @Override
        public void onItemClick(int position) {
            // Uses the values stored by the last notify. The item itself goes through the
            // application's curFeedModel field, not the intent.
            Intent intent = new Intent(context, PicDetailView.class);
            intent.putExtra("key_class_id", classId);
            intent.putExtra("month", month);
            intent.putExtra("year", year);
            EClassApplication.getApplication().curFeedModel = item;
            intent.setAction("action_custum");
            context.startActivity(intent);
        }

    }
}
