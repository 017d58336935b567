/*
 * Adapter for a single-choice list of groups, where each row shows a name and a selectable button.
 * The selection lives in each bean's select flag, not in the adapter. A button tap clears every
 * flag, sets the tapped one, reports it to the listener and redraws. getSelect then collects the
 * flagged beans.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;

import java.util.ArrayList;
import java.util.List;

public class DocumentRountingChooseFawenPeopleAdapter extends BaseAdapter {
    private List<DocumentChoooseSelectGroupBean> datas=new ArrayList<>();
    private Context ctx;
    private ClickListener listener;
    public DocumentRountingChooseFawenPeopleAdapter(Context ctx) {
        this.ctx = ctx;

    }
    
    public void setList(List<DocumentChoooseSelectGroupBean> list) {
        // The caller's list is kept by reference, so flags set by taps are written into the
        // caller's beans.
        this.datas = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder stored in the tag saves repeated view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_routing_link_group, null);
            holder=new ViewHolder();
            holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
            holder.rb_choose=(Button) convertView.findViewById(R.id.rb_choose);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        final DocumentChoooseSelectGroupBean model=(DocumentChoooseSelectGroupBean)getItem(position);
        holder.tv_name.setText(model.getName());
        holder.rb_choose.setSelected(model.isSelect());
        // A new click handler is attached on every bind, so a recycled button always refers to the
        // bean it currently shows.
        holder.rb_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // single choice: clear every other selection first
                for (int i = 0; i <datas.size() ; i++) {
                    datas.get(i).setSelect(false);
                }
                model.setSelect(true);
                if(listener!=null){
                    // The listener runs before the redraw and already sees the new selection in
                    // the data.
                    listener.onChooseClick(model);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    
    private static class ViewHolder{
        TextView tv_name;
        Button rb_choose;
    }
    
    /**
     * Returns a new list of every flagged bean. After a tap on the second of three rows the flags
     * are false, true, false, so one bean is returned. If the data arrives with several flags
     * already set and no tap has happened, all of them are returned.
     */
    public List<DocumentChoooseSelectGroupBean> getSelect(){
        List<DocumentChoooseSelectGroupBean> groups=new ArrayList<>();
        for (int i = 0; i <datas.size() ; i++) {
            if(datas.get(i).isSelect()){
                groups.add(datas.get(i));
            }
        }
        return groups;
    }

    public interface ClickListener{
        void onChooseClick(DocumentChoooseSelectGroupBean item);
    }
    public void setListener(ClickListener listener){
        this.listener=listener;
    }
}
