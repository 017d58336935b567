/*
 * Describes one app-store entry that can be serialized and searched. Its seven property labels are
 * chosen once, when the class loads, from the configured product type. It also defines string
 * status codes and many plain accessor pairs. Pinyin forms of the name are computed lazily and
 * cached to satisfy the Word search interface. Equality and hashing use only id, so entries with
 * the same id collapse together in sets and maps. The sort position defaults to Integer.MAX_VALUE,
 * and the order id falls back to the plain id.
 */
package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.search.bean.Word;
import cn.com.belterix.util.PinYinUtils;

import java.io.Serializable;
import java.util.List;

public class ClassApp implements Serializable, Word{

    private static final long serialVersionUID = 1L;
    /**
     * These labels are static but not final: the static block fills them, and any code may
     * reassign them later, which changes the value for every instance.
     */
    public static String APP_PROPERTY_PROVINCE;
    public static String APP_PROPERTY_TOWN;
    public static String APP_PROPERTY_CLOUD;
    public static String APP_PROPERTY_CLOUD_XIAN;
    public static String APP_PROPERTY_SCHOOL;
    public static String APP_PROPERTY_WEB;
    public static String APP_PROPERTY_GROUP;

    static {
        // The branch is decided once, from Constants.SCHOOL_TYPE, when this class initializes, so
        // a later change to that value does not change the labels. In the non-JXT branch both
        // cloud labels hold "cloud", so the two cannot be told apart by value there.
        if(Constants.SCHOOL_TYPE== CustomVersion.JXT) {
           APP_PROPERTY_PROVINCE="省";
            APP_PROPERTY_TOWN="市";
           APP_PROPERTY_CLOUD="区";
           APP_PROPERTY_CLOUD_XIAN="县";
           APP_PROPERTY_SCHOOL="校";
           APP_PROPERTY_WEB="互联网";
           APP_PROPERTY_GROUP="集群";
        } else {
            APP_PROPERTY_PROVINCE="province";
            APP_PROPERTY_TOWN="town";
            APP_PROPERTY_CLOUD="cloud";
            APP_PROPERTY_CLOUD_XIAN="cloud";
            APP_PROPERTY_SCHOOL="school";
            APP_PROPERTY_WEB="web";
            APP_PROPERTY_GROUP="group";
        }
    }
    

    // APP_STATUS
    public final static String APP_STATUS_NOT_AUTH = "-1";
    /**
     * These codes are strings compared against appStatus. They are unrelated to the int status
     * field.
     */
    public final static String APP_STATUS_ADDED = "1";
    public final static String APP_STATUS_NOT_ADD = "0";

    /**
     * Returns Integer.MAX_VALUE until setOrder is called. In an ascending sort, an entry with no
     * assigned order therefore falls after every entry that has one.
     */
    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    /**
     * Falls back to id while orderId is null. For example, with id "zuoye" and no order id set,
     * this returns "zuoye". Calling setOrderId(null) brings the fallback back.
     */
    public String getOrderId() {
        if(orderId == null) {
            return id;
        }
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getAppStartup() {
        return appStartup;
    }
    
    public void setAppStartup(String appStartup) {
        this.appStartup = appStartup;
    }
    
    public String getAppType() {
        return appType;
    }
    
    public void setAppType(String appType) {
        this.appType = appType;
    }
    
    public String getCallbackAddr() {
        return callbackAddr;
    }
    
    public void setCallbackAddr(String callbackAddr) {
        this.callbackAddr = callbackAddr;
    }
    
    public String getDownloadAddr() {
        return downloadAddr;
    }
    
    public void setDownloadAddr(String downloadAddr) {
        this.downloadAddr = downloadAddr;
    }
    
    
    public boolean isExpire() {
        return expire;
    }
    
    
    public void setExpire(boolean expire) {
        this.expire = expire;
    }
    
    
    public String getIcon() {
        return icon;
    }
    
    public void setIcon(String icon) {
        this.icon = icon;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public boolean getIsExistNewMessage() {
        return isExistNewMessage;
    }
    
    public void setIsExistNewMessage(boolean isExistNewMessage) {
        this.isExistNewMessage = isExistNewMessage;
    }


    public int getResId() {
        return resId;
    }


    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAppTerminalType() {
        return appTerminalType;
    }

    public void setAppTerminalType(String appTerminalType) {
        this.appTerminalType = appTerminalType;
    }


    public String getAppProperty() {
        return appProperty;
    }


    public void setAppProperty(String appProperty) {
        this.appProperty = appProperty;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }


    public String getContentClassify() {
        return contentClassify;
    }


    public void setContentClassify(String contentClassify) {
        this.contentClassify = contentClassify;
    }

    public long getAppSize() {
        return AppSize;
    }

    /**
     * The backing field is capitalized as AppSize, so this assignment needs no this prefix to
     * avoid shadowing the lower-case parameter.
     */
    public void setAppSize(long appSize) {
        AppSize = appSize;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }
    public List<AppScreenShot> getScreenshots() {
        return screenshots;
    }
    public void setScreenshots(List<AppScreenShot> screenshots) {
        this.screenshots = screenshots;
    }

    public String getType() {
        return type;
    }


    public void setType(String type) {
        this.type = type;
    }

    public String getRequested_param() {
        return requested_param;
    }

    public void setRequested_param(String requested_param) {
        this.requested_param = requested_param;
    }

    public String getCompPKG() {
        return compPKG;
    }


    public void setCompPKG(String compPKG) {
        this.compPKG = compPKG;
    }


    public String getCompCLS() {
        return compCLS;
    }


    public void setCompCLS(String compCLS) {
        this.compCLS = compCLS;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }


    public boolean isSysApp() {
        return sysApp;
    }


    public void setSysApp(boolean sysApp) {
        this.sysApp = sysApp;
    }

    /**
     * The MAX_VALUE default is what lets unordered entries sort last. Setting it to 0 would move
     * them to the front instead.
     */
    private int order = Integer.MAX_VALUE;
    private String id;
    private String shortName;
    private String img;
    private String name;
    private String description;
    private String icon;//appIcon
    private String url;
    private boolean sysApp;
    private String type;
    private String requested_param;
    private String compPKG;
    private String compCLS;
    private String download_url;  
    private String appStartup;  
    private String appType; 
    private String appTerminalType;
    private String appProperty;
    private String callbackAddr;
    private List<AppScreenShot> screenshots;
    private String modifyDate;
    
    private String orderId; //排序id
    private boolean expire;//是否过期
    private boolean isExistNewMessage;
    /**
     * resId, status and progress are ints that default to 0 when never set.
     */
    private int resId;
    private int status;
    private int progress;
    private String downloadAddr;
    private String appStatus; // '-1':'未授权','0':'未添加 ','1':'已添加'
    private String contentClassify;
    private long AppSize;
    private String appVersion;//应用程序版本号
    private String devName; //应用程序开发商名称
    //拼音
    private String fullPinYin;
    /**
     * Null in these caches means "not computed yet". Once filled, even with "", they are never
     * recomputed. setName does not clear them, so they reflect the name at the time of first
     * computation, and they are serialized along with the rest of the object.
     */
    private String headerPinyin;
    private String splitLin;


    /**
     * 拼音
     */
    @Override
    public String getFullPinYin() {
        // On a cache hit it returns at once. Otherwise it asks PinYinUtils for the name's full
        // result, taking index 0 as the full pinyin and index 1 as the split form, and fills both
        // caches. A later getSplitLin therefore does no work.
        if(fullPinYin != null){
            return fullPinYin;
        }
        String[] fullPinResult = PinYinUtils.getFullPinResult(name);
        // A null result stores "" in both caches, so the next call hits the cache rather than
        // calling PinYinUtils again.
        if(fullPinResult == null){
            fullPinYin = "";
            splitLin = "";
        }else {
            fullPinYin = fullPinResult[0];
            splitLin = fullPinResult[1];
        }
        return fullPinYin;
    }

    @Override
    public String getHeaderPinYin() {
        // The cache check is on null, so if getPinYinHeadChar returns null the field stays null
        // and the lookup runs again on every call.
        if(headerPinyin != null){
            return headerPinyin;
        }
        headerPinyin = PinYinUtils.getPinYinHeadChar(name);
        return headerPinyin;
    }

    @Override
    public String getSplitLin() {
        // Mirrors getFullPinYin. Whichever of the two runs first fills both caches from the same
        // single lookup.
        if(splitLin != null){
            return splitLin;
        }
        String[] fullPinResult = PinYinUtils.getFullPinResult(name);
        if(fullPinResult == null){
            fullPinYin = "";
            splitLin = "";
        }else {
            fullPinYin = fullPinResult[0];
            splitLin = fullPinResult[1];
        }
        return splitLin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass makes the check exact: an instance of a subclass never equals a plain
        // ClassApp even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        ClassApp classApp = (ClassApp) o;

        // Only id takes part in equality, and two entries that both have a null id count as equal.
        if (id != null ? !id.equals(classApp.id) : classApp.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null id hashes to 0, and otherwise the hash is the id's
        // own hash.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Public field with no accessor, read and written directly by callers. Its default is null.
     */
    public  String wakeUpWords;

}
