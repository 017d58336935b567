/*
 * Feeds a list of FeedModel items, where each item is shown as one of three view kinds: pic wall,
 * task trend or plain trend. Each kind builds its own view together with an IViewHolder, which is
 * stored as the view's tag. All binding goes through holder.notify, which receives the whole list,
 * the position, the comment flag and this adapter. Every PicWall created is remembered, so that
 * the caller can start the loops of walls in the visible range and stop all of them.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.views.trendviews.IViewHolder;
import com.iflytek.eclass.views.trendviews.PicWall;
import com.iflytek.eclass.views.trendviews.TaskTrendView;
import com.iflytek.eclass.views.trendviews.TrendView;

import java.util.ArrayList;
import java.util.List;

public class TrendsAdapter extends BaseAdapter {

	private ArrayList<FeedModel> trendInfos;
	private Context context;
	private LayoutInflater inflater;
	private boolean isCommentShow = false;

	/**
	 * Each PicWall built in getView is appended here, and this class never removes one. The list
	 * grows with the number of pic-wall views inflated.
	 */
	private List<PicWall> picWallList = new ArrayList<PicWall>();

	/**
	 * This must equal the number of VIEW_ constants, because the list view keeps a separate
	 * recycling pool for each type that getItemViewType returns.
	 */
	final int VIEW_TYPE_COUNT = 3;

	final int VIEW_TASK = 0;
	final int VIEW_TREND = 1;
	final int VIEW_PIC_WALL = 2;

	private int percent = -1;

	public TrendsAdapter(Context context, ArrayList<FeedModel> trendInfos) {
		this.context = context;
		this.trendInfos = trendInfos;
		this.inflater = LayoutInflater.from(context);
	}

	public void setCommentShow(boolean show) {
		isCommentShow = show;
	}

	public int getPercent() {
		return percent;
	}

	@Override
	public int getCount() {
		return trendInfos.size();
	}

	@Override
	public Object getItem(int index) {
		return trendInfos.get(index);
	}

	@Override
	public int getItemViewType(int position) {
		FeedModel feed = trendInfos.get(position);
		// Feed type 8 is checked first. A feed with type 8 and typeExt 1 is therefore shown as a
		// pic wall. getHomeworkAssign is called only when typeExt is 1.
		if (feed.getFeedType() == 8)
			return VIEW_PIC_WALL;
		else if (feed.getTypeExt() == 1 && feed.getHomeworkAssign().getCommitType() == 1)//如果是作业，并且要提交作业的才会显示作业的页面
			return VIEW_TASK;
		else return VIEW_TREND;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IViewHolder holder = null;
		if (convertView == null) {
			// The list view passes back only a convertView of the same type, so a reused view's
			// tag is a holder of the matching kind.
			switch (getItemViewType(position)) {

			case VIEW_TASK:
				TaskTrendView taskTrendView = new TaskTrendView(context);
				convertView = taskTrendView;
				holder = taskTrendView.getHolder();
				convertView.setTag(holder);
				break;
			case VIEW_TREND:
				TrendView trendView = new TrendView(context);
				convertView = trendView;
				holder = trendView.getHolder();
				convertView.setTag(holder);
				break;
			case VIEW_PIC_WALL:
				PicWall pw = new PicWall();
				convertView = pw.getView(context);
				holder = pw.getHolder();
				convertView.setTag(holder);
				picWallList.add(pw);
				break;
			}
		} else {
			holder = (IViewHolder) convertView.getTag();		
		}
		// The holder gets the full list plus the position, and it reads its item from them on each
		// bind.
		holder.notify(context, trendInfos, position, isCommentShow, this);
		return convertView;
	}

	/**
	 * Starts the loop only for walls whose current position falls inside the visible range,
	 * inclusive. With first 3 and last 7, a wall at 5 starts and a wall at 9 does not; walls
	 * outside the range are not stopped here.
	 */
	public void startLoop(int firstVisiblePosition, int lastVisiblePosition) {
		for (PicWall pw : picWallList) {
			int p = pw.lookViewPosition();
			if (p >= firstVisiblePosition && p <= lastVisiblePosition) {
				pw.startLoop();
			}
		}
	}

	/**
	 * Stops every remembered wall, whatever its position.
	 */
	public void stopLoop() {
		for (PicWall pw : picWallList) {
			pw.stopLoop();
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

}
