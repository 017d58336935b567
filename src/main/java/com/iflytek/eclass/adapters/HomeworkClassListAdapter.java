/*
 * Lists classes by name for choosing one, marking the row at currentPosition with a tick and
 * orange text while other rows get no tick and black text. getView recycles rows through a tag
 * holder and reads each class from the list given at construction.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.AppUtils;
import com.iflytek.eclass.models.ClazzModel;

import java.util.List;

/**
 * @Package com.iflytek.eclass.adapters
 * @ClassName: HomeworkClassListAdapter
 * @Description: 班级选择
 */
public class HomeworkClassListAdapter extends BaseAdapter {

    private Context context;
    private List<ClazzModel> list;
   /**
    * Index of the selected row; a value outside 0 to size-1 leaves every row unmarked.
    */
   private int currentPosition;
    public HomeworkClassListAdapter(Context context, List<ClazzModel> list, int currentPosition) {
        this.context=context;
        this.list=list;
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.clazz_select_item,null);
            holder.className=(TextView)convertView.findViewById(R.id.className);
            holder.class_item=(LinearLayout) convertView.findViewById(R.id.class_item);
            holder.class_select=(ImageView) convertView.findViewById(R.id.select_tick);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        ClazzModel clazzModel=(ClazzModel) getItem(position);
        holder.className.setText(clazzModel.getClassName());
        // Both branches set visibility and color, so a recycled row never keeps an earlier
        // selection mark.
        if(currentPosition==position){
        	holder.class_select.setVisibility(View.VISIBLE);
        	holder.className.setTextColor(context.getResources().getColor(R.color.orange_txt));
        }else{
        	holder.class_select.setVisibility(View.GONE);
        	holder.className.setTextColor(AppUtils.getColor(R.color.black));
        }

        return convertView;
    }

    /**
     * Only stores the index; the rows change after the caller runs notifyDataSetChanged.
     */
    public void setCurrentPosition(int position){
    	currentPosition=position;
    }
    
    /**
     * Child views found once per inflated row and reused when the row is recycled.
     */
    class ViewHolder {
        TextView className;
        LinearLayout class_item;
        ImageView  class_select;
    }
}
