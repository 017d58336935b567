/*
 * One-method contract; callers pass any object, and each implementation decides what that object
 * means.
 */
package cn.com.belterix.clover.common.action;

/**
 * 主界面可执行的动作（如打开作业列表）
 */
public interface Action {

	void execute(Object obj);
}
