/*
 * Feeds a RecyclerView with round color swatches built in code from an int array. It tracks one
 * selected position, which gets a thicker outline, and reports each tap to an optional callback
 * with the position and color. Selection lives only in the adapter field, and rebinding the
 * affected items is how the outline changes.
 */
package cn.com.belterix.editimage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.clover.album.tools.UIhelper;

/**
 * 画笔颜色列表：每项显示一个色块，点击后回调所选颜色
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.ColorViewHolder> {

    /**
     * 颜色选择回调
     */
    public interface IColorListAction {
        void onColorSelected(int pos, int color);
    }

    private Context context;
    private int[] colors;
    private IColorListAction action;
    /**
     * -1 means nothing is selected yet, so the first tap has no previous item to refresh.
     */
    private int selected = -1;

    public ColorListAdapter(Context context, int[] colors, IColorListAction action) {
        this.context = context;
        this.colors = colors;
        this.action = action;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is a bare View, 28dp square with a 6dp margin on every side, so each cell takes
        // 40dp in total.
        View view = new View(context);
        int size = UIhelper.dpToPx(28.0F);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = UIhelper.dpToPx(6.0F);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        final int color = colors[position];
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // 选中项加白色描边，白色色块用灰色描边
        int strokeColor = color == Color.WHITE ? Color.GRAY : Color.WHITE;
        // The stroke is 3dp for the selected position and 1dp otherwise, in the color chosen just
        // above.
        drawable.setStroke(UIhelper.dpToPx(position == selected ? 3.0F : 1.0F), strokeColor);
        holder.itemView.setBackgroundDrawable(drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old and new positions are both rebound, so the old outline shrinks back and
                // the new one thickens; position is the value captured when this item was bound.
                int old = selected;
                selected = position;
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(position);
                if (action != null) {
                    action.onColorSelected(position, color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of throwing.
        return colors == null ? 0 : colors.length;
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {

        ColorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
