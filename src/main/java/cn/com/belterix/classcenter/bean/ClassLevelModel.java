/*
 * Response that carries the grade levels offered when creating a class. It holds a success flag, a
 * message and a list of Level entries, and each entry pairs an id with a name.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 创建班级时可选的年级列表。
 */
public class ClassLevelModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive, so it reads false when the response leaves it out.
	 */
	private boolean success;
	private String msg;
	private List<Level> list;

	public boolean getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Level> getList() {
		return list;
	}

	public void setList(List<Level> list) {
		this.list = list;
	}
	/** 一个年级 */
	public static class Level implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String name;

		public String getId() {
			return id;
		}
	
		public void setId(String id) {
			this.id = id;
		}
	
		public String getName() {
			return name;
		}
	
		public void setName(String name) {
			this.name = name;
		}
	
	}
}
