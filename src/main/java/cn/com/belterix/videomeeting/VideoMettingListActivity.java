package cn.com.belterix.videomeeting;

public class VideoMettingListActivity {
}
