package cn.com.belterix.clover.common.gallery;

/**
 * 图库构建选项
 */
public class BuildOption {
}
