package cn.com.belterix.clover.common;

/**
 * 输入动作监听
 */
public interface InputAcitonListener {
}
