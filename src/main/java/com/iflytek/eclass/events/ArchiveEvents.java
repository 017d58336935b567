/*
 * Archive event holding an int code and, optionally, a payload object, both handed to BaseEvents.
 */
package com.iflytek.eclass.events;

public class ArchiveEvents extends BaseEvents{

	public ArchiveEvents(int what, Object object){
		super(what, object);
	}
	
	public ArchiveEvents(int what){
		super(what);
	}
	
}
