package cn.com.belterix.clover.dialog;

/**
 * 宽度自适应的列表弹出菜单
 */
public class WidthSelfAdaptionPopupListWindow extends PopupListWindow {
}
