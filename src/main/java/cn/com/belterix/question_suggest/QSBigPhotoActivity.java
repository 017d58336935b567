package cn.com.belterix.question_suggest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 类说明：【问题与建议】查看大图
 */

public class QSBigPhotoActivity extends BaseActivity{

	private String curUri;
	
	@Bind(R.id.photo_view)
	PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qsbig_photo);
		// A missing path finishes the activity.
		if(getIntent().getStringExtra("path")!=null)
			curUri = getIntent().getStringExtra("path");
		else 
			finish();

		photoView.setBackgroundColor(0xFF000000);
		AppContext.getInstance().getBitmapManager().displayImage("file:///"+curUri, photoView);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
	   {

	    @Override
	    public void onPhotoTap(View arg0, float arg1, float arg2)
	    {
	    	// Any tap on the photo closes the viewer.
	    	finish();
	    }
	   });
	}
	
	
}
