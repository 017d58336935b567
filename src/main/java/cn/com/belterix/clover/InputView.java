package cn.com.belterix.clover;

/**
 * 独立的输入界面
 */
public class InputView {
}
