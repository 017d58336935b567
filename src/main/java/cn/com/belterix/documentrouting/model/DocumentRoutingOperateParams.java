/*
 * Holds the input for one routing action on a document and turns it into a parameter map for that
 * action. A caller fills the fields through the setters, then calls the builder for the action.
 * Each builder creates a new HashMap and always puts gwId, even when it is null; every builder
 * except toDengjiParams also always puts writeOrReceiving. Most other keys are added only when
 * StringUtils.isNotEmpty accepts the field. The builders only read fields and never change them,
 * so several can be called on the same object in any order.
 */
package cn.com.belterix.documentrouting.model;

import cn.com.belterix.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DocumentRoutingOperateParams {

    /**
     * Put without a check by every builder except toDengjiParams, so an unset value still appears
     * in those maps as a null entry; HashMap allows null values.
     */
    private String writeOrReceiving;
    /**
     * Checked in toOpeateDoneParams but put as it is by toWeituoParams and toJiaqianParams, so the
     * last two always carry a userNames key.
     */
    private String userNames;
    private String userIds;
    private String note;
    /**
     * Only toTuihuiParams and toWeituoParams include msg; toJiaqianParams and toOpeateDoneParams
     * leave it out even when it is set.
     */
    private String msg;
    /**
     * This is the one value that every builder puts without a check, so each returned map has a
     * gwId key, null if never set.
     */
    private String gwId;
    private String taskId;
    private String nodeName;
    private String processId;
    private String flowId;
    private String userTaskId;
    private String fqsj;
    /**
     * toOpeateParams, toOpeateDoneParams, toTuihuiParams and toWeituoParams send fy when it passes
     * the check; toJiaqianParams and toDengjiParams never read it.
     */
    private String fy;
    private String fileId;
    /**
     * backtaskId and taskName are read only by toTuihuiParams, which puts them without a check, so
     * an empty or null value is still sent under its key.
     */
    private String backtaskId;
    private String taskName;
    private String taskUserName;
    private String adviceFlag;
    private String advice;
    /**
     * Read only by toDengjiParams and toOpeateParams.
     */
    private String categoryId;
    /**
     * toDengjiParams sends this value under the key groupIds, while toOpeateParams sends it under
     * userGroupIds and fills its own groupIds key from the separate groupIds field.
     */
    private String userGroupIds;
    /**
     * Primitive ints default to 0. Only toDengjiParams reads them, and it always puts them, boxed
     * as Integer, with no check.
     */
    private int isHostAgents;
    private int isHelpAgents;
    /**
     * Read only by toDengjiParams.
     */
    private String explains;
    /**
     * Only presence matters for this field and mainSendUser: toOpeateParams sends Integer 1 for
     * each key whose string passes isNotEmpty, never the string itself.
     */
    private String copySendUser;
    private String mainSendUser;
    /**
     * Separate from userGroupIds. Only toOpeateParams reads this field, while toDengjiParams fills
     * its groupIds key from userGroupIds instead.
     */
    private String groupIds;

    // 登记
    /**
     * gwId
     * taskId
     * userTaskId
     * categoryId
     * userIds
     * userGroupIds
     * isHelpAgents
     * isHostAgents
     * explains
     */
    public Map<String, Object> toDengjiParams () {
        // Apart from gwId and the two agent ints, every key here is optional. Example: gwId "d1",
        // userGroupIds "g1", and every other String rejected by isNotEmpty give the map gwId="d1",
        // groupIds="g1", isHelpAgents=0 and isHostAgents=0.
        Map<String, Object> params = new HashMap<>();
        params.put("gwId", gwId);
        if (StringUtils.isNotEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        if (StringUtils.isNotEmpty(userTaskId)) {
            params.put("userTaskId", userTaskId);
        }
        if (StringUtils.isNotEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if (StringUtils.isNotEmpty(userIds)) {
            params.put("userIds", userIds);
        }
        // The value is renamed on the way out: userGroupIds is stored under the key groupIds.
        if (StringUtils.isNotEmpty(userGroupIds)) {
            params.put("groupIds", userGroupIds);
        }
        // Both flags go in even when never set, as Integer 0.
        params.put("isHelpAgents", isHelpAgents);
        params.put("isHostAgents", isHostAgents);
        if (StringUtils.isNotEmpty(explains)) {
            params.put("explains", explains);
        }
        return params;
    }
    // 办理
    public Map<String, Object> toOpeateParams () {
        // This builder sends the most keys. It is the only one that sends adviceFlag, advice,
        // mainSendUser, copySendUser and the userGroupIds key. The result is a HashMap, so the
        // order of the put calls has no effect on the map's iteration order.
        Map<String, Object> params = new HashMap<>();

        params.put("writeOrReceiving", writeOrReceiving);
        params.put("gwId", gwId);
        if (StringUtils.isNotEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        if (StringUtils.isNotEmpty(nodeName)) {
            params.put("nodeName", nodeName);
        }
        if (StringUtils.isNotEmpty(processId)) {
            params.put("processId", processId);
        }
        if (StringUtils.isNotEmpty(flowId)) {
            params.put("flowId", flowId);
        }
        if (StringUtils.isNotEmpty(userTaskId)) {
            params.put("userTaskId", userTaskId);
        }
        if (StringUtils.isNotEmpty(fqsj)) {
            params.put("fqsj", fqsj);
        }
        if (StringUtils.isNotEmpty(fileId)) {
            params.put("fileId", fileId);
        }
        if (StringUtils.isNotEmpty(fy)) {
            params.put("fy", fy);
        }
        if (StringUtils.isNotEmpty(adviceFlag)) {
            params.put("adviceFlag", adviceFlag);
        }
        if (StringUtils.isNotEmpty(advice)) {
            params.put("advice", advice);
        }
        if (StringUtils.isNotEmpty(categoryId)) {
            params.put("categoryId", categoryId);
        }
        if (StringUtils.isNotEmpty(userIds)) {
            params.put("userIds", userIds);
        }
        if (StringUtils.isNotEmpty(userGroupIds)) {
            params.put("userGroupIds", userGroupIds);
        }
        if (StringUtils.isNotEmpty(mainSendUser)) {
            // The map gets a marker, not the stored text: any value passing isNotEmpty becomes
            // Integer 1, so mainSendUser "u1,u2" is sent as 1.
            params.put("mainSendUser", 1);
        }
        if (StringUtils.isNotEmpty(copySendUser)) {
            params.put("copySendUser", 1);
        }
        // Reads the groupIds field, not userGroupIds, which was already added above under its own
        // key.
        if (StringUtils.isNotEmpty(groupIds)) {
            params.put("groupIds", groupIds);
        }
        return params;
    }

    // 办理完成
    public Map<String, Object> toOpeateDoneParams () {
        // Unlike toOpeateParams, this builder adds userNames and note and leaves out fileId,
        // categoryId, the advice keys and the send-user markers.
        Map<String, Object> params = new HashMap<>();
        params.put("writeOrReceiving", writeOrReceiving);
        if (StringUtils.isNotEmpty(userNames)) {
            params.put("userNames", userNames);
        }
        if (StringUtils.isNotEmpty(userIds)) {
            params.put("userIds", userIds);
        }
        if (StringUtils.isNotEmpty(note)) {
            params.put("note", note);
        }
        params.put("gwId", gwId);
        if (StringUtils.isNotEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        if (StringUtils.isNotEmpty(nodeName)) {
            params.put("nodeName", nodeName);
        }
        if (StringUtils.isNotEmpty(processId)) {
            params.put("processId", processId);
        }
        if (StringUtils.isNotEmpty(flowId)) {
            params.put("flowId", flowId);
        }
        if (StringUtils.isNotEmpty(userTaskId)) {
            params.put("userTaskId", userTaskId);
        }
        if (StringUtils.isNotEmpty(fqsj)) {
            params.put("fqsj", fqsj);
        }
        if (StringUtils.isNotEmpty(fy)) {
            params.put("fy", fy);
        }
        return params;
    }
    // 退回
    public Map<String, Object> toTuihuiParams() {
        // backtaskId and taskName go in without a check, while note, msg and the task, process and
        // file keys stay optional as in the other builders.
        Map<String, Object> params = new HashMap<>();
        params.put("writeOrReceiving", writeOrReceiving);
        params.put("backtaskId", backtaskId);
        params.put("taskName", taskName);
        if (StringUtils.isNotEmpty(note)) {
            params.put("note", note);
        }
        if (StringUtils.isNotEmpty(msg)) {
            params.put("msg", msg);
        }
        params.put("gwId", gwId);
        if (StringUtils.isNotEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        if (StringUtils.isNotEmpty(nodeName)) {
            params.put("nodeName", nodeName);
        }
        if (StringUtils.isNotEmpty(processId)) {
            params.put("processId", processId);
        }
        if (StringUtils.isNotEmpty(flowId)) {
            params.put("flowId", flowId);
        }
        if (StringUtils.isNotEmpty(userTaskId)) {
            params.put("userTaskId", userTaskId);
        }
        if (StringUtils.isNotEmpty(fqsj)) {
            params.put("fqsj", fqsj);
        }
        if (StringUtils.isNotEmpty(fileId)) {
            params.put("fileId", fileId);
        }
        if (StringUtils.isNotEmpty(fy)) {
            params.put("fy", fy);
        }
        return params;
    }
    // 委托
    public Map<String, Object> toWeituoParams () {
        // Produces exactly the keys of toTuihuiParams, except that userNames and userIds take the
        // place of backtaskId and taskName and are always sent.
        Map<String, Object> params = new HashMap<>();
        params.put("writeOrReceiving", writeOrReceiving);
        params.put("userNames", userNames);
        params.put("userIds", userIds);
        if (StringUtils.isNotEmpty(note)) {
            params.put("note", note);
        }
        if (StringUtils.isNotEmpty(msg)) {
            params.put("msg", msg);
        }
        params.put("gwId", gwId);
        if (StringUtils.isNotEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        if (StringUtils.isNotEmpty(nodeName)) {
            params.put("nodeName", nodeName);
        }
        if (StringUtils.isNotEmpty(processId)) {
            params.put("processId", processId);
        }
        if (StringUtils.isNotEmpty(flowId)) {
            params.put("flowId", flowId);
        }
        if (StringUtils.isNotEmpty(userTaskId)) {
            params.put("userTaskId", userTaskId);
        }
        if (StringUtils.isNotEmpty(fqsj)) {
            params.put("fqsj", fqsj);
        }
        if (StringUtils.isNotEmpty(fileId)) {
            params.put("fileId", fileId);
        }
        if (StringUtils.isNotEmpty(fy)) {
            params.put("fy", fy);
        }
        return params;
    }
    // 加签
    public Map<String, Object> toJiaqianParams () {
        // Produces the keys of toWeituoParams minus msg and fy; userNames and userIds are again
        // sent without a check.
        Map<String, Object> params = new HashMap<>();
        params.put("writeOrReceiving", writeOrReceiving);
        params.put("userNames", userNames);
        params.put("userIds", userIds);
        if (StringUtils.isNotEmpty(note)) {
            params.put("note", note);
        }
        params.put("gwId", gwId);
        if (StringUtils.isNotEmpty(taskId)) {
            params.put("taskId", taskId);
        }
        if (StringUtils.isNotEmpty(nodeName)) {
            params.put("nodeName", nodeName);
        }
        if (StringUtils.isNotEmpty(processId)) {
            params.put("processId", processId);
        }
        if (StringUtils.isNotEmpty(flowId)) {
            params.put("flowId", flowId);
        }
        if (StringUtils.isNotEmpty(userTaskId)) {
            params.put("userTaskId", userTaskId);
        }
        if (StringUtils.isNotEmpty(fqsj)) {
            params.put("fqsj", fqsj);
        }
        if (StringUtils.isNotEmpty(fileId)) {
            params.put("fileId", fileId);
        }
        return params;
    }

    /**
     * These accessors store and return the given reference with no check or copy, so each builder
     * reads whatever value was set last.
     */
    public String getWriteOrReceiving() {
        return writeOrReceiving;
    }

    public void setWriteOrReceiving(String writeOrReceiving) {
        this.writeOrReceiving = writeOrReceiving;
    }

    public String getUserNames() {
        return userNames;
    }

    public void setUserNames(String userNames) {
        this.userNames = userNames;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public void setUserTaskId(String userTaskId) {
        this.userTaskId = userTaskId;
    }

    public String getFqsj() {
        return fqsj;
    }

    public void setFqsj(String fqsj) {
        this.fqsj = fqsj;
    }

    public String getFy() {
        return fy;
    }

    public void setFy(String fy) {
        this.fy = fy;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getBacktaskId() {
        return backtaskId;
    }

    public void setBacktaskId(String backtaskId) {
        this.backtaskId = backtaskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskUserName() {
        return taskUserName;
    }

    public void setTaskUserName(String taskUserName) {
        this.taskUserName = taskUserName;
    }

    public String getAdviceFlag() {
        return adviceFlag;
    }

    public void setAdviceFlag(String adviceFlag) {
        this.adviceFlag = adviceFlag;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUserGroupIds() {
        return userGroupIds;
    }

    public void setUserGroupIds(String userGroupIds) {
        this.userGroupIds = userGroupIds;
    }

    public int getIsHostAgents() {
        return isHostAgents;
    }

    /**
     * Accepts any int, negative included; toDengjiParams passes it through unchanged.
     */
    public void setIsHostAgents(int isHostAgents) {
        this.isHostAgents = isHostAgents;
    }

    public int getIsHelpAgents() {
        return isHelpAgents;
    }

    public void setIsHelpAgents(int isHelpAgents) {
        this.isHelpAgents = isHelpAgents;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getCopySendUser() {
        return copySendUser;
    }

    public void setCopySendUser(String copySendUser) {
        this.copySendUser = copySendUser;
    }

    public String getMainSendUser() {
        return mainSendUser;
    }

    public void setMainSendUser(String mainSendUser) {
        this.mainSendUser = mainSendUser;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }
}
