/*
 * Multimedia event holding an int code and, optionally, a payload object, both handed to
 * BaseEvents.
 */
package com.iflytek.eclass.events;

public class MultimediaEvents extends BaseEvents{
	public MultimediaEvents(int what) {
		super(what);
	}
	public MultimediaEvents(int what, Object object){
		super(what,object);
	}
	
}
