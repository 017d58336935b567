/*
 * Elective response wrapping the notice and requirement payload.
 */
package cn.com.belterix.courseelective.bean;

/**
 * 选课-选课动态（选课说明、要求）
 */
public class ElectiveDynamicResult extends BaseResult {
	private ElectiveDynamicBean data;

	public ElectiveDynamicBean getData() {
		return data;
	}
}
