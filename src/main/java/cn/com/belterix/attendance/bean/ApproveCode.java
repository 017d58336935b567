/*
 * Exposes the approval-state codes as strings through static getters: "0" starts approval, "1"
 * approved, "2" rejected, "3" ended. The class has no instance fields, so a serialized instance
 * carries no data.
 */
package cn.com.belterix.attendance.bean;

import java.io.Serializable;

public class ApproveCode implements Serializable {

    private static final String APPROVAL_START       = "0";  //提交申请开始审批
    private static final String APPROVAL_YES         = "1";  //审批通过
    private static final String APPROVAL_NO          = "2";  //审批未通过
    private static final String APPROVAL_END         = "3";  //审批结束
    /**
     * @return 审批通过
     */
    public static String getApprovalYes() {
        return APPROVAL_YES;
    }
    /**
     * @return 获取审批结束的状态码
     */
    public static String getApprovalEnd() {
        return APPROVAL_END;
    }
    /**
     * @return 提交申请开始审批
     */
    public static String getApprovalStart() {
        return APPROVAL_START;
    }

    /**
     * Returns "2", the code for a rejected request.
     */
    public static String getApprovalNo() {
        return APPROVAL_NO;
    }
}
