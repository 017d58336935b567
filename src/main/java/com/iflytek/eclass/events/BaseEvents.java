/*
 * Immutable event carrier: type and data are set only in the constructors and are read afterwards.
 */
package com.iflytek.eclass.events;

/**
 * EventBus 事件基类：type 为事件码（见 EventsConfig），data 为可选的附带数据。
 */
public class BaseEvents {

	private int type;
	private Object data;

	public BaseEvents(int type) {
		this.type = type;
	}

	public BaseEvents(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
