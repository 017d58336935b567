/*
 * Supplies a grid with one tile per bundled cover image, each showing the picture as its
 * background and a name from a string array. One extra tile comes last, with an add-picture icon
 * and a custom label. Rows are recycled through a ViewHolder stored as the view tag.
 */
package cn.com.belterix.tweet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

public class ChangeAdapter extends BaseAdapter {

	/**封面图片资源*/
	int[] ids = {R.drawable.preview_backgroud_1, R.drawable.preview_backgroud_2,R.drawable.preview_backgroud_3,
			R.drawable.preview_backgroud_4,R.drawable.preview_backgroud_5,R.drawable.preview_backgroud_6,
			R.drawable.preview_backgroud_7, R.drawable.preview_backgroud_8};
	private String[] picNames;
	private Context mContext;
	
	public ChangeAdapter(Context context) {
		mContext = context;
		picNames = mContext.getResources().getStringArray(R.array.preview_name_list);
	}
	
	@Override
	public int getCount() {
		// One more than the image count makes room for the trailing custom tile, so the eight
		// bundled images give a grid of nine tiles.
		return ids.length + 1;
	}
	
    public int getTotalItem(){
    	return ids.length + 1;
    }

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (null == convertView) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_changebackroud_grid, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.image);
			vh.selected = (ImageView) convertView.findViewById(R.id.isselected);
			vh.text = (TextView) convertView.findViewById(R.id.item_backgroud);
			vh.name = (TextView) convertView.findViewById(R.id.item_image_grid_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Positions 0 to 7 index the image array and the names array in step; position 8 falls
		// through to the custom tile.
		if(position<ids.length){
			vh.iv.setBackgroundResource(ids[position]);
			vh.name.setText(picNames[position]);
		}else{
			vh.iv.setBackgroundResource(R.drawable.icon_addpic_unfocused);
			vh.name.setText(R.string.preview_custom);
		}
		
		return convertView;
	}

	
	class ViewHolder{
		private ImageView iv,selected;
		private TextView name ,text;
	}

}
