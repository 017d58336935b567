/*
 * Elective requirements: one overall item and a list of per-category items, both of the same item
 * type and null when absent.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选课-选课要求：总要求和分类要求
 */
public class RequireBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private RequireItemBean total;
	private List<RequireItemBean> list;

	public RequireItemBean getTotal() {
		return total;
	}

	public List<RequireItemBean> getList() {
		return list;
	}
}
