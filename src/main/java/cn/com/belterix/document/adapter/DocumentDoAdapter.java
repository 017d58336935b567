/*
 * Renders a document's processing steps, one row per DocumentProcessModel, with name, level,
 * advice, time, a state badge, a status dot and an attachments link. Data arrives through setList.
 * Each getView call turns the model's cz and readFlag codes into badge text and background through
 * getTransmitStateStr and getTransmitStateColor, and picks the dot icon from the same two codes.
 * The attachments link opens DocumentFilesActivity directly with that step's attachment list.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.DocumentFilesActivity;
import cn.com.belterix.document.bean.DocumentProcessModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.utilities.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentDoAdapter extends BaseAdapter {
    
    private Context ctx;
    private Resources res;
    
    private List<DocumentProcessModel> datas = new ArrayList<DocumentProcessModel>();
    private ClickListener listener;
    
    public DocumentDoAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    public void setList(List<DocumentProcessModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_progress, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
            holder.view_advice = convertView.findViewById(R.id.view_3);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.view_circle = (ImageView) convertView.findViewById(R.id.view_circle);
            holder.tv_submit_date = (TextView) convertView.findViewById(R.id.tv_submit_date);
            holder.tv_reord_detail = (TextView) convertView.findViewById(R.id.tv_reord_detail);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final DocumentProcessModel item = (DocumentProcessModel) getItem(position);
        
        holder.tv_name.setText(item.getName());
        // When StringUtils.isEmpty reports the level or the advice as empty, a fixed placeholder
        // is shown so the field is not left blank.
        if (StringUtils.isEmpty(item.getLevel())) {
            holder.tv_level.setText("无");
        }else {
            holder.tv_level.setText(item.getLevel());
        }
        if (StringUtils.isEmpty(item.getAdvice())) {
            holder.tv_advice.setText("无");
        }else {
            holder.tv_advice.setText(item.getAdvice());
        }
        
        // Only the first space becomes a line break: "a b c" is shown as "a" on one line and "b c"
        // on the next, which splits a date and time into two lines.
        String time = item.getTime();
        if (time.contains(" ")) {
            time = time.replaceFirst(" ", "\n");
        }
        holder.tv_submit_date.setText(time);
        
        // With no cz code, the badge follows readFlag alone: "0" gives a gray badge and "1" a blue
        // one, each with its own label, and any other value hides the badge. Once cz is set, that
        // code decides the badge instead and readFlag is ignored here.
        if (StringUtils.isEmpty(item.getCz())) { //没有处理
            if ("0".equals(item.getReadFlag())) {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("未读");
                holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_gray);
            }else if ("1".equals(item.getReadFlag())) {
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("已读");
                holder.tv_state.setBackgroundResource(R.drawable.bg_document_cornor_blue);
            }else {
                holder.tv_state.setVisibility(View.GONE);
            }
        }else {
            holder.tv_state.setVisibility(View.VISIBLE);
            holder.tv_state.setText(getTransmitStateStr(item.getCz()));
            holder.tv_state.setBackgroundResource(getTransmitStateColor(item.getCz()));
        }
        
        // The not-done dot wins if either code is "0"; for example, cz "1" with readFlag "0" still
        // shows the not-done icon, and only when neither is "0" is the ok icon shown.
        if ("0".equals(item.getCz()) || "0".equals(item.getReadFlag())) {
            holder.view_circle.setImageResource(R.drawable.icon_document_transmit_point_not_do);
        }else {
            holder.view_circle.setImageResource(R.drawable.icon_document_transmit_point_ok);
        }
        
        // The link shows only when the step has attachments; a hidden link keeps its click
        // listener, but a GONE view cannot be tapped.
        if (CollectionUtils.isEmpty(item.getHandleAttaches())) {  //处理附件
            holder.tv_reord_detail.setVisibility(View.GONE);
        }else {
            holder.tv_reord_detail.setVisibility(View.VISIBLE);
            holder.tv_reord_detail.setText("查看附件");
        }
        
        holder.tv_reord_detail.setOnClickListener(new View.OnClickListener() { //查看附件
            @Override
            public void onClick(View v) {
                // The attachment list goes into the Bundle under "fileList" via a Serializable
                // cast, so the list object returned by getHandleAttaches has to be serializable.
                Intent intent = new Intent(ctx,DocumentFilesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileList", (Serializable)item.getHandleAttaches());
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        
        return convertView;
    }
    
    /**
     * Maps a cz code to its badge label; "0", "1", "2", "3", "6" and "7" each have one, and any
     * other code, null included, gives an empty string.
     */
    private String getTransmitStateStr(String cz) {
        if ("0".equals(cz)) {
            return "不通过";
        }else if ("1".equals(cz)) {
            return "通过";
        }else if ("2".equals(cz)) {
            return "发文";
        }else if ("3".equals(cz)) {
            return "修改";
        }else if ("7".equals(cz)) {
            return "办结";
        }else if ("6".equals(cz)) {
            return "放弃呈批";
        }
        return "";
    }
    
    /**
     * Picks the badge background for a cz code: "0" is pink, "7" is green, and every other value,
     * listed or not, is blue.
     */
    private int getTransmitStateColor (String cz) {
        if ("0".equals(cz)) {
            return R.drawable.bg_document_cornor_pink;
        }else if ("1".equals(cz)) {
            return R.drawable.bg_document_cornor_blue;
        }else if ("2".equals(cz)) {
            return R.drawable.bg_document_cornor_blue;
        }else if ("3".equals(cz)) {
            return R.drawable.bg_document_cornor_blue;
        }else if ("7".equals(cz)) {
            return R.drawable.bg_document_cornor_green;
        }else if ("6".equals(cz)) {
            return R.drawable.bg_document_cornor_blue;
        }
        return R.drawable.bg_document_cornor_blue;
    }
    
    private static class ViewHolder{
        private TextView tv_name;
        private TextView tv_level;
        private TextView tv_advice;
        private View view_advice;
        private TextView tv_state;
        private ImageView view_circle;
        private TextView tv_submit_date;
        private TextView tv_reord_detail;
    }
    
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
    
    public interface ClickListener {
        public void onItemShortClick(DocumentProcessModel item, int position, View btn);
    }
}
