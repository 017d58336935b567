/*
 * Shows a popup sheet that slides up from the bottom with a numbered grid of the exam questions
 * held in AppContext, coloured by answer result, plus an optional score summary. getView builds
 * the content and sets container, statisticsTv and mAdapter, so show, dismiss, initstatistics and
 * refreshData work only after it has run. Tapping the backdrop, the back button or the summary, or
 * picking a question while a listener is set, plays the slide-down animation. The popup window
 * itself closes only when that animation ends.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.exam.bean.ExamCourseDTO;

import java.util.List;

public class ExamMenu extends PopupWindowHelper{

	GridView mGrid;
	View container;
	ExamMenuAdapter mAdapter;
	/**
	 * Set by initstatistics; while false, the grid shows every question light gray.
	 */
	boolean show;
	TextView statisticsTv;
	Animation animShow,animHide;

	private AdapterView.OnItemClickListener mItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener mItemClickListener){
		this.mItemClickListener = mItemClickListener;
	}

	public ExamMenu(Context context, View parent) {
		super(context, parent);
	}

	@Override
	public View getView() {
		View contentView = View.inflate(mContext,R.layout.menu_exam, null);
		View.OnClickListener cliker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		container = contentView.findViewById(R.id.container);
		container.setOnClickListener(cliker);
		contentView.findViewById(R.id.back).setOnClickListener(cliker);
		List<ExamCourseDTO> list = AppContext.getInstance().getExamItems();
		statisticsTv = (TextView)contentView.findViewById(R.id.statistics);
		statisticsTv.setOnClickListener(cliker);
		
		mGrid = (GridView)contentView.findViewById(R.id.menu_grid);
		mAdapter = new ExamMenuAdapter((Activity) mContext);
		mGrid.setAdapter(mAdapter);
		mAdapter.setList(list);
		return contentView;
	}

	private Animation getDismissAnim(){
		if(animHide == null){
			animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
					Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,1);
			animHide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The window closes here rather than in dismiss(), so the slide-down can
					// finish first.
					popupWindow.dismiss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			animHide.setDuration(300);
		}
		return animHide;
	}

	private Animation getShowAnim(){
		if(animShow == null){
			// Starts one full own-height below its final place and moves into it over 300 ms.
			animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,
					Animation.RELATIVE_TO_SELF, 1,Animation.RELATIVE_TO_SELF,0);
			animShow.setDuration(300);
		}
		return animShow;
	}

	public void initstatistics(int success,int error,int half,boolean flag){

		this.show = flag;
		if(flag){
			int size = AppContext.getInstance().getExamItems().size();
			// Questions not counted as success, error or half are treated as unanswered. With 10
			// items, 5 success, 2 error and 1 half, empty is 2, and the summary shows 5, 2, 8
			// answered and 2 empty.
			int empty = size - success - error -half;
			statisticsTv.setText(Html.fromHtml(mContext.getString(R.string.exam_statistics,success,error,size-empty,empty)));
		}else{
			// Once hidden, a later call with flag true sets the text but does not make the view
			// visible again.
			statisticsTv.setVisibility(View.GONE);
		}
	}
	
	boolean isEmpty(String string){
		return "".equals(string)||"null".equals(string);
	}

	public void refreshData(){
		mAdapter.notifyDataSetChanged();
	}

	static class ViewHolder{
		 TextView tv;
	 }

	private class ExamMenuAdapter extends ArrayListAdapter<ExamCourseDTO>{

		public ExamMenuAdapter(Activity mContext){super(mContext);}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_menu_exam, null);
				holder.tv = (TextView)convertView.findViewById(R.id.select_exam);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText((position+1)+"");

			ExamCourseDTO dto = mList.get(position);
			// A success of "1" colours the cell green. "2" colours it light gray, or blue when a
			// standard answer is present, and any other number colours it red. An empty success,
			// or statistics turned off, gives light gray.
			if(!TextUtils.isEmpty(dto.getSuccess()) && show){
				int success = Integer.parseInt(dto.getSuccess());
				if(success == 1){
					holder.tv.setBackgroundColor(Color.GREEN);
				}else if(success == 2){
					holder.tv.setBackgroundColor(Color.LTGRAY);
					if(!TextUtils.isEmpty(dto.getStdAnswer().toString())){
						holder.tv.setBackgroundColor(Color.BLUE);
					}
				} else {
					holder.tv.setBackgroundColor(Color.RED);
				}
			}else{
				holder.tv.setBackgroundColor(Color.LTGRAY);
			}
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mItemClickListener!=null){
						// The view id is passed as the item id; without a listener, the tap
						// neither reports nor dismisses.
						mItemClickListener.onItemClick(mGrid, null, position ,v.getId());
						dismiss();
					}
				}
			});
			return convertView;
		}

	}
	
	@Override
	public void show() {
		popupWindow.showAtLocation(parent, Gravity.FILL_VERTICAL, 0, 0);
		container.startAnimation(getShowAnim());
	}
	
	@Override
	public void dismiss() {
		container.startAnimation(getDismissAnim());
	}

	
}
