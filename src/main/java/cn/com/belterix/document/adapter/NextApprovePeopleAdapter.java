/*
 * Lists NextApprovalModel candidates with the name, the getHjmc text and a choose button.
 * Selection lives on the model items, so it survives row recycling and the caller can read it back
 * from its own list. A row tap with multiselect "0" clears every item through cancelSelect and
 * then selects the tapped one. Any other value toggles only the tapped item.
 */
package cn.com.belterix.document.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.document.bean.NextApprovalModel;

import java.util.ArrayList;
import java.util.List;

public class NextApprovePeopleAdapter extends BaseAdapter {

    private List<NextApprovalModel> datas = new ArrayList<>();
    private Context ctx;
    private Resources res;
    /**
     * Compared with "0" on each row tap; every other string allows several selections.
     */
    private String multiselect;// 0:单选  其他:可多选

    public NextApprovePeopleAdapter(Context context, List<NextApprovalModel> datas, String multiselect) {
        ctx = context;
        // The caller's list is kept, not copied, so its items' selected flags are the adapter's
        // state.
        this.datas = datas;
        res = this.ctx.getResources();
        this.multiselect = multiselect;
    }

    public void setList(List<NextApprovalModel> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(ctx).inflate(R.layout.item_document_nextapprove, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.btnChoose = (Button) view.findViewById(R.id.rb_choose);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final NextApprovalModel item = (NextApprovalModel) getItem(position);
        holder.tv_name.setText(item.getName());
        holder.tv_type.setText(item.getHjmc());
        // Restores the item's own state, because a recycled view may still show another item's
        // selection.
        holder.btnChoose.setSelected(item.isSelected());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: A is selected and B is tapped. cancelSelect clears both and asks for a
                // redraw, then B is set. Setting the button directly makes the tapped row change
                // at once.
                if (multiselect.equals("0")) {
                    cancelSelect();
                    item.setSelected(true);
                    holder.btnChoose.setSelected(true);
                } else {
                    // Flips the current flag, so tapping a selected item deselects it.
                    boolean currentState = !item.isSelected();
                    item.setSelected(currentState);
                    holder.btnChoose.setSelected(currentState);
                }
            }
        });
        return view;

    }

    public void cancelSelect() {
        for (NextApprovalModel dataModel : datas) {
            dataModel.setSelected(false);
        }
        // The refresh is needed so rows other than the tapped one drop their old selected look.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_type;
        private Button btnChoose;
    }
}
