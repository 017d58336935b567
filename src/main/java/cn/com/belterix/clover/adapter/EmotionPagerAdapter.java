/*
 * Serves one page of emoticon images to a grid. The constructor works out the page size, column
 * count, cell width and page total, then calls toPage, which copies that page's image ids and tags
 * into arrays read by getCount, getItem, getItemTag and getView. Every page has countPerPage + 1
 * cells, the last always a delete key, and a short final page is padded with blank cells. Only
 * type 0 sets these values, taken from EmotionUtils' image id and tag arrays.
 */
package cn.com.belterix.clover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.EmotionUtils;

/**
 * 伪表情GridView适配器
 */
public class EmotionPagerAdapter extends BaseAdapter {
	private int emotionType = -1;//表情类型
	private Activity activity;
	private int currentPage = 1;//当前页码
	private int countPerPage = 20;//每页总个数
	private int totalPage = 0;
	private int startIndex = -1;//起始Index
	private int endIndex;//结尾Index
	private int columnNumbers;
	private int emotionImageWidth;
	private int emotionImageIds [];//需要显示的表情ID
	private String emotionImageTags[];//需要显示的表情TAG
	
	public EmotionPagerAdapter(int type, int currentPage, Activity activity){
		this.emotionType = type;
		this.currentPage = currentPage;
		this.activity = activity;
		
		if(type == 0) {
			countPerPage = 20;
			columnNumbers = 7;
			emotionImageWidth = activity.getResources().getDimensionPixelSize(
					R.dimen.widget_chat_input_emotion_item_size_small);
			// Ceiling division; e.g. 45 emoticons give 45 / 20 = 2 full pages plus 1, so 3 pages.
			if(EmotionUtils.EMOTION_QQ_IMAGE_IDS.length % countPerPage == 0) {
				totalPage = EmotionUtils.EMOTION_QQ_IMAGE_IDS.length / countPerPage;
			} else {
				totalPage = EmotionUtils.EMOTION_QQ_IMAGE_IDS.length / countPerPage + 1;
			}
		}
        
		toPage(currentPage);
	}
	
	/**
	 * Takes a 1-based page number and stores it 0-based; e.g. page 3 gives currentPage 2 and
	 * startIndex 40. startIndex must be set before initPage reads it.
	 */
	public void toPage(int pageIndex) {
		currentPage = pageIndex - 1;
		startIndex = countPerPage * currentPage;
		if(emotionType == 0){
			initPage(EmotionUtils.EMOTION_QQ_IMAGE_IDS, EmotionUtils.EMOTION_QQ_IMAGE_TAGS);
		}
	}
	
	private void initPage(int[] emotionsRes, String[] emotionsTag) {
		// With 45 emoticons, page 3 starts at 40. Since 40 + 20 <= 44 fails, endIndex is 44 and
		// size is 5. Page 2 passes the test and ends at 39 with size 20.
		if (startIndex + countPerPage <= emotionsRes.length - 1) {//开始索引+每页展示总个数<=总长度-1
			endIndex = startIndex + countPerPage-1;
		} else {
			endIndex = emotionsRes.length-1;
		}
		int size = endIndex - startIndex + 1;//实际显示个数
		// Both arrays are always countPerPage + 1 long (21 for 20 per page), so the grid has the
		// same number of cells on every page.
		emotionImageIds = new int[countPerPage + 1];
		emotionImageTags = new String[countPerPage + 1];
		
		for (int i = 0; i < size; i++) {
			emotionImageIds[i] = emotionsRes[startIndex + i];//实实在在的表情
			emotionImageTags[i] = emotionsTag[startIndex + i];//实实在在的TAG
		}
		
		// Only the last page gets blank padding. In the 45-item example, slots 5 through 19 become
		// blanks and slot 20 is left for the delete key.
		if(currentPage == totalPage - 1){
			for (int i = size; i < emotionImageIds.length - 1; i++) {//-1给删除预留位置
				emotionImageIds[i] = R.drawable.bg_alpha_zero;
				emotionImageTags[i] = "tag_emotion_blank";
			}
		}
		
		//最后一个位置为删除键
		emotionImageIds[emotionImageIds.length-1] = R.drawable.icon_delete_black;//删除键
		emotionImageTags[emotionImageTags.length-1] = "tag_emotion_delete";//删除键TAG
		
	}
	
	@Override
	public int getCount() {
		return emotionImageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return emotionImageIds[position];
	}

	public String getItemTag(int position) {
		return emotionImageTags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					emotionImageWidth, emotionImageWidth));
			imageView.setScaleType(ImageView.ScaleType.CENTER);
		}else{
			imageView = (ImageView) convertView;
		}
		
		imageView.setImageResource(emotionImageIds[position]);
		// The view carries its cell's tag string (emoticon, blank or delete), so the tag can be
		// read from the view alone.
		imageView.setTag(getItemTag(position));

		return imageView;
	}

	public int getTotalPage() {
		return totalPage;
	}
	
	public int getColumnNumbers() {
		return columnNumbers;
	}
}
