/*
 * Draws a square chart of positive and negative values: a band of pie sectors, a white disc over
 * its centre, a thin two-colour ring showing positive against negative share, and the positive
 * percentage as centred text. setData passes the two lists to calculationPercent, which fills the
 * parallel angle and colour lists and totalPercent, and then asks for a redraw. prepare runs once
 * from a pre-draw listener and sizes the rectangles, stroke and text from a dimension resource
 * through scale. onDraw paints the sectors, then the disc and ring, then the text, so each layer
 * covers the one before.
 */
package com.iflytek.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.belterix.clover.R;

import java.util.ArrayList;

public class ArchivePieView extends View{

    private Paint paint_chart, paint_total,paint_white,paint_percent,paint_text;
    private float WidthCenter, HeightCenter;
    private float width, height;
    private RectF rectWhite, rectTotal, rect, rectf;
    /**
     * Stays 1 until prepare runs, so the paint sizes set in init are replaced there.
     */
    private float scale = 1;

    /**
     * Canvas angles are in degrees clockwise from the 3 o'clock direction, so -45 starts both the
     * sectors and the ring at the upper right.
     */
    private final int discStart = -45;
    /**
     * Each input list may hold at most four values, because calculationPercent picks a colour by
     * list index from these arrays.
     */
    private final int[] POSITIVECOLOR = new int[] {0xFF1ABD9B,0xFF00B97D,0xFF00AD61,0xFF00894E}; //正向积分饼图颜色
    private final int[] NEGATIVECOLOR = new int[]{0xFFEC7258,0xFFF14C36,0xFFE44A2B,0xFFBD3726}; //负向积分饼图颜色
    private final int[] TOTALCOLOR = new int[]{0xFF1ABD9B,0xFFF14C36};  //总比例配色

    /**
     * Parallel lists: sector i is drawn with sweep arcs[i] in colour colors[i].
     */
    private ArrayList<Float> arcs = new ArrayList<Float>();
    private ArrayList<Integer> colors = new ArrayList<Integer>();
    /**
     * Two entries, negative share first and then positive share, with matching colours.
     */
    private ArrayList<Float> totalArcs = new ArrayList<Float>();
    private ArrayList<Integer> totalColors = new ArrayList<Integer>();
    /**
     * Positive share in whole percent (0 to 100), or -1 when both totals are zero.
     */
    private int totalPercent = 0 ;

    public ArchivePieView(Context context) {
        super(context);
        init();
    }

    public ArchivePieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArchivePieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Replaces any earlier data; postInvalidate lets this be called off the UI thread.
     */
    public void setData(ArrayList<Integer> positive_value,ArrayList<Integer> negative_value){
        calculationPercent(positive_value,negative_value);
        postInvalidate();
    }

    public void init(){
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // prepare needs the view attached and runs once before the first frame; returning false
        // cancels that frame, so the next draw uses the sized rectangles.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                prepare();

                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

        paint_chart = new Paint();
        paint_chart.setAntiAlias(true);
        paint_chart.setStyle(Paint.Style.FILL_AND_STROKE);

        paint_total = new Paint();
        paint_total.setAntiAlias(true);
        paint_total.setStyle(Paint.Style.STROKE);
        paint_total.setStrokeWidth(5 * scale);

        paint_white = new Paint();
        paint_white.setAntiAlias(true);
        paint_white.setColor(0xFFFFFFFF);
        paint_white.setStyle(Paint.Style.FILL_AND_STROKE);

        paint_percent = new Paint();
        paint_percent.setAntiAlias(true);
        paint_percent.setStyle(Paint.Style.STROKE);
        paint_percent.setColor(0xFF1ABD9B);
        paint_percent.setTextSize(40 * scale);
        paint_percent.setTextAlign(Paint.Align.CENTER);

        paint_text = new Paint();
        paint_text.setAntiAlias(true);
        paint_text.setStyle(Paint.Style.STROKE);
        paint_text.setColor(0xFF9A9A9A);
        paint_text.setTextSize(15 * scale);
        paint_text.setTextAlign(Paint.Align.CENTER);
    }

    public void prepare(){
        // Width and height read the same dimension, so the chart is square whatever size the
        // layout gives the view.
        height = getResources().getDimension(R.dimen.archive_perf_height);
        width =  getResources().getDimension(R.dimen.archive_perf_height);

        WidthCenter = width / 2;
        HeightCenter = height / 2;

        // Geometry is laid out on a 200-unit square; for example a 400 px dimension gives scale 2,
        // a 10 px ring stroke and a white disc inset 68 px.
        scale = width / 200;

        paint_total.setStrokeWidth(5 * scale);
        paint_percent.setTextSize(35 * scale);
        paint_text.setTextSize(15 * scale);

        rect = new RectF();
        rect.set(1 * scale, 1 * scale, width - 1 * scale, height - 1 * scale);

        rectWhite = new RectF();
        rectWhite.set(34 * scale, 34 * scale, width - 34 * scale, height - 34 * scale);

        rectTotal = new RectF();
        // The 5-unit ring stroke is centred on this edge, so it spans insets 36.5 to 41.5 and sits
        // fully on the white disc, whose edge is at inset 34.
        rectTotal.set(39 * scale, 39 * scale, width - 39 * scale, height - 39 * scale);

        rectf = new RectF();
        rectf.set(1 * scale, 1 * scale, width - 1 * scale, height - 1 * scale);
    }

    /**
     * Each angle is inserted at index 0, so the lists end up as the negatives and then the
     * positives, each in reverse order. Example: positive [30, 10] and negative [10] give total
     * 50, arcs [72, 72, 216] with colours [NEGATIVECOLOR[0], POSITIVECOLOR[1], POSITIVECOLOR[0]],
     * totalPercent 60, and totalArcs [72, 288].
     */
    public void calculationPercent(ArrayList<Integer> positive,ArrayList<Integer> negative){
        arcs.clear();
        colors.clear();
        totalArcs.clear();
        totalColors.clear();

        int total = 0;
        int positive_total = 0;
        int negative_total = 0;

        for(int i : positive){
            total += i;
            positive_total += i;
        }
        for(int i : negative){
            total += i;
            negative_total +=i;
        }

        for(int i = 0 ; i < positive.size() ; i++ ){
            float arc = 360f * positive.get(i) /(float)total;
            arcs.add(0,arc);
            colors.add(0,POSITIVECOLOR[i]);
        }

        for(int i = 0 ; i < negative.size() ; i++ ){
            float arc = negative.get(i) * 360f /(float)total;
            arcs.add(0,arc);
            colors.add(0,NEGATIVECOLOR[negative.size() - i - 1]);
        }

        try{
            // Integer division truncates (2 of 3 gives 66); when both totals are zero it throws
            // ArithmeticException, and the catch sets -1.
            totalPercent = (positive_total * 100) / (negative_total + positive_total);
        }catch(Exception e){
            totalPercent = -1;
        }

        totalArcs.add(0,positive_total * 360f /(float)total);
        totalArcs.add(0,360f * negative_total /(float)total);

        totalColors.add(0,TOTALCOLOR[0]);
        totalColors.add(0,TOTALCOLOR[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawArc(canvas);
        drawText(canvas);
    }

    public void drawArc(Canvas canvas){
        float arcsum = -45;

        for(int i = 0 ; i < arcs.size() ; i++){
            paint_chart.setColor(colors.get(i));
            canvas.drawArc(rect, arcsum, arcs.get(i), true, paint_chart);
            arcsum += arcs.get(i);

            // A 1-degree white wedge at the end of each sector separates neighbours; with a single
            // sector it is left out, so a full circle stays unbroken.
            if(arcs.size() > 1){
                canvas.drawArc(rect, arcsum - 1, 1, true, paint_white);
            }
        }

        // -1 marks no data, so the whole sector area is painted white.
        if(totalPercent == -1){
            canvas.drawArc(rect,0,360,true,paint_white);
        }

        // Covers the centre of the sectors so they show only as a band; the share ring is then
        // drawn on this white area.
        canvas.drawArc(rectWhite, 0, 360, true, paint_white);

        arcsum = discStart;
        for(int j = 0 ; j < totalArcs.size(); j++ ){
            paint_total.setColor(totalColors.get(j));
            // useCenter is false, so each share is stroked as an arc along rectTotal rather than
            // filled as a wedge.
            canvas.drawArc(rectTotal,arcsum,totalArcs.get(j),false,paint_total);
            arcsum += totalArcs.get(j);
        }
    }

    public void drawText(Canvas canvas){
        // The -1 no-data value is shown as 0%; the baseline sits 5 units below centre and the
        // label 30 units below.
        canvas.drawText((totalPercent < 0 ? 0 : totalPercent) +"%", WidthCenter, HeightCenter + 5 *scale, paint_percent);
        canvas.drawText("表扬占比", WidthCenter, HeightCenter + 30 *scale, paint_text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
