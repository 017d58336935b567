/*
 * Holds one app's id, display name and int sort position.
 */
package cn.com.belterix.appstore.bean;

public class OrderInfo {
    public String id;
    public String name;
    public int order;
}
