package cn.com.belterix.widget.groupview;

//SKELETON
public class GroupEntity<T>  {
}
