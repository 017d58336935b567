/*
 * Shooting event holding an int code and, optionally, a payload object, both handed to BaseEvents.
 */
package com.iflytek.eclass.events;

public class ShootingEvents extends BaseEvents{
	
	public ShootingEvents(int what) {
		super(what);
	}
	public ShootingEvents(int what, Object object){
		super(what, object);
	}
	
}
