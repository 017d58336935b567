package cn.com.belterix.widget.wheelview;

//SKELETON
public interface OnWheelScrollListener  {
}
