/*
 * Common header for course-elective responses; the list, detail and dynamic result types extend it
 * and add their own data payload. The times are strings, so callers must parse them before
 * comparing the window against serverTime.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

/**
 * 选课-接口返回的公共部分：是否成功、提示、数据版本号和选课时间窗口（开始、结束、服务器时间，yyyy-MM-dd HH:mm:ss）
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	private String versionNum; //数据版本号，版本过期时message中提示"更新"
	private String startTime; //选课开始时间
	private String endTime; //选课结束时间
	private String serverTime; //服务器时间

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getVersionNum() {
		return versionNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getServerTime() {
		return serverTime;
	}
}
