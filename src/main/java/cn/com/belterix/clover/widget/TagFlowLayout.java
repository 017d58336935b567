package cn.com.belterix.clover.widget;

/**
 * 标签流式布局
 */
public class TagFlowLayout extends FlowLayout {
}
