package cn.com.belterix.onlinedisk.ui.adapter;

public class OnlinediskShareAdapter {
}
