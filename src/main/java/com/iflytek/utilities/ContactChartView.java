/*
 * Draws a horizontally scrollable line chart of scores: six labelled gridlines, one column per
 * score with its name below, and ringed points joined by a line. setParam stores the data, derives
 * the scale through ArrayListMax then ArrayListMin, builds the paints and requests a redraw.
 * onTouchEvent turns horizontal finger movement into xMove and lets the ArchiveView's scroll view
 * take vertical drags. onDraw then picks a left-aligned, right-aligned or shifted layout from
 * where the first and last score columns would land. The layouts share cursor and previous-point
 * fields, and the shifted layout moves column positions that an earlier layout stored in
 * XLinePoints.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.models.XYPoint;
import com.iflytek.eclass.views.ArchiveView;

import java.util.ArrayList;

public class ContactChartView extends View{
	private Paint paint;
	private Paint paintLine;
	private Paint paintPoint;
	private Paint textPaint;
	/**
	 * True until the first onDraw, which then always uses the left-aligned layout.
	 */
	private boolean isFirst;
	/**
	 * Centres of the score points from the latest layout, one per score; alignRightDraw reads its
	 * size before clearing it.
	 */
	ArrayList<XYPoint> scorePoints = new ArrayList<XYPoint>();
	/**
	 * Top end of every column line from the latest layout, including the empty first and trailing
	 * columns; alignCenterDraw shifts these in place.
	 */
	ArrayList<XYPoint> XLinePoints = new ArrayList<XYPoint>();
	ArrayList<String> scoreName = new ArrayList<String>();
	ArrayList<Float> testScores = new ArrayList<Float>();
	private static final int VER_LINE_COUNT = 4;
	private static final int HOR_LINE_COUNT = 6;
	/**
	 * Set by alignLeftDraw when all columns fit inside 0.92 of the screen width, after which every
	 * redraw stays left-aligned; only setParam clears it.
	 */
	private boolean isShort = false;
	/**
	 * Drawing cursor shared across calls: drawAlignLeftChart advances startX from its value in the
	 * previous call.
	 */
	private float startX;
	private float startY;
	/**
	 * Measured only in alignLeftDraw, so the other layouts depend on a left-aligned draw having
	 * run first.
	 */
	int textWidth;
	int textHeight;
	/**
	 * Top gridline value; ArrayListMax replaces it, so setParam discards any value set by
	 * setMaxScore.
	 */
	private int maxScore = 150;
	private int minScore = 0;
	private RectF rectF;
	private float height;
	private Context context;
	private int xOffset ;
	private int yOffset ;
	/**
	 * Score difference between neighbouring gridlines; a score's y is the top gridline plus
	 * (maxScore - score) / averageScore gaps of height / 7.
	 */
	private int averageScore;

	private float PreX;
	private float PreY;
	private float CurrX;
	private float CurrY;
	/**
	 * Horizontal drag since the last draw, positive when the finger moves left; onDraw applies it
	 * once and then resets it to 0.
	 */
	private float xMove ;
	private int screenW;
	/**
	 * Centre of the previous score point, or the bottom of the column before the first score, so
	 * each segment starts where the last one ended.
	 */
	private float defaultX ;//上一个点X坐标
	private float defaultY ;


	/**
	 * Both track the x of the last (HorStopX) and first (HorStartX) score columns: the layouts set
	 * them and onDraw shifts them by xMove to choose the next layout.
	 */
	private float HorStopX;//坐标轴最右边端点
	private float HorStartX;//坐标轴起始端点
	public ContactChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactChartView(Context context) {
		super(context);
	}
	
/**
 * ArrayListMin reads the maxScore that ArrayListMax just set, so the two calls must keep this
 * order; scoreName needs an entry for every score.
 */
public void setParam(Context context, boolean isFirst, ArrayList<Float> testScores,
			ArrayList<String> scoreName, float swipeDis, int screenW) {
		
		this.isFirst = isFirst;
		this.testScores = testScores;
		this.scoreName = scoreName;
		this.screenW = screenW;
		this.context = context;
		this.isShort = false;
		ArrayListMax();//分数中的极大值
		ArrayListMin();//分数中的极小值
		initPaints();
		xOffset = 34;
		yOffset = 34;
		height = getResources().getDimension(R.dimen.archive_test_height);//图像内X,Y轴连线的高度
		// Touches outside this area go to the parent scroll view instead of scrolling the chart.
		rectF = new RectF(xOffset, yOffset, screenW, height + yOffset);//图像内的滑动区域
		invalidate();//重绘

}
	@Override
	protected void onDraw(Canvas canvas) {
		try {
		canvas.drawColor(Color.WHITE);
		// A new paint each draw resets the colour, because the layouts switch it to the gridline
		// colour after drawing the title.
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(getResources().getDimension(R.dimen.contact_paint_test_size));
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.parseColor(getResources().getString(R.string.test_grade_color)));
		
		if (isFirst) {//刚进入图片
			alignLeftDraw(canvas);
			isFirst = false;
		} else {//开始滑动图片

			if (isShort) {//数据量小于图框
				alignLeftDraw(canvas);
				return;
			}
			// Moves the first and last score column positions by the pending drag before they are
			// tested against the limits.
			HorStartX -= xMove;
			HorStopX -= xMove;
			// With four columns per screen width (0.92 * screenW / 4 each), the first score sits
			// at origin plus one column when left-aligned; dragging it to or past there snaps back
			// to the left layout.
			if (HorStartX >= xOffset + textWidth / 2 + (screenW * 0.92) / 4) {//左对齐
				alignLeftDraw(canvas);
				return;
			}
			// 0.69 * screenW is three columns (3 * 0.23); once the last score column reaches
			// origin plus three columns, the right layout pins it there.
			if (HorStopX <= xOffset + textWidth / 2 + (screenW * 0.6900000000000001)) {//右对齐
				alignRightDraw(canvas);
				return;
			} else {//数据居中方式
				alignCenterDraw(canvas);
			}
		}
		} catch (Exception e) {
		e.printStackTrace();	
		} finally {
			// Runs even after the early returns, so a drag is never applied twice.
			xMove = 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside the chart area the parent is told to intercept and the event is not consumed, so
		// the page scrolls normally.
		if(rectF != null) { 
			if(!rectF.contains(event.getX(), event.getY())){
				/*刷新View阻止滚动上下*/
				((ArchiveView)context).refreshScrollView.setTouchIntercept(true);
				return false;
			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CurrX = event.getX();
			CurrY = event.getY();
			try{
				/*刷新View解决滚动上下*/
				((ArchiveView)context).refreshScrollView.setTouchIntercept(false);
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			PreX = CurrX;
			PreY = CurrY;
			CurrX = event.getX();
			CurrY = event.getY();
				// More than 20 px of vertical travel in one move hands the gesture to the parent
				// scroll view; smaller moves keep it here and become horizontal scroll.
				if(Math.abs(PreY - CurrY) > 20){
					try{
						/*刷新View解决滚动上下*/
						((ArchiveView)context).refreshScrollView.setTouchIntercept(true);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					/*刷新View解决滚动上下*/
					((ArchiveView)context).refreshScrollView.setTouchIntercept(false);
					// For example, moving from x = 300 to x = 270 gives xMove = 30, so the next
					// draw moves the columns 30 px left.
					xMove = PreX - CurrX;
				}
			break;
		case MotionEvent.ACTION_UP:
			PreX = CurrX;
			PreY = CurrY;
			CurrX = event.getX();
			CurrY = event.getY();
			// The final finger position also scrolls the chart, and control then goes back to the
			// parent.
			xMove = PreX - CurrX;
			try{
				/*刷新View解决滚动上下*/
				((ArchiveView)context).refreshScrollView.setTouchIntercept(true);
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Every event redraws the view, and onDraw applies the current xMove once.
		postInvalidate();
		return true;
	}
	/**
	 * paintPoint must start out white because each point is drawn white, then in the circle
	 * colour, then white again.
	 */
	private void initPaints() {
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.parseColor(getResources().getString(R.string.test_line_color)));
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(3);
		paintPoint = new Paint();
		paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_color_white)));
		paintPoint.setFakeBoldText(true);
		paintPoint.setStrokeWidth(2);
		textPaint = new Paint();
		textPaint.setColor(Color.parseColor(getResources().getString(R.string.test_grade_color)));
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(getResources().getDimension(R.dimen.contact_textpaint_test_size));
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setAntiAlias(true);
	}

	/**
	 * 画图方式：左对齐
	 * @param canvas
	 */
	private void alignLeftDraw(Canvas canvas) {
		// Rebuilds both point lists from scratch, so the later layouts see exactly this draw's
		// positions.
		XLinePoints.clear();
		scorePoints.clear();
		canvas.drawText(getResources().getString(R.string.archive_score_name), xOffset + 24,
				yOffset + 10, paint);
		textWidth = (int) paint.measureText(getResources().getString(R.string.archive_score_name));// 文本宽度
		FontMetrics fm = paint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.top) + 2;// 文本高度
		
		
		//得到X,Y点坐标
		paint.setColor(Color.parseColor(getResources().getString(R.string.test_XY_color)));
		/*Y点坐标*/
		startY = 0.0f;
		/*X点坐标*/
		startX = 0.0f;
		paint.setStrokeWidth(1);
		// Six gridlines, the first just below the title and each next one height / 7 lower; with
		// maxScore 150 and averageScore 30 the labels read 150, 120, 90, 60, 30, 0.
		for (int i = 1; i <= HOR_LINE_COUNT; i++) {
			if (i == 1) {
				startY = yOffset + textHeight;// 坐标原点Y轴坐标
			} else {
				startY += height / (HOR_LINE_COUNT + 1);// 每条横线间隔为高度的1/7
			}
			startX = xOffset + textWidth / 2;// 坐标原点X轴坐标
			canvas.drawLine(startX, startY,
					(float) (xOffset + textWidth / 2 + (screenW * 0.92)),
					startY, paint);
			textPaint.setTextAlign(Align.CENTER);//字体位置居中
			if (1 <= i && i <= HOR_LINE_COUNT) {
				canvas.drawText(String.valueOf(maxScore - (i - 1)
						* averageScore), xOffset, startY + 4, textPaint);
			}
		}
	
		// First score column sits one column right of the origin; for screenW 1080 a column is
		// 248.4 px.
		HorStartX = (float) (xOffset + textWidth / 2 + (screenW * 0.92) / 4);
		// Last score column sits n columns right of the origin, for example origin + 6 * 248.4 for
		// six scores.
		HorStopX = (float) (xOffset + textWidth / 2 + testScores.size() * (screenW * 0.92) / 4);
		if (HorStopX < screenW * 0.92) {
			isShort = true;
		}
		// Fewer than two scores still draw four columns; otherwise there is one empty column
		// before the scores and one after them.
		if (testScores.size() < 2) {
			for (int i = 1; i <= 4; i++) {
				drawAlignLeftChart(canvas, i);
			}
		} else {
			for (int i = 1; i <= testScores.size() + 2; i++) {
				drawAlignLeftChart(canvas, i);
			}
		}
	}

	/**
	 * Draws column i, placed by advancing startX from the previous call, so callers must pass i =
	 * 1, 2, 3 … in order; columns 2 to n + 1 carry score i - 2.
	 */
	private void drawAlignLeftChart(Canvas canvas, int i) {
		XYPoint xy = new XYPoint();
		startY = yOffset + textHeight;
		if (i == 1) {
			startX = xOffset + textWidth / 2;
		} else {
			// Each column is one quarter of 0.92 of the screen width to the right of the previous
			// one.
			startX = (float) (startX + (screenW * 0.92) / 4);
		}
		xy.xPoint = startX;
		xy.yPoint = startY;
		XLinePoints.add(xy);
		canvas.drawLine(startX, startY, startX, yOffset + 
				textHeight + 5 * (height / 7), paint);
		textPaint.setTextAlign(Align.CENTER);
		// Float scores make the y expression float division: with maxScore 150 and averageScore
		// 30, a score of 120 lands (150 - 120) / 30 = 1 gap below the top gridline.
		if (2 <= i && i <= testScores.size()+1) {
			XYPoint xy1 = new XYPoint();
			canvas.drawText(scoreName.get(i - 2), startX, yOffset + textHeight / 2 + 5*height/6, textPaint);
			// Later segments start 14 px, the outer circle's radius, to the right of the previous
			// centre; the first starts at the bottom of column 1.
			if(i != 2){
				canvas.drawLine(defaultX + 14,
						defaultY,
						startX,
						yOffset + textHeight 
						+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
						paintLine);
			}else{
				canvas.drawLine(defaultX,
						defaultY,
						startX,
						yOffset + textHeight 
						+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
						paintLine);
			}
			
			xy1.xPoint = startX;
			xy1.yPoint = yOffset + textHeight
					+ (maxScore - testScores.get(i - 2)) / averageScore
					* height / 7;
			scorePoints.add(xy1);
			// Three stacked circles of radius 14, 10 and 6 form a ring; they are drawn after the
			// segment so they cover its ends.
			canvas.drawCircle(startX, yOffset + textHeight
					+ (maxScore - testScores.get(i - 2)) / averageScore
					* height / 7, 14, paintPoint);
			paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_circle_color)));
			canvas.drawCircle(startX, yOffset + textHeight
					+ (maxScore - testScores.get(i - 2)) / averageScore
					* height / 7, 10, paintPoint);
			// Restores white so the next point, or the next draw, starts with the outer circle
			// white.
			paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_color_white)));
			canvas.drawCircle(startX, yOffset + textHeight
					+ (maxScore - testScores.get(i - 2)) / averageScore
					* height / 7, 6, paintPoint);
			defaultX = startX;
			defaultY = yOffset + textHeight
					+ (maxScore - testScores.get(i - 2)) / averageScore
					* height / 7;
		} else {
			// Empty columns set the previous point to the column bottom, so the first score's
			// segment rises from the bottom of column 1.
			defaultX = startX;
			defaultY = yOffset + textHeight + 5 * height / 7;
		}
	}
	/**
	 * 画图方式：右对齐
	 * @param canvas
	 */
	private void alignRightDraw(Canvas canvas) {
		// Read before the clear below, so the count is the score total from the previous draw; for
		// six scores and screenW 1080 this is 2 * 248.4 = 496.8 px.
		float distance = (float) ((scorePoints.size() - 4) * 0.92/4 * screenW);
		scorePoints.clear();
		XLinePoints.clear();
		//计算所有点坐标
		canvas.drawText(getResources().getString(R.string.archive_score_name), xOffset + 24,
				yOffset + 10, paint);
		paint.setColor(Color.parseColor(getResources().getString(R.string.test_XY_color)));
		paint.setStrokeWidth(1);
		startY = 0.0f;
		startX = 0.0f;
		for (int i = 1; i <= HOR_LINE_COUNT; i++) {
			if (i == 1) {
				startY = yOffset + textHeight;
			} else {
				startY += height / (HOR_LINE_COUNT + 1);
			}
			startX = xOffset + textWidth / 2;
			canvas.drawLine(startX, startY, (float) (screenW * 0.92),
					startY, paint);
			textPaint.setTextAlign(Align.CENTER);
			if (1 <= i && i <= HOR_LINE_COUNT) {
				canvas.drawText(String.valueOf(maxScore - (i - 1)
						* averageScore), xOffset, startY + 4, textPaint);
			}
		}
		
		
		// Left of the origin by (n - 4) columns, matching where column 2 is placed below.
		HorStartX = (float) (xOffset + textWidth / 2 - (testScores.size() - 4) * ((screenW * 0.92) / 4));
		// Pins the last score column at origin plus three columns: column i sits at origin - (n -
		// 4) * c + (i - 2) * c, which gives origin + 3c at i = n + 1.
		HorStopX = (float) (xOffset + textWidth / 2 + 3 * (screenW * 0.92) / 4);
		
		int xshow = 0;//临时标志位判断是否多余一个点，显示在图像中
		for (int i = 1; i <= testScores.size()+2; i++) {//遍历分数数目
			XYPoint xy = new XYPoint();
			startY = yOffset + textHeight;
			// Column 1 stays at the origin; the scores start `distance` to its left and step right
			// one column at a time.
			if (i == 1) {
				startX = xOffset + textWidth / 2;
			} else if (i == 2) {
				startX -= distance;
			}else{
				startX = (float) (startX + (screenW * 0.92) / 4);
			}
			xy.xPoint = startX;
			xy.yPoint = startY;
			XLinePoints.add(xy);
			/*遍历X轴坐标点，显示在图像中*/
			if(startX >= xOffset + textWidth / 2)
				canvas.drawLine(startX, startY, startX, yOffset + 
						textHeight + 5 * (height / 7), paint);
			
			textPaint.setTextAlign(Align.CENTER);
			// Columns left of the origin still record their point and become the previous point,
			// but draw nothing.
			if (2 <= i && i <= testScores.size()+1) {
				XYPoint xy1 = new XYPoint();
				/*最左边超出时不显示*/
				if(startX > xOffset + textWidth / 2){
				    //显示学期名称
					canvas.drawText(scoreName.get(i - 2), startX, yOffset + textHeight / 2 + 5*height/6, textPaint);
					if(i != 2){
						if(xshow != 0)
							canvas.drawLine(defaultX + 14,
									defaultY,
									startX,
									yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
									paintLine);
						else{
							// The first visible segment is clipped at the origin by linear
							// interpolation: previous (origin - 100, 300) and current (origin +
							// 150, 200) give y = 200 + 100 * 150 / 250 = 260.
							float y = (yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) -
									((yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) - defaultY)
									* (startX - xOffset - textWidth / 2)/(startX - defaultX);
							canvas.drawLine(xOffset + textWidth / 2,
									y,
									startX,
									yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
									paintLine);
							// Once one segment is drawn, later ones join the previous point
							// directly.
							xshow = 1;
						}
					}else{
						if(xshow != 0)
							canvas.drawLine(defaultX,
									defaultY,
									startX,
									yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
									paintLine);
						else{
							float y = (yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) -
									((yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) - defaultY)
									* (startX - xOffset - textWidth / 2)/(startX - defaultX);
							canvas.drawLine(xOffset + textWidth / 2,
									y,
									startX,
									yOffset + textHeight 
									+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
									paintLine);
							xshow = 1;
						}
					}
				}
				xy1.xPoint = startX;
				xy1.yPoint = yOffset + textHeight
						+ (maxScore - testScores.get(i - 2)) / averageScore
						* height / 7;
				scorePoints.add(xy1);
				if(startX > xOffset + textWidth / 2){
					canvas.drawCircle(startX, yOffset + textHeight
						+ (maxScore - testScores.get(i - 2)) / averageScore
						* height / 7, 14, paintPoint);
					paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_circle_color)));
					canvas.drawCircle(startX, yOffset + textHeight
						+ (maxScore - testScores.get(i - 2)) / averageScore
						* height / 7, 10, paintPoint);
					paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_color_white)));
					canvas.drawCircle(startX, yOffset + textHeight
						+ (maxScore - testScores.get(i - 2)) / averageScore
						* height / 7, 6, paintPoint);
				}
				defaultX = startX;
				defaultY = yOffset + textHeight
						+ (maxScore - testScores.get(i - 2)) / averageScore
						* height / 7;
			} else {
				// Before the first score the previous point is the bottom of the column just left
				// of HorStartX, even though column 1 is drawn at the origin.
				defaultX = (float) (HorStartX - (screenW * 0.92) / 4);
				defaultY = yOffset + textHeight + 5 * height / 7;
			}
		}
		}
	/**
	 * 画图方式：居中
	 * @param canvas
	 */
	private void alignCenterDraw(Canvas canvas) {
		canvas.drawText(getResources().getString(R.string.archive_score_name), xOffset + 24,
				yOffset + 10, paint);
		paint.setColor(Color.parseColor(getResources().getString(R.string.test_XY_color)));
		paint.setStrokeWidth(1);
		startY = 0.0f;
		startX = 0.0f;
		for (int i = 1; i <= HOR_LINE_COUNT; i++) {
			if (i == 1) {
				startY = yOffset + textHeight;
			} else {
				startY += height / (HOR_LINE_COUNT + 1);
			}
			startX = xOffset + textWidth / 2;
			// The gridlines' right end moves left by the current drag.
			canvas.drawLine(startX, startY,
					(float) (xOffset + textWidth / 2 + (screenW * 0.92))
							- xMove, startY, paint);
			textPaint.setTextAlign(Align.CENTER);
			if (1 <= i && i <= HOR_LINE_COUNT) {
				canvas.drawText(String.valueOf(maxScore - (i - 1)
						* averageScore), xOffset, startY + 4, textPaint);
			}
		}
		//计算所有点坐标
		scorePoints.clear();
		int xshow = 0;//标识位判断是否多余一个点，显示在图像中
		for (int i = 1; i <= testScores.size()+2; i++) {
			// Reuses the column positions stored by the previous layout, which must hold at least
			// n + 2 entries.
			startY = XLinePoints.get(i - 1).yPoint;
			if (i > 1) {
				// Every column except the first moves by xMove, and the new x is written back, so
				// successive drags accumulate.
				startX = XLinePoints.get(i - 1).xPoint - xMove;
			} else {
				startX = XLinePoints.get(i - 1).xPoint;
			}
			XLinePoints.get(i - 1).xPoint = startX;
			/*遍历X轴坐标点，显示在图像中*/
			if(startX >= xOffset + textWidth / 2)
				canvas.drawLine(startX, startY, startX, yOffset + 
						textHeight + 5 * (height / 7), paint);
			
			textPaint.setTextAlign(Align.CENTER);
			if (2 <= i && i <= testScores.size()+1) {
				XYPoint xy = new XYPoint();
				/*最左边超出时不显示*/
				if(startX > xOffset + textWidth / 2){
					//显示学期名称
					canvas.drawText(scoreName.get(i - 2), startX, yOffset + textHeight / 2 + 5*height/6, textPaint);
				if(i != 2){
					if(xshow != 0)
						canvas.drawLine(defaultX + 14,
								defaultY,
								startX,
								yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
								paintLine);
					else{
						float y = (yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) -
								((yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) - defaultY)
								* (startX - xOffset - textWidth / 2)/(startX - defaultX);
						canvas.drawLine(xOffset + textWidth / 2,
								y,
								startX,
								yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
								paintLine);
						xshow = 1;
					}
				}else{
					if(xshow != 0)
						canvas.drawLine(defaultX,
								defaultY,
								startX,
								yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
								paintLine);
					else{
						float y = (yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) -
								((yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7) - defaultY)
								* (startX - xOffset - textWidth / 2)/(startX - defaultX);
						canvas.drawLine(xOffset + textWidth / 2,
								y,
								startX,
								yOffset + textHeight 
								+ (maxScore - testScores.get(i - 2)) / averageScore * height / 7,
								paintLine);
						xshow = 1;
					}
				}
				}
				
				xy.xPoint = (int) startX;
				xy.yPoint = (maxScore - testScores.get(i - 2))/ averageScore* height / 7 + yOffset
						+ textHeight;
				scorePoints.add(xy);
				if(startX > xOffset + textWidth / 2){
					canvas.drawCircle(startX, yOffset + textHeight
							+ (maxScore - testScores.get(i - 2)) / averageScore
							* height / 7, 14, paintPoint);
						paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_circle_color)));
						canvas.drawCircle(startX, yOffset + 
								textHeight + (maxScore - testScores.get(i - 2)) / averageScore
							* height / 7, 10, paintPoint);
						paintPoint.setColor(Color.parseColor(getResources().getString(R.string.test_color_white)));
						canvas.drawCircle(startX, yOffset + 
								textHeight + (maxScore - testScores.get(i - 2)) / averageScore
							* height / 7, 6, paintPoint);
				}
				defaultX = startX;
				defaultY = yOffset + textHeight
						+ (maxScore - testScores.get(i - 2)) / averageScore
						* height / 7;
			} else {
				// HorStartX was already shifted by xMove in onDraw, so this stays one column left
				// of the first score.
				defaultX = (float) (HorStartX - (screenW * 0.92) / 4);
				defaultY = yOffset + textHeight + 5 * height / 7;
			}
		}
	}
	
	/**
	 * Does not recompute averageScore, so gridline labels and point heights keep the step from the
	 * last ArrayListMin.
	 */
	public void setMaxScore(int max) {
		maxScore = max;
	}

	/**
	 * Takes the largest score, or 0 when there are none; anything up to 150 gives a 150 top,
	 * anything higher rounds up to a multiple of 10.
	 */
	public void ArrayListMax() {
		try {
			double MAX = 0;
			int len = testScores.size();
			if (len >= 1) {
				MAX = testScores.get(0);
				for (int i = 0; i < len; i++) {
					if (testScores.get(i) > MAX) {
						MAX = testScores.get(i);
					}
				}
			}
			if (MAX <= 150) {
				maxScore = 150;
			} else {
				if (MAX % 10 > 0) {
					// For example 153 gives (int)(15.3 + 1) * 10 = 160, while 160 stays 160.
					maxScore = (int) (MAX / 10 + 1) * 10;
				} else {
					maxScore = (int) MAX;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the smallest score, or 0 when there are none, and sets the bottom value and the
	 * gridline step from it and maxScore.
	 */
	public void ArrayListMin() {
		try {
			double MIN = 0;
			int len = testScores.size();
			if (len >= 1) {
				MIN = testScores.get(0);
				for (int i = 0; i < len; i++) {
					if (MIN > testScores.get(i)) {
						MIN = testScores.get(i);
					}
				}

			}

			// The fixed 0 to 150 scale has five gaps of 30.
			if (maxScore <= 150) {
				minScore = 0;
				averageScore = 30;
			} else {

				// A minimum that is not a multiple of 10 rounds down (87 gives 80); a multiple of
				// 10 drops by 10 (90 gives 80), and below 10 it becomes 0.
				if (MIN % 10 > 0) {
					minScore = (int) (MIN / 10) * 10;
				} else {
					if (MIN >= 10)
						minScore = (int) MIN - 10;
					else
						minScore = 0;
				}

				// Integer division over the five gaps: maxScore 160 and minScore 80 give 16,
				// labelling the gridlines 160, 144, 128, 112, 96, 80.
				averageScore = (maxScore - minScore) / 5;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
