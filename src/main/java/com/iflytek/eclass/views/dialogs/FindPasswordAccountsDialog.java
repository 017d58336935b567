/*
 * Lets the user pick one of several accounts from a list and reports the choice to an outside
 * listener without closing. The account list passed to the constructor backs the adapter.
 * mPosition records the last tapped row, and each tap refreshes the adapter so getView disables
 * that row's layout and enables the rest. Only the cancel button dismisses the dialog. When the
 * context is an Activity, the window is stretched to full width and positioned using that
 * Activity's display height.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.databody.FindPwdAccountsData;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindPasswordAccountsDialog extends Dialog implements android.view.View.OnClickListener,
                                            AdapterView.OnItemClickListener {

    private Context mContext;
    private List<FindPwdAccountsData> mList;
    private ListView mListView;
    private Button mButton;
    private AdapterView.OnItemClickListener mListener;
    
    /**
     * -1 means no row has been tapped yet, so every row starts enabled.
     */
    private int mPosition = -1;

    private AccountsAdapter mAdapter;
    
    public FindPasswordAccountsDialog(Context context, List<FindPwdAccountsData> users) {
        super(context, R.style.transparentFrameWindowStyle);
        mList = users;
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_find_password);
        mListView = (ListView) findViewById(R.id.account_listview);
        mButton = (Button)findViewById(R.id.cancel_btn);
        
        mAdapter = new AccountsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        
        // With more than three accounts, ListUtils sets the list height from its children with a
        // limit of 3. With three or fewer, the layout's own height is used.
        if(mList.size() > 3){
            ListUtils.setListViewHeightBasedOnChildren(mListView, 3);
        }
        
        mButton.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        // The position change needs an Activity's window manager; for other contexts the layout
        // params are left as the style sets them.
        if(mContext instanceof Activity){
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = ((Activity)mContext).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            
            onWindowAttributesChanged(lp);
        }
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.mListener = listener;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Stored first so that notifyDataSetChanged redraws the rows with the new selection before
        // the outside listener runs.
        mPosition = position;
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            // The outside listener receives the same parent, view, position and id that this
            // dialog received.
            mListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel_btn)
            dismiss();
    }

    public class AccountsAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions themselves, and onItemClick passes that id on unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                // Passing the parent with attachToRoot false resolves the row's layout params
                // against the list while leaving attachment to the list itself.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_adapter_find_password_dialog, parent, false);
                holder.photoImg = (ImageView) convertView.findViewById(R.id.photo_img);
                holder.nameTxt = (TextView)convertView.findViewById(R.id.name_text);
                holder.accountTxt = (TextView)convertView.findViewById(R.id.account_text);
                holder.dividerLine = convertView.findViewById(R.id.divider_view);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            FindPwdAccountsData data = mList.get(position);
            // The photo is loaded through the shared ImageLoader with the application's round-rect
            // avatar display options.
            ImageLoader.getInstance().displayImage(data.getPhotoUrl(),
                    holder.photoImg, EClassApplication.getApplication().getOptionsForRoundRectAvatar());
            holder.nameTxt.setText(data.getName());
            holder.accountTxt.setText(data.getAccountName());
            // Both branches set the enabled state, because recycled rows keep the state from their
            // previous position.
            if (position == mPosition) {
                holder.itemLayout.setEnabled(false);
            } else {
                holder.itemLayout.setEnabled(true);
            }
            
            // The divider is hidden only under the last row: with 4 accounts, positions 0-2 show
            // it and position 3 does not.
            if (position < mList.size() - 1) {
                holder.dividerLine.setVisibility(View.VISIBLE);
            } else {
                holder.dividerLine.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
        class ViewHolder{
            ImageView photoImg;
            TextView nameTxt;
            TextView accountTxt;
            View dividerLine;
            LinearLayout itemLayout;
        }
    }
    
    

}
