/*
 * List adapter for a dialog of TagItems, where each row shows a checkbox and a title, styled as a
 * multi-select box or a radio button. The checked and enabled states of the checkbox come from
 * each item, while row enablement and title color come from the disableTags positions. setTag
 * takes a snapshot of every item's selected flag, setCancleTag writes that snapshot back to the
 * items, and clearTag discards it, so selections can be rolled back when the dialog is cancelled.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.model.TagItem;

import java.util.ArrayList;
import java.util.List;

public class ListDialogAdapter extends BaseAdapter {

    private List<TagItem> mTagItems;
    private boolean isMultiple = false;
    private Context context;
    private boolean isShowCheckBox = true;
    /**
     * 动态数组，用于保存第一次TagItems数据
     */
    private List<Boolean> tag = new ArrayList<Boolean>();

    /**
     * 禁用的标签
     */
    private List<Integer> disableTags = new ArrayList<Integer>();

    /**
     * @param data 数据
     * @param isMultiple 是否是多选
     * @param context 上下文
     */
    public ListDialogAdapter(List<TagItem> data, boolean isMultiple, Context context) {
        this.context = context;
        mTagItems = data;
        this.isMultiple = isMultiple;
    }

    /**
     * @param data 数据
     * @param isMultiple 是否是多选
     * @param context 上下文
     * @param isShowCheckBox 是否显示检查框
     */
    public ListDialogAdapter(List<TagItem> data, boolean isMultiple, Context context, boolean isShowCheckBox) {
        this.context = context;
        mTagItems = data;
        this.isMultiple = isMultiple;
        this.isShowCheckBox = isShowCheckBox;
    }

    /**
     * 设置禁用的tag
     *
     * @param disableTags
     */
    public void setDisableTags(List<Integer> disableTags) {
        // The list holds row positions, not item ids; it must not be null, because isEnabled calls
        // contains on it for every row.
        this.disableTags = disableTags;
    }

    @Override
    public int getCount() {
        return mTagItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return mTagItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    class ContentHolder {
        public CheckBox checkBox;
        public TextView tvTitle;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ContentHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_notifacation_receiver, null);
            holder = new ContentHolder();
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_notifacation_receiver_checkbox);
            // The background is chosen only when a row is inflated; recycled rows keep it, which
            // is correct because isMultiple is fixed per adapter.
            if (isMultiple) {
                holder.checkBox
                        .setBackgroundResource(R.drawable.forum_members_selected);
            } else {
                holder.checkBox
                        .setBackgroundResource(R.drawable.widget_radio_box);
            }
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.item_notifacation_receiver_title);
            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }

        // The checkbox is only ever hidden, never shown again, so a recycled row cannot bring it
        // back.
        if (!isShowCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        }

        TagItem item = mTagItems.get(pos);
        // The checkbox enabled state follows the item itself, while the title color follows
        // isEnabled(pos), which reads disableTags; the two can disagree.
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setEnabled(item.isEnabled());
        holder.tvTitle.setText(item.getTitle());
        // For example, if disableTags holds 2, row 2 gets a gray title and every other row gets
        // the main text color.
        if (isEnabled(pos)) {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.main_text));
        } else {
            holder.tvTitle.setTextColor(context.getResources().getColor(R.color.main_text_gray));
        }
        return convertView;
    }

    public List<TagItem> getTagItems() {
        return mTagItems;
    }

    /**
     * Appends one flag per item without clearing first, so clearTag must run before a new
     * snapshot; otherwise setCancleTag keeps reading the old leading entries.
     */
    public void setTag() {
        for (int i = 0; i < mTagItems.size(); i++) {
            if (mTagItems.get(i).isSelected()) {
                tag.add(true);
            } else {
                tag.add(false);
            }
        }
    }

    public void clearTag() {
        tag.clear();
    }

    /**
     * Restores only the first tag.size() items; if the snapshot is longer than the current item
     * list, get(i) throws.
     */
    public void setCancleTag() {
        for (int i = 0; i < tag.size(); i++) {
            if (tag.get(i)) {
                mTagItems.get(i).setSelected(true);
            } else {
                mTagItems.get(i).setSelected(false);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // contains boxes the position into an Integer; a row not listed falls back to BaseAdapter,
        // which reports true.
        return disableTags.contains(position) ? false : super.isEnabled(position);
    }
}
