/*
 * List adapter for the users who powered a class. Each row shows the user name, the power date
 * when one is recorded, and an avatar loaded by the app's BitmapManager from a URL built from the
 * HTTP host and the user id. setList replaces the backing list and redraws.
 */
package cn.com.belterix.classcenter.active;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivenessClassPowerRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivenessPowerUser> list;
    private BitmapManager manger;
    private HttpUtils httpUtils;
    private SimpleDateFormat dateFormat;
    public ActivenessClassPowerRecordAdapter(Context mContext, List<ActivenessPowerUser> list) {
        this.list = list;
        this.mContext = mContext;
        // The bitmap manager, HTTP helper and date format are fetched or created once here and
        // reused for every row.
        this.manger = AppContext.getInstance().getBitmapManager();
        this.httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        this.dateFormat =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public void setList(List<ActivenessPowerUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (list==null ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView user_name_tv;
        TextView power_time_tv;
        ImageView user_profile_iv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivenessPowerUser item = (ActivenessPowerUser) getItem(position);
        ViewHolder viewHolder;
        // A row layout is inflated and its three views cached in a ViewHolder only for a new row;
        // recycled rows reuse the tagged holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_class_activeness_power, null);
            viewHolder.user_name_tv = (TextView)convertView.findViewById(R.id.user_name_tv);
            viewHolder.power_time_tv = (TextView)convertView.findViewById(R.id.power_time_tv);
            viewHolder.user_profile_iv = (ImageView)convertView.findViewById(R.id.user_profile_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }


        viewHolder.user_name_tv.setText(item.getUname());
        // A dateline of 0 means no time and hides the date view. Otherwise the value is taken as
        // seconds, so 86400 becomes 86,400,000 ms and is formatted as a yyyy-MM-dd day. The 1000L
        // keeps the multiplication in long arithmetic.
        if(item.getDateline()!=0){
            viewHolder.power_time_tv.setVisibility(View.VISIBLE);
            viewHolder.power_time_tv.setText(dateFormat.format(new Date(item.getDateline()*1000L)));
        }else{
            viewHolder.power_time_tv.setVisibility(View.GONE);
        }




        String url = Constants.buildAvatarUrl(httpUtils.getHost(),String.valueOf(item.getUid()));
        // Avatar loading is handed to the bitmap manager, which places the image into the row's
        // ImageView.
        manger.displayAvatarImage(url, viewHolder.user_profile_iv);
        return convertView;
    }
}
