package cn.com.belterix.clover.widget.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 视频播放器
 */
public class FleafVideoPlayer extends FrameLayout {

	public FleafVideoPlayer(Context context) {
		super(context);
	}

	public FleafVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
