/*
 * Adapter for the main document list, with one row per document. Each row shows a title, type, a
 * submit time, a document number, a creator and an optional urgency badge. Empty fields fall back
 * to a placeholder literal or, for the time, to a second date field. Long urgency names are
 * shortened to fit the badge. A tap anywhere on the row reports the document to the listener.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;

import com.iflytek.eclass.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingListAdapter extends BaseAdapter{
    private List<DocumentRoutingBean> datas=new ArrayList<>();
    private Context ctx;
    private Listener listener;
    
    private Resources res;
    
    public DocumentRoutingListAdapter(Context ctx) {
        this.ctx=ctx;
        res=ctx.getResources();
    }
    
    /**
     * Keeps the caller's list by reference.
     */
    public void setList(List<DocumentRoutingBean> list) {
        this.datas = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list is treated as empty.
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
            // New row views are made only when no recycled view is offered; otherwise the holder
            // comes from the tag.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing, null);
            holder=new ViewHolder();
            holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
            holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
            holder.tv_submit_time=(TextView) convertView.findViewById(R.id.tv_submit_time);
            holder.tv_docNum=(TextView) convertView.findViewById(R.id.tv_docNum);
            holder.iv_star=(ImageView)convertView.findViewById(R.id.iv_star);
            holder.tv_creator=(TextView)convertView.findViewById(R.id.tv_creator);
            holder.ll_urgentLevel=convertView.findViewById(R.id.ll_urgentLevel);
            holder.tv_urgentLevel=(TextView)convertView.findViewById(R.id.tv_urgentLevel);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        final DocumentRoutingBean item= (DocumentRoutingBean)getItem(position);
        holder.tv_title.setText(item.getBt());
        // An empty type name shows the same placeholder used for a missing document number.
        if(StringUtils.isEmpty(item.getTypeName())){
            holder.tv_type.setText("无");
        }else {
            holder.tv_type.setText(item.getTypeName());
        }

        // The first time field is preferred; when it is empty, the second date field is shown
        // instead, even if that one is empty too.
        if(StringUtils.isEmpty(item.getFqsj())){
            holder.tv_submit_time.setText(item.getScrq());
        }else{
            holder.tv_submit_time.setText(item.getFqsj());
        }
        if(StringUtils.isEmpty(item.getFwwh())){
            holder.tv_docNum.setText("无");
        }else{
            holder.tv_docNum.setText(item.getFwwh());
        }
        holder.tv_creator.setText(item.getNwUserName());
        if(!StringUtils.isEmpty(item.getJjcdName())){
            // long urgency names are shortened to "ab...yz"
            String level=item.getJjcdName();
            // Names of five or more characters keep their first two and last two characters. A
            // 6-character name becomes 2 + 3 + 2 = 7 characters. Names of up to four characters
            // are shown whole.
            if(level.length()>4){
                level=level.substring(0,2)+"..."+level.substring(level.length()-2);
            }
            holder.tv_urgentLevel.setText(level);
            holder.ll_urgentLevel.setVisibility(View.VISIBLE);
        }else{
            // The text is reset as well as the badge hidden, so a recycled row cannot show a stale
            // level if it later becomes visible.
            holder.tv_urgentLevel.setText("");
            // GONE removes the badge's space from the row layout, not just its content.
            holder.ll_urgentLevel.setVisibility(View.GONE);
        }
        // The click handler is reattached on every bind, so it always reports the document the row
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        
        return convertView;
    }

    private static class ViewHolder{
        private TextView tv_title;
        private TextView tv_type;
        private TextView tv_submit_time;
        private TextView tv_docNum;
        private ImageView iv_star;
        private TextView tv_creator;
        private View ll_urgentLevel;
        private TextView tv_urgentLevel;
        
    }
    /**
     * Receives the full document bean for the tapped row; the position is not passed.
     */
    public interface Listener{
        void onItemClick(DocumentRoutingBean item);
    }
    
    public void setListener(Listener listener){
        this.listener=listener;
    }
}
