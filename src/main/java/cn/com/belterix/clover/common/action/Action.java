package cn.com.belterix.clover.common.action;

/**
 * 可执行动作
 */
public interface Action {
}
