/*
 * Binds a list of editable form rows for a document routing screen. Each row's type decides which
 * of a content label, a right-hand area with an arrow, and an inline text box are visible. Callers
 * supply rows through setList and register an onSelectClickListener that fires when the right-hand
 * area is tapped. The adapter hands that listener the row's content label so the caller can write
 * the chosen value into it. Text typed into a row's box is written back to that row's model as it
 * changes, and a row's choose view can clear the model's bean and redraw the list.
 */
package cn.com.belterix.documentrouting.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditModel;
import cn.com.belterix.documentrouting.widget.DocumentRoutingEditChooseView;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingNwEditAdapter extends BaseAdapter {

    /**
     * Starts as an empty list. setList assigns the caller's list reference, so edits made through
     * the text watcher or the choose view change the caller's models directly.
     */
    private List<DocumentRoutingEditModel> datas = new ArrayList<>();

    private Context ctx;

    private Resources res;

    // 条目点击监听
    private onSelectClickListener onSelectClickListener;

    public DocumentRoutingNwEditAdapter(Context ctx) {
        this.ctx = ctx;
        res = ctx.getResources();
    }

    /**
     * Replacing the list triggers a rebind of every visible row.
     */
    public void setList(List<DocumentRoutingEditModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setList is treated as zero rows.
        return datas != null ? datas.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_document_routing_nw_edit_adapter, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);
            holder.ibArrow = (ImageButton) convertView.findViewById(R.id.ib_arrow);
            holder.etContent = (EditText) convertView.findViewById(R.id.et_content);
            holder.drecView = (DocumentRoutingEditChooseView) convertView.findViewById(R.id.drec_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every view state below is set on each bind, because convertView may be a recycled row
        // that last showed a different type.
        final DocumentRoutingEditModel model = datas.get(position);

        // The arrow is reset to the down icon and disabled first. Only the skip type swaps in the
        // right-pointing icon, and a recycled view would otherwise keep it.
        holder.ibArrow.setImageResource(R.drawable.icon_arrow_down_gray);
        holder.ibArrow.setEnabled(false);

        // For example, a select row shows the content label and the arrow but hides the text box,
        // while an edit row shows the text box and hides both the label and the arrow.
        switch (model.getType()) {
            case DocumentRoutingEditModel.TYPE_ONLY_TITLE:
                holder.tvContent.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.GONE);
                holder.ibArrow.setVisibility(View.GONE);
                holder.etContent.setVisibility(View.GONE);
                break;
            case DocumentRoutingEditModel.TYPE_ONLY_RIGHT_SELECT:
                // 显示tvcontent
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.ibArrow.setVisibility(View.VISIBLE);
                holder.etContent.setVisibility(View.GONE);
                break;
            case DocumentRoutingEditModel.TYPE_ONLY_RIGHT_EDIT:
                // 显示et
                holder.tvContent.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.ibArrow.setVisibility(View.GONE);
                holder.etContent.setVisibility(View.VISIBLE);
                break;
            case DocumentRoutingEditModel.TYPE_ONLY_RIGHT_SKIP:
                holder.tvContent.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.VISIBLE);
                holder.ibArrow.setVisibility(View.VISIBLE);
                holder.etContent.setVisibility(View.GONE);
                holder.ibArrow.setImageResource(R.drawable.icon_arrow_right_gray_small);
                break;
            // This case hides the same views as the title-only case.
            case DocumentRoutingEditModel.TYPE_ONLY_BOTTOM_EDIT:
                holder.tvContent.setVisibility(View.GONE);
                holder.rlRight.setVisibility(View.GONE);
                holder.ibArrow.setVisibility(View.GONE);
                holder.etContent.setVisibility(View.GONE);
                break;
        }

        // An info title gets a 15dp left margin and gray text. Any other title type, including
        // null or empty, gets 10dp and the main text color. Both branches set margin and color so
        // a recycled view never keeps the other style.
        if (StringUtils.isNotEmpty(model.getTitleType()) && model.getTitleType().equals("info")) {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.tvTitle.getLayoutParams();
            titleParams.setMargins(MathUtils.dip2px(ctx, 15), 0, 0, 0);
            holder.tvTitle.setLayoutParams(titleParams);
            holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.main_text_gray));
        } else {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.tvTitle.getLayoutParams();
            titleParams.setMargins(MathUtils.dip2px(ctx, 10), 0, 0, 0);
            holder.tvTitle.setLayoutParams(titleParams);
            holder.tvTitle.setTextColor(ctx.getResources().getColor(R.color.main_text));
        }

        holder.tvTitle.setText(model.getTitle());

        // The content label is cleared on every bind and refilled below only for three specific
        // titles, so other rows never show stale text from a recycled view.
        holder.tvContent.setText("");
        String content = model.getContent();
        // The previous bind's watcher is kept in the EditText's tag. It must be removed before
        // setText, otherwise setting this row's text would fire that watcher and overwrite another
        // row's model with this row's text.
        if (holder.etContent.getTag() instanceof TextWatcher) {
            holder.etContent.removeTextChangedListener((TextWatcher) holder.etContent.getTag());
        }
        holder.etContent.setText(model.getEtEditString());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    model.setEtEditString(s.toString());
                } else {
                    model.setEtEditString(s.toString());
                }
            }
        };
        holder.etContent.addTextChangedListener(textWatcher);
        // Saves the watcher so the next bind of this recycled view can detach it.
        holder.etContent.setTag(textWatcher);
        if (StringUtils.isNotEmpty(content)) {
            // Content is shown only for rows whose title equals one of these three exact labels;
            // for every other row the stored content is not displayed.
            if (model.getTitle().equals("公文类型：") || model.getTitle().equals("紧急程度：") || model.getTitle().equals("保密等级：")) {
                holder.tvContent.setText(model.getContent());
            }
        }

        // 标签列表
        if (model.getBean() != null) {
            holder.drecView.setVisibility(View.VISIBLE);
            holder.drecView.setSeletDatas(model.getBean());
            holder.drecView.setListener(new DocumentRoutingEditChooseView.ClickListener() {
                @Override
                public void onCancelSelect(DocumentRoutingEditChooseBean bean) {
                    // Clearing the bean and refreshing makes the next bind take the else branch,
                    // which hides this row's choose view. The position captured at bind time is
                    // used.
                    datas.get(position).setBean(null);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.drecView.setVisibility(View.GONE);
        }

        holder.rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectClickListener != null) {
                    // Passes this row's content label so the listener can set the selected text on
                    // it directly; with no listener set, the tap does nothing.
                    onSelectClickListener.onItemClick(holder.tvContent, model, position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private RelativeLayout rlRight;
        private ImageButton ibArrow;
        private EditText etContent;

        // 模板选择view
        private DocumentRoutingEditChooseView drecView;
    }

    /**
     * 条目点击监听
     */
    public interface onSelectClickListener {
        /**
         * 条目点击监听
         */
        void onItemClick(TextView tv, DocumentRoutingEditModel model, int pos);
    }

    // 条目点击监听
    public void setOnSelectClickListener(DocumentRoutingNwEditAdapter.onSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

}
