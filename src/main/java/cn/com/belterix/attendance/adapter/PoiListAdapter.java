/*
 * Declares no members and is marked deprecated, so it has no behaviour.
 */
package cn.com.belterix.attendance.adapter;

@Deprecated
public class PoiListAdapter {
}
