/*
 * Draws a sideways-scrolling line chart of test scores and turns horizontal drags into a shift of
 * its columns. The chart has six horizontal grid lines, four column spacings across 92 percent of
 * screenW, and a ringed marker per score. setParam stores the scores and names, derives the score
 * axis through ArrayListMax then ArrayListMin, and requests a draw. onDraw picks one of three
 * layouts: alignLeftDraw puts the first score one spacing right of the y axis, alignRightDraw puts
 * the last score three spacings right of it, and alignCenterDraw shifts the stored column
 * positions by xMove, which onTouchEvent sets and onDraw resets. The layouts share startX, startY,
 * defaultX, defaultY, HorStartX, HorStopX and both point lists as fields, and the first frame
 * after setParam goes through alignLeftDraw, which also measures the text sizes the others use.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belterix.clover.R;

import com.iflytek.eclass.fragments.ArchiveFragment;
import com.iflytek.eclass.models.XYPoint;

import java.util.ArrayList;

public class ArchiveChartView extends View {
	
	/**
	 * Marker centres from the latest frame; alignRightDraw reads its size before clearing it to
	 * learn how many scores were drawn.
	 */
	ArrayList<XYPoint> scorePoints = new ArrayList<XYPoint>();							//圆点坐标数据
	/**
	 * X and top y of each vertical grid line, the y axis first; alignCenterDraw shifts these in
	 * place, so they carry the scroll position from one frame to the next.
	 */
	ArrayList<XYPoint> XLinePoints = new ArrayList<XYPoint>();
	
	
	private ArchiveFragment fragment;
	/**
	 * 水平直线数目
	 */
	private final static int HOR_LINE_COUNT = 6;
	/**
	 * 垂直直线数目
	 */
	private final static int VER_LINE_COUNT = 4;
	
	/**
	 * 当前x坐标
	 */
	private float CurrX;
	/**
	 * 当前y坐标
	 */
	private float CurrY;
	/**
	 * 前一次x坐标
	 */
	private float PreX;
	/**
	 * 前一次y坐标
	 */
	private float PreY;
	 /**
	  * 水平移动距离
	  */
     private float xMove;
	/**
	 * 成绩
	 */
	ArrayList<String> scoreName = new ArrayList<String>();
	/**
	 * One column per score, in list order; scoreName is read with the same index, so it must hold
	 * at least as many entries.
	 */
	ArrayList<Float> testScores = new ArrayList<Float>();
	private Paint paint;
	private Paint paintLine;
	private Paint paintPoint;

	
	/**
	 * Left and top margins in pixels, both set to 34 by setParam.
	 */
	private int yOffset;
	private int xOffset;
	
	/**
	 * Grid lines are height/7 apart, so the six lines span 5/7 of this height.
	 */
	private float height ;
	
	/**
	 * Score step between neighbouring grid lines; a score is drawn (maxScore - score) /
	 * averageScore steps below the top line.
	 */
	private int averageScore;
	
	private int screenW;
	
	private float startX;
	private float startY;
	/**
	 * X of the first and last score columns; onDraw moves both by xMove to decide which layout
	 * applies.
	 */
	private float HorStartX;
	private float HorStopX;
	
	/**
	 * Measured in alignLeftDraw; the y axis sits at xOffset + textWidth/2 and the top grid line at
	 * yOffset + textHeight.
	 */
	int textWidth;
	int textHeight;
	
	/**
	 * Touch area; null until setParam runs, and while null every touch is handled.
	 */
	private RectF rectF;
	
	/**
	 * Previous point on the score line, carried between loop steps so each score can be joined to
	 * the one before it.
	 */
	private float defaultX;
	private float defaultY;
	
	private Paint textPaint;
	
	/**
	 * isFirst makes the next frame use the left layout and is then cleared; isShort is set when
	 * every score fits in the plotted width, after which every frame uses the left layout and
	 * drags have no visible effect.
	 */
	private boolean isFirst;
	private boolean isShort = false;
	
	
	/**
	 * Top and bottom labels of the score axis, 150 and 0 until ArrayListMax and ArrayListMin run.
	 */
	private int maxScore=150;
	private int minScore=0;
	
	
	
	public ArchiveChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArchiveChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArchiveChartView(Context context) {
		super(context);
	}

	/**
	 * 成绩单设置
	 */
	
	public void setParam(ArchiveFragment fragment,boolean isFirst,ArrayList<Float> testScores,ArrayList<String> scoreName,float height,int screenW) {
		
		/**
		 * 初始化所有参数
		 */
		this.isFirst = isFirst;
		// The lists are kept by reference, so later changes by the caller are drawn without the
		// score range being recomputed.
		this.testScores = testScores;
		this.scoreName = scoreName;
		this.screenW = screenW;
		this.fragment = fragment;
		// Cleared so the new data set is measured again by the next alignLeftDraw.
		isShort = false;		//成绩数目短 
		
		// ArrayListMax must run first, because ArrayListMin reads maxScore to choose its scale.
		ArrayListMax();											//测试数最大值
		ArrayListMin();	
		
		initPaints();
		
		xOffset = 34;
		yOffset =34;
		
		
		// The height argument is replaced by the archive_test_height dimension.
		this.height = getResources().getDimension(R.dimen.archive_test_height);
		
		// Touch area spans from the margins to the right screen edge and down one chart height.
		rectF = new RectF(this.xOffset, this.yOffset , this.screenW
				,this.height + yOffset);
		
		invalidate();
	}

	/**
	 * 画布绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			canvas.drawColor(0xFFFFFFFF);
				// A fresh paint each frame brings back the grade colour for the Score label, since
				// every layout recolours it for the grid lines.
				paint = new Paint();											//投设为空心
				paint.setStyle(Paint.Style.STROKE);
				paint.setTextSize(getResources().getDimension(R.dimen.contact_paint_test_size));
				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(Color.parseColor(this.getResources().getString(R.string.test_grade_color)));
				
			// The left layout also measures the text and fills the point lists that later frames
			// read.
			if(isFirst){
				alignLeftDraw(canvas);												//画出第一条线
				isFirst = false;
							
			}else{
				if(isShort)	{														//成绩数目比较短
					alignLeftDraw(canvas);
					return;
				}
				/**
				 * 画线
				 */
				HorStartX -= xMove;												//水平起始点
				HorStopX -= xMove;
					
				// The first score lying right of its home column means the chart has been dragged
				// past its left end, so it is redrawn left aligned, which also resets HorStartX
				// and HorStopX.
				if(HorStartX >= xOffset + textWidth/2 + screenW*0.92/4){			//左靠齐
					alignLeftDraw(canvas);
					return;
				}
					
				// The last score lying left of three spacings right of the axis means the chart is
				// past its right end, so it is clamped right aligned.
				if(HorStopX <= 0.92*3/4*screenW + xOffset + textWidth/2){				//右靠齐
					alignRightDraw(canvas);
					return;
				}
				
				
				alignCenterDraw(canvas);											//中间

			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each drag step is applied once; without this reset, a redraw with no touch would
			// shift the chart again.
			xMove = 0;
		}
	}
	
	/**
	 * 监听滑动点的变化
	 */
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		
		// Returning false leaves touches outside the chart to other views.
		if (rectF != null && !rectF.contains(event.getX(), event.getY())) {
			return false;
		}
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:	
				// Down records the start point and cancels any pending shift.
				CurrX = event.getX();
				CurrY = event.getY();
				xMove = 0;
				break;
			case MotionEvent.ACTION_MOVE:	
				PreX = CurrX;
				PreY = CurrY;
				CurrX = event.getX();
				CurrY = event.getY();
				// A vertical step over 20 pixels between two move events counts as vertical
				// scrolling: there is no horizontal shift, and true goes to the fragment's
				// refreshScrollView.setTouchIntercept.
				if(Math.abs(PreY - CurrY) > 20)	{
					xMove = 0;
					// The catch also covers a null fragment or refreshScrollView.
					try{
						fragment.refreshScrollView.setTouchIntercept(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try{
						// Otherwise false is passed, and the shift is only the distance since the
						// previous event, not since the down event.
						fragment.refreshScrollView.setTouchIntercept(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					xMove = PreX - CurrX;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Up applies the final step and passes true again.
				PreX = CurrX;
				PreY = CurrY;
				CurrX = event.getX();
				CurrY = event.getY();
				
				xMove = PreX - CurrX;
				try{
					fragment.refreshScrollView.setTouchIntercept(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		
		// Every handled event asks for a redraw, in which onDraw applies and clears xMove.
		this.postInvalidate();
		return true;
	}
	
	/**
	 * Built on each setParam; paintPoint is recoloured while a marker is drawn and set back to
	 * white afterwards.
	 */
	private void initPaints(){
		paintLine = new Paint();
		paintLine.setAntiAlias(true);
		paintLine.setColor(Color.parseColor(this.getResources().getString(R.string.test_line_color)));
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(3);
		
		paintPoint = new Paint();
		paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_color_white)));
		paintPoint.setFakeBoldText(true);
		paintPoint.setStrokeWidth(2);

		textPaint = new Paint();
		textPaint.setColor(Color.parseColor(this.getResources().getString(R.string.test_grade_color)));
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(getResources().getDimension(R.dimen.contact_textpaint_test_size));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
	}
	
	/**
	 * Lays out the chart with the first score one spacing right of the y axis and rebuilds both
	 * point lists from scratch.
	 */
	private void alignLeftDraw(Canvas canvas){
		/**
		 * 坐标类清空
		 */
		XLinePoints.clear();
		scorePoints.clear();
		
		/**
		 * 画分数
		 */
		canvas.drawText(this.getResources().getString(R.string.archive_score_name),xOffset+24,yOffset+10,paint);
		
		/**
		 * 画y轴
		 */
		
		textWidth = (int) paint.measureText(this.getResources().getString(R.string.archive_score_name));
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The height is descent minus top plus 2, and the top grid line sits that far below
		// yOffset.
		textHeight = (int) Math.ceil(fm.descent - fm.top)+2;
		
		// From here paint draws grid lines in the axis colour.
		paint.setColor(Color.parseColor(this.getResources().getString(R.string.test_XY_color)));
		
		startY = 0;
		startX= 0;
			paint.setStrokeWidth(1);
			// Line i is labelled maxScore - (i-1)*averageScore; with 150 and 30 the labels run
			// 150, 120, 90, 60, 30, 0.
			for(int i = 1; i <= HOR_LINE_COUNT; i++) {			//根据数字绘出互相平行的线,并在左边加上数字
				if(i == 1){
					startY = yOffset+textHeight;
				} else {
					startY += height/7;
				}
				
				startX = xOffset + textWidth/2 ;
				canvas.drawLine(startX,
						startY, (float) (xOffset +textWidth/2+ screenW*0.92), startY, paint);
				
				textPaint.setTextAlign(Paint.Align.CENTER);
				
				if(i >= 1 && i <= 6)
					canvas.drawText(String.valueOf(maxScore - (i-1)*averageScore),xOffset,startY+4,textPaint);
				
			}
		
			
		/**
		 * List滑动的起始点
		 */
		HorStartX = (float) (xOffset+textWidth/2 + (screenW*0.92)/4 );
		// The first score column is one spacing, a quarter of 92 percent of screenW, right of the
		// axis, and the last is n spacings right of it.
		HorStopX  = (float) (xOffset +textWidth/2
					+ testScores.size() *(screenW*0.92)/4);
			
		// Example with screenW 1000 and textWidth 40: the axis is at 54 and the spacing 230, so
		// three scores end at 744, below 920, and the chart is short; four scores end at 974 and
		// it can scroll.
		if(HorStopX < screenW*0.92)	{			//成绩数目比较短
			isShort = true;
		}
	/**
	 * 画x轴
	 */
	if(testScores.size() < 2){
		// With fewer than two scores four columns still fill the grid; otherwise n + 2 are drawn:
		// the axis, one per score and one trailing column.
		for(int i = 1; i <= 4; i++)	{
			drawAlignLeftChart(canvas, i);
		}
	}else{
		for(int i = 1; i <= testScores.size() + 2; i++)	{
			drawAlignLeftChart(canvas, i);
		}
	}

	
	}

	/**
	 * startX carries over from the previous call, so columns must be drawn in order from i = 1.
	 */
	private void drawAlignLeftChart(Canvas canvas ,int i ){
		XYPoint point = new XYPoint();
		startY = yOffset+textHeight;

		if(i == 1)
			startX = xOffset+textWidth/2;
		else	//每个柱的间距
			startX += (float) (screenW*0.92/4);
		
		point.xPoint = startX;		//将x轴向量存入集合中
		point.yPoint = startY;
		// Every column, score or not, is recorded so that alignCenterDraw can shift it later.
		XLinePoints.add(point);
		
		canvas.drawLine(startX, startY,
				startX, yOffset+textHeight+height*5/7, paint);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		// Columns 2 to n + 1 hold score i - 2; column 1 is the axis and any later one is empty.
		if(i >= 2 && i <= testScores.size() + 1) {
			XYPoint point1 = new XYPoint();
			canvas.drawText(scoreName.get(i-2),startX,yOffset +textHeight/2+height*5/6, textPaint);
			
			/**
			 * 连线
			 */
			if(i != 2) {
				// Later segments start 14 pixels, the outer marker radius, right of the previous
				// centre.
				canvas.drawLine(defaultX+14, defaultY, 
						startX, yOffset+textHeight + (maxScore - testScores.get(i-2))/averageScore*height/7, paintLine);
			}else {
				// The first score is joined from column 1's values: the axis x on the bottom grid
				// line.
				canvas.drawLine(defaultX, defaultY, 
						startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
			}
			
			//x y 坐标连点队列
			point1.xPoint = startX;
			// For example, score 90 with maxScore 150 and step 30 lies two steps down, on the line
			// labelled 90.
			point1.yPoint = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7;
			scorePoints.add(point1);
			/**
			 * 画点，圆圈
			 */
			canvas.drawCircle(startX, yOffset +textHeight+ (maxScore - testScores.get(i-2)) /averageScore*height/7, 14, paintPoint);
			// Rings of radius 14, 10 and 6 are drawn white, in the circle colour, then white,
			// leaving paintPoint white for the next marker.
			paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_circle_color)));
			canvas.drawCircle(startX, yOffset +textHeight+ (maxScore - testScores.get(i-2)) /averageScore*height/7, 10, paintPoint);
			paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_color_white)));
			canvas.drawCircle(startX, yOffset +textHeight+ (maxScore - testScores.get(i-2)) /averageScore*height/7, 6, paintPoint);
		
			defaultX = startX;
			defaultY = yOffset +textHeight+ (maxScore - testScores.get(i-2))/averageScore*height/7;
		}else{
			// Non-score columns set the previous point to this column on the bottom line.
			defaultX = startX;
			defaultY = yOffset +textHeight+ height*5/7;
		}
	}
	
	private void alignRightDraw(Canvas canvas){
		// This is taken before scorePoints is cleared: the last frame's count n gives a shift of
		// (n - 4) spacings, which puts the last score three spacings right of the axis. With six
		// scores, scores 1 and 2 fall left of the axis and score 3 lands on it.
		float offset = (float) ((scorePoints.size() - 4)*0.92/4*screenW);
				
		// Stays false until the first visible segment is drawn, and that segment starts on the y
		// axis rather than at a hidden point.
		boolean hScrollDraw = false;	//填满第一行记录
		
		/**
		 * 坐标系清空
		 */
		scorePoints.clear();
		XLinePoints.clear();
		
		/**
		 * 画分数
		 */
		
		canvas.drawText(this.getResources().getString(R.string.archive_score_name),xOffset+24,yOffset+10,paint);
		
		/**
		 * 画y轴
		 */
		paint.setColor(Color.parseColor(this.getResources().getString(R.string.test_XY_color)));
		paint.setStrokeWidth(1);
		
		startY = 0;
		startX = 0;
		
			for(int i = 1; i <= HOR_LINE_COUNT; i++) {			//根据数字绘出互相平行的线,并在左边加上数字
				if(i == 1)	{
					startY = yOffset +textHeight;
				} else {
					startY += height/7;
				}
				
				startX = xOffset + textWidth/2;
				canvas.drawLine(startX, startY, (float) (screenW*0.92), startY, paint);
				
				textPaint.setTextAlign(Paint.Align.CENTER);
				
				if(i >= 1 && i <= 6)
					canvas.drawText(String.valueOf(maxScore - (i-1)*averageScore),xOffset, startY + 4, textPaint);
			}
		
		/**
		 * 列表起始点
		 */
		this.HorStartX = (float) (xOffset+textWidth/2 -(this.testScores.size()-4)*(screenW*0.92/4));
		// These match the shifted first score and the last score, so the next drag starts from
		// this position.
		this.HorStopX = (float) (xOffset+textWidth/2 + 3*(screenW*0.92)/4);
		/**
		 * 画x轴
		 */
		for(int i = 1; i <= testScores.size() + 2; i++)	{
			XYPoint point = new XYPoint();
			startY = yOffset +textHeight;
			
			if(i == 1)	{
				startX = xOffset+textWidth/2;
			} else if(i== 2){
				// The first score is moved left of the axis by offset, and later columns follow
				// one spacing apart.
				startX -= offset;
			} else {
				startX += (float) (screenW*0.92/4);	//每个柱之间的间隔
			}
			
			point.xPoint = startX;
			point.yPoint = startY;
			XLinePoints.add(point);
			// Columns left of the axis are recorded but not drawn.
			if(startX >= xOffset+textWidth/2){
			canvas.drawLine(startX, startY,
					startX, yOffset+textHeight+height*5/7, paint);
			}
			
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			if(i >= 2 && i <= testScores.size() + 1) {
				XYPoint point1 = new XYPoint();
				/**
				 * 画每个坐标项目
				 */
				if(startX> xOffset+textWidth/2){
				canvas.drawText(scoreName.get(i-2),startX, yOffset +textHeight/2+ height*5/6, textPaint);
				
				/**
				 * 连线
				 */
					if(i != 2)	{
							if(hScrollDraw){
							canvas.drawLine(defaultX+14, defaultY, 
								startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
							}else{
								// 第一条可见连线从y轴处的插值点开始画
								float prevY = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7
										- (yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7 - defaultY)
										*(startX - xOffset - textWidth/2)/(startX - defaultX);
								// prevY is where the score line crosses the y axis, interpolated
								// between the hidden previous point and this one; a previous point
								// 50 pixels left of the axis at y 100 and this one 150 right at y
								// 200 give 200 - 100 * 150 / 200 = 125.
								canvas.drawLine(xOffset+textWidth/2, prevY, 
										startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
								hScrollDraw = true;
							}
					} else {
							if(hScrollDraw){
							canvas.drawLine(defaultX, defaultY, 
								startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
							
							}else{
								float prevY = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7
										- (yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7 - defaultY)
										*(startX - xOffset - textWidth/2)/(startX - defaultX);
								canvas.drawLine(xOffset+textWidth/2, prevY, 
										startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
								hScrollDraw = true;
							}
					}
				}
				
				point1.xPoint = startX;
				point1.yPoint = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7;
				
				scorePoints.add(point1);
			
					
				if(startX> xOffset+textWidth/2){ 
					/*画点，画圆圈*/
					canvas.drawCircle(startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, 14, paintPoint);
					paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_circle_color)));
					canvas.drawCircle(startX, yOffset+textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, 10, paintPoint);
					paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_color_white)));
					canvas.drawCircle(startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, 6, paintPoint);
				}
				// Hidden scores still update the previous point, so the first visible segment can
				// be interpolated from them.
				defaultX = startX;
				defaultY = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7;
				
			}else{
				// Non-score columns put the previous point one spacing left of the first score, on
				// the bottom line.
				defaultX = (float) (HorStartX - screenW*0.92/4);
				defaultY = yOffset +textHeight+ height*5/7;
			}
		}
	}
	
	/**
	 * Reads XLinePoints from an earlier layout, so it needs at least n + 2 recorded columns.
	 */
	private void alignCenterDraw(Canvas canvas){
		canvas.drawText(this.getResources().getString(R.string.archive_score_name),xOffset+24,yOffset+10,paint);
		
		paint.setColor(Color.parseColor(this.getResources().getString(R.string.test_XY_color)));
		paint.setStrokeWidth(1);
		
		startY = 0;
		startX = 0;
		
			for(int i = 1; i <= HOR_LINE_COUNT; i++) {			//数出y轴
				if(i == 1)	{
					startY = yOffset + textHeight;
				} else {
					startY += height/7;
				}
				
				startX = xOffset + textWidth/2;
				canvas.drawLine(startX, startY, (float) (xOffset + textWidth/2 + (screenW*0.92)) - xMove, startY, paint);
				
				textPaint.setTextAlign(Paint.Align.CENTER);
				if(i >= 1 && i <= 6)
					canvas.drawText(String.valueOf(maxScore - (i-1)*averageScore),xOffset, startY + 4, textPaint);
			}
		
			// Only scorePoints is rebuilt; XLinePoints keeps the shifted positions.
			scorePoints.clear();
		
		boolean hScrollDraw = false;
		for(int i = 1; i <= testScores.size() + 2; i++) {
			
			/**
			 * 坐标系重建
			 */
			
			startY = XLinePoints.get(i-1).yPoint ;
			if(i > 1) {
				startX = XLinePoints.get(i-1).xPoint - xMove;		//判断i > 1为了将x轴滑动到y轴除 使其不在y轴前中断
			} else {
				startX = XLinePoints.get(i-1).xPoint;
			}
			
			// Writing the position back lets shifts add up across frames.
			XLinePoints.get(i-1).xPoint = startX;
			if(startX >= xOffset+textWidth/2) {		//画x轴
			canvas.drawLine(startX, startY,
					startX, yOffset + textHeight + height*5/7, paint);
			}
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			if(i >= 2 && i <= testScores.size() + 1) {
				XYPoint point = new XYPoint();
				/**
				 * 画每个坐标项目
				 */
				if(startX> xOffset+textWidth/2){
				canvas.drawText(scoreName.get(i-2),startX, yOffset +textHeight/2+ height*5/6, textPaint);
				
				/**
				 * 连线
				 */
					if(i != 2){
						if(hScrollDraw){
							canvas.drawLine(defaultX+14, defaultY, 
									startX, yOffset +textHeight+ (maxScore- testScores.get(i-2))/averageScore*height/7, paintLine);
						}else{
							// 第一条可见连线从y轴处的插值点开始画
							float prevY = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7
									- (yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7 - defaultY)
									*(startX - xOffset - textWidth/2)/(startX - defaultX);
							canvas.drawLine(xOffset+textWidth/2, prevY, 
									startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
							hScrollDraw = true;
						}
					} else {
						if(hScrollDraw){
							canvas.drawLine(defaultX, defaultY, 
									startX, yOffset +textHeight+ (maxScore - testScores.get(i-2))/averageScore*height/7, paintLine);
						}else{
							float prevY = yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7
									- (yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7 - defaultY)
									*(startX - xOffset - textWidth/2)/(startX - defaultX);
							canvas.drawLine(xOffset+textWidth/2, prevY, 
									startX, yOffset +textHeight+ (maxScore -testScores.get(i-2))/averageScore*height/7, paintLine);
							hScrollDraw = true;
						}
					}
				}
				
				// Here the marker x is truncated to an int.
				point.xPoint = (int) startX;
				point.yPoint = (maxScore - testScores.get(i-2))/averageScore*height/7 + yOffset +textHeight;
				
				scorePoints.add(point);
				
				if(startX> xOffset+textWidth/2){
					/*画点，画圆圈*/
					canvas.drawCircle(startX, yOffset +textHeight+ (maxScore - testScores.get(i-2))/averageScore*height/7, 14, paintPoint);
					paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_circle_color)));
					canvas.drawCircle(startX, yOffset +textHeight+ (maxScore - testScores.get(i-2))/averageScore*height/7, 10, paintPoint);
					paintPoint.setColor(Color.parseColor(this.getResources().getString(R.string.test_color_white)));
					canvas.drawCircle(startX, yOffset +textHeight+ (maxScore - testScores.get(i-2))/averageScore*height/7, 6, paintPoint);
				}
				defaultX = startX;
				defaultY = yOffset +textHeight+ (maxScore - testScores.get(i-2))/averageScore*height/7;
			}else{
				// HorStartX already includes this frame's shift from onDraw.
				defaultX = (float) (HorStartX - screenW*0.92/4);
				defaultY = yOffset +textHeight+ height*5/7;
			}
		}
	}
	
	
	
	
	//计算最大分数
	public void ArrayListMax(){
		// At most 150, an empty list included, gives maxScore 150; above that the highest score is
		// rounded up to a multiple of 10, so 163 gives 170 and 170 stays 170.
		try{
			int i;
			double m = 0 ;
			int n = testScores.size();
			if (n>=1){
				float Max = testScores.get(0);
				for( i=0;i<n;i++){
					if(testScores.get(i)> Max){
						Max = testScores.get(i);
					}
				}
				m = Max;
			}
			else m = 0;
	
			//最大值跨度
			if( m <= 150){
				maxScore = 150;
			}else if(m%10 >0){
				maxScore = ((int)(m/10+1))*10;
			}else{
				maxScore = (int)m;
			}
		}catch (Exception e) {
			// A null list or element ends here and leaves maxScore unchanged.
			e.printStackTrace();
		}
	}
	
	
	//计算最小分数
	public void ArrayListMin(){
		// Up to 150 the axis is fixed at 0 to 150 in steps of 30. Above that the lowest score is
		// rounded down to a multiple of 10, or lowered by 10 when it already is one, and the range
		// is cut into five steps; scores 87.5 and 163 give 170, 80 and step 18.
		try{
			int i;
			int n = testScores.size();
			double min = 0 ;
			if (n>=1){
				min = testScores.get(0);
				for( i=0;i<n;i++){
					if(min>testScores.get(i)){
						min = testScores.get(i);
					}
				}
			}
			
			//最小值跨度
			
			if(maxScore <= 150){
				minScore = 0;
				averageScore = 30;
			}else {
				if( min%10 >0){
					minScore = (int)(min/10)*10;
				}else if(min >= 10){
					minScore = (int)min-10;
				}else{
					minScore = 0;
				}
				averageScore = (maxScore - minScore)/5;
			}
			
			
			
		}catch (Exception e) {
			// On failure minScore and averageScore keep their previous values.
			e.printStackTrace();
		}
		
	}
	
	

}
