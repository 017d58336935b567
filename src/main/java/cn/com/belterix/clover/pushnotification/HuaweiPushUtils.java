/*
 * Declares an empty public class with no fields or methods.
 */
package cn.com.belterix.clover.pushnotification;

public class HuaweiPushUtils {
}
