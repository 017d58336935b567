/*
 * Inflates a layout holding one button and exposes it through an `ArchiveGrowthViewHolder`, whose
 * `initData` wires the button and returns a time list. Each click opens the `AddGrowthView`
 * activity unless `Util.isAddFastDoubleClick()` reports a repeated tap. `initData` uses none of
 * the row data it is given and always returns the current time as year, month, day and hour.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.interf.ArchiveGrowthViewHolder;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.AddGrowthView;
import com.iflytek.utilities.Util;

import java.sql.Timestamp;
import java.util.ArrayList;

public class ArchiveGrowthAddView extends LinearLayout {

	private Context _context;

	private AddHolder addHolder;

	public ArchiveGrowthAddView(Context context) {
		super(context);
		_context = context;
		initView();
	}

	public ArchiveGrowthAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		initView();
	}

	private void initView() {
		addHolder = new AddHolder();

		// The layout must be inflated into this view before `findViewById` runs, or the button
		// lookup finds nothing.
		inflate(_context, R.layout.archive_add_lay, this);
		addHolder.add_growth_btn = (Button) findViewById(R.id.add_btn);
	}

	public ArchiveGrowthViewHolder getHolder() {

		return addHolder;
	}

	public class AddHolder implements ArchiveGrowthViewHolder {

		Button add_growth_btn;

		ArrayList<Integer> prePositionTime = new ArrayList<Integer>();

		/**
		 * Only `context` is used here; the list, position, time strings and name are accepted to
		 * fit the shared holder interface.
		 */
		public ArrayList<Integer> initData(final Context context,
				final EClassApplication app, ArrayList growthList,
				int position, String timeString, ArrayList<Integer> preTime,
				String archive_to_name, ArrayList<Integer> prePositionTime) {

			this.prePositionTime = prePositionTime;

			add_growth_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fast repeated tap is ignored, so a double tap starts the activity once.
					if (!Util.isAddFastDoubleClick()) {
						Intent intent = new Intent();
						intent.setClass(context,
								AddGrowthView.class);
						context.startActivity(intent);
					}

				}
			});

			// The incoming `prePositionTime` stored above is replaced by the current time, and
			// that list is what the caller gets back.
			Timestamp ts = new Timestamp(System.currentTimeMillis());
			this.prePositionTime = getDate(ts);
			return this.prePositionTime;
		}

		/**
		 * `Timestamp.toString()` gives "yyyy-mm-dd hh:mm:ss.f…", so splitting on "-" yields year,
		 * month and "dd hh:mm:ss.f…". The loop adds the first two as integers and splits the third
		 * to add day and hour, giving four entries.
		 */
		private ArrayList getDate(Timestamp s) {

			ArrayList time = new ArrayList();
			String[] temp = s.toString().split("-");
			for (int i = 0; i < 3; i++) {
				if (i == 2) {
					String[] temp1 = temp[2].toString().split(" ");
					time.add(Integer.parseInt(temp1[0]));
					String[] temp2 = temp1[1].toString().split(":");
					time.add(Integer.parseInt(temp2[0]));
				} else {
					time.add(Integer.parseInt(temp[i]));
				}

			}
			return time;
		}

	}

}
