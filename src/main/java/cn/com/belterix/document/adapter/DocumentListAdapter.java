/*
 * Shows the document list: each DocumentModel row gets title, type, creation time, fwwh (or a
 * placeholder when empty), creator, an urgency icon for two specific urgency values, and a star
 * whose selected state follows the follow field. Both callbacks go through one Listener: a star
 * tap reports the item and its position, and a tap on the rest of the row reports the item. The
 * adapter never changes follow itself, so the host must update the model and refresh for the star
 * to change.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentModel;

import com.iflytek.eclass.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentListAdapter extends BaseAdapter {
    
    private Context ctx;
    private Resources res;
    
    private List<DocumentModel> datas = new ArrayList<DocumentModel>();
    private Listener listener;
    
    public DocumentListAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    public void setList(List<DocumentModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setList gives an empty list view rather than an error.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their views cached in a ViewHolder; recycled rows take the
        // holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_submit_time = (TextView) convertView.findViewById(R.id.tv_submit_time);
            holder.tv_docNum = (TextView) convertView.findViewById(R.id.tv_docNum);
            holder.iv_star = (ImageView) convertView.findViewById(R.id.iv_star);
            holder.tv_creator = (TextView) convertView.findViewById(R.id.tv_creator);
            holder.ll_urgentLevel = convertView.findViewById(R.id.ll_urgentLevel);
            holder.iv_urgentLevel = (ImageView) convertView.findViewById(R.id.iv_urgentLevel);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final DocumentModel item = (DocumentModel) getItem(position);
        
        holder.tv_title.setText(item.getDocName());
        holder.tv_type.setText(item.getDocType());
        holder.tv_submit_time.setText(item.getCreateTime());
        // An empty fwwh shows the same fixed placeholder used elsewhere in place of a blank.
        if (StringUtils.isEmpty(item.getFwwh())) {
            holder.tv_docNum.setText("无");
        }else {
            holder.tv_docNum.setText(item.getFwwh());
        }
        holder.tv_creator.setText(item.getCreateUser());
        
        // Only the two exact urgency strings show the urgency area, each with its own icon; any
        // other value, null included, hides it with GONE so it takes no space.
        if ("紧急".equals(item.getUrgentLevel())) {
            holder.ll_urgentLevel.setVisibility(View.VISIBLE);
            holder.iv_urgentLevel.setImageResource(R.drawable.icon_document_jinji);
        }else {
            if ("特急".equals(item.getUrgentLevel())) {
                holder.ll_urgentLevel.setVisibility(View.VISIBLE);
                holder.iv_urgentLevel.setImageResource(R.drawable.icon_document_teji);
            }else {
                holder.ll_urgentLevel.setVisibility(View.GONE);
            }
        }
        
        // Any follow value other than "0", null included, shows the star as selected.
        if ("0".equals(item.getFollow())) { // follow=0　即普通　否则收藏
            holder.iv_star.setSelected(false);
        }else {
            holder.iv_star.setSelected(true);
        }
        holder.iv_star.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemStarClick(item, position);
                }
            }
        });
        
        // Attached on every bind so that a recycled row reports the model it now holds; the star
        // has its own listener, so a star tap goes to onItemStarClick.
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
        private ImageView iv_urgentLevel;
    }
    
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    
    /**
     * Star taps carry the position as well as the model; row taps carry only the model.
     */
    public interface Listener {
        public void onItemStarClick(DocumentModel item, int position);
        public void onItemClick(DocumentModel item);
    }
}
