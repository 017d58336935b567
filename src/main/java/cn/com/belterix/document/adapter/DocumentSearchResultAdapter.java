/*
 * Shows search results as DocumentModel rows grouped by search state. A section header appears on
 * the first row and wherever the state differs from the row above. Each row shows the title, type,
 * time, document number, creator, an urgency icon and a follow star. Taps on the row and on the
 * star go to an optional ClickListener. The star only reflects getFollow, so the listener must
 * change the model and refresh the list for it to change.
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

public class DocumentSearchResultAdapter extends BaseAdapter {
    /**
     * Starts empty, and setList may replace it with null. getCount shows zero rows then.
     */
    private List<DocumentModel> datas = new ArrayList<>();
    private Context ctx;
    private Resources res;
    private ClickListener listener;

    public DocumentSearchResultAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    public void setList(List<DocumentModel> newList){
        this.datas = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas!=null ? datas.size() : 0 ;
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        final ViewHolder viewHolder;
        // The first use inflates the row and caches its views in a holder on the tag. Recycled
        // rows reuse that holder.
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_document,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_type_title = (TextView)view.findViewById(R.id.tv_type_title);
            viewHolder.tv_title = (TextView)view.findViewById(R.id.tv_title);
            viewHolder.tv_type = (TextView)view.findViewById(R.id.tv_type);
            viewHolder.tv_submit_time = (TextView)view.findViewById(R.id.tv_submit_time);
            viewHolder.tv_docNum = (TextView)view.findViewById(R.id.tv_docNum);
            viewHolder.iv_star = (ImageView)view.findViewById(R.id.iv_star);
            viewHolder.tv_creator = (TextView)view.findViewById(R.id.tv_creator);
            viewHolder.ll_urgentLevel = view.findViewById(R.id.ll_urgentLevel);
            viewHolder.iv_urgentLevel = (ImageView)view.findViewById(R.id.iv_urgentLevel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final DocumentModel item = (DocumentModel) this.getItem(position);
        /*公共展示区域*/
        if(position ==0) {
            viewHolder.tv_type_title.setVisibility(View.VISIBLE);
            viewHolder.tv_type_title.setText(item.getSearch_doc_state_type());
        }else {
            DocumentModel beforeItem = datas.get(position -1);
            // Compares this row's state with the row above using ==. On a match the header is
            // hidden, which also clears a header left on a recycled row.
            if(beforeItem.getSearch_doc_state() == item.getSearch_doc_state()) {
                viewHolder.tv_type_title.setVisibility(View.GONE);
            }else {
                viewHolder.tv_type_title.setVisibility(View.VISIBLE);
                viewHolder.tv_type_title.setText(item.getSearch_doc_state_type());
            }
        }
        viewHolder.tv_title.setText(item.getDocName());
        viewHolder.tv_type.setText(item.getDocType());
        viewHolder.tv_submit_time.setText(item.getCreateTime());
        // An fwwh that StringUtils.isEmpty reports as empty shows the fixed text "无" (none)
        // instead of a blank field.
        if(StringUtils.isEmpty(item.getFwwh())) {
            viewHolder.tv_docNum.setText("无");
        }else {
            viewHolder.tv_docNum.setText(item.getFwwh());
        }
        viewHolder.tv_creator.setText(item.getCreateUser());
        // Only the two exact labels "紧急" (urgent) and "特急" (extra urgent) show the urgency area,
        // each with its own icon. Any other value, including null, hides the area.
        if("紧急".equals(item.getUrgentLevel())) {
            viewHolder.ll_urgentLevel.setVisibility(View.VISIBLE);
            viewHolder.iv_urgentLevel.setImageResource(R.drawable.icon_document_jinji);
        }else if("特急".equals(item.getUrgentLevel())) {
            viewHolder.ll_urgentLevel.setVisibility(View.VISIBLE);
            viewHolder.iv_urgentLevel.setImageResource(R.drawable.icon_document_teji);
        }else {
            viewHolder.ll_urgentLevel.setVisibility(View.GONE);
        }
        // Only "0" leaves the star unselected. Null or any other value shows it as followed.
        if("0".equals(item.getFollow())) {
            viewHolder.iv_star.setSelected(false);
        }else {
            viewHolder.iv_star.setSelected(true);
        }
        // Both listeners are set again on each bind, so they carry the current item and final
        // position. With no listener set, taps do nothing.
        viewHolder.iv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) listener.onItemStarClick(item,position);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null) listener.onItemShortClick(item,position,v);
            }
        });
        return view;
    }

    /**
     * Pass null to stop forwarding taps. Both click handlers check for it.
     */
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * onItemShortClick receives the tapped row view. onItemStarClick receives only the item and
     * its position.
     */
    public static interface ClickListener {
        void onItemShortClick(DocumentModel item, int position,View view);
        void onItemStarClick(DocumentModel item, int position);
    }

    private static class  ViewHolder {
        private TextView tv_type_title;
        private TextView tv_title;
        private View ll_urgentLevel;
        private TextView tv_type;
        private ImageView iv_urgentLevel;
        private TextView tv_submit_time;
        private TextView tv_docNum;
        private ImageView iv_star;
        private TextView tv_creator;
    }
}
