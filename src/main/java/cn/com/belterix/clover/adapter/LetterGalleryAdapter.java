/*
 * Supplies gallery image views for the attachments of one letter bean. setData stores the bean;
 * getCount is its attachment count, or 0 when the attachments are null; getView converts the
 * attachment at an index to a FoxBitmap and loads it into a view taken from the shared
 * PictureViewPool; recycle returns views to that pool. data starts null, so setData must be called
 * before getCount or getView.
 */
package cn.com.belterix.clover.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.bean.LetterList;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.tweet.utils.PictureViewPool;

import com.media.FoxBitmap;
import com.utils.BitmapManager;
import com.utils.GalleryAdapter;

public class LetterGalleryAdapter implements GalleryAdapter<LetterList.LetterBean> {

    private LetterList.LetterBean data;

    private PictureViewPool pool;

    public LetterGalleryAdapter(PictureViewPool pool) {
        this.pool = pool;
    }

    @Override
    public void setData(LetterList.LetterBean data) {
        this.data = data;
    }

    @Override
    public LetterList.LetterBean getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.getAttachments() != null ? data.getAttachments().size() : 0;
    }

    @Override
    public View getView(int index) {
        // The index must be below getCount; the attachment list is read again on every call, with
        // no copy kept.
        LetterList.Attachments at = data.getAttachments().get(index);
        FoxBitmap fox = at.convert();
        ImageView iv = (ImageView) pool.getView();
        setCacheImage(iv,fox);     // 设置图片缓存的核心代码
        return iv;
    }
    /**
     * 设置图片缓存的核心代码
     * 1:如果缓存文件存在，说明imageLoader已经自动处理好，直接读取；否则
     * 2:直接读取low size的图片
     * @param imageView 图片容器
     * @param folder    图片实体模型
     */
    private void setCacheImage(ImageView imageView, FoxBitmap folder){
        BitmapManager bitmapManager = AppContext.getInstance().getBitmapManager();
        String url = Constants.buildPictureUrl(SettingManager.getBaseUrl(),folder);
        // The full-size URL is used only when the bitmap manager already holds it; otherwise the
        // thumbnail URL is loaded.
        if(bitmapManager.imageExists(url))
            bitmapManager.displayImage(url, imageView);
        else{
            url = Constants.buildThumbPictureUrl(SettingManager.getBaseUrl(),folder);
            bitmapManager.displayImage(url, imageView);
        }
    }

    
    @Override
    public void recycle(View v) {
        pool.recycle(v);
    }

}
