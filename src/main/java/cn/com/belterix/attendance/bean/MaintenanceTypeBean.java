/*
 * Lists the exception types a request can use, each a serializable id and name; data is null when
 * the field was never set.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤-异常类型
 */
public class MaintenanceTypeBean {
	private boolean success;
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
