/*
 * A scroll container that passes multi-finger touches to the view given through setChild, and
 * records whether the two-finger gap is shrinking or growing. Single-finger events scroll as
 * usual. isReduce reports 1 for shrinking, 0 for growing, -1 for no change, and -2 until the first
 * multi-touch event. setChild must be called before any multi-touch event reaches the container.
 */
package cn.com.belterix.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MailDetailContainer extends ScrollView
{
	View child;
	private float prex=0,prey=0;
	private float nowx=0,nowy=0;
	private int isReduce=-2;
	public MailDetailContainer(Context context)
	{
		super(context);
	}
	public MailDetailContainer(Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}
	public MailDetailContainer(Context context,AttributeSet attrs,int def)
	{
		super(context,attrs,def);
	}
	public void setChild(View view)
	{
		child=view;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if(ev.getPointerCount()>1)
		{
			return child.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		try
		{
			if(ev.getPointerCount()>1){
				// Only pointers 0 and 1 are measured, so a third finger does not change the gap.
				// For example, a horizontal gap of 200 followed by 150 sets isReduce to 1.
				nowx=Math.abs(ev.getX(1)-ev.getX(0));
				nowy=Math.abs(ev.getY(1)-ev.getY(0));
				if(ev.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount()==2){
					prex=nowx;
					prey=nowy;
				}
				//x一直缩小，或者y轴一直缩小，缩小
				if(nowx<prex || nowy<prey) isReduce=1;
				//x一直放大，或者y轴一直放大，放大
				else if(nowx>prex || nowy>prey) isReduce=0;
				//可以不理
				else isReduce=-1;
				// These distances restart when the second finger goes down, so the first sample of a
				// new gesture is compared with itself.
				prex=nowx;
				prey=nowy;
				child.requestFocusFromTouch();
				return child.onTouchEvent(ev);
			}
			return super.dispatchTouchEvent(ev);
		}catch (IllegalArgumentException e){
			e.printStackTrace();
			return false;
		}
	}
	public int isReduce()
	{
		return isReduce;
	}
}
