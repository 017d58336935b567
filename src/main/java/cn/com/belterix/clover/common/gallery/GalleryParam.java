package cn.com.belterix.clover.common.gallery;

import java.io.Serializable;

/**
 * 图库参数
 */
public class GalleryParam implements Serializable {

	private static final long serialVersionUID = 1L;
}
