/*
 * Feeds a grid of homework attachment images. Edited attachments load from a local file, and the
 * others from a server URL built from the configured host. setGrid supplies the list and refreshes
 * the grid. A tap on an image passes the view and its position to the ItemClickListener set
 * through setListener, and all image loading goes through the shared BitmapManager.
 */
package cn.com.belterix.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;

import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.List;

public class HomeWorkPicGridAdapter extends BaseAdapter {

    /**
     * Null until setGrid is called, in which case getCount reports 0.
     */
    List<HomeWorkAttachDTO> mLists;
    private Context mContext;
    private ItemClickListener listener;
    private BitmapManager bitmapManager;
    private HttpUtils httpUtils;

    public HomeWorkPicGridAdapter(Context mContext) {
        this.mContext = mContext;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        // Looked up by the bean name "httpUtils"; its host is the base for remote image URLs.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }

    public void setGrid(List<HomeWorkAttachDTO> mLists) {
        this.mLists = mLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_image_grid, null);
            holder.iv = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HomeWorkAttachDTO item = mLists.get(position);
        // The handler is rebuilt on every bind, so a reused cell reports its current position. The
        // listener field is read at tap time, so the listener can be set after binding.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImgClick(view, position);
                }
            }
        });

        // An edited attachment is read from a local PNG named by its resource id; for example, id
        // "a1" gives Constants.buildFilePath() + "a1.png".
        if (item.isEdited()) {
            // 已编辑的图片从本地文件加载
            String filePath = Constants.buildFilePath() + item.getResourceId() + ".png";
            bitmapManager.displayImageFile(filePath, holder.iv);
        } else {
            // Remote images use the resource id and fall back to the module id when the resource
            // id is null.
            String resourceId = item.getResourceId() == null ? item.getResModuleId() : item.getResourceId();
            String url = Constants.buildFileUrl(httpUtils.getHost(), resourceId);
            bitmapManager.displayImage(url, holder.iv);
        }
        return view;
    }

    class ViewHolder {
        private ImageView iv;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onImgClick(View view, int position);
    }
}
