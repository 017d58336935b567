/*
 * EditText whose onDraw replaces the platform's text drawing. It splits the current text into
 * lines by measured width and newlines with its own Paint, then draws each line left-aligned,
 * centered or right-aligned by comparing the view's gravity. Editing, measuring and layout stay
 * with EditText; only the drawing changes. The Paint's size and colour are fixed at construction.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 
 * <p>
 * 描述：自行绘制文本的EditText
 * </p>
 */

public class MyEditTextView extends EditText {	
	
	
	/**
	 * Colour comes from the caller, and size from the attributes.
	 */
	public MyEditTextView(Context context,int color, AttributeSet attrs) {  
        super(context, attrs);   
        this.textSize = super.getTextSize(); 
        paint.setTextSize(textSize);   
        paint.setColor(color);   
        paint.setAntiAlias(true);
    }   
	
	public MyEditTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);   
        this.textSize = super.getTextSize();
        paint.setTextSize(textSize);   
        // Colour is the text colour for the drawable state at construction, defaulting to 0. Later
        // state changes never reach the Paint.
        int currentColor = super.getTextColors().getColorForState(this.getDrawableState(), 0X000000);  
        paint.setColor(currentColor);   
        paint.setAntiAlias(true);
    }  
	
	 /**
	  * Declared after the constructors, but field initializers still run right after super(), so
	  * paint exists before the constructor bodies use it.
	  */
	 private Paint paint = new Paint();   
	 private float textSize;   

    /**
     * Lines end where one more character would reach mWidth, or at a '\n', which is dropped. There
     * is no line limit. After a width break, the same index is still tested for end of text and
     * for a newline.
     */
    private ArrayList<String> splitText(String sourceString, Paint paint, float mWidth) {   
        ArrayList<String> arrayList = new ArrayList<String>();   
        int start = 0, len = sourceString.length();   

        // Text that fits is returned as a single line without scanning.
        if (paint.measureText(sourceString) <= mWidth) {   
            // 绘制未超过宽度   
            arrayList.add(sourceString);   
            return arrayList;   
        }   

        for (int i = 1; start < len; ++i) { 
            if (paint.measureText(sourceString, start, i + 1>len? len:i + 1) >= mWidth   
                    && paint.measureText(sourceString, start, i) <= mWidth) {   
                String temp = (String) sourceString.subSequence(start, i);   
                arrayList.add(temp);   
                start = i;   
            }   

            // Whatever remains after the last break becomes the final line.
            if (i == len) {   
                String lastLine = (String) sourceString.subSequence(start, i);   
                arrayList.add(lastLine);   
                break;   
            }   

            if (sourceString.charAt(i) == '\n') {   
                String temp = (String) sourceString.subSequence(start, i);   
                arrayList.add(temp);   
                start = i + 1;   
            }   
        }   

        return arrayList;   
    }   

    @Override   
    protected void onDraw(Canvas canvas) {   
        // super.onDraw is not called, so TextView's own drawing is skipped and only these lines
        // appear.
        String txt = super.getText().toString();   
        Paint.FontMetrics fm = paint.getFontMetrics();   
        float textHeight = fm.descent - fm.ascent;   
        float mToY = textHeight;  //得到y轴开始的位置  
        float textLeft = getPaddingLeft();
        float mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        ArrayList<String> strList = splitText(txt, paint, mWidth);
        int cursor;   
        String item;   
        for (cursor = 0; cursor < strList.size(); cursor += 1) {    
            item = strList.get(cursor);    
            if (item != null) {  
            	// Only a gravity exactly equal to CENTER, or to RIGHT|TOP, changes alignment;
            	// anything else is drawn at the left padding.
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
           
                // The baseline advances by the text height plus leading, except after the last
                // line.
                if (cursor != strList.size() - 1) {
                    mToY += textHeight + fm.leading;  
                }
            }   
            
        }    
    }  
    
    
    private int getFormatGravity(int gravity) {
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
			// If they specified a horizontal gravity, add in the default
			// vertical gravity.
			return gravity | Gravity.TOP;
		}
		return gravity;
	}
}
