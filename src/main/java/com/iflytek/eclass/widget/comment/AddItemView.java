/*
 * Builds the attachment panel shown under the comment box: it inflates its layout into itself and,
 * when the "add picture" text is tapped, starts AlbumView through the context it was created with,
 * passing a "from" extra and a "maxnum" of one.
 */
package com.iflytek.eclass.widget.comment;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.views.AlbumView;

public class AddItemView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    public AddItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(mContext);
    }

    public AddItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    public AddItemView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    private void init(Context context){
        // Inflates with this view as the root, so the findViewById call below searches the
        // children just added.
        inflate(context, R.layout.layout_comment_box_add, this);
        mContext = context;
        TextView addPic = (TextView) findViewById(R.id.add_pic_text);
        addPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // startActivity is used, not startActivityForResult, so nothing comes back here;
        // CommentBox takes picked paths from an EventBus event while its add panel is open.
        Intent intent = new Intent();
        intent.setClass(mContext, AlbumView.class);
        intent.putExtra("from", 13);
        intent.putExtra("maxnum", 1);
        mContext.startActivity(intent);
    }
}
