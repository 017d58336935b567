/*
 * Maps a raw type string to one of four fixed gallery kinds, each holding its helper class's
 * public no-argument constructor. create() builds a new helper from that constructor on every
 * call. fromRaw returns null for a null or unknown string.
 */
package cn.com.belterix.clover.common.gallery;

import cn.com.belterix.util.LogUtils;

import java.lang.reflect.Constructor;

public class GalleryType {

    public static final GalleryType fileType = new GalleryType(FilesGalleryHelper.class, "file");
    public static final GalleryType chatImages = new GalleryType(ChatGalleryHelp.class, "chat");
    public static final GalleryType testImages = new GalleryType(TestGalleryHelper.class, "test");
    /**
     * Only this kind passes showOrgin as true.
     */
    public static final GalleryType tweetImages = new GalleryType(CommenGalleryHelper.class, "tweet", true);

    private Constructor<? extends GalleryHelper> helperConstructor;
    private String type;
    private boolean showOrgin;

    public boolean isShowOrgin() {
        return showOrgin;
    }

    public String getType() {
        return type;
    }

    public static GalleryType fromRaw(String raw) {
        if (chatImages.getType().equals(raw)) {
            return chatImages;
        } else if (tweetImages.getType().equals(raw)) {
            return tweetImages;
        } else if (testImages.getType().equals(raw)) {
            return testImages;
        } else if (fileType.getType().equals(raw)) {
            return fileType;
        } 
        return null;
    }

    private GalleryType(Class<? extends GalleryHelper> helper,
            String type) {
        this(helper, type,false);
    }

    private GalleryType(Class<? extends GalleryHelper> helper,
            String type, boolean showOrgin) {
        try {
            // getConstructor finds only a public no-argument constructor; if the lookup throws,
            // helperConstructor stays null and create() returns null for this kind.
            helperConstructor = helper.getConstructor();
            this.type = type;
            this.showOrgin = showOrgin;
        } catch (Exception e) {
            LogUtils.e("Cannot find GalleryHelp constructor: ", e);
            helperConstructor = null;
        }
    }

    /**
     * Returns a fresh helper each time, or null when the constructor lookup failed or
     * instantiation throws.
     */
    public GalleryHelper create() {
        if (helperConstructor != null) {
            try {
                return helperConstructor.newInstance();
            } catch (Exception e) {
                LogUtils.e("Cannot find instanciate GalleryHelp: ", e);
            }

        }
        return null;
    }

}
