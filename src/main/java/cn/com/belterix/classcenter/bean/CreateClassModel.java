/*
 * Response to creating a class. It adds the new class's id and its class code to the shared
 * MsgResult fields.
 */
package cn.com.belterix.classcenter.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * 创建班级的返回：班级 id 与班级码。
 */
public class CreateClassModel extends MsgResult {

	private static final long serialVersionUID = 1L;

	private String id;
	private String code;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
