package cn.com.belterix.widget.pickerview.model;

/** 自定义数据对象需要实现的接口
 */
public interface IPickerViewData {
    /** PickerView会通过getPickerViewText方法获取String显示出来
     * @return 显示的内容
     */
    String getPickerViewText();
}
