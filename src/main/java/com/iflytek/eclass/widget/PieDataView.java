/*
 * Fills the summary rows under a pie chart: up to three top praise entries and three top criticism
 * entries, each shown as name and count, plus an "其他" row for the remainder. loadPieView sets each
 * row's text and visibility from an AppraiseGetModel. It then builds two integer lists of slice
 * counts and passes them to a PieViewCallBack, which draws the chart. When the model's total is
 * not positive, both sections are hidden and callBackNone is called instead. The views are looked
 * up once at construction and reused on every load.
 */
package com.iflytek.eclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.AppraiseGetModel;
import com.iflytek.eclass.models.AppraiseStatisticModel;

import java.util.ArrayList;

/**
 * 在中间的饼状图下面，有一个统计总的选项和个数，通过这个组件来统一管理和加载
 */
public class PieDataView extends LinearLayout {
	/**
	 * Each *_lay row is switched between VISIBLE and GONE and holds the matching *_tv text.
	 * posTop_lay and negTop_lay wrap the whole praise and criticism sections.
	 */
	private LinearLayout posTop1_lay;
	private LinearLayout posTop2_lay;
	private LinearLayout posTop3_lay;
	private LinearLayout posOther_lay;
	private LinearLayout posTop_lay;
	private LinearLayout negTop1_lay;
	private LinearLayout negTop2_lay;
	private LinearLayout negTop3_lay;
	private LinearLayout negOther_lay;
	private LinearLayout negTop_lay;

	private TextView posTop1_tv;
	private TextView posTop2_tv;
	private TextView posTop3_tv;
	private TextView posOther_tv;
	private TextView negTop1_tv;
	private TextView negTop2_tv;
	private TextView negTop3_tv;
	private TextView negOther_tv;

	public PieDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PieDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating with this as root attaches the layout's children directly, so every
		// findViewById below must run after this call.
		inflate(context, R.layout.load_pie_bottom, this);
		posTop1_lay = (LinearLayout) findViewById(R.id.posTop1_lay);
		posTop2_lay = (LinearLayout) findViewById(R.id.posTop2_lay);
		posTop3_lay = (LinearLayout) findViewById(R.id.posTop3_lay);
		posOther_lay = (LinearLayout) findViewById(R.id.posOther_lay);
		posTop_lay =  (LinearLayout) findViewById(R.id.positive_lay);
		posTop1_tv = (TextView) findViewById(R.id.posTop1_tv);
		posTop2_tv = (TextView) findViewById(R.id.posTop2_tv);
		posTop3_tv = (TextView) findViewById(R.id.posTop3_tv);
		posOther_tv = (TextView) findViewById(R.id.posOther_tv);
		
		negTop1_lay = (LinearLayout) findViewById(R.id.negTop1_lay);
		negTop2_lay = (LinearLayout) findViewById(R.id.negTop2_lay);
		negTop3_lay = (LinearLayout) findViewById(R.id.negTop3_lay);
		negOther_lay = (LinearLayout) findViewById(R.id.negother_lay);
		negTop_lay =  (LinearLayout) findViewById(R.id.negtive_lay);
		negTop1_tv = (TextView) findViewById(R.id.negTop1_tv);
		negTop2_tv = (TextView) findViewById(R.id.negTop2_tv);
		negTop3_tv = (TextView) findViewById(R.id.negTop3_tv);
		negOther_tv = (TextView) findViewById(R.id.negOther_tv);
	}

	/**
	 * The callback is invoked synchronously before this method returns, with either callBack or
	 * callBackNone, never both.
	 */
	public void loadPieView(AppraiseGetModel model, PieViewCallBack callBack) {
		ArrayList<Integer> posCountList = new ArrayList<Integer>();// 填充饼图使用
		ArrayList<Integer> negCountList = new ArrayList<Integer>();// 填充饼图使用
		// The early return means neither switch runs and callBack is not called for an empty
		// model.
		if (model.getTotal() <= 0) {// 如果表扬和批评都为空，表扬条显示为gone
			negTop_lay.setVisibility(View.GONE);
			posTop_lay.setVisibility(View.GONE);
			callBack.callBackNone();
			return;
		}
		// The casts require getAppraiseTop and getCriticizeTop to return ArrayList instances; any
		// other List type throws ClassCastException.
		ArrayList<AppraiseStatisticModel> posList = (ArrayList<AppraiseStatisticModel>) model.getAppraiseTop();
		ArrayList<AppraiseStatisticModel> negList = (ArrayList<AppraiseStatisticModel>) model.getCriticizeTop();
		// The format string is filled with an entry name and its count, both here and for the "其他"
		// rows.
		String text = getResources().getString(R.string.archive_pieview_ceontent);
		// Sizes 1 to 3 each set the visibility of every top row in the section, which clears what
		// an earlier load showed. Size 0 only hides the section wrapper. Sizes above 3 match no
		// case and leave the rows as they were.
		switch (posList.size()) {
		case 0:// 表扬数目为0
			posTop_lay.setVisibility(View.GONE);
			break;
		case 1:// 表扬数目为1
			posTop_lay.setVisibility(View.VISIBLE);
			posTop1_lay.setVisibility(View.VISIBLE);
			String ptop1 = String.format(text, posList.get(0).getAppraiseName(), posList.get(0).getTotalItem());
			posTop1_tv.setText(ptop1);
			posTop2_lay.setVisibility(View.GONE);
			posTop3_lay.setVisibility(View.GONE);
			posOther_lay.setVisibility(View.GONE);
			break;
		case 2:// 表扬数目为2
			posTop_lay.setVisibility(View.VISIBLE);
			posTop1_lay.setVisibility(View.VISIBLE);
			String ptop2 = String.format(text, posList.get(0).getAppraiseName(), posList.get(0).getTotalItem());
			posTop1_tv.setText(ptop2);
			posTop2_lay.setVisibility(View.VISIBLE);
			String ptop22 = String.format(text, posList.get(1).getAppraiseName(), posList.get(1).getTotalItem());
			posTop2_tv.setText(ptop22);
			posTop3_lay.setVisibility(View.GONE);
			posOther_lay.setVisibility(View.GONE);
			break;
		case 3:// 表扬数目为3
			posTop_lay.setVisibility(View.VISIBLE);
			posTop1_lay.setVisibility(View.VISIBLE);
			String ptop3 = String.format(text, posList.get(0).getAppraiseName(), posList.get(0).getTotalItem());
			posTop1_tv.setText(ptop3);
			posTop2_lay.setVisibility(View.VISIBLE);
			String ptop32 = String.format(text, posList.get(1).getAppraiseName(), posList.get(1).getTotalItem());
			posTop2_tv.setText(ptop32);
			posTop3_lay.setVisibility(View.VISIBLE);
			String ptop33 = String.format(text, posList.get(2).getAppraiseName(), posList.get(2).getTotalItem());
			posTop3_tv.setText(ptop33);
			// The other row is hidden here, but the remainder check below decides its final
			// visibility.
			posOther_lay.setVisibility(View.GONE);
			break;
		}
		switch (negList.size()) {
		case 0:// 批评数目为0
			negTop_lay.setVisibility(View.GONE);
			break;
		case 1:// 批评数目为1
			negTop_lay.setVisibility(View.VISIBLE);
			negTop1_lay.setVisibility(View.VISIBLE);
			String ntop1 = String.format(text, negList.get(0).getAppraiseName(), negList.get(0).getTotalItem());
			negTop1_tv.setText(ntop1);
			negTop2_lay.setVisibility(View.GONE);
			negTop3_lay.setVisibility(View.GONE);
			negOther_lay.setVisibility(View.GONE);
			break;
		case 2:// 批评数目为2
			negTop_lay.setVisibility(View.VISIBLE);
			negTop1_lay.setVisibility(View.VISIBLE);
			String ntop2 = String.format(text, negList.get(0).getAppraiseName(), negList.get(0).getTotalItem());
			negTop1_tv.setText(ntop2);
			negTop2_lay.setVisibility(View.VISIBLE);
			String ntop22 = String.format(text, negList.get(1).getAppraiseName(), negList.get(1).getTotalItem());
			negTop2_tv.setText(ntop22);
			negTop3_lay.setVisibility(View.GONE);
			negOther_lay.setVisibility(View.GONE);
			break;
		case 3:// 批评数目为3
			negTop_lay.setVisibility(View.VISIBLE);
			negTop1_lay.setVisibility(View.VISIBLE);
			String ntop3 = String.format(text, negList.get(0).getAppraiseName(), negList.get(0).getTotalItem());
			negTop1_tv.setText(ntop3);
			negTop2_lay.setVisibility(View.VISIBLE);
			String ntop32 = String.format(text, negList.get(1).getAppraiseName(), negList.get(1).getTotalItem());
			negTop2_tv.setText(ntop32);
			negTop3_lay.setVisibility(View.VISIBLE);
			String ntop33 = String.format(text, negList.get(2).getAppraiseName(), negList.get(2).getTotalItem());
			negTop3_tv.setText(ntop33);
			negOther_lay.setVisibility(View.GONE);
			break;
		}

		// posCountList gets the top counts in list order, with any remainder appended last.
		int totalPosSub = 0;
		for (int i = 0; i < posList.size(); i++) {
			posCountList.add((int) posList
					.get(i).getTotalItem());
			totalPosSub += posList
					.get(i).getTotalItem();
		}
		// Example: appraiseNum 20 with tops 8, 5 and 4 gives totalPosSub 17 and other 3, so the
		// row reads "其他" with 3 and posCountList becomes [8, 5, 4, 3]. If the tops add up to
		// appraiseNum or more, no slice is appended.
		if (model.getAppraiseNum() - totalPosSub > 0) {// 表示还有其他表扬，显示“其他”条目
			posOther_lay.setVisibility(View.VISIBLE);
			int other = (int)(model.getAppraiseNum() - totalPosSub);
			String otherPos = String.format(text, "其他", other);
			posOther_tv.setText(otherPos);
			posCountList.add(other);
		} else {
			posOther_lay.setVisibility(View.GONE);
		}

		int totalNegSub = 0;
		// Only the sum is taken here, so the reversed order has no effect on it.
		for (int i = negList.size() - 1; i >= 0; i--) {
			totalNegSub += negList.get(i)
					.getTotalItem();
		}
		// Unlike the praise side, the remainder is added to negCountList before the top counts.
		if (model.getCiticizeNum() - totalNegSub > 0) {// 表示还有其他批评，显示“其他”条目
			negOther_lay.setVisibility(View.VISIBLE);
			int other = (int)(model.getCiticizeNum() - totalNegSub);
			String otherNeg = String.format(text, "其他", other);
			negOther_tv.setText(otherNeg);
			negCountList.add(other);
		}else{
			negOther_lay.setVisibility(View.GONE);
		}

		// The top counts are appended in reverse. Example: citicizeNum 10 with tops 4 and 3 gives
		// remainder 3 and negCountList [3, 3, 4].
		for (int i = negList.size() - 1; i >= 0; i--) {
			negCountList.add((int) negList.get(i)
					.getTotalItem());
		}
		// Only counts are passed on. The names stay in the text rows, so the callback must rely on
		// the list orders described above.
		callBack.callBack(posCountList,negCountList);
	}
	
	/**
	 * Hides both sections, as the empty-model path does, but invokes no callback.
	 */
	public void setPosNegVisibility(){
		negTop_lay.setVisibility(View.GONE);
		posTop_lay.setVisibility(View.GONE);
	}

	/**
	 * callBack receives the slice counts when the model total is positive; callBackNone is used
	 * when it is zero or less.
	 */
	public interface PieViewCallBack {
		public void callBack(ArrayList<Integer> posList,ArrayList<Integer> negList);
		public void callBackNone();
	}
}
