package cn.com.belterix.widget.pickerview;

//SKELETON
public class TimePickerView  {
}
