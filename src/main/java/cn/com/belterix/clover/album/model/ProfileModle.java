/*
 * Holds one user's profile as plain mutable fields: contact numbers, school, role, counters,
 * credit values, honour decorations, feed text, friend state and chat pinning, each with a getter
 * and a setter. Most accessors pass values through unchanged. The department and job getters turn
 * null into an empty string, and the pinned-chat id is exposed only while the pinned flag is set.
 * Counts and credit values are kept as strings, so callers must parse them before doing
 * arithmetic.
 */
package cn.com.belterix.clover.album.model;

import cn.com.belterix.tweet.entity.ProfileHonourModle;

import java.util.List;

public class ProfileModle {
    private String schoolName;
    private String mobile;
    private String standbyMobile;
    /**
     * success and message sit beside the profile data, so one object can carry both the outcome of
     * a request and its payload; nothing in this class ties their values together.
     */
    private boolean success;
    private String message;
    private String id;
    private String name;
    private String role;
    private String status;
    private String essayCount;
    private String viewCount;
    private String classNames;
    /**
     * Stays null until setDecoration is called. The getter returns the stored list itself, so
     * changes made through it show up here.
     */
    private List<ProfileHonourModle> decoration;
    private String feed;
    /**
     * feedError and decorationError are independent of success; setting one changes neither
     * success nor the matching feed or decoration value.
     */
    private boolean feedError;
    private boolean decorationError;
    private String friendStatus;
    private String creditGet;
    private String creditLevel;
    private String creditLast;
    private String depName; //部门名称
    private String jobName; //职位名称
    private boolean relativeStatus;
    private String schoolUserId;
    private boolean isTop;
    /**
     * Read back only while isTop is true; see getChatTopId.
     */
    private long chatTopId;

    public String getDepName() {
        // Returns an empty string instead of null, so display code can use the value directly. A
        // stored empty string comes back the same way, so the two cases cannot be told apart.
        return depName==null?"":depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getJobName() {
        return jobName==null?"":jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getStandbyMobile() {
        return standbyMobile;
    }

    public void setStandbyMobile(String standbyMobile) {
        this.standbyMobile = standbyMobile;
    }

    /**
     * isTop has no getter; the pinned state is read through getChatTopId, which returns -1 while
     * this flag is false.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    public void setChatTopId(long chatTopId) {
        this.chatTopId = chatTopId;
    }

    public long getChatTopId() {
        // -1 marks an unpinned chat. Example: setChatTopId(5) with setTop(false) gives -1, and
        // after setTop(true) it gives 5. The stored id is kept while unpinned, so pinning again
        // restores it without another setChatTopId call.
        return isTop?chatTopId:-1;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEssayCount() {
        return essayCount;
    }

    public void setEssayCount(String essayCount) {
        this.essayCount = essayCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    public List<ProfileHonourModle> getDecoration() {
        return decoration;
    }

    public void setDecoration(List<ProfileHonourModle> decoration) {
        this.decoration = decoration;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public boolean getFeedError() {
        return feedError;
    }

    public void setFeedError(boolean feedError) {
        this.feedError = feedError;
    }

    public boolean getDecorationError() {
        return decorationError;
    }

    public void setDecorationError(boolean decorationError) {
        this.decorationError = decorationError;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getCreditGet() {
        return creditGet;
    }

    public void setCreditGet(String creditGet) {
        this.creditGet = creditGet;
    }

    public String getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(String creditLevel) {
        this.creditLevel = creditLevel;
    }

    public String getCreditLast() {
        return creditLast;
    }

    public void setCreditLast(String creditLast) {
        this.creditLast = creditLast;
    }

    /**
     * The parameter is called status, but it writes relativeStatus and leaves the separate status
     * field alone.
     */
    public void setRelativeStatus(boolean status) {
        this.relativeStatus = status;
    }

    public boolean isRelativeStatus() {
        return relativeStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getSchoolUserId() {
        return schoolUserId;
    }

    public void setSchoolUserId(String schoolUserId) {
        this.schoolUserId = schoolUserId;
    }
}
