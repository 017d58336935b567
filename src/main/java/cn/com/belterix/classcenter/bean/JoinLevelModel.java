/*
 * One school stage offered when joining a class, given as an id and the stage name. It has the
 * same id-plus-name shape as JoinGradeModel.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * 加入班级时可选的学段。
 */
public class JoinLevelModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String levelName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

}
