/*
 * Image decoder for Universal Image Loader that adds extra downsampling for very tall images and
 * otherwise keeps the base decoder's options.
 */
package cn.com.belterix.clover.common;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public class CustomDecoder extends BaseImageDecoder {

    private static final int RADIO = 4;

    public CustomDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    protected BitmapFactory.Options prepareDecodingOptions(ImageSize imageSize, ImageDecodingInfo decodingInfo) {
        BitmapFactory.Options decodingOptions = super.prepareDecodingOptions(imageSize, decodingInfo);
        ImageSize targetImageSize = decodingInfo.getTargetSize();
        // Only images taller than four times their width are changed. Both sizes are quartered,
        // then the sample size doubles until both fit the target: 100x1000 against a 50x100 target
        // becomes 25x250, which needs a sample size of 4.
        if ((imageSize.getHeight() > imageSize.getWidth() * RADIO)) {
            int width = imageSize.getWidth() / RADIO;
            int hight = imageSize.getHeight() / RADIO;
            int is = 1;
            while (width / is > targetImageSize.getWidth()
                    || hight / is > targetImageSize.getHeight()) {
                is *= 2;
            }
            decodingOptions.inSampleSize = is;
        }
        return decodingOptions;
    }
}
