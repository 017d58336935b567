package cn.com.belterix.clover.view;

/**
 * 栈式 Activity
 */
public class BaseStackActivity {
}
