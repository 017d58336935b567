/*
 * Shows a list of users with a name and an avatar. setDatas swaps in a new list and redraws.
 * getView reuses rows through a HolderView tag, hides the state icon, and loads each avatar from a
 * URL built from the HTTP host and the user's uid. Tapping an avatar calls UIhelper.toSinature
 * with that user's uid, role and name.
 */
package cn.com.belterix.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.notice.bean.NoticeVoteUserBean;
import cn.com.belterix.util.CollectionUtils;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.List;

public class NoticeVoteUserAdapter extends BaseAdapter{
    private Context mContext;
    private List<NoticeVoteUserBean.UsersBean> datas;
    private LayoutInflater inflater;
    private BitmapManager bitmapManager;
    private HttpUtils httpUtils;

    public NoticeVoteUserAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        // The bitmap manager comes from the app singleton. httpUtils is looked up by the name
        // "httpUtils", and its host is used for avatar URLs.
        bitmapManager = AppContext.getInstance().getBitmapManager();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    /**
     * The list is kept by reference, so changing it later needs another notifyDataSetChanged.
     */
    public void setDatas(List<NoticeVoteUserBean.UsersBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so the adapter can be attached before setDatas is
        // called.
        if(CollectionUtils.isEmpty(datas)){
         return 0;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
      // There is no null check here. This relies on callers only asking for positions below
      // getCount, which is 0 while datas is null.
      return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holder;
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.item_tweet_detail_stu_notice,
                    null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.imgState = (ImageView) convertView
                    .findViewById(R.id.img_state);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        }else
        {
            holder = (HolderView) convertView.getTag();
        }

        holder.tvName.setText(datas.get(position).getName());
        // The state icon is always hidden in this list.
        holder.imgState.setVisibility(View.GONE);
        holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener is set again on every bind so a recycled row opens the user now at this
        // position. It reads datas when clicked, not when bound.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIhelper.toSinature(mContext,String.valueOf(datas.get(position).getUid()),
                        datas.get(position).getRole(),datas.get(position).getName());
            }
        });
        // The avatar URL is built from the host and the uid as a string, so each avatar depends
        // only on the uid.
        bitmapManager.displayAvatarImage(Constants.buildAvatarUrl
                        (httpUtils.getHost(),String.valueOf(datas.get(position).getUid())),
                holder.ivPhoto);
        return convertView;
    }

    static class HolderView {
        private TextView tvName;
        private ImageView ivPhoto;
        private ImageView imgState;
    }
}
