/*
 * Lets the user pick people from DocumentLwCheckPeopleModel rows and keeps the choice in each
 * model's selected flag, not in the adapter. setList takes the list together with a multiSelect
 * mode. With "0", a tap clears every selection and selects the tapped row; with any other value,
 * null included, a tap toggles the tapped row. The selection therefore lives in the list object
 * the caller passed in.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleModel;

import java.util.ArrayList;
import java.util.List;

public class DocumentLwChoosePeopleAdapter extends BaseAdapter {
    
    private Context ctx;
    private Resources res;
    
    private List<DocumentLwCheckPeopleModel> datas = new ArrayList<DocumentLwCheckPeopleModel>();
    private String multiSelect;
    
    
    public DocumentLwChoosePeopleAdapter(Context ctx) {
        this.ctx = ctx;
        this.res = this.ctx.getResources();
    }

    /**
     * The mode is stored with the list, so each new list can switch between single and multiple
     * choice.
     */
    public void setList(List<DocumentLwCheckPeopleModel> datas,String multiSelect) {
        this.datas = datas;
        this.multiSelect = multiSelect;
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
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_document_splx_list, null);
            holder = new ViewHolder();
            holder.rb_choose = (Button) convertView.findViewById(R.id.rb_choose);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_desc = (ImageView) convertView.findViewById(R.id.iv_desc);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final DocumentLwCheckPeopleModel item = (DocumentLwCheckPeopleModel) getItem(position);
        
        holder.tv_title.setText(item.getName());
        // The button state is reapplied from the model on each bind, since a recycled row would
        // otherwise keep its previous item's state.
        holder.rb_choose.setSelected(item.isSelected());
        
        // Final copy of the holder so the click handler can update this row's button at once,
        // without waiting for a redraw.
        final ViewHolder itemHolder = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if ("0".equals(multiSelect)) { //单选
                    // cancelSelect clears every model and asks for a redraw, and the tapped model
                    // is set right after that, so the redraw shows only this row selected. Tapping
                    // a row that is already selected keeps it selected.
                    cancelSelect();
                    item.setSelected(true);
                    itemHolder.rb_choose.setSelected(true);
                }else { //多选
                    // Multiple choice flips the flag, so a second tap on a selected row deselects
                    // it.
                    boolean isSelected = !item.isSelected();
                    item.setSelected(isSelected);
                    itemHolder.rb_choose.setSelected(isSelected);
                }
            }
        });
        
        // The description icon is hidden on every row, whatever the model holds.
        holder.iv_desc.setVisibility(View.GONE);
        
        return convertView;
    }
    
    /**
     * Clears the selected flag on every model in the current list and redraws; the single-choice
     * tap relies on this to drop the previous choice.
     */
    public void cancelSelect() {
        for (DocumentLwCheckPeopleModel tmpModel : datas) {
            tmpModel.setSelected(false);
        }
        notifyDataSetChanged();
    }
    
    private static class ViewHolder{
        private Button rb_choose;
        private TextView tv_title;
        private ImageView iv_desc;
    }
}
