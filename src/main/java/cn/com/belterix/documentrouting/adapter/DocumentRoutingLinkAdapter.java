/*
 * Adapter for a list of link categories, where the selected row is shown with highlight colours.
 * Selection is the select flag on each LinkModel. The adapter does not change it on tap; the
 * listener decides what to select. clearChoose resets all flags, and getSelect reads the result
 * back.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.LinkModel;

import java.util.List;

public class DocumentRoutingLinkAdapter extends BaseAdapter {
    private List<LinkModel> datas;
    private Context ctx;
    private ClickListener listener;
    private Resources res;
    public DocumentRoutingLinkAdapter(Context ctx) {
        this.ctx = ctx;
        res=ctx.getResources();
    }
    
    /**
     * Later reads and flag changes work directly on this caller-owned list.
     */
    public void setList(List<LinkModel> list) {
        this.datas = list;
        notifyDataSetChanged();
    }
    
    /**
     * Expects setList to have supplied a list. If several items are flagged, the last one wins. If
     * none is flagged, a newly constructed LinkModel is returned instead of null, so callers must
     * check its fields to tell that nothing was chosen.
     */
    public LinkModel getSelect(){
        LinkModel select=new LinkModel();
        for (int i = 0; i <datas.size() ; i++) {
            if(datas.get(i).isSelect()){
                select=datas.get(i);
            }
        }
        return select;
    }
    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_link, null);
            holder=new ViewHolder();
            holder.tv_link_name=(TextView) convertView.findViewById(R.id.tv_link_name);
            holder.ll_link=convertView.findViewById(R.id.ll_link);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        final LinkModel item= (LinkModel)getItem(position);
        holder.tv_link_name.setText(item.getCategoryName());
        // Both text and background colours are set in each branch, so a recycled row never keeps
        // the other state's colours.
        if(item.isSelect()){
            holder.tv_link_name.setTextColor(ctx.getResources().getColor(R.color.blue));
            holder.ll_link.setBackgroundColor(ctx.getResources().getColor(R.color.gray_light));
        }else{
            holder.tv_link_name.setTextColor(ctx.getResources().getColor(R.color.main_text));
            holder.ll_link.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }
        // The whole row container takes the tap, not just the text.
        holder.ll_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemShortClick(item, position, v);
                }
            }
        });
        
        return convertView;
    }
    /**
     * Only the flags are reset; the list is not redrawn until notifyDataSetChanged or setList is
     * called.
     */
    public void clearChoose(){
        for (int i = 0; i <datas.size() ; i++) {
            datas.get(i).setSelect(false);
        }
    }
    private static class ViewHolder{
        private TextView tv_link_name;
        View ll_link;
    }

    public interface ClickListener{
        void onItemShortClick(LinkModel item, int position, View v);
    }
    public void setListener(ClickListener listener){
        this.listener=listener;
    }
}
