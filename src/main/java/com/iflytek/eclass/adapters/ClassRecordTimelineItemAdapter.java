/*
 * Renders a class session's timeline of incidents, each row showing a time cut to five characters
 * and one content block: plain text, a single image, a multi-image carousel with arrows and a page
 * indicator, a video preview, or a class-over statistics table. getView first classifies the item
 * into one of these types while filling parallel URL and thumbnail lists, then hides every
 * container and shows and fills only the one for that type. The carousel's current page lives on
 * the item through showIndex, so arrow taps update the model and survive rebinding. Images load
 * through the shared ImageLoader with the application's thumbnail options, and taps open an image
 * browser or the video player.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.models.ClassRecordIncidentInfoModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂记录时间轴列表Adapter
 */
public class ClassRecordTimelineItemAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setList; setList keeps the caller's list reference
     * rather than a copy.
     */
    private List<ClassRecordIncidentInfoModel.DataBean.IncidentListBean> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    private Resources res;
    private Context context;

    /**
     * Local type codes used only inside getView to pick which container is visible; all types
     * share one inflated layout.
     */
    private static final int ITEM_TYPE_TEXT = 0;
    private static final int ITEM_TYPE_PIC = 1;
    private static final int ITEM_TYPE_MULTI_PIC = 2;
    private static final int ITEM_TYPE_VIDEO = 3;
    private static final int ITEM_TYPE_CLASS_OVER = 4;

    public ClassRecordTimelineItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        res = this.context.getResources();
    }

    public void setList(List<ClassRecordIncidentInfoModel.DataBean.IncidentListBean> classRecordTimelineItemList) {
        this.items = classRecordTimelineItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setList yields zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ClassRecordIncidentInfoModel.DataBean.IncidentListBean item = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // One layout holds the containers of all types, so each child view is looked up once
            // here and cached on the tag.
            convertView = inflater.inflate(R.layout.class_record_timeline_item, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            // 文本type中的
            holder.container_simple_text = (TextView) convertView.findViewById(R.id.container_simple_text);

            // 图片type中的组件
            holder.container_pic = convertView.findViewById(R.id.container_pic);
            holder.pic_title = (TextView) convertView.findViewById(R.id.pic_title);
            holder.single_picture = (ImageView) convertView.findViewById(R.id.single_picture);
            holder.single_picture_mask = (ImageView) convertView.findViewById(R.id.single_picture_mask);
            holder.left_arrow = (ImageView) convertView.findViewById(R.id.left_arrow);
            holder.right_arrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            holder.pic_indicator = (TextView) convertView.findViewById(R.id.pic_indicator);

            // 视频type中的组件
            holder.container_video = convertView.findViewById(R.id.container_video);
            holder.video_title = (TextView) convertView.findViewById(R.id.video_title);
            holder.video_preview_mask = (ImageView) convertView.findViewById(R.id.video_preview_mask);
            holder.video_preview = (ImageView) convertView.findViewById(R.id.video_preview);

            // 下课type中的组件
            holder.container_class_over = convertView.findViewById(R.id.container_class_over);
            holder.class_over_title = (TextView) convertView.findViewById(R.id.class_over_title);
            holder.statistics_table = (LinearLayout) convertView.findViewById(R.id.statistics_table);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Keeps the first five characters, so a value shaped like hh:mm:ss is shown as hh:mm.
        holder.tv_time.setText(item.getTime().substring(0, 5));

        // Parallel lists: index i of urlList and thumbList describe the same attachment; they are
        // filled during classification and read by the chosen branch.
        final List<String> urlList = new ArrayList<>(1);
        final List<String> thumbList = new ArrayList<>(1);

        List<ClassRecordIncidentInfoModel.DataBean.AttachmentInfoBean> attachInfoBeenList = item.getAttachInfoBeenList();
        //首先根据item的类型把它归类到具体的不同type中，这样便于后边添加具体的view
        int type;
        // With no attachments, a non-null statistics object makes this a class-over row; otherwise
        // it is plain text.
        if (CollectionUtils.isEmpty(attachInfoBeenList)) {
            // process statistics with no pic
            if (item.getInfoBean().getStatistics() != null) {
                type = ITEM_TYPE_CLASS_OVER;
            } else {
                // text type
                type = ITEM_TYPE_TEXT;
            }
        } else if (attachInfoBeenList.size() == 1) {
            // 如果只有一个附件，则要判断它是图片还是音视频，然后归类到相应的type中
            String extension = attachInfoBeenList.get(0).getExtension();
            String url = attachInfoBeenList.get(0).getUrl();
            String thumbnailUrl = attachInfoBeenList.get(0).getThumbnailUrl();
            // A blank extension is derived from the URL so the video check below still has
            // something to test.
            if (StringUtils.isEmpty(extension) && !StringUtils.isEmpty(url)) {
                extension = FileUtils.getExt(url);
            }

            // A single attachment without a URL falls back to text. A video keeps its thumbnail as
            // given, possibly empty, while a picture uses its full URL when no thumbnail exists.
            if (!StringUtils.isEmpty(url)) {
                if (FileUtils.isVideo(extension)) {
                    // video type
                    urlList.add(url);
                    thumbList.add(thumbnailUrl);
                    type = ITEM_TYPE_VIDEO;
                } else {
                    // pic type
                    if (StringUtils.isEmpty(thumbnailUrl)) {
                        thumbnailUrl = url;
                    }
                    urlList.add(url);
                    thumbList.add(thumbnailUrl);
                    type = ITEM_TYPE_PIC;
                }
            } else {
                // text type
                type = ITEM_TYPE_TEXT;
            }
        } else {
            // 多张图，需要用轮播器显示
            for (int i = 0; i < attachInfoBeenList.size(); i++) {
                // With several attachments every entry is treated as a picture regardless of
                // extension, and entries with an empty URL are skipped; for example three
                // attachments with one empty URL give a two-page carousel.
                String url = attachInfoBeenList.get(i).getUrl();
                String thumbnailUrl = attachInfoBeenList.get(i).getThumbnailUrl();

                if (!StringUtils.isEmpty(url)) {
                    if (StringUtils.isEmpty(thumbnailUrl)) {
                        thumbnailUrl = url;
                    }
                    urlList.add(url);
                    thumbList.add(thumbnailUrl);
                }
            }
            // If every URL was empty the row degrades to plain text.
            if (urlList.size() != 0) {
                // pic type with pager
                type = ITEM_TYPE_MULTI_PIC;
            } else {
                // text type
                type = ITEM_TYPE_TEXT;
            }
        }

        // 按照上边的归类，决定使用不同的type的view的组件内容
        holder.container_simple_text.setVisibility(View.GONE);
        holder.container_pic.setVisibility(View.GONE);
        holder.container_video.setVisibility(View.GONE);
        holder.container_class_over.setVisibility(View.GONE);
        // All four containers are hidden just before this, so a recycled row that last showed
        // another type ends up with exactly one visible block.
        switch (type) {
            case ITEM_TYPE_TEXT:
                holder.container_simple_text.setVisibility(View.VISIBLE);
                holder.container_simple_text.setText(item.getName());
                break;
            case ITEM_TYPE_PIC:
                holder.container_pic.setVisibility(View.VISIBLE);
                // 单张图，则不显示轮播箭头
                holder.left_arrow.setVisibility(View.GONE);
                holder.right_arrow.setVisibility(View.GONE);
                holder.pic_indicator.setVisibility(View.GONE);
                // A single image is opened through container_pic, so any mask listener left from
                // an earlier carousel bind of this recycled row is removed.
                holder.single_picture_mask.setOnClickListener(null);
                holder.single_picture_mask.setClickable(false);

                holder.pic_title.setText(item.getName());
                final String showUrl = urlList.get(0);
                final String showThumb = thumbList.get(0);
                final ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(showThumb, holder.single_picture,
                        EClassApplication.getApplication().getOptionsForThumb());
                // Size is read at bind time and passed to the browser as the original size; a row
                // not yet laid out reports 0.
                final int width = holder.single_picture.getWidth();
                final int height = holder.single_picture.getHeight();

                // img的点击事件
                holder.container_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-element arrays make the browser open at index 0 on this one image
                        // and its thumbnail.
                        String[] originImageArr = new String[]{showUrl};
                        int[] originWidthArr = new int[]{width};
                        int[] originHeightArr = new int[]{height};
                        String[] thumbImageArr = new String[]{showThumb};

                        GroupUtil.imageBrower(context, 0, originImageArr, thumbImageArr,
                                originWidthArr, originHeightArr);
                    }
                });
                break;
            case ITEM_TYPE_MULTI_PIC:
                holder.container_pic.setVisibility(View.VISIBLE);
                // 轮播示例图，需要显示箭头
                holder.left_arrow.setVisibility(View.VISIBLE);
                holder.right_arrow.setVisibility(View.VISIBLE);
                holder.pic_indicator.setVisibility(View.VISIBLE);
                // In carousel mode the container listener left from a single-image bind is cleared
                // so taps reach only the mask and the arrows.
                holder.container_pic.setOnClickListener(null);
                holder.container_pic.setClickable(false);

                holder.pic_title.setText(item.getName());

                final int allSize = urlList.size();
                // The page index is kept on the item, so a rebound row reopens on the page the
                // arrows last reached.
                int showIndex = item.getShowIndex();

                final String[] urlArray = urlList.toArray(new String[urlList.size()]);
                final String[] thumbArray = thumbList.toArray(new String[thumbList.size()]);

                ImageLoader imageLoader1 = ImageLoader.getInstance();
                imageLoader1.displayImage(thumbArray[showIndex], holder.single_picture,
                        EClassApplication.getApplication().getOptionsForThumb());

                final int width1 = holder.single_picture.getWidth();
                final int height1 = holder.single_picture.getHeight();

                // img的点击事件
                holder.single_picture_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showIndex is read at tap time, not captured at bind time, so the browser
                        // opens on the page currently shown; thumbnails and sizes are passed as
                        // null.
                        GroupUtil.imageBrower(context, item.getShowIndex(), urlArray, null, null, null);
                    }
                });

                // 左箭头点击事件
                ImageView left_arrow = holder.left_arrow;
                left_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is clamped rather than wrapped: at page 0 the left arrow
                        // redraws the same image and leaves the index at 0.
                        int showIndex = item.getShowIndex();
                        if (showIndex > 0) {
                            showIndex--;
                        }

                        ImageLoader imageLoader2 = ImageLoader.getInstance();
                        imageLoader2.displayImage(thumbArray[showIndex], holder.single_picture,
                                EClassApplication.getApplication().getOptionsForThumb());
                        // Writing the index back to the item is what keeps the page across
                        // scrolling and rebinding.
                        item.setShowIndex(showIndex);
                        TextView pic_indicator = holder.pic_indicator;
                        StringBuilder sb = new StringBuilder();
                        // The indicator is 1-based, so index 0 of 3 reads "1/3".
                        sb.append(item.getShowIndex() + 1).append("/").append(allSize);
                        pic_indicator.setText(sb.toString());
                    }
                });

                // 右箭头点击事件
                ImageView right_arrow = holder.right_arrow;
                right_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int showIndex = item.getShowIndex();
                        // Clamped at the last page: with allSize 3, index 1 becomes 2 and the
                        // indicator reads "3/3", while index 2 stays 2.
                        if (showIndex < allSize - 1) {
                            showIndex++;
                        }

                        ImageLoader imageLoader3 = ImageLoader.getInstance();
                        imageLoader3.displayImage(thumbArray[showIndex], holder.single_picture,
                                EClassApplication.getApplication().getOptionsForThumb());
                        item.setShowIndex(showIndex);
                        TextView pic_indicator = holder.pic_indicator;
                        StringBuilder sb = new StringBuilder();
                        sb.append(item.getShowIndex() + 1).append("/").append(allSize);
                        pic_indicator.setText(sb.toString());
                    }
                });

                // 页码显示
                holder.pic_indicator.setText(new StringBuilder().append(item.getShowIndex() + 1).append("/").append(allSize));
                break;
            case ITEM_TYPE_VIDEO:
                holder.container_video.setVisibility(View.VISIBLE);
                holder.video_title.setText(item.getName());
                // A video row always uses the first and only entry of the parallel lists.
                final String showUrl2 = urlList.get(0);
                // 视频预览的点击事件
                holder.video_preview_mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the mask over the preview opens the video player on the full
                        // URL, not the thumbnail.
                        UIhelper.toVideoPlayView(context, showUrl2, "");
                    }
                });
                ImageLoader imageLoader4 = ImageLoader.getInstance();
                imageLoader4.displayImage(thumbList.get(0), holder.video_preview,
                        EClassApplication.getApplication().getOptionsForThumb());
                break;
            case ITEM_TYPE_CLASS_OVER:
                holder.container_class_over.setVisibility(View.VISIBLE);
                holder.class_over_title.setText(item.getName());
                LinearLayout table = holder.statistics_table;
                // The table's rows are rebuilt on each bind; clearing first stops rows piling up
                // when a recycled row is bound again.
                table.removeAllViews();

                ClassRecordIncidentInfoModel.DataBean.IncidentInfoBean.StatisticsBean statistics = item.getInfoBean().getStatistics();
                // titleRes and valueArr are index-aligned, eight entries each, so row i pairs
                // title i with value i.
                int[] titleRes = new int[]{
                        R.string.classs_record_statistics_records,
                        R.string.classs_record_statistics_questions,
                        R.string.classs_record_statistics_duration,
                        R.string.classs_record_statistics_homework,
                        R.string.classs_record_statistics_late,
                        R.string.classs_record_statistics_absent,
                        R.string.classs_record_statistics_explain,
                        R.string.classs_record_statistics_board
                };
                String duration = statistics.getDuration();
                // The duration string is parsed as a number and formatted; if parsing throws, for
                // a null or non-numeric value, the raw string is kept.
                try {
                    duration = DateUtils.formatTime(Long.parseLong(duration));
                } catch (Exception e) {
                    // 非数字时保留原始值
                }

                String[] valueArr = new String[]{
                        statistics.getRecord(),
                        statistics.getQuestionNum(),
                        duration,
                        statistics.getHomework(),
                        statistics.getLate(),
                        statistics.getAbsent(),
                        statistics.getExplain(),
                        statistics.getBoard()
                };

                // The left column has a fixed 100 dp width converted to pixels, and the right
                // column fills the remaining width.
                int width_left = MathUtils.dip2px(context, 100);
                float textSize = res.getDimensionPixelSize(R.dimen.font_h5);
                int tableCellPadding = res.getDimensionPixelSize(R.dimen.padding_small);


                int size = titleRes.length;
                for (int i = 0; i < size; i++) {
                    LinearLayout.LayoutParams rowLL
                            = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout rowRL = new LinearLayout(context);
                    rowRL.setLayoutParams(rowLL);

                    LinearLayout.LayoutParams leftLL1;//左列的LayoutParams
                    LinearLayout.LayoutParams rightLL1;
                    // Margins are raw pixels: outer edges get 2 and inner edges 1, with the first
                    // row taking 2 on top and the last row 2 on the bottom, so the gap between
                    // neighbouring cells adds up to 2 and matches the outer edge.
                    if (i == 0) {
                        leftLL1 = new LinearLayout.LayoutParams(width_left, LinearLayout.LayoutParams.WRAP_CONTENT);
                        leftLL1.setMargins(2, 2, 1, 1);
                        rightLL1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rightLL1.setMargins(1, 2, 2, 1);
                    } else if (i == (size - 1)) {
                        leftLL1 = new LinearLayout.LayoutParams(width_left, LinearLayout.LayoutParams.WRAP_CONTENT);
                        leftLL1.setMargins(2, 1, 1, 2);
                        rightLL1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rightLL1.setMargins(1, 1, 2, 2);
                    } else {
                        leftLL1 = new LinearLayout.LayoutParams(width_left, LinearLayout.LayoutParams.WRAP_CONTENT);
                        leftLL1.setMargins(2, 1, 1, 1);
                        rightLL1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rightLL1.setMargins(1, 1, 2, 1);
                    }


                    TextView textView1 = new TextView(context);//定义左边要显示的TextView
                    textView1.setLayoutParams(leftLL1);//LayoutParams属性
                    // This setText overload takes a string resource ID, which is resolved to text.
                    textView1.setText(titleRes[i]);
                    // The size is applied in pixels because it came from getDimensionPixelSize,
                    // avoiding a second scaling.
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//字大小
                    textView1.setTextColor(res.getColor(R.color.main_text));//字颜色
                    textView1.setBackgroundColor(res.getColor(R.color.white));
                    textView1.setPadding(tableCellPadding, tableCellPadding, tableCellPadding, tableCellPadding);
                    textView1.setGravity(Gravity.CENTER);//居中
                    rowRL.addView(textView1);//把定义并且赋值了的textview给这个布局

                    TextView textView2 = new TextView(context);//定义右边要显示的TextView
                    textView2.setLayoutParams(rightLL1);//LayoutParams属性
                    // Values are shown as they come from the statistics object, apart from the
                    // formatted duration.
                    textView2.setText(valueArr[i]);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//字大小
                    textView2.setTextColor(res.getColor(R.color.main_text));//字颜色
                    textView2.setBackgroundColor(res.getColor(R.color.white));
                    textView2.setPadding(tableCellPadding, tableCellPadding, tableCellPadding, tableCellPadding);
                    textView2.setGravity(Gravity.CENTER);//居中
                    rowRL.addView(textView2);//把定义并且赋值了的textview给这个布局
                    table.addView(rowRL);
                }

                break;
        }
        return convertView;
    }

    /**
     * Holds the views of every container type in the shared layout; static so it keeps no
     * reference to the adapter.
     */
    private static class ViewHolder {
        TextView tv_time;

        TextView container_simple_text;

        View container_pic;
        TextView pic_title;
        ImageView single_picture;
        ImageView single_picture_mask;
        ImageView left_arrow;
        ImageView right_arrow;
        TextView pic_indicator;

        View container_video;
        TextView video_title;
        ImageView video_preview_mask;
        ImageView video_preview;

        View container_class_over;
        TextView class_over_title;
        LinearLayout statistics_table;
    }
}
