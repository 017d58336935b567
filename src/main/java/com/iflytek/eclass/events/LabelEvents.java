/*
 * Label event holding an int code and, optionally, a payload object, both handed to BaseEvents.
 */
package com.iflytek.eclass.events;

public class LabelEvents extends BaseEvents{

	public LabelEvents(int what) {
		super(what);
	}
	public LabelEvents(int what, Object object){
		super(what, object);
	}
}
