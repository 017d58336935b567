/*
 * Login event holding an int code and, optionally, a payload object, both handed to BaseEvents.
 */
package com.iflytek.eclass.events;

public class LoginEvents extends BaseEvents{

	public LoginEvents(int what) {
		super(what);
	}
	public LoginEvents(int what, Object object){
		super(what, object);
	}
}
