package cn.com.belterix.widget.wheelview;

//SKELETON
public class NumericWheelAdapter  {
}
