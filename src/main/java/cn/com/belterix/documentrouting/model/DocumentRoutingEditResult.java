/*
 * Reply to an edit or registration; success is false unless the response set it.
 */
package cn.com.belterix.documentrouting.model;

/**
 * 公文流转-编辑/登记返回结果
 */
public class DocumentRoutingEditResult {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
