/*
 * Activity whose whole content is a FleafVideoPlayerStandard. onCreate sets the player up from the
 * intent extras and starts playback, and onPause calls FleafVideoPlayer.releaseAllVideos.
 */
package cn.com.belterix.clover.widget.videoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 全屏播放一个视频：extra "url" 为视频地址，"title" 为标题
 */
public class FleafVideoPlayView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FleafVideoPlayerStandard player = new FleafVideoPlayerStandard(this);
		setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// getStringExtra returns null for a missing extra, so an intent without "url" or "title"
		// passes null here.
		player.autoSetupAndPlay(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		FleafVideoPlayer.releaseAllVideos();
	}
}
