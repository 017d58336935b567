/*
 * List adapter that shows class files grouped under date headers. setAdapterData flattens the
 * incoming file list into sortListData and adds a header entry (isItem false) whenever a file's
 * getTimeSort bucket differs from the previous file's. getView renders header entries as a plain
 * title row. It renders file entries with a name, time, size, description, type icon and an action
 * button whose label depends on whether the file is on disk, whether it is online, and its notify
 * status. Button taps and long presses are forwarded to the listeners set through
 * setButtonImtemClickListener and setLongClick.
 */
package cn.com.belterix.classcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.CategoryClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassFileAdapter extends BaseAdapter {
    
    private LayoutInflater mInflater;	
    /**
     * Flattened rows: header entries carry only a course name, and file entries carry a
     * ClassFileDTO. getCount counts both kinds.
     */
    private ArrayList<CategoryClassFileDTO> sortListData = new ArrayList<CategoryClassFileDTO>();
    private LongClick longClick;
    private static class ViewHolderItem {
        /** 文件名称 */
        private TextView tv_file_name;
        /** 文件时间 */
        private TextView tv_file_time;
        /** 大小 */
        private TextView tv_file_size;
        /** 描述 */
        private TextView tv_file_desc;
        /** 加载 */
        private Button btn_load;
        /** 文件类型 */
        private ImageView iv_sort_icon;
    }
    private ButtonImtemClickListener buttonImtemClickListener;
    /**
     * Format string for the description line, read once in the constructor.
     */
    private String fileDesStr;
    private Context mContext;//设置的上下文

    public ClassFileAdapter(Context context) {
        this.mContext = context;
        AppContext appContext = AppContext.getInstance();
        appContext.getBitmapManager();
        this.mInflater = LayoutInflater.from(context);
        fileDesStr = this.mContext.getResources().getString(R.string.tv_file_des);
    }

    @Override
    public int getCount() {
        return sortListData.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // File rows reuse convertView only when its tag is a ViewHolderItem. Header rows set no
        // tag, so a recycled header view is never reused as a file row, and header rows always
        // inflate a new view.
        if (sortListData.get(position).isItem()) {
            ViewHolderItem viewHolderItem;
            final ClassFileDTO mClassFileDTO = sortListData.get(position).getClassFileDTO();
            if (convertView != null && convertView.getTag() instanceof ViewHolderItem) {
                viewHolderItem = (ViewHolderItem) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.category_classfile_layout,null);
                viewHolderItem = new ViewHolderItem();
                viewHolderItem.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolderItem.tv_file_desc = (TextView) convertView.findViewById(R.id.tv_file_desc);
                viewHolderItem.tv_file_time =  (TextView) convertView.findViewById(R.id.tv_file_time);
                viewHolderItem.btn_load = (Button) convertView.findViewById(R.id.btn_load);
                viewHolderItem.iv_sort_icon = (ImageView) convertView.findViewById(R.id.iv_sort_icon);
                viewHolderItem.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
                convertView.setTag(viewHolderItem);
            }
            boolean isOnline = mClassFileDTO.isOnline();
            if(isOnline){
            	viewHolderItem.tv_file_name.setText(mClassFileDTO.getResName());
            }else{
            	// Online entries show the bare resource name; other entries append a dot and the
            	// suffix, so report plus pdf gives report.pdf.
            	viewHolderItem.tv_file_name.setText(mClassFileDTO.getResName()+"."+mClassFileDTO.getSuffix());
			}
            if(mClassFileDTO.getDateline()!=null){
            // Dateline is in seconds and is multiplied by 1000 to get milliseconds. With a null
            // dateline, the time text keeps whatever the recycled view held.
            String time =  DateUtils.getDateToStr(Long.valueOf(mClassFileDTO.getDateline())*1000);//时间换算
            viewHolderItem.tv_file_time.setText(time);//文件时间
            }
            // Size is formatted for every file but shown only for files that are not online;
            // online files show the online label instead.
            String file_size = FileUtils.formatFileSize(Long.valueOf(mClassFileDTO.getSize()));
            if(isOnline){//在线预览
            	viewHolderItem.tv_file_size.setText(R.string.tv_file_onlice);
            }else{
            	viewHolderItem.tv_file_size.setText(file_size);
            }
            // The description is shown, formatted with the DTO's name, unless the model id equals
            // RemoteJob.RESOURCES_MODE.
            if (mClassFileDTO.getModelId() != RemoteJob.RESOURCES_MODE){
        	  String desStr = String.format(fileDesStr, mClassFileDTO.getName());
        	  viewHolderItem.tv_file_desc.setVisibility(View.VISIBLE);
        	  viewHolderItem.tv_file_desc.setText(desStr);
            }else{
        	  viewHolderItem.tv_file_desc.setVisibility(View.GONE);
            }
            // A file found on disk is set to status 1 and labelled for viewing, and isExist also
            // records its save path. Otherwise, status 0 gives the view label for online files and
            // the download label for others, and status 2 gives the downloading label.
            if(isExist(mClassFileDTO)){//判断是否存在
            	mClassFileDTO.setNotityStatus(1);
            	viewHolderItem.btn_load.setText(R.string.classfile_see);//该文件存在  可以查看了
            }
            if (mClassFileDTO.getNotityStatus() == 0) {//在线预览的状态设置
                if(isOnline){
                	viewHolderItem.btn_load.setText(R.string.classfile_see);
                }else{
                	viewHolderItem.btn_load.setText(R.string.classfile_download);
                }
            }
            if (mClassFileDTO.getNotityStatus() == 2) {//下载
            	viewHolderItem.btn_load.setText(R.string.classfile_downloading);
            }
            // A new listener is set on each bind so the reused button reports this row's DTO.
            viewHolderItem.btn_load.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonImtemClickListener != null) {
                        buttonImtemClickListener.onclick(v,mClassFileDTO);
                    }
                }
            });
            viewHolderItem.iv_sort_icon.setImageBitmap(UIhelper.getFileBm(mContext,mClassFileDTO.getSuffix()));
            // Looks the DTO up by position when the press happens. Returning false leaves the long
            // press unconsumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(longClick !=null){
						longClick.click(sortListData.get(position).getClassFileDTO());
					}
					return false;
				}
			});
        } else {
        	convertView = mInflater.inflate(R.layout.item_category_exam_header, null);
            TextView header = (TextView) convertView.findViewById(R.id.header);
            header.setText(sortListData.get(position).getCourseName());
        }
        return convertView;
    }

    /**
     * 功能:清空数据并刷新
     *
     * @return void
     */
    synchronized public void clearAdapter() {
        sortListData.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 功能:提供刷新数据的方便借口
     *
     * @return void
     * @params list
     */
    synchronized public void setAdapterData(List<ClassFileDTO> list) {
        // A null list leaves the current rows in place and skips the refresh; a non-null list,
        // even an empty one, replaces them.
        if (list != null) {
            sortListData.clear();
            LogUtils.d("setadapter" + list.size());
            LogUtils.d("setadapter" + sortListData.size());

            // Each file gets a row, preceded by a header when it is the first file or when its
            // bucket differs from the previous file's. For example, buckets 0, 0, 1, 2 give:
            // header today, file, file, header week, file, header earlier, file. Buckets that
            // return to an earlier value repeat that header.
            for (int i = 0; i < list.size(); i++) {
            	CategoryClassFileDTO conditionDTO = new CategoryClassFileDTO();
                conditionDTO.setIsItem(true);
                conditionDTO.setClassFileDTO(list.get(i));
                if (i == 0) {
                	CategoryClassFileDTO itemDto = new CategoryClassFileDTO();
                    itemDto.setIsItem(false);// 不是内容
                    if (getTimeSort(list.get(i)) == 0) {
                        itemDto.setCourseName(mContext.getString(R.string.classfile_today));
                    } else if (getTimeSort(list.get(i)) == 1) {
                        itemDto.setCourseName(mContext.getString(R.string.classfile_week));
                    } else {
                        itemDto.setCourseName(mContext.getString(R.string.classfile_earlier));
                    }
                    sortListData.add(itemDto);
                    sortListData.add(conditionDTO);
                } else if (getTimeSort(list.get(i)) == getTimeSort(list.get(i - 1))) {
                    sortListData.add(conditionDTO);
                } else {
                	CategoryClassFileDTO itemDto = new CategoryClassFileDTO();
                    itemDto.setIsItem(false);// 不是内容
                    if (getTimeSort(list.get(i)) == 1) {
                        itemDto.setCourseName(mContext.getString(R.string.classfile_week));
                    } else if (getTimeSort(list.get(i)) == 2) {
                        itemDto.setCourseName(mContext.getString(R.string.classfile_earlier));
                    }
                    sortListData.add(itemDto);
                    sortListData.add(conditionDTO);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * @return int 0 今天, 1 本周, 2 更早
     * @Title 根据日期划分分组
     */
    private int getTimeSort(ClassFileDTO modfiy) {
        // Dateline is in seconds and is scaled to milliseconds so it can be compared with Calendar
        // times.
        long modfiytime = Long.valueOf(modfiy.getDateline())*1000;
        Calendar c = Calendar.getInstance();
        // today_last is today's midnight. The calendar is then moved to Monday of the same week.
        // If that lands after today's midnight, as it does on a Sunday when the week starts on
        // Sunday, the calendar steps back seven days to the previous Monday.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today_last = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (c.getTimeInMillis() > today_last) {
            c.add(Calendar.DATE, -7);
        }
        long week_last = c.getTimeInMillis();
        // Anything at or after today's midnight stays 0, times in [week_last, today_last) give 1,
        // and earlier times give 2. For example, on a Wednesday a file from Tuesday 10:00 gives 1
        // and one from the previous Sunday gives 2. On a Monday, week_last equals today_last, so
        // nothing gives 1.
        int time_mode = 0;
        if (modfiytime <= today_last) {
            if (modfiytime >= week_last && modfiytime < today_last) {
            	time_mode = 1;
            } else if (modfiytime < week_last) {
            	time_mode = 2;
            }
        }
        return time_mode;
    }

    public void setButtonImtemClickListener(ButtonImtemClickListener buttonImtemClickListener) {
        this.buttonImtemClickListener = buttonImtemClickListener;
    }
    /**
     * Callback for the row button, given the tapped view and that row's DTO.
     */
    public interface ButtonImtemClickListener{
        public void onclick(View v, ClassFileDTO mClassFileDTO);
    }
    /**
     * 判断该文件在手机上是否已经存在
     * @param mClassFileDTO
     * @return true 表示该文件已经入场下载成功 并且可以查看 false 表示文件需要下载
     */
    private boolean isExist(ClassFileDTO mClassFileDTO){
    	// Uploaded files are checked at their own recorded path. Other files are checked at
    	// Constants.buildFilePath() plus the rid, a dot and the suffix. When the file exists, its
    	// path is stored as the DTO's save path before returning true.
    	String fileName = "";
    	/** 这边对文件操作还是有点区别的 1.下载的资源是下载的东西 2.上传的资源是本地文件路径上传 */
    	if("upload".equals(mClassFileDTO.getAction())){
    		fileName = mClassFileDTO.getFilePath();
    	}else{
    		fileName = Constants.buildFilePath() + mClassFileDTO.getRid() + "." + mClassFileDTO.getSuffix();
    	}
    	File fileisen = new File(fileName);
		if(fileisen.exists()){
			mClassFileDTO.setSavePath(fileName);
			return true;
		}else{
			return false;
		}
    }
    
    public void setLongClick(LongClick longClick) {
		this.longClick = longClick;
	}
    /**
     * Callback for a long press on a file row, given that row's DTO.
     */
    public interface LongClick{
    	public void click(ClassFileDTO mClassFileDTO);
    }

}
