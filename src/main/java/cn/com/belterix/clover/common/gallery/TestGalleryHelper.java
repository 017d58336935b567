/*
 * Shows a gallery page from the param's thumbnail URL alone. An inline base64 PNG data string is
 * decoded locally. Anything else is loaded through the app's bitmap manager at the param's size,
 * with a placeholder, a progress bar and a post-processor. Both paths use TestProcessor, which
 * turns fully transparent pixels white and returns an RGB_565 copy; views are looked up on each
 * call, with no holder or tag.
 */
package cn.com.belterix.clover.common.gallery;

import Decoder.BASE64Decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.RoundProgressBarWidthNumber;

import com.utils.ImageLoaderBuilder;
import com.utils.ImageProcessor;
import com.utils.ImageProgressListener;
import com.utils.ImageloadingListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class TestGalleryHelper implements GalleryHelper {

    // Public so that GalleryType can find it via reflection.
    public TestGalleryHelper() {}

	@Override
	public void showGalleryItem(View galleryView, GalleryParam param) {
	    final ImageView displayImage = (ImageView) galleryView.findViewById(R.id.picture_view);
        final RoundProgressBarWidthNumber progressBar = (RoundProgressBarWidthNumber) galleryView.findViewById(R.id.loading);
        
        // Strings carrying the PNG base64 prefix are decoded here without the loader, so no
        // progress bar or placeholder is shown.
        if (param.getThumbUrl().contains("data:image/png;base64,")) {
            Bitmap bitmap = getBitmapFromStream(param.getThumbUrl());
            // A null bitmap, from data that cannot be decoded, leaves the view as it was.
            if (null != bitmap) {
                displayImage.setImageBitmap(new TestProcessor().process(bitmap));
            }
        } else {
            ImageLoaderBuilder builder = new ImageLoaderBuilder();
            builder.build1(R.drawable.half_rect_bg).fixWidth(param.getWidth())
            .fixHeight(param.getHeight()).imageloadingListener(new ImageloadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    
                }
            }).imageProgressListener(new ImageProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current,
                        int total) {
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
               
            }).postProcessor(new TestProcessor());
            AppContext.getInstance().getBitmapManager().displayImage(param.getThumbUrl(), displayImage, builder);
        }
	}
	
	private Bitmap getBitmapFromStream(String string) {
	    Bitmap bitmap = null;
        try {
            // Cuts off the prefix by its length, leaving only the base64 payload, whose bytes are
            // fed to the decoder.
            string = string.substring("data:image/png;base64,".length());

            BASE64Decoder base64Decoder = new BASE64Decoder();
            ByteArrayInputStream bs = new ByteArrayInputStream(
                    string.getBytes());
            byte[] buffer = base64Decoder.decodeBuffer(bs);

            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (IOException e) {
            // A decoding error yields null, which the caller treats like image data that cannot be
            // decoded.
            return null;
        }

        return bitmap;
    }
	
	private static class TestProcessor implements ImageProcessor{
        
        // Replaces fully transparent pixels with white.
        @Override
        public Bitmap process(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] newPixs = new int[width*height];
            int index = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // Reads pixels row by row into a flat array at index row * width + column; for
                    // example, column 2 of row 1 in an image 4 pixels wide lands at 6.
                    int pixel = bitmap.getPixel(j, i);
                    // Only the exact value 0 (Color.TRANSPARENT) is replaced; a pixel with zero
                    // alpha but nonzero colour bits is copied as it is.
                    if (pixel == Color.TRANSPARENT) {
                        pixel = Color.WHITE;
                    }
                    newPixs[index++] = pixel;
                }
            }
            // RGB_565 has no alpha channel, so the result is opaque.
            bitmap = Bitmap.createBitmap(newPixs, width, height, Bitmap.Config.RGB_565);
            return bitmap;
        }
    }

    @Override
    public void attachOrginOperView(View orgView) {
    }
}
