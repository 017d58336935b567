/*
 * Contract for items that expose a display name and a long time value.
 */
package cn.com.belterix.clover.common.listener;

public interface NameLabel {

	String getName();
	
	long getTime();
}
