package cn.com.belterix.widget.xlistview;

//SKELETON
public interface IXListViewLoadMore  {
}
