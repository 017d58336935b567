/*
 * Plain holder for an app id, a name and a has flag, all package-private and with no behavior.
 */
package cn.com.belterix.aiui;

public class MailAction {
    String appId;
    String name;
    boolean has;
}
