/*
 * Supplies image views for one gallery of attachment pictures. setData stores the list and
 * converts each attachment into a FoxBitmap kept at the same index. getView takes a view from the
 * shared pool and has the bitmap manager load that entry's thumbnail URL into it, and recycle
 * hands views back to the pool.
 */
package cn.com.belterix.groupcenter;

import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.tweet.utils.PictureViewPool;

import com.media.FoxBitmap;
import com.utils.BitmapManager;
import com.utils.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupGalleryAdapter implements GalleryAdapter<List<AttachmentDTO>> {
	private PictureViewPool pool;
	private List<FoxBitmap> bitmaps;
	private BitmapManager bitmapManager;
	private List<AttachmentDTO> data;
	public GroupGalleryAdapter(PictureViewPool pool) {
		this.bitmapManager = AppContext.getInstance().getBitmapManager();
		this.pool = pool;
	}
	@Override
	public void setData(List<AttachmentDTO> data) {
		this.data = data;
		init();
	}

	@Override
	public List<AttachmentDTO> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public View getView(int position) {
		// The pool must supply ImageViews, and setData must have been called with a non-null list
		// so that bitmaps holds an entry for this position.
		ImageView iv = (ImageView) pool.getView();
		bitmapManager.displayImage(Constants.buildThumbPictureUrl(SettingManager.getBaseUrl(), bitmaps.get(position)), iv);
		return iv;
	}
	
	private void init(){
		// A null list leaves the previous conversions in place, while getCount reports zero.
		if(data==null) return;
		bitmaps = new ArrayList<FoxBitmap>();
		for(AttachmentDTO anAttach : data){
			FoxBitmap newBitmap = new FoxBitmap();
			newBitmap.setId(anAttach.getId());
			newBitmap.setResName(anAttach.getResName());
			newBitmap.setResPath(anAttach.getResPath());
			newBitmap.setThumbSuffix(anAttach.getThumbSuffix());
			bitmaps.add(newBitmap);
		}
	}
	@Override
	public void recycle(View view) {
		pool.recycle(view);
	}
}
