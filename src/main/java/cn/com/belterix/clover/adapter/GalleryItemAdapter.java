/*
 * RecyclerView adapter that shows the name of each NameLabel in an inflated tag_item view, with a
 * tag background set once per view holder. setList replaces the data and refreshes every row;
 * after the one-argument constructor the list is null until setList is called, and the adapter
 * reports zero items.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.listener.NameLabel;

import java.util.List;

public class GalleryItemAdapter extends RecyclerView.Adapter<GalleryItemAdapter.CViewHolder> {

    private Context mContext;
    private List<? extends NameLabel> mList;

    public GalleryItemAdapter(Context context,List<? extends NameLabel> data){
        this.mContext = context;
        this.mList = data;
    }

    public void setList(List<? extends NameLabel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public GalleryItemAdapter(Context context){
        this.mContext =context;
    }
    @Override
    public CViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tag_item, viewGroup, false);
        return new CViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CViewHolder viewHolder, int i) {
        NameLabel nameLabel = mList.get(i);
        viewHolder.textView.setText(nameLabel.getName());      // 设置文本
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows before data is set.
        return mList != null ? mList.size() : 0;
    }

    public NameLabel getItem(int position){
        // Returns null only when no list is set; a position outside the list still throws.
        return mList != null ? mList.get(position) : null;
    }

    class CViewHolder extends RecyclerView.ViewHolder{

        TextView textView;

        CViewHolder(View v){
            super(v);
            // The root view of tag_item must itself be a TextView for this cast to work.
            textView = (TextView) v;      // 初始化文本
            v.setBackgroundResource(R.drawable.bg_rec_tag); // 设置背景
        }
    }

}
