/*
 * Lists the apps returned by AppUtils.getShareApps in a grid and sends a fixed share message to
 * the one the user taps. The app list is read once in the constructor, and both the adapter and
 * onItemClick index into it by position, so it must not change while the dialog exists. onCreate
 * wires the grid and the cancel button to this dialog and sets the window's animation, width and
 * position. Tapping any app or the cancel button dismisses the dialog first.
 */
package com.iflytek.eclass.views.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.utilities.Util;

import java.util.List;

public class ExperienceShareDialog extends Dialog implements android.view.View.OnClickListener,
                                                        AdapterView.OnItemClickListener {

    /**
     * Kept as an Activity rather than a plain Context because onCreate reads the display height
     * from its window manager and onItemClick starts the share activity from it.
     */
    private Activity mContext;
    private List<ResolveInfo> mAppInfos;
    
    public ExperienceShareDialog(Activity mContext) {
        super(mContext, R.style.transparentFrameWindowStyle);
        this.mContext = mContext;
        
        mAppInfos = AppUtils.getShareApps(mContext);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_experience_share_dialog);
        GridView mListView = (GridView) findViewById(R.id.share_grid);
        Button mButton = (Button)findViewById(R.id.cancel_share_btn);
        
        ShareItemAdapter adapter = new ShareItemAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        
        mButton.setOnClickListener(this);
        
        // Full width, content height, x at 0 and y set to the display height; the changed
        // attributes are applied through onWindowAttributesChanged.
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        
        onWindowAttributesChanged(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Dismissed before the share activity starts, so the dialog is not left open behind it.
        dismiss();
        ResolveInfo info = mAppInfos.get(position);
        Intent intent = new Intent(Intent.ACTION_SEND);
        
        // An explicit component targets the chosen activity directly instead of going through the
        // system chooser.
        ComponentName componentName = new ComponentName(info.activityInfo.packageName,
                info.activityInfo.name);
        intent.setComponent(componentName);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getString(R.string.share_text)
                                            +"http://share.example/ejx/htmls/experience/index.html");
        // The same text is also put under the "sms_body" key, for messaging apps that read that
        // extra.
        intent.putExtra("sms_body", AppUtils.getString(R.string.share_text)
                                      +"http://share.example/ejx/htmls/experience/index.html");
        // NEW_TASK starts the target activity in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Only the cancel button is registered with this listener, so every click here means cancel.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
    
    public class ShareItemAdapter extends BaseAdapter{

        /**
         * Created when the adapter is built in onCreate, after the constructor has assigned
         * mContext.
         */
        PackageManager pm = mContext.getPackageManager();
        @Override
        public int getCount() {
            return mAppInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_experience_share_adapter, null);
                holder.img = (ImageView)convertView.findViewById(R.id.img);
                holder.text = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            // position / 4 groups items in fours. With 10 apps, positions 0-3 give 0 and get 20dp
            // top padding, positions 8-9 give 2 = (10-1)/4 and get bottom padding, and positions
            // 4-7 get none. With four or fewer apps the first group is also the last, but the
            // first branch wins, so only top padding is added. Every branch sets padding because
            // recycled views keep their old values.
            int col = position / 4;
            if (col == 0) {
                convertView.setPadding(0, Util.dip2px(mContext, 20), 0, 0);
            } else if (col == (mAppInfos.size() - 1) / 4) {
                convertView.setPadding(0, 0, 0, Util.dip2px(mContext, 20));
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
            
            ResolveInfo info = mAppInfos.get(position);
            holder.text.setText(info.loadLabel(pm).toString());
            holder.img.setBackgroundDrawable(info.loadIcon(pm));
            return convertView;
        }

        class ViewHolder{
            TextView text;
            ImageView img;
        }
        
    }

}
