/*
 * Holds one micro-lesson record that Gson fills from server JSON by matching keys to field names,
 * and that Android can pass between components as a Parcelable. Identity rests only on id and
 * resourceId: equals and hashCode ignore every other field, so two records with the same pair
 * count as one in sets, maps and list lookups. writeToParcel and CREATOR must handle fields in the
 * same order and with the same types, because a parcel carries values without their names.
 */
package cn.com.belterix.weike.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WeiKeDTO implements Parcelable {

    private String id;//微课id
    private String resourceName;//作品名称
    /**
     * Together with id, this is the only field that equals and hashCode look at.
     */
    private String resourceId;
    private String moduleType;//作品的分类
    private String moduleTypeId;//作品的分类类别id
    private String schoolId;
    private String dateline;//创建时间
    /**
     * Counts such as clicks, likeCount, love and commentCount are kept as text; Gson fills a
     * String field from either a JSON string or a JSON number.
     */
    private String clicks;//微课浏览数量
    private String likeCount;
    private String description;//描述
    private String courseId;//所属课程id
    private String logId;
    private String isShare;
    private String notificationId;
    private String filepath;//文件名
    private String resourceContent;
    private String uid;
    private String suffix;//后缀名
    private String name;//起的名称
    private String love;//类似喜欢
    private String commentCount;//评论数量
    private String size;//文件的大小
    private String transfilePath;
    private String transpicPath;
    private String fileType;
    private String schoolName;//学校名称

    /**
     * The field read here is declared further down, after seconds; it is the last value written to
     * and read from the parcel.
     */
    public String getResourceModuleId() {
        return resourceModuleId;
    }

    public void setResourceModuleId(String resourceModuleId) {
        this.resourceModuleId = resourceModuleId;
    }

    /**
     * Not written to the parcel, so a copy rebuilt by CREATOR holds null here, as it does for
     * startDateline and schoolName, while seconds comes back as 0.
     */
    private String type;//分类法

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDateline() {
        return startDateline;
    }

    public void setStartDateline(String startDateline) {
        this.startDateline = startDateline;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    private String startDateline;//开始时间
    /**
     * Like views and isVip, Gson fills this only from a JSON value that parses as an int; a
     * fractional or non-numeric value makes Gson throw.
     */
    private int seconds;//时长
    private String playUrl;
    private int views;

    private int isVip;
    /**
     * Sent through the parcel as an int, 1 for true and 0 for false.
     */
    private boolean needPay;
    private String resourceModuleId;//作品类别id

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleTypeId() {
        return moduleTypeId;
    }

    public void setModuleTypeId(String moduleTypeId) {
        this.moduleTypeId = moduleTypeId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getClicks() {
        return clicks;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getResourceContent() {
        return resourceContent;
    }

    public void setResourceContent(String resourceContent) {
        this.resourceContent = resourceContent;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTransfilePath() {
        return transfilePath;
    }

    public void setTransfilePath(String transfilePath) {
        this.transfilePath = transfilePath;
    }

    public String getTranspicPath() {
        return transpicPath;
    }

    public void setTranspicPath(String transpicPath) {
        this.transpicPath = transpicPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    /**
     * Each side is compared with TextUtils.equals, which treats two nulls as equal. So records
     * with id "7" and a null resourceId on both sides are equal, and two records missing both keys
     * are equal too. Any object that is not a WeiKeDTO, including null, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof WeiKeDTO) {
            WeiKeDTO obj = (WeiKeDTO) o;
            return TextUtils.equals(id, obj.getId()) && TextUtils.equals(resourceId, obj.getResourceId());
        }
        return false;
    }

    /**
     * Built from the same two fields as equals, with null counted as 0, so equal records always
     * share a hash. For example, id "a" (hash 97) with a null resourceId gives 31 * 97 + 0 = 3007.
     */
    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (resourceId == null ? 0 : resourceId.hashCode());
    }

    /**
     * CREATOR uses this constructor and then sets each parceled field directly; Gson can also
     * build instances through it.
     */
    public WeiKeDTO() {
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 strings in declaration order from id to fileType, then views, playUrl, isVip,
     * needPay and resourceModuleId. createFromParcel reads them back in exactly this sequence.
     * Adding, removing or reordering a line here needs the same change there, or later values land
     * in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(resourceName);
        dest.writeString(resourceId);
        dest.writeString(moduleType);
        dest.writeString(moduleTypeId);
        dest.writeString(schoolId);
        dest.writeString(dateline);
        dest.writeString(clicks);
        dest.writeString(likeCount);
        dest.writeString(description);
        dest.writeString(courseId);
        dest.writeString(logId);
        dest.writeString(isShare);
        dest.writeString(notificationId);
        dest.writeString(filepath);
        dest.writeString(resourceContent);
        dest.writeString(uid);
        dest.writeString(suffix);
        dest.writeString(name);
        dest.writeString(love);
        dest.writeString(commentCount);
        dest.writeString(size);
        dest.writeString(transfilePath);
        dest.writeString(transpicPath);
        dest.writeString(fileType);
        dest.writeInt(views);
        dest.writeString(playUrl);
        dest.writeInt(isVip);
        // Encoded as 1 or 0; createFromParcel turns only 1 back into true.
        dest.writeInt(needPay ? 1 : 0);
        dest.writeString(resourceModuleId);
    }

    /**
     * Android finds this through the public static field named CREATOR when unparceling a
     * WeiKeDTO. It rebuilds an instance with the no-argument constructor and assigns fields
     * straight from the parcel.
     */
    public static final Creator<WeiKeDTO> CREATOR = new Creator<WeiKeDTO>() {
        @Override
        public WeiKeDTO createFromParcel(Parcel source) {
            WeiKeDTO dto = new WeiKeDTO();
            dto.id = source.readString();
            dto.resourceName = source.readString();
            dto.resourceId = source.readString();
            dto.moduleType = source.readString();
            dto.moduleTypeId = source.readString();
            dto.schoolId = source.readString();
            dto.dateline = source.readString();
            dto.clicks = source.readString();
            dto.likeCount = source.readString();
            dto.description = source.readString();
            dto.courseId = source.readString();
            dto.logId = source.readString();
            dto.isShare = source.readString();
            dto.notificationId = source.readString();
            dto.filepath = source.readString();
            dto.resourceContent = source.readString();
            dto.uid = source.readString();
            dto.suffix = source.readString();
            dto.name = source.readString();
            dto.love = source.readString();
            dto.commentCount = source.readString();
            dto.size = source.readString();
            dto.transfilePath = source.readString();
            dto.transpicPath = source.readString();
            dto.fileType = source.readString();
            dto.views = source.readInt();
            dto.playUrl = source.readString();
            dto.isVip = source.readInt();
            dto.needPay = (source.readInt() == 1);
            dto.resourceModuleId = source.readString();
            return dto;
        }

        @Override
        public WeiKeDTO[] newArray(int size) {
            return new WeiKeDTO[size];
        }
    };
}
