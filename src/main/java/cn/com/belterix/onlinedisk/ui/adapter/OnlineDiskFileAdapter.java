/*
 * Binds a list of online-disk file and folder beans to list rows, reusing each inflated row
 * through a holder kept in the row's tag. Every row shows a name, a date and an icon, plus a size
 * for files, and then takes one of four interaction layouts chosen by pageType: 0 or 4, 1 or 2,
 * 10, and any other value. Edit mode, switched by setEditMode, shows the selection button and
 * turns row taps into selection toggles. Selection is stored on the beans themselves, so
 * getSelectedItem reads it back from the current list. Row taps are forwarded only to listeners
 * already set through setClickListener and setListener2.
 */
package cn.com.belterix.onlinedisk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.onlinedisk.bean.OnlineDiskFileBean;
import cn.com.belterix.util.StringUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 网盘 - 文件Adapter
 */
public class OnlineDiskFileAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list so that getCount and the bean loops have a list before setList is
     * called; getCount also treats a later null list as empty.
     */
    private List<OnlineDiskFileBean> mItems = new ArrayList<OnlineDiskFileBean>();
    private ClickListener listener;
    private ClickListener2 listener2;
    /**
     * Chooses the branch in getView: 0 and 4 share one layout, 1 and 2 add a long-click, 10 is a
     * picker, and any other value gets the plain branch.
     */
    private int pageType;
    private boolean isCloud;
    /**
     * The click listeners read this field when a tap happens, not when the row is bound, so a mode
     * change takes effect on the next tap even before the rows are rebound.
     */
    private boolean editMode = false;
    /**
     * isExist appends the file name with no separator, so "/x/disk" plus "a.pdf" gives
     * "/x/diska.pdf"; the prefix needs its trailing separator.
     */
    private String savePath;

    public OnlineDiskFileAdapter(Context context, int pageType, String savePath) {
        super();
        this.mContext = context;
        this.pageType = pageType;
        this.savePath = savePath;
    }

    public void setCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }
    
    /**
     * Leaving edit mode clears every bean's flag so the next edit session starts with nothing
     * selected; the rebind then shows or hides the selection controls to match.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            for (OnlineDiskFileBean bean : mItems) {
                bean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }
    
    public boolean isEditMode() {
        return editMode;
    }
    
    /**
     * Builds a new list on each call, in list order, from the beans' own flags; it is empty when
     * nothing is selected, but the beans in it are the adapter's own objects.
     */
    public List<OnlineDiskFileBean> getSelectedItem(){
        List<OnlineDiskFileBean> list = new ArrayList<OnlineDiskFileBean>();
        for (OnlineDiskFileBean bean : mItems) {
            if(bean.isSelected()) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list appear at the next rebind.
     */
    public void setList(List<OnlineDiskFileBean> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean; callers look the bean up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
        // A null convertView means a fresh row: the views are looked up once and cached in the
        // holder, and recycled rows reuse that holder from their tag.
        if(convertView==null){
            convertView = View.inflate(mContext, R.layout.online_disk_file_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_file_time);
            holder.size=(TextView)convertView.findViewById(R.id.tv_file_size);
            holder.choose = (Button) convertView.findViewById(R.id.rb_choose);
            holder.rl_radion=(RelativeLayout)convertView.findViewById(R.id.rl_radion);
            holder.ll_function= (LinearLayout) convertView.findViewById(R.id.ll_function);
            holder.ll_info= (LinearLayout) convertView.findViewById(R.id.ll_info);
            
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean and position are fetched on each bind; the listeners set below capture them, so
        // rebinding a recycled row replaces its listeners.
        final OnlineDiskFileBean item = mItems.get(position);
        // Cancels any display task still queued for this recycled icon view before a new icon is
        // set below.
        AppContext.getInstance().getBitmapManager().cancelDisplayTask(holder.icon);
        // Folders hide the size field and show the folder name with the getScrq date.
        if (OnlineDiskFileBean.FILE_TYPE_FOLDER.equals(item.getFileType())){
        	holder.size.setVisibility(View.GONE);
            holder.name.setText(item.getFolderName());
            holder.time.setText(item.getScrq());
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.onlinedisk_folder));
        }else{
        	holder.size.setVisibility(View.VISIBLE);
            holder.name.setText(item.getFileName());
            String size=FileUtils.formatFileSize(item.getFileSize());
            holder.size.setText(size);
            // Files show getXqrq when it is non-empty and fall back to getScrq otherwise.
            String xqrq =  item.getXqrq();
            if(!StringUtils.isEmpty(xqrq))
                holder.time.setText(xqrq);
            else
                holder.time.setText(item.getScrq());
            holder.icon.setImageBitmap(UIhelper.getYunpanFileBm(mContext, item.getFileType()));
        }
        // In edit mode the selection controls replace the function area; otherwise the function
        // area shows and the local copy is checked.
        if (pageType == 0 || pageType == 4) {

        	if (editMode) {
        		holder.rl_radion.setVisibility(View.VISIBLE);
        		holder.choose.setVisibility(View.VISIBLE);
        		holder.choose.setSelected(item.isSelected());
        		holder.ll_function.setVisibility(View.GONE);
		    } else {
		        holder.rl_radion.setVisibility(View.GONE);
		        holder.choose.setVisibility(View.GONE);
		        holder.ll_function.setVisibility(View.VISIBLE);
		        // isExist also stores the local path on the bean when the file is found, so
		        // setDown and the stored path are refreshed on each bind.
		        if (isExist(item)) {
	                item.setDown(true);
	                holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
		        }else{
	                item.setDown(false);
	                holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
		        }
	        }

        	// In edit mode a tap on the info area toggles the bean and the button together, then
        	// reports the change; outside edit mode it reports a short click.
        	holder.ll_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode) {
					    boolean selected = !item.isSelected();
					    item.setSelected(selected);
					    holder.choose.setSelected(selected);
					    if (null !=listener2) {
	                        listener2.onItemChooseClick(item);
	                    }
                    }else {
                    	// Hides the selection controls before forwarding the short click.
                    	holder.rl_radion.setVisibility(View.GONE);
    			        holder.choose.setVisibility(View.GONE);
    			        if (null !=listener2) {
    	                    listener2.onItemShortClick(item, position,v);
    	                }
					}
				}
			});
        	// The function area reports the bean, its position and the tapped view to the first
        	// listener.
        	holder.ll_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onFunctionBtnClick(item, position, v);
                    }
                }
            });
        	// The selection button does nothing outside edit mode.
        	holder.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        boolean selected = !item.isSelected();
                        item.setSelected(selected);
                        holder.choose.setSelected(selected);
                        if (null != listener2) {
                            listener2.onItemChooseClick(item);
                        }
                    }
                }
            });

        }else if (pageType == 1 || pageType == 2) {
	    	
        	// Same visibility and local-copy handling as pages 0 and 4; this branch differs by
        	// also handling long clicks below.
        	if (editMode) {
        		holder.rl_radion.setVisibility(View.VISIBLE);
        		holder.choose.setVisibility(View.VISIBLE);
        		holder.choose.setSelected(item.isSelected());
        		holder.ll_function.setVisibility(View.GONE);
		    } else {
		        holder.rl_radion.setVisibility(View.GONE);
		        holder.choose.setVisibility(View.GONE);
		        holder.ll_function.setVisibility(View.VISIBLE);
		        if (isExist(item)) {
	                item.setDown(true);
	                holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
		        }else{
	                item.setDown(false);
	                holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
		        }
	        }
        	
        	holder.ll_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onFunctionBtnClick(item, position, v);
                    }
                }
            });
        	holder.ll_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (editMode) {
					    boolean selected = !item.isSelected();
					    item.setSelected(selected);
					    holder.choose.setSelected(selected);
					    if (null !=listener2) {
	                        listener2.onItemChooseClick(item);
	                    }
                    }else {
                    	holder.rl_radion.setVisibility(View.GONE);
    			        holder.choose.setVisibility(View.GONE);
    			        if (null !=listener2) {
    	                    listener2.onItemShortClick(item, position,v);
    	                }
					}
				}
			});
        	// Returning true consumes the long press, so no ordinary click is delivered for the
        	// same gesture.
        	holder.ll_info.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null !=listener2) {
                        listener2.onItemLongTimeClick(item, position, v);
                    }
                    return true;
                }
            });
        	holder.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        boolean selected = !item.isSelected();
                        item.setSelected(selected);
                        holder.choose.setSelected(selected);
                        if (null != listener2) {
                            listener2.onItemChooseClick(item);
                        }
                    }
                }
            });
        	
        }else if (pageType == 10) {
            // folders open on click, files toggle their selection
            holder.rl_radion.setVisibility(View.VISIBLE);
            // The null check lets beans without a type count as files; folders get no selection
            // button and cannot be selected here.
            if (item.getFileType()!=null&&item.getFileType().equals(OnlineDiskFileBean.FILE_TYPE_FOLDER)) {
                holder.choose.setVisibility(View.GONE);
            }else {
                holder.choose.setVisibility(View.VISIBLE);
            }
            // Applied to folders too, although their button is hidden.
            holder.choose.setSelected(item.isSelected());
            holder.ll_function.setVisibility(View.GONE);
            // This branch does not read editMode, so picking works whether or not edit mode is on.
            holder.ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getFileType()!=null&&item.getFileType().equals(OnlineDiskFileBean.FILE_TYPE_FOLDER)) {
                        if (null !=listener2) {
                            listener2.onItemShortClick(item,position,v);
                        }
                    }else {
                        boolean selected = !item.isSelected();
                        item.setSelected(selected);
                        holder.choose.setSelected(selected);
                        if (null != listener2) {
                            listener2.onItemChooseClick(item);
                        }
                    }
                }
            });
            // Mirrors the info-area handler so tapping the button and tapping the row behave the
            // same.
            holder.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getFileType()!=null&&item.getFileType().equals(OnlineDiskFileBean.FILE_TYPE_FOLDER)) {
                        if (null !=listener2) {
                            listener2.onItemShortClick(item,position,v);
                        }
                    }else {
                        boolean selected = !item.isSelected();
                        item.setSelected(selected);
                        holder.choose.setSelected(selected);
                        if (null != listener2) {
                            listener2.onItemChooseClick(item);
                        }
                    }
                }
            });
        }else {
            // This branch changes no visibility; it only refreshes the local-copy state and sets
            // the listeners.
            if (isExist(item)) {
                item.setDown(true);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
            }else{
                item.setDown(false);
                holder.name.setTextColor(mContext.getResources().getColor(R.color.main_text));
            }
            
            // Taps on the info area are ignored in edit mode; outside it they hide the selection
            // controls and report a short click.
            holder.ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editMode) {
                        holder.rl_radion.setVisibility(View.GONE);
                        holder.choose.setVisibility(View.GONE);
                        if (null !=listener2) {
                            listener2.onItemShortClick(item,position,v);
                        }
                    }
                }
            });
            // The selection button toggles only in edit mode, matching the other branches.
            holder.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        boolean selected = !item.isSelected();
                        item.setSelected(selected);
                        holder.choose.setSelected(selected);
                        if (null != listener2) {
                            listener2.onItemChooseClick(item);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 判断文件是否存在于本地
     */
    private boolean isExist(OnlineDiskFileBean item) {
    	// For example, savePath "/x/disk/" and the name "a.pdf" are checked as "/x/disk/a.pdf".
    	String filepath = savePath + item.getFileName();
        File file = new File(filepath);
        if(file.exists()) {
            item.setFilepath(filepath);
            return true;
        }
        return false;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        private Button choose;
        private TextView name;
        private TextView time;
        private TextView size;
        private ImageView icon;
        private LinearLayout ll_function;
        private LinearLayout ll_info;
        private RelativeLayout rl_radion;
    }
    
    /**
     * Receives taps on the function area in pages 0, 1, 2 and 4.
     */
    public void setClickListener(ClickListener listener){
        this.listener = listener;
    }
    /**
     * Receives short, long and selection events; each call site checks it for null, so an unset
     * listener just drops the events.
     */
    public void setListener2(ClickListener2 listener2){
        this.listener2 = listener2;
    }
    
    
    /**
     * Raised when the function area of a row is tapped.
     */
    public interface ClickListener {
        void onFunctionBtnClick(OnlineDiskFileBean item, int position, View view);
    }
    /**
     * Short clicks open or act on an item, long clicks come only from pages 1 and 2, and selection
     * changes come from any branch.
     */
    public interface ClickListener2{
        void onItemShortClick(OnlineDiskFileBean item, int position, View view);
        void onItemLongTimeClick(OnlineDiskFileBean item, int position, View view);
        /**
         * Called after the bean's flag and the button state have been flipped, so getSelectedItem
         * already reflects the change.
         */
        void onItemChooseClick(OnlineDiskFileBean item);
    }
}
