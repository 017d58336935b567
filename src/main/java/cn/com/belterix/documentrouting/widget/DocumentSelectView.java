/*
 * Shows a chosen link together with the people and groups picked for it. setSeletDatas stores the
 * model, shows the link row only when the link text is non-empty, and merges people then groups
 * into one list for a three-column grid. Tapping a grid item removes it from that merged list.
 * When the list empties, or when the delete icon is tapped, the model is dropped and the owner
 * gets onLinkDelete with null. getSelectString builds semicolon-joined strings from the model's
 * own people and group lists, not from the merged list.
 */
package cn.com.belterix.documentrouting.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingSelectViewGridAdapter;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentSelectView extends LinearLayout {

    /**
     * Merged list that the grid adapter shows. setSeletDatas rebuilds it and item taps shrink it;
     * removing an entry here leaves the model's own people and group lists as they were.
     */
    List<DocumentChoooseSelectGroupBean> list = new ArrayList<>();
    private GridView gridview;
    private TextView tvTitle;
    private ImageView ivDelete;
    private DocumentRoutingSelectViewGridAdapter adapter;
    private ClickListener listener;

    public DocumentSelectView(Context context) {
        super(context);
        init(context);

    }

    public DocumentSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocumentSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View ll_link;
    private LinkSelectModel model;

    private void init(Context context) {
        View v = View.inflate(context, R.layout.document_layout_select_view, this);
        gridview = (GridView) v.findViewById(R.id.gridview);
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        ivDelete = (ImageView) v.findViewById(R.id.iv_delete);
        ll_link = v.findViewById(R.id.ll_link);
        gridview.setNumColumns(3);
        adapter = new DocumentRoutingSelectViewGridAdapter(context);
        gridview.setAdapter(adapter);
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is cleared before the callback runs, so onLinkDelete always receives
                // null here.
                model = null;
                adapter.setList(null);
                if (listener != null) {
                    listener.onLinkDelete(model);
                }
            }
        });
        adapter.setListener(new DocumentRoutingSelectViewGridAdapter.ClickListener() {
            @Override
            public void onItemShortClick(DocumentChoooseSelectGroupBean item, int pos, View view) {//点击删除，
                // pos indexes the merged list, where people come before groups: with two people
                // and one group, pos 2 is the group.
                list.remove(pos);
                adapter.notifyDataSetChanged();
                // Removing the last item acts like the delete icon, clearing the model and
                // reporting onLinkDelete. onSelectCancel still fires afterwards for the removed
                // item.
                if (list.size() == 0) {
                    model = null;
                    adapter.setList(null);
                    if (listener != null) {
                        listener.onLinkDelete(model);
                    }
                }
                if (listener != null) {
                    listener.onSelectCancel(item);
                }

            }
        });
    }

    public void setSeletDatas(LinkSelectModel model) {
        this.model = model;
        // A null model is stored, but the link row and the grid keep showing what they showed
        // before.
        if (model != null) {
            if (StringUtils.isNotEmpty(model.getLink())) {
                tvTitle.setText(model.getLink());
                ll_link.setVisibility(VISIBLE);
            } else {
                ll_link.setVisibility(GONE);
            }
            // The merged list is cleared and refilled in place, so the adapter keeps the same list
            // object it was given earlier.
            list.clear();
            if (!CollectionUtils.isEmpty(model.getPeople())) {
                list.addAll(model.getPeople());
            }
            if (!CollectionUtils.isEmpty(model.getGroup())) {
                list.addAll(model.getGroup());
            }
            adapter.setList(list);
        }
    }

    /**
     * Only the title text is hidden; the ll_link container keeps its visibility.
     */
    public void hideLink() {
        tvTitle.setVisibility(GONE);
    }

    public LinkSelectModel getSelectData() {
        return model;
    }

    /**
     * The model must be non-null, or this throws NullPointerException. Slot 0 gets person ids,
     * slot 1 group ids and slot 2 person names, each followed by ';'. For example, people A (id 1)
     * and B (id 2) with group G (id 9) give "1;2;", "9;" and "A;B;". Empty lists leave their slot
     * as "".
     */
    public String[] getSelectString() {
        String re[] = new String[3];
        re[0] = "";
        re[1] = "";
        re[2] = "";

        if (!CollectionUtils.isEmpty(model.getPeople())) {
            for (int i = 0; i < model.getPeople().size(); i++) {
                re[0] += model.getPeople().get(i).getId() + ";";
                re[2] += model.getPeople().get(i).getName() + ";";

            }
        }
        if (!CollectionUtils.isEmpty(model.getGroup())) {
            for (int i = 0; i < model.getGroup().size(); i++) {
                re[1] += model.getGroup().get(i).getId() + ";";
            }
        }

        return re;
    }


    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onLinkDelete(LinkSelectModel item);

        void onSelectCancel(DocumentChoooseSelectGroupBean item);
    }

}
