package cn.com.belterix.clover;

/**
 * 不是真正 Activity 的界面控制器，由宿主 Activity 转发生命周期
 */
public abstract class FakeActivity {
}
