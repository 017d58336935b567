/*
 * Binds a list of ImageItem entries to album grid cells, each showing a thumbnail loaded from the
 * item's file path, a selection marker, the file size and the modification date. Items that are
 * not selectable are dimmed with a shared color filter and never show as selected, and video items
 * get a small video icon beside the date. Thumbnails go through the application's bitmap manager,
 * using the display options built once in the constructor.
 */
package com.elrazo.multiselectalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.DateUtils;

import com.tools.FileUtils;
import com.utils.ImageLoaderBuilder;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private Activity act;
    private List<ImageItem> dataList;
    /**
     * Multiplies each color channel by 0x66/0xff and adds 0x44, so a white channel of 255 becomes
     * 102 + 68 = 170, greying out items that cannot be selected.
     */
    private LightingColorFilter colorFilter = new LightingColorFilter(0xff666666, 0x444444);
    private ImageLoaderBuilder builder;
    public ImageGridAdapter(Activity act, List<ImageItem> list) {
        this.act = act;
        dataList = list;
        builder = new ImageLoaderBuilder();
        // While loading, a placeholder is shown; an empty or failed path shows the not-found
        // image. Results are cached in memory only, the view is cleared before each load, and
        // loading starts after 100 ms.
        builder.showImageOnLoading(R.drawable.half_rect_bg)
               .showImageForEmptyUri(R.drawable.pic_image_not_found_normal)
               .showImageOnFail(R.drawable.pic_image_not_found_normal)
               .cacheInMemory(true)
               .cacheOnDisk(false)
               .resetViewBeforeLoading(true)
               .delayBeforeLoading(100);
    }

    /**
     * Returns the adapter's own builder, so changes made through it apply to every later getView.
     */
    public ImageLoaderBuilder getOptions(){
        return builder;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup partent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, which the lint suppression above allows.
            convertView = View.inflate(act, R.layout.item_album, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageItem item = dataList.get(position);
        // The image view is tagged with the path it is bound to, and the tag is replaced on every
        // bind of a recycled view.
        holder.iv.setTag(item.imagePath);

        // Both branches set the date's drawable because a recycled cell may still carry the video
        // icon from its previous item.
        if(!item.isVideo){
        	holder.date.setCompoundDrawables(null,null,null,null);
        }else{
            holder.date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_video,0,0,0);
        }
        AppContext.getInstance().getBitmapManager().displayImage("file://" + dataList.get(position).imagePath, holder.iv, builder);
        // The drawable present right after the display call, which may be the placeholder, is
        // filtered along with the view.
        Drawable d = holder.iv.getDrawable();
        // Filters are set or cleared on every bind so a recycled cell does not keep the dimming of
        // its previous item.
        if(item.selectAble){
            holder.selected.setSelected(item.isSelected);
            if(d != null){
                d.clearColorFilter();
            }
            holder.iv.clearColorFilter();
        }else{
            holder.selected.setSelected(false);
            holder.iv.setSelected(false);
            if(d != null){
                d.setColorFilter(colorFilter);
            }
            holder.iv.setColorFilter(colorFilter);
        }
        // imageSize is stored as text and parsed as a long byte count; an empty or null value
        // gives a blank label.
        if(!TextUtils.isEmpty(item.imageSize)){
            holder.size.setText(FileUtils.formatFileSize(Long.valueOf(item.imageSize)));
        }else{
            holder.size.setText("");
        }
        // modifyDate is multiplied by 1000 before formatting, and the L suffix keeps the product
        // in long arithmetic.
        holder.date.setText(DateUtils.getDateToStr(item.modifyDate * 1000L));
        return convertView;
    }

    private class Holder {
        private ImageView iv;
        private ImageView selected;
        private TextView date;
        private TextView size;
    }
}
