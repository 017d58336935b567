/*
 * Reply to a routing operation such as submit or return. success and result are separate, so a
 * request can succeed while the operation has no effect. isNext and isJumpLink are ints, so
 * callers compare them to a number rather than test them as booleans.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * 公文流转-操作（提交、退回、委托、办结等）返回结果
 */
public class DocumentRoutingOperateResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success; //请求是否成功
	private boolean result; //操作是否生效
	private String gwId; //公文ID
	private String taskId;
	private String userTaskId;
	private int isNext; //是否还有下一环节
	private int isJumpLink; //是否跳过环节选择

	public boolean isSuccess() {
		return success;
	}

	public boolean isResult() {
		return result;
	}

	public String getGwId() {
		return gwId;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getUserTaskId() {
		return userTaskId;
	}

	public int getIsNext() {
		return isNext;
	}

	public int getIsJumpLink() {
		return isJumpLink;
	}
}
