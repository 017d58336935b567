/*
 * Performance event holding an int code and, optionally, a payload object, both handed to
 * BaseEvents.
 */
package com.iflytek.eclass.events;

public class PerformanceEvents extends BaseEvents {
	public PerformanceEvents(int what, Object object){
		super(what, object);
	}
	public PerformanceEvents(int what) {
		super(what);
	}
}
