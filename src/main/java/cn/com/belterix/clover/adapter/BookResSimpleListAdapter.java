/*
 * Lists a book's units and lessons in one flat list using two row layouts: an item whose getUd()
 * is UnitDirectory.Unit1 is drawn as a unit header, and any other item as a lesson. The row type
 * decides both which layout is inflated and which holder class is read back from a recycled view's
 * tag. Each row's divider depends on its neighbours in the list, so the order of the list changes
 * which dividers show. A select button appears only for items that have a file path, and its
 * selected state mirrors the bean.
 */
package cn.com.belterix.clover.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.bean.UnitDirectory;
import cn.com.belterix.homework.bean.BookUnitBean;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书资源点数据List适配器
 */
public class BookResSimpleListAdapter extends BaseAdapter {
	private Context mContext;
	private List<BookUnitBean> mItems = new ArrayList<BookUnitBean>();
	private LayoutInflater inflater;
	private Resources res;
	
	private static final int TYPE_UNIT   = 0;       //单元
	private static final int TYPE_LESSION = 1;      //课程
	
	public BookResSimpleListAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.res = mContext.getResources();
	}
	
	/**
	 * Replaces the backing list by reference and refreshes; a null list gives zero rows.
	 */
	public void setList(List<BookUnitBean> units) {
		this.mItems = units;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean, so callers need their own list to read an
		// item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(UnitDirectory.Unit1 == mItems.get(position).getUd()) {
			return TYPE_UNIT;
		} else {
			return TYPE_LESSION;
		}
	}
	
	@Override
	public int getViewTypeCount() {
	   // Must equal the number of values getItemViewType returns (0 and 1), so the list only hands
	   // back a recycled view of the same type and the holder casts below stay valid.
	   return 2; 
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		View convertView = view;
		int type = getItemViewType(position);
		UnitHolder unitHolder = null;
		LessonHolder lessonHolder = null;
		
		if (convertView == null) {
			switch (type) {
			case TYPE_UNIT:
				unitHolder = new UnitHolder();
				convertView = inflater.inflate(R.layout.book_list_unit_item, null);
				
				unitHolder.unitContent = (TextView) convertView.findViewById(R.id.unit_content);
				unitHolder.unit_divider = (ImageView) convertView.findViewById(R.id.unit_divider);
				unitHolder.btn_select_item = (Button) convertView.findViewById(R.id.btn_select_item);
				
				convertView.setTag(unitHolder);
				break;
				
			case TYPE_LESSION:
				lessonHolder = new LessonHolder();
				convertView = inflater.inflate(R.layout.book_list_lesson_item, null);
				
				lessonHolder.lessonContent = (TextView) convertView.findViewById(R.id.lesson_title);
				
				lessonHolder.status_img = (ImageView) convertView.findViewById(R.id.status_img);
				lessonHolder.btn_select_item = (Button) convertView.findViewById(R.id.btn_select_item);
				lessonHolder.lesson_title_divder = (ImageView) convertView.findViewById(R.id.lesson_title_divder);
				convertView.setTag(lessonHolder);
				break;
			}
		} else {
			// A recycled view always comes from the same type, so its tag holds the matching
			// holder class.
			switch (type) {
			case TYPE_UNIT:
				unitHolder = (UnitHolder) convertView.getTag();
				break;
			case TYPE_LESSION:
				lessonHolder = (LessonHolder) convertView.getTag();
				break;
			}
		}
		final BookUnitBean bean = mItems.get(position);
		switch (type) {
		case TYPE_UNIT:
			// The unit divider is hidden on the first row and on a unit that directly follows
			// another unit; e.g. for rows unit, lesson, unit, only the third row shows it.
			if(position == 0) {
				unitHolder.unit_divider.setVisibility(View.GONE);
			} else if(UnitDirectory.Unit1 == mItems.get(position - 1).getUd()) {
				unitHolder.unit_divider.setVisibility(View.GONE);
			} else {
				unitHolder.unit_divider.setVisibility(View.VISIBLE);
			}
			unitHolder.unitContent.setText(bean.getName());
			// Only items with a file path get a visible select button, showing bean.isSelected();
			// the others hide it, so a recycled row never shows a stale button.
			if(!StringUtils.isEmpty(bean.getFilePath())) {
				unitHolder.btn_select_item.setVisibility(View.VISIBLE);
				unitHolder.btn_select_item.setSelected(bean.isSelected());
			} else {
				unitHolder.btn_select_item.setVisibility(View.GONE);
			}
			
			break;
		case TYPE_LESSION:
			lessonHolder.lessonContent.setText(bean.getName());
			
			// A lesson hides its divider when the next row is a unit. The last row has no next
			// item, so its divider keeps whatever visibility the inflated or recycled view already
			// had.
			if(position < mItems.size() - 1) {
				if(UnitDirectory.Unit1 == mItems.get(position + 1).getUd()) {
					lessonHolder.lesson_title_divder.setVisibility(View.GONE);
				} else {
					lessonHolder.lesson_title_divder.setVisibility(View.VISIBLE);
				}
			}
			if(!StringUtils.isEmpty(bean.getFilePath())) {
				lessonHolder.btn_select_item.setVisibility(View.VISIBLE);
				lessonHolder.btn_select_item.setSelected(bean.isSelected());
			} else {
				lessonHolder.btn_select_item.setVisibility(View.GONE);
			}
			
			break;
		}

		return convertView;
	}
	
	public static class UnitHolder
	{
		TextView unitContent;
		ImageView unit_divider;
		Button btn_select_item;
	}
	
	public static class LessonHolder
	{
		TextView lessonContent;
		ImageView status_img,lesson_title_divder;
		Button btn_select_item;
	}
}
