package cn.com.belterix.clover.widget;

/**
 * 带数字的圆形进度条
 */
public class RoundProgressBarWidthNumber extends HorizontalProgressBarWithNumber {
}
