/*
 * Fills a grid of app tiles from ClassApp models. Each tile shows an icon, a name, a new-message
 * marker, a badge for the app's type and an install progress bar. setImageSize affects only tiles
 * inflated after it is called. bgResid is applied at inflation and again on each bind for tiles
 * that have an id or a URL. Icons load through this adapter's own BitmapManager, and any pending
 * load on a recycled icon is cancelled before a new one starts.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.utils.BitmapManager;

import java.util.List;

/**
 * 应用适配器
 *
 */
public class ClassAppAdapter extends ArrayListAdapter<ClassApp> {

    /**
     * Background drawable for tiles; at zero or less it is not used, and bound tiles fall back to
     * the transparent block background.
     */
    private int bgResid;
    /**
     * Icon width and height in pixels; at zero or less the icon keeps its size from the layout.
     */
    private int imageSize;

	private BitmapManager bitmapManager;

	public void setImageSize(int size){
		this.imageSize = size;
	}

	public void setBgResid(int bgResid){
		this.bgResid = bgResid;
	}
    
	public ClassAppAdapter(Activity activity) {
		super(activity);
		bitmapManager = new BitmapManager();
	}
    /**
     * constructor
     *
     * @param activity
     * @param mList
     */
	public ClassAppAdapter(Activity activity, List<ClassApp> mList) {
		this(activity);
		// The list passed in becomes the backing list by reference.
		this.mList = mList;
	}
	
    @Override
	public int getCount() {
        return mList == null ? 0 : mList.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplicationHolder holder;
    	final ClassApp model = mList.get(position);
    	
    	if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_grid_item, null);
            if(bgResid > 0)
                convertView.setBackgroundResource(bgResid);
            holder = new ApplicationHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_application_app_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_application_app_name);
			holder.ivNew = (ImageView) convertView.findViewById(R.id.item_application_course_new);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.item_application_app_type);

            // Sizing happens only when a tile is inflated, so recycled tiles keep the size they
            // were built with.
            if(imageSize > 0){
                ViewGroup.LayoutParams params = holder.ivIcon.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                holder.ivIcon.setLayoutParams(params);
            }
            convertView.setTag(holder);
        } else {
            holder = (ApplicationHolder) convertView.getTag();
        }
    	
    	// A model with neither an id nor a URL gets the empty-app background; otherwise bgResid is
    	// used if set, else the transparent block.
    	if(StringUtils.isEmpty(model.getId()) && StringUtils.isEmpty(model.getUrl())){
            convertView.setBackgroundResource(R.drawable.bg_h5_empty_app_item);
        }else if(bgResid > 0){
            convertView.setBackgroundResource(bgResid);
        }else{
            convertView.setBackgroundResource(R.drawable.bg_transt_block);
        }
    	
    	if(model.getIsExistNewMessage()){
    		holder.ivNew.setVisibility(View.VISIBLE);
    	}else{
    		holder.ivNew.setVisibility(View.GONE);
    	}
    	if (StringUtils.isEmpty(model.getType())) {
    		holder.iv_type.setVisibility(View.GONE);
    	}else {
    		holder.iv_type.setVisibility(View.VISIBLE);
    		
    		// Each known type picks a small badge drawable, and the school type hides the badge.
    		// An unknown non-empty type leaves the badge visible with whatever background it had
    		// before.
    		if(model.getType().equals(ClassApp.APP_PROPERTY_PROVINCE)){
    			holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_province));
    		}else if(model.getType().equals(ClassApp.APP_PROPERTY_TOWN)){
    			holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_town));
    		}else if(model.getType().equals(ClassApp.APP_PROPERTY_CLOUD)){
    			holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_cloud));
    		}else if(model.getType().equals(ClassApp.APP_PROPERTY_SCHOOL)){
    			holder.iv_type.setVisibility(View.GONE);
    		}else if(model.getType().equals(ClassApp.APP_PROPERTY_WEB)){
    			holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_web));
    		}else if(model.getType().equals(ClassApp.APP_PROPERTY_GROUP)){
    			holder.iv_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_app_type_small_group));
    		}
    		
    	}

    	/*
    	 * 图片显示
    	 */
		bitmapManager.cancelDisplayTask(holder.ivIcon);
		// Reset to visible first, because a recycled tile may have had its icon hidden by the
		// final else branch below.
		holder.ivIcon.setVisibility(View.VISIBLE);
		if(model.getResId() > 0){
			bitmapManager.displayAppLocalIcon(holder.ivIcon, "drawable://"+model.getResId());
		}else if(!TextUtils.isEmpty(model.getIcon())){
    		bitmapManager.displayAppIcon(holder.ivIcon, model.getIcon());
    	}else{
			holder.ivIcon.setVisibility(View.GONE);
    	}
    	/*
    	 * 应用名称
    	 */
    	if (!TextUtils.isEmpty(model.getName())) {
        	holder.tvName.setVisibility(View.VISIBLE);
        	holder.tvName.setText(model.getName());
		}else{
			holder.tvName.setVisibility(View.GONE);
		}
    	/*
    	 * 应用下载进度
    	 */
    	if (model.getStatus() == 0) { //非安装状态
    		// Status 1 shows the bar with progress out of 100. Status 0 and any other value make
    		// it INVISIBLE rather than GONE, so it still takes up its space.
    		holder.progressbar.setVisibility(View.INVISIBLE); //隐藏
    	}else if (model.getStatus() == 1) { //安装中
    		holder.progressbar.setVisibility(View.VISIBLE);
    		holder.progressbar.setMax(100);
    		holder.progressbar.setProgress(model.getProgress());
    		
		}else {
			holder.progressbar.setVisibility(View.INVISIBLE); //隐藏
		}
        return convertView;
    }
    
    /*
     * 复用holder
     */
    static class ApplicationHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public ImageView ivNew;
		public ProgressBar progressbar;
		private ImageView iv_type;
	}
    
    
}
