/*
 * Shows a student's growth archive as a mixed list of five row kinds, chosen per position from the
 * type codes "0" to "4" in growthType, which is indexed in parallel with growth. Each kind is a
 * custom widget that supplies its own ArchiveGrowthViewHolder; getView stores that holder under a
 * kind-specific tag id and calls holder.initData to bind the row. getCount refreshes `today` with
 * the current date and resets prePositionTime, and that list is then passed into and returned from
 * each successive initData call. timeShow labels a date list against today, and notifyPercent
 * forwards playback progress to the playing RecordPlayerView.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.interf.ArchiveGrowthViewHolder;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.widget.ArchiveGrowthAddView;
import com.iflytek.eclass.widget.ArchiveGrowthAppraiseView;
import com.iflytek.eclass.widget.ArchiveGrowthFeedView;
import com.iflytek.eclass.widget.ArchiveGrowthRemarkView;
import com.iflytek.eclass.widget.ArchiveGrowthTestView;
import com.iflytek.utilities.RecordPlayerView;

import java.sql.Timestamp;
import java.util.ArrayList;

public class ArchivGrowthAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater = null;

	ArrayList<String> growthType;
	/**
	 * Untyped list of row data, indexed by the same positions as growthType; it is handed whole to
	 * initData.
	 */
	ArrayList growth;
	/**
	 * Holds year, month, day and hour as produced by getDate.
	 */
	ArrayList<Integer> today = new ArrayList<Integer>();
	ArrayList<Integer> prePositionTime = new ArrayList<Integer>();
	private String studentName;
	private String classId;

	private EClassApplication app;

	 /**
	  * -1 means no feed is playing.
	  */
	 private int isPlayingFeedId  =    -1;
	 private RecordPlayerView playingView = null; 
	 
	 /**
	  * -1 until notifyPercent stores a progress value.
	  */
	 private int percent = -1;
	 
	/**
	 * These values must stay within 0 to TYPE_COUNT - 1, because Android requires every
	 * getItemViewType result to lie in [0, getViewTypeCount()).
	 */
	private final int TYPE_ONE = 0;
	private final int TYPE_TWO = 1;
	private final int TYPE_THREE = 2;
	private final int TYPE_FOUR = 3;
	private final int TYPE_FIVE = 4;
	private final int TYPE_COUNT = 5;
	
	public ArchivGrowthAdapter(Context context, ArrayList<String> growthType,
			ArrayList growth, String studentName, EClassApplication app, String classId) {
		this.context = context;
		this.growthType = growthType;
		inflater = LayoutInflater.from(context);
		this.growth = growth;
		this.studentName = studentName;
		this.classId = classId;
		this.app = app;
	}

	@Override
	public int getCount() {
		// Refreshing the date and clearing the chained list here ties both to each time the list
		// asks for its size, before rows are bound.
		today = getDate(new Timestamp(System.currentTimeMillis()));
		prePositionTime = new ArrayList<Integer>();
		return growth.size();
	}
     
	@Override
	public Object getItem(int position) {
		return growth.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		// Declaring separate view types means a recycled convertView always has the same kind as
		// the row being bound.
		int itemType = getItemViewType(position);
		ArchiveGrowthViewHolder holder = null;

		// Each new widget creates its own holder, stored under a tag id that is unique to its
		// kind.
		if (convertView == null) {
			switch (itemType) {

			case TYPE_ONE:
				ArchiveGrowthAppraiseView archiveGrowthAppraiseView = new ArchiveGrowthAppraiseView(context);
				view = archiveGrowthAppraiseView;
				holder = archiveGrowthAppraiseView.getHolder();
				view.setTag(R.id.tag_first, holder);

				break;
			case TYPE_TWO:
				ArchiveGrowthTestView archiveGrowthTestView = new  ArchiveGrowthTestView(context);
				view = archiveGrowthTestView;
				holder = archiveGrowthTestView.getHolder();
				view.setTag(R.id.tag_second, holder);

				break;
			case TYPE_THREE:
				ArchiveGrowthRemarkView archiveGrowthRemarkView = new ArchiveGrowthRemarkView(context);
				view = archiveGrowthRemarkView;
				holder = archiveGrowthRemarkView.getHolder();
				view.setTag(R.id.tag_three, holder);

				break;
			case TYPE_FOUR:
				ArchiveGrowthFeedView archiveGrowthFeedView = new ArchiveGrowthFeedView(context);
				view = archiveGrowthFeedView;
				holder = archiveGrowthFeedView.getHolder();
				view.setTag(R.id.tag_four, holder);
				
				break;
			case TYPE_FIVE:
				ArchiveGrowthAddView archiveGrowthAddView = new  ArchiveGrowthAddView(context);
				view = archiveGrowthAddView;
				holder = archiveGrowthAddView.getHolder();
				view.setTag(R.id.tag_five, holder);
				
				break;
			default:
				break;
			}
		}else{
			// The holder is read back under the same kind-specific tag id it was stored with.
			switch (itemType) {
			case TYPE_ONE:
				holder = (ArchiveGrowthViewHolder) convertView.getTag(R.id.tag_first);
				break;
			case TYPE_TWO:
				holder = (ArchiveGrowthViewHolder) convertView.getTag(R.id.tag_second);
				break;
			case TYPE_THREE:
				holder = (ArchiveGrowthViewHolder) convertView.getTag(R.id.tag_three);
				break;
			case TYPE_FOUR:
				holder = (ArchiveGrowthViewHolder) convertView.getTag(R.id.tag_four);
				break;
			case TYPE_FIVE:
				holder = (ArchiveGrowthViewHolder) convertView.getTag(R.id.tag_five);
				break;
			default:
				break;
			}
		}
		
		// initData receives the whole list, the position and the chained prePositionTime; its
		// return value replaces the field for the next row bound.
		prePositionTime = 	holder.initData(context, app, growth, position, classId, today, studentName, prePositionTime);

		return view;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Code "0" maps to the add view (TYPE_FIVE), and codes "1" to "4" map to TYPE_ONE through
		// TYPE_FOUR; any other code returns -1.
		String itemType = growthType.get(position);
		if (itemType.equals("0")) {
			return TYPE_FIVE;
		} else if (itemType.equals("1")) {
			return TYPE_ONE;
		} else if (itemType.equals("2")) {
			return TYPE_TWO;
		} else if (itemType.equals("3")) {	
			return TYPE_THREE;
		} else if (itemType.equals("4")) {
			return TYPE_FOUR;
		} else {
			return -1;
		}
	}

	// 将传入时间戳的年月日和小时存入List内
	@SuppressWarnings("deprecation")
	private ArrayList getDate(Timestamp time) {
		// Timestamp.toString has the form "YYYY-MM-DD hh:mm:ss.f"; splitting on "-" gives year,
		// month and "DD hh:mm:ss.f", whose space split gives the day and the time, whose ":" split
		// gives the hour. The result holds four Integers: year, month (starting at 1), day and
		// hour.
		ArrayList temp = new ArrayList();

		String str = time.toString();

		String[] data = str.split("-");
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				String[] day = data[2].toString().split(" ");
				temp.add(Integer.parseInt(day[0]));
				String hour = day[1].toString();
				String[] hours = hour.split(":");
				temp.add(Integer.parseInt(hours[0]));
			} else {
				temp.add(Integer.parseInt(data[i]));
			}
		}

		return temp;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	// 实现‘ 今天，昨天’时间显示的具体逻辑实现
	public String timeShow(ArrayList<Integer> time) {
		// A different year returns "lastyear". The same year and month returns 今天 on the same day
		// or 昨天 when the day is one less, and anything else stays "otherDay". The day check needs
		// the same month, so the 1st compared with the previous month's last day is "otherDay".
		// time needs at least three entries.
		String times = "otherDay";
		if (today.get(0).equals(time.get(0))) {
			if (today.get(1).equals(time.get(1))) {
				if (today.get(2).equals(time.get(2))) {
					times = "今天";
				} else if (today.get(2).equals(time.get(2) + 1)) {
					times = "昨天";
				}
			}
		} else {
			times = "lastyear";
		}
		return times;
	}
	public void setIsPlayingFeedId(int isPlayingFeedId) {
		this.isPlayingFeedId = isPlayingFeedId;
	}
	public int getPercent() {
		return percent;
	}
	
	/**
	 * Stores the percent, then shows it on playingView only if that view's tag, parsed as an
	 * integer, equals isPlayingFeedId, and otherwise shows -1. Any exception, such as a null view
	 * or a non-numeric tag, is swallowed, and only the stored percent remains.
	 */
	public void notifyPercent(int percent) {
		this.percent = percent;
		try {
			if(Integer.valueOf(playingView.getTag().toString()) == isPlayingFeedId)
			{
				playingView.updatePercent(percent);
			}
			else
			{
				playingView.updatePercent(-1);
			} 
		} catch (Exception e) {
		}
		
	}
}
