/*
 * List adapter that shows ClassFileDTO rows from its own list, sortListData, which setList
 * replaces. getView reuses rows through a view holder kept in each view's tag and fills name,
 * date, size and VIP badge. It derives the button text from the item's status, first checking the
 * download folder and setting status 1 on the item when the file exists there. Button taps pass
 * the row's item to the listener set by setButtonImtemClickListener.
 */
package cn.com.belterix.course;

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
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.DateUtils;

import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseResourceListAdapter extends BaseAdapter {

    private String fileDesStr;
    private LayoutInflater mInflater;
    private Context mContext;
    private LongClick longClick;
    private List<ClassFileDTO> sortListData = new ArrayList<ClassFileDTO>();
    private ButtonImtemClickListener buttonImtemClickListener;

    public CourseResourceListAdapter(Context ctx) {
        AppContext.getInstance().getBitmapManager();
        this.mContext = ctx;
        mInflater = LayoutInflater.from(ctx);
        fileDesStr =   mContext.getResources().getString(R.string.tv_file_des);
    }

    @Override
    public int getCount() {
        return sortListData.size();
    }

    @Override
    public Object getItem(int position) {
        return sortListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // Rows are bound straight from sortListData, so setList must run before the list asks for
        // views.
        final ClassFileDTO classFile = sortListData.get(position);

        ViewHolderItem holderItem;
        // A recycled row already carries its holder in the tag, so the child lookups happen only
        // when a row is first inflated.
        if (convertView != null) {
            holderItem = (ViewHolderItem) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_course_resource, null);
            holderItem = new ViewHolderItem();
            holderItem.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            holderItem.tv_file_desc = (TextView) convertView.findViewById(R.id.tv_file_desc);
            holderItem.tv_file_time = (TextView) convertView.findViewById(R.id.tv_file_time);
            holderItem.btn_load = (Button) convertView.findViewById(R.id.btn_load);
            holderItem.iv_sort_icon = (ImageView) convertView.findViewById(R.id.iv_sort_icon);
            holderItem.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            holderItem.iv_isvip = (ImageView)convertView.findViewById(R.id.iv_isvip);
            convertView.setTag(holderItem);
        }
        boolean isOnline = classFile.isOnline();
        // Online resources show their name without a suffix.
        if(isOnline){
            holderItem.tv_file_name.setText(classFile.getResName());
        }else{
            holderItem.tv_file_name.setText(classFile.getResName() + "." + classFile.getSuffix());
        }
        if (classFile.getDateline() != null) {
                // The dateline is parsed as seconds and turned into milliseconds. For example,
                // "1500000000" becomes 1500000000000 ms. A non-numeric value makes Long.valueOf
                // throw NumberFormatException.
                String d = DateUtils.getDateToStr(Long.valueOf(classFile.getDateline()) * 1000L);
                holderItem.tv_file_time.setText(d);
        } else {
                holderItem.tv_file_time.setText("");
        }
        String size = FileUtils.formatFileSize(Long.valueOf(classFile.getSize()));
        // Online rows show the online label instead of the formatted size.
        if(isOnline){
            holderItem.tv_file_size.setText(R.string.tv_file_onlice);
        }else{
            holderItem.tv_file_size.setText(size);
        }
        holderItem.tv_file_desc.setVisibility(View.GONE);
        if(classFile.getIsVip()==1){
            holderItem.iv_isvip.setVisibility(View.VISIBLE);
        }else{
            holderItem.iv_isvip.setVisibility(View.GONE);
        }

        // isExist changes the item itself: it sets savePath and then status 1. The activity's
        // click handler relies on both to open the local file.
        if (isExist(classFile)) {   //检测文件状态
            classFile.setNotityStatus(1);
            holderItem.btn_load.setText(R.string.classfile_see);
        }
        if (classFile.getNotityStatus() == 0) {
            if (isOnline) {
                holderItem.btn_load.setText(R.string.classfile_see);
            } else {
                holderItem.btn_load.setText(R.string.classfile_download);
            }
        }
        if (classFile.getNotityStatus() == 2) { //正在加载
            holderItem.btn_load.setText(R.string.classfile_downloading);
        }

        // A new listener is set on every bind and captures this row's item, so a recycled button
        // reports the item now shown, not an earlier one.
        holderItem.btn_load.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (buttonImtemClickListener != null)
                    buttonImtemClickListener.onclick(view, classFile);
            }
        });

        // The icon is chosen from the file suffix.
        holderItem.iv_sort_icon.setImageBitmap(UIhelper.getFileBm(mContext,classFile.getSuffix()));
        return convertView;
    }

    /**
     * 刷新数据
     */
    public synchronized void clearAdapter() {
        sortListData.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the current rows are kept. Otherwise the rows are copied, so
     * later changes to the caller's list show only after the next setList.
     */
    public synchronized void setList(List<ClassFileDTO> list) {
        if (list != null) {
            sortListData.clear();
            sortListData.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnLookUpClickListener(ButtonImtemClickListener listener) {

    }

    static class ViewHolderItem {
        private TextView tv_file_name;
        private TextView tv_file_desc;
        private TextView tv_file_time;
        private Button btn_load;
        private ImageView iv_sort_icon;
        private TextView tv_file_size;
        private ImageView iv_isvip;
    }

    public interface ButtonImtemClickListener {
        void onclick(View v, ClassFileDTO classFile);
    }

    public void setButtonImtemClickListener(
            ButtonImtemClickListener listener) {
        this.buttonImtemClickListener = listener;
    }

    private boolean isExist(ClassFileDTO file) {
        // Built the same way as the activity's download target. For example, id 42 with suffix pdf
        // checks buildFilePath() + "42.pdf".
        String savePath = Constants.buildFilePath() + file.getId() + "." + file.getSuffix();
        File loacalFile = new File(savePath);
        if (loacalFile.exists()) {
            file.setSavePath(savePath);
            return true;
        }else{
            return false;
        }
    }

    public static interface LongClick {
        public void click(ClassFileDTO file);
    }

    public void setLongClick(LongClick longclick) {
        this.longClick = longclick;
    }
}
