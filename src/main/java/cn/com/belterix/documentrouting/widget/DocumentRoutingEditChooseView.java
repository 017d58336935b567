/*
 * A removable chip for one chosen item: it shows the item's title beside a delete icon, and
 * reports the item to a listener when the icon is tapped. Every constructor inflates the layout
 * into this LinearLayout, so tvTitle and ivDelete exist before any setter runs. The bean stored by
 * setSeletDatas is used both for the title and for the delete callback.
 */
package cn.com.belterix.documentrouting.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;

public class DocumentRoutingEditChooseView extends LinearLayout {

    private TextView tvTitle;
    private ImageView ivDelete;

    private DocumentRoutingEditChooseBean model;
    private ClickListener listener;

    /**
     * Callback for the delete icon. It receives whatever bean setSeletDatas last stored, which may
     * be null.
     */
    public interface ClickListener{
        public void onCancelSelect(DocumentRoutingEditChooseBean model);
    }

    public DocumentRoutingEditChooseView(Context context) {
        super(context);
        init(context);
    }

    public DocumentRoutingEditChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DocumentRoutingEditChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        View root = View.inflate(context, R.layout.document_layout_edit_choose_view, this);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        ivDelete = (ImageView) root.findViewById(R.id.iv_delete);

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after init. With no
                // listener set, the tap is ignored.
                if(listener != null){
                    listener.onCancelSelect(model);
                }
            }
        });
    }

    public void setSeletDatas(DocumentRoutingEditChooseBean m){
        this.model = m;
        // A null bean is kept as the model but leaves the title as it was. For a non-null bean,
        // getActivity_from must not be null, and any value other than the two below also leaves
        // the title unchanged.
        if(m != null){
            if(m.getActivity_from().equals("chooseApprove")) {
                tvTitle.setText(m.getGwmc());
            }else if(m.getActivity_from().equals("archiveCatalog")){
                tvTitle.setText(m.getName());
            }
        }
    }

    public DocumentRoutingEditChooseBean getSelectData(){
        return model;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

}
