package cn.com.belterix.onlinedisk.api;

public interface OnlineDiskApi {
}
