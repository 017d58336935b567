package cn.com.belterix.onlinedisk.ui.view;

public interface IOnlinediskMoveView {
}
