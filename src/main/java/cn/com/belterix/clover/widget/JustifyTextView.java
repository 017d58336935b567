/*
 * Replaces TextView's own text drawing: onDraw splits the current text into lines with splitText,
 * using a private Paint set up in the constructors, and draws each line left-aligned, centered or
 * right-aligned. An optional line limit, set through setLines, makes splitText end the last
 * allowed line with "..." and makes onMeasure size the height to that many font lines. Width
 * always comes straight from the measure spec; only the height depends on the limit.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 类似textview的TextView
 * @ClassName: JustifyTextView
 * <br/>
 */
public class JustifyTextView extends TextView {   
    private Paint paint = new Paint();
    /**
     * Line limit: 0 means no limit. Otherwise splitText stops after this many lines, and onMeasure
     * sizes the height to this many lines. No initializer: TextView's constructor sets it from
     * android:lines through setLines, before this class's initializers would run.
     */
    private int lines;
    private float textSize;   
    /**
     * Size is taken as given and applied to the Paint in pixels. attrs is null, so the TextView
     * keeps its default size and colour, and only the Paint uses these values.
     */
    public JustifyTextView(Context context,float textsize,int color) {   
        super(context,null);   
        this.textSize = textsize;
        paint.setTextSize(textSize);   
        paint.setColor(color);   
        paint.setAntiAlias(true);
    }   
    
    /**
     * Size comes from the inflated attributes and colour from the caller.
     */
    public JustifyTextView(Context context,int color,AttributeSet attrs) {   
        super(context, attrs);   
        this.textSize = super.getTextSize();
        paint.setTextSize(this.textSize);   
        paint.setColor(color);   
        paint.setAntiAlias(true);
    }   
    
    public JustifyTextView(Context context, AttributeSet attrs) {   
        super(context, attrs);   
        this.textSize = super.getTextSize();
        paint.setTextSize(this.textSize);
        // Colour is the text colour for the view's drawable state at construction, with 0 as the
        // fallback. Later state changes never update the Paint.
        int textColor = super.getTextColors().getColorForState(this.getDrawableState(), 0X000000);
        paint.setColor(textColor);   
        paint.setAntiAlias(true);
    }
    
    /**
     * Does not call super, so TextView's own line handling is not applied; the value only drives
     * splitText and onMeasure. requestLayout recomputes the height from the new limit, and
     * invalidate redraws with the new cut-off.
     */
    @Override
    public void setLines(int lines){
    	this.lines=lines;
    	requestLayout();
    	invalidate();
    }

    /**
     * Breaks text into display lines. Each line ends where one more character would reach mWidth,
     * or at a '\n', which is dropped. Text that already fits is returned as one entry without
     * scanning.
     */
    private ArrayList<String> splitText(String sourceString, Paint paint, float mWidth) {   
        ArrayList<String> arrayList = new ArrayList<String>();   
        int start = 0, len = sourceString.length();   

        if (paint.measureText(sourceString) <= mWidth) {   
            // 绘制未超过宽度   
            arrayList.add(sourceString);   
            return arrayList;
        }

        for (int i = 1; start < len; ++i) { 
            // i is the exclusive end of the candidate line that starts at start. The end of the
            // wider measure is clamped to len so that the last character can be tested.
            if (paint.measureText(sourceString, start, i + 1>len? len:i + 1) >= mWidth   
                    && paint.measureText(sourceString, start, i) <= mWidth) {   
                String temp = (String) sourceString.subSequence(start, i);   
                // With a limit, the line being added is the last allowed one once lines-1 lines
                // are stored. For example, with lines = 2 and one stored line, this line loses its
                // final character, gets "..." appended, and the rest of the text is discarded.
                if(lines!=0&&arrayList.size() >= lines - 1){
                	String s="...";
                	arrayList.add(temp.substring(0, temp.length() - 1).concat(s));   
                	return arrayList;
                }else{
                	 arrayList.add(temp);   
                }   
                // The next line begins at the break. continue skips the end-of-text and newline
                // checks for this index.
                start = i;   
                continue;   
            }   

            // Text that never reached the width becomes the last line, with no ellipsis even at
            // the limit.
            if (i == len) {   
                String lastLine = (String) sourceString.subSequence(start, i);   
                arrayList.add(lastLine);   
                return arrayList;
            }

            if (sourceString.charAt(i) == '\n') {   
                String temp = (String) sourceString.subSequence(start, i);   
                if(lines!=0&&arrayList.size() >= lines-1){
                	// Math.max keeps substring valid when the newline comes right at start; the
                	// line is then just "...".
                	arrayList.add(temp.substring(0, Math.max(temp.length() - 1, 0)).concat("..."));   
                	return arrayList;
                }else{
                	 arrayList.add(temp);   
                }   
                start = i + 1;   
            }   
        }   

        return arrayList;   
    }   

    @Override   
    protected void onDraw(Canvas canvas) {   
        // super.onDraw is not called, so only the lines drawn here appear.
        String txt = super.getText().toString();   
        Paint.FontMetrics fm = paint.getFontMetrics();   
        float textHeight = fm.descent - fm.ascent;
        float textLeft = getPaddingLeft();
        float mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        ArrayList<String> strList = splitText(txt, paint, mWidth);
        // The first baseline sits one text height (descent minus ascent) below the view's top
        // edge; top padding is not added.
        float mToY = textHeight;  //得到y轴开始的位置   
        int cursor;   
        String item;   
        for (cursor = 0; cursor < strList.size(); cursor += 1) {   
            item = strList.get(cursor);   
            if (item != null) {   
            	// Compares the whole gravity value. Only exactly CENTER centers, and only RIGHT
            	// with TOP right-aligns; any other value, such as right|center_vertical, falls
            	// through to left alignment.
            	if(getGravity() == getFormatGravity(Gravity.CENTER)){
            	float width = paint.measureText(item,0,item.length());
            	float x = (mWidth - width)/2;
            	canvas.drawText(item, (textLeft + x), mToY, paint);
                }
            	else if (getGravity() == getFormatGravity(Gravity.RIGHT)){
            		float width = paint.measureText(item,0, item.length());
                	float x = mWidth - width;
                	canvas.drawText(item, (textLeft + x), mToY, paint);
            	}else {
                	canvas.drawText(item, textLeft,mToY, paint);
            	}
                // Each following baseline moves down by the text height plus the font's leading.
                mToY += textHeight + fm.leading;    
            }   
            
        }   
    }  
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Height is lines × (bottom − top) of the font; for example, 3 lines of a font spanning 20
    	// px give 60. With no limit (0) the height is 0 unless the parent forces an EXACTLY size.
    	// AT_MOST caps the value, and UNSPECIFIED takes it as is.
    	Paint.FontMetrics fm = paint.getFontMetrics();   
        float textHeight = fm.bottom - fm.top;
    	int value=(int)(textHeight * lines);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
		int max = MeasureSpec.getSize(heightMeasureSpec);
		int result = value;
		if (mode == MeasureSpec.EXACTLY) {
			result = max;
		} else if (mode == MeasureSpec.AT_MOST) {
			result = Math.min(value, max);
		}
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), result);   
    }
    
    /**
     * Adds TOP when the gravity has no vertical part, so RIGHT becomes RIGHT|TOP. That is the form
     * TextView.setGravity stores for a right-only gravity, so the comparison in onDraw can match
     * it.
     */
    private int getFormatGravity(int gravity) {
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			// If they specified a horizontal gravity, add in the default
			// vertical gravity.
			return gravity | Gravity.TOP;
		}
		return gravity;
	}
}
