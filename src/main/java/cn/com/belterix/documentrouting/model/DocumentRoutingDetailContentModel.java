/*
 * Holds one document-routing detail record as a flat set of String properties. Each value is
 * written through its setter and read back unchanged through its getter. No method touches more
 * than one field, so the class never links related values such as an ID and its name, an old and a
 * new ID, or a raw value and its 2CN/Cn text; callers must set each one themselves. Every field
 * starts as null and no setter checks for null, empty or format. There is no other state and no
 * required call order.
 */
package cn.com.belterix.documentrouting.model;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime computes the stream
 * version from the class shape. Adding, removing or retyping any field changes that value, and
 * instances serialized before the change then fail to deserialize with InvalidClassException. No
 * field is transient and String is Serializable, so every field below is written to the stream.
 */
public class DocumentRoutingDetailContentModel implements Serializable {
	/**
	 * Every field in the class is a String with no initializer, so a new instance returns null
	 * from every getter until the matching setter is called. Times, dates and flags are kept as
	 * text, and nothing here parses them or checks their format.
	 */
	private String receivingTime; //收文时间
	private String txType;//提醒类型
	private String txTime;//提醒时间
	private String lxfs;//联系方式
	private String sfkdxspr;
	private String keyValue;
	private String gwName;
	/**
	 * mjImageUrl and jjcdImageUrl are plain stored strings; nothing in the class builds them from
	 * infoGwMjId, infoGwJjcdId, mjName or jjcdName.
	 */
	private String mjImageUrl;
	private String processId;
	private String publicName;
	private String xnswUserId;
	private String xnswUserName;
	private String sendingDepartName;
	private String sendingUserName;
	private String jjcdImageUrl;
	/**
	 * Kept apart from xwswSchoolId and xwswSchoolName further down. No accessor copies values
	 * between the new and the existing pair, so each pair must be set on its own.
	 */
	private String newXwswSchoolId;
	private String newXwswSchoolName;
	private String nwUserId;
	private String nwUserName;
	/**
	 * The main and copy pending groups each hold a user ID, user name, department and department
	 * ID in four independent fields. Setting an ID never fills or clears the matching name, so a
	 * caller that changes one must also set the other to keep them in step.
	 */
	private String mainPendingUserId;
	private String mainPendingUser;
	private String mainPendingDepartment;
	private String mainPendingDepartmentId;
	private String copyPendingUserId;
	private String copyPendingUser;
	private String copyPendingDepartment;
	private String copyPendingDepartmentId;
	private String rate;
	private String state;
	/**
	 * mainSendUser and copySendUser are separate from the mainPending and copyPending groups
	 * above; no accessor reads one group to fill the other.
	 */
	private String  mainSendUser;
	private String  copySendUser;
	private String  mainSp;
	private String  qssj;
	private String  nwDepartmentId;
	private String  nwDepartmentName;
	private String kspUserId;//申请人ID
	private String  kspUserName;//申请人姓名

	private String docId;//公文ID
	private String gwbh;//公文编号
	private String bt;//标题
	private String lwwh;//来文文号
	private String lwUserName;
	private String lwName;
	private String lwDate;
	private String lwSchoolName;
	private String schoolArea;

	/**
	 * Each of these IDs sits beside a name field and, further down, a newInfoGw-prefixed
	 * counterpart. The class stores all three independently, so reading infoGwMjId never yields
	 * the value passed to setNewInfoGwMjId.
	 */
	private String infoGwJjcdId;
	private String jjcdName;
	private String infoGwMjId;
	private String mjName;
	private String swspUserId;//收文审批人ID
	private String newSwspUserId;
	private String swspUserName;//收文审批人用户名
	private String swUserName;//收文用户名

	private String xwswSchoolId;//校外收文ID
	private String xwswSchoolName;//校外收文名称
	private String gwBillId;//公文卡头ID
	private String gwBillTile;//公文卡头名称
	/**
	 * scrq and scrqCn are set and read independently, with no conversion between them here. A
	 * caller that fills only one leaves the other null.
	 */
	private String scrqCn;
	private String scrq;



	/**
	 * sfwj and sfwj2CN are unrelated as far as this class goes; setting sfwj does not produce
	 * sfwj2CN. The same holds for the other sf-prefixed strings, whose allowed values the class
	 * does not constrain.
	 */
	private String sfwj;//是否文件
	private String sfwj2CN;
	private String sfxz;//是否新增
	private String sfgq;
	private String sfkzf;//是否可转发
	private String sfyxzf;
	private String sfgd;//是否归档

	private String followGw;//被跟进公文ID
	private String gwProgress;//公文签批类型
	private String fqSchoolId;//发起学校id
	private String fqSchoolName;//发起学校名称

	private String archive;



	/**
	 * infoGwGwtypeId, infoGwTypeId and newInfoGwGwtypeId are three distinct fields, each with its
	 * own accessor pair, and none of them is derived from another.
	 */
	private String infoGwGwtypeId;
	private String fwStyle2CN;//公文种类
	private String fwfw;//发文范围
	private String lwGwtypeName;//文种名
	private String fwwh;//发文文号
	private String gwFile;
	private String zw;

	/**
	 * These accessors appear before the jzDate field they use. Java resolves instance fields
	 * anywhere in the class body, so declaration order has no effect on behaviour. The same
	 * applies to djUserId, djUserName, isRemove, writingDate, writingOpinion, curDistrictId,
	 * curSchoolId, fileNum and fileSize.
	 */
	public String getJzDate() {
		return jzDate;
	}

	public void setJzDate(String jzDate) {
		this.jzDate = jzDate;
	}

	//截至日期
	private String jzDate;
	//截至时间
	private String jzHour;
	/**
	 * jzDate, jzHour and jzTime are three separate strings. Nothing combines them into one value
	 * or checks that they agree, so code that needs the full deadline must read all three and
	 * handle any of them being null.
	 */
	private String jzTime;

	/**
	 * postscript and the four fields after it are stored independently. oldGwId and newGwId are
	 * not checked to differ, and bdwbh is not looked up from oldGwId.
	 */
	private String postscript;
	private String newGwId;//新生成公文ID，附言用
	private String bdwbh;//已被附言公文的文号，附言用
	private String explains;//附言内容
	private String oldGwId;//已被附言公文ID

	/**
	 * id is a separate field from docId, with no link between them here; getId and setId expose it
	 * as the bean property named id.
	 */
	private String id;
	private String infoGwTypeId;

	private String preinstallArchiveId; //预设归档
	private String preinstallArchiveName;

	private String userTaskId;
	private String newInfoGwGwtypeId;//公文种类
	private String newInfoGwMjId;//密级id
	private String newInfoGwJjcdId;//紧急程度
	private String typeName;
	private String fwUserName;

	/**
	 * nodeName, flowId and jsId, like processId and userTaskId, are opaque to this class. It never
	 * reads them, so their format is whatever the caller supplies.
	 */
	private String nodeName;
	private String flowId;
	private String jsId;


	private String infoGwSplctypeId;
	private String infoGwPublicId;

	/**
	 * Reads djUserId, whose declaration follows this accessor pair. Like the other ID and name
	 * pairs, djUserId and djUserName are never synchronised by the class.
	 */
	public String getDjUserId() {
		return djUserId;
	}

	public void setDjUserId(String djUserId) {
		this.djUserId = djUserId;
	}

	public String getDjUserName() {
		return djUserName;
	}

	public void setDjUserName(String djUserName) {
		this.djUserName = djUserName;
	}

	private String djUserId;
	private String djUserName;


    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public String getBdwbh() {
		return bdwbh;
	}

	public void setBdwbh(String bdwbh) {
		this.bdwbh = bdwbh;
	}

	/**
	 * Each getter returns the stored reference directly. Because String is immutable, a caller
	 * cannot change this object through the returned value; only the matching setter replaces the
	 * field.
	 */
	public String getBt() {
		return bt;
	}

	/**
	 * Like every setter here, it overwrites the field with no check. Passing null clears the
	 * value, and setting the same value twice leaves the object as it was after the first call.
	 */
	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getCopyPendingDepartment() {
		return copyPendingDepartment;
	}

	public void setCopyPendingDepartment(String copyPendingDepartment) {
		this.copyPendingDepartment = copyPendingDepartment;
	}

	public String getCopyPendingDepartmentId() {
		return copyPendingDepartmentId;
	}

	public void setCopyPendingDepartmentId(String copyPendingDepartmentId) {
		this.copyPendingDepartmentId = copyPendingDepartmentId;
	}

	public String getCopyPendingUser() {
		return copyPendingUser;
	}

	public void setCopyPendingUser(String copyPendingUser) {
		this.copyPendingUser = copyPendingUser;
	}

	public String getCopyPendingUserId() {
		return copyPendingUserId;
	}

	public void setCopyPendingUserId(String copyPendingUserId) {
		this.copyPendingUserId = copyPendingUserId;
	}

	public String getCopySendUser() {
		return copySendUser;
	}

	public void setCopySendUser(String copySendUser) {
		this.copySendUser = copySendUser;
	}

	/**
	 * Reads a field declared near the end of the class; it returns null until setCurDistrictId
	 * runs.
	 */
	public String getCurDistrictId() {
		return curDistrictId;
	}

	public void setCurDistrictId(String curDistrictId) {
		this.curDistrictId = curDistrictId;
	}

	public String getCurSchoolId() {
		return curSchoolId;
	}

	public void setCurSchoolId(String curSchoolId) {
		this.curSchoolId = curSchoolId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getExplains() {
		return explains;
	}

	public void setExplains(String explains) {
		this.explains = explains;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFlowId() {
		return flowId;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public String getFollowGw() {
		return followGw;
	}

	public void setFollowGw(String followGw) {
		this.followGw = followGw;
	}

	public String getFqSchoolId() {
		return fqSchoolId;
	}

	public void setFqSchoolId(String fqSchoolId) {
		this.fqSchoolId = fqSchoolId;
	}

	public String getFqSchoolName() {
		return fqSchoolName;
	}

	public void setFqSchoolName(String fqSchoolName) {
		this.fqSchoolName = fqSchoolName;
	}

	/**
	 * Under JavaBeans naming this accessor pair yields the property fwStyle2CN, because only a
	 * leading capital followed by a lowercase letter is lowered. Renaming either method renames
	 * the property that introspection reports.
	 */
	public String getFwStyle2CN() {
		return fwStyle2CN;
	}

	public void setFwStyle2CN(String fwStyle2CN) {
		this.fwStyle2CN = fwStyle2CN;
	}

	public String getFwUserName() {
		return fwUserName;
	}

	public void setFwUserName(String fwUserName) {
		this.fwUserName = fwUserName;
	}

	public String getFwfw() {
		return fwfw;
	}

	public void setFwfw(String fwfw) {
		this.fwfw = fwfw;
	}

	public String getFwwh() {
		return fwwh;
	}

	public void setFwwh(String fwwh) {
		this.fwwh = fwwh;
	}

	public String getGwBillId() {
		return gwBillId;
	}

	public void setGwBillId(String gwBillId) {
		this.gwBillId = gwBillId;
	}

	/**
	 * The bean property takes the accessor spelling gwBillTile. Any name-based mapping must use
	 * that exact spelling, not the field names around it.
	 */
	public String getGwBillTile() {
		return gwBillTile;
	}

	public void setGwBillTile(String gwBillTile) {
		this.gwBillTile = gwBillTile;
	}

	public String getGwFile() {
		return gwFile;
	}

	public void setGwFile(String gwFile) {
		this.gwFile = gwFile;
	}

	public String getGwName() {
		return gwName;
	}

	public void setGwName(String gwName) {
		this.gwName = gwName;
	}

	public String getGwProgress() {
		return gwProgress;
	}

	public void setGwProgress(String gwProgress) {
		this.gwProgress = gwProgress;
	}

	public String getGwbh() {
		return gwbh;
	}

	public void setGwbh(String gwbh) {
		this.gwbh = gwbh;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfoGwGwtypeId() {
		return infoGwGwtypeId;
	}

	public void setInfoGwGwtypeId(String infoGwGwtypeId) {
		this.infoGwGwtypeId = infoGwGwtypeId;
	}

	public String getInfoGwJjcdId() {
		return infoGwJjcdId;
	}

	public void setInfoGwJjcdId(String infoGwJjcdId) {
		this.infoGwJjcdId = infoGwJjcdId;
	}

	public String getInfoGwMjId() {
		return infoGwMjId;
	}

	public void setInfoGwMjId(String infoGwMjId) {
		this.infoGwMjId = infoGwMjId;
	}

	public String getInfoGwPublicId() {
		return infoGwPublicId;
	}

	public void setInfoGwPublicId(String infoGwPublicId) {
		this.infoGwPublicId = infoGwPublicId;
	}

	public String getInfoGwSplctypeId() {
		return infoGwSplctypeId;
	}

	public void setInfoGwSplctypeId(String infoGwSplctypeId) {
		this.infoGwSplctypeId = infoGwSplctypeId;
	}

	public String getInfoGwTypeId() {
		return infoGwTypeId;
	}

	public void setInfoGwTypeId(String infoGwTypeId) {
		this.infoGwTypeId = infoGwTypeId;
	}

	/**
	 * The return type is String rather than boolean, so JavaBeans introspection treats this as an
	 * ordinary get accessor and names the property isRemove, not remove.
	 */
	public String getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(String isRemove) {
		this.isRemove = isRemove;
	}

	public String getJjcdImageUrl() {
		return jjcdImageUrl;
	}

	public void setJjcdImageUrl(String jjcdImageUrl) {
		this.jjcdImageUrl = jjcdImageUrl;
	}

	public String getJjcdName() {
		return jjcdName;
	}

	public void setJjcdName(String jjcdName) {
		this.jjcdName = jjcdName;
	}

	public String getJsId() {
		return jsId;
	}

	public void setJsId(String jsId) {
		this.jsId = jsId;
	}

	public String getJzHour() {
		return jzHour;
	}

	public void setJzHour(String jzHour) {
		this.jzHour = jzHour;
	}

	public String getJzTime() {
		return jzTime;
	}

	public void setJzTime(String jzTime) {
		this.jzTime = jzTime;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	public String getKspUserId() {
		return kspUserId;
	}

	public void setKspUserId(String kspUserId) {
		this.kspUserId = kspUserId;
	}

	public String getKspUserName() {
		return kspUserName;
	}

	public void setKspUserName(String kspUserName) {
		this.kspUserName = kspUserName;
	}

	public String getLwDate() {
		return lwDate;
	}

	public void setLwDate(String lwDate) {
		this.lwDate = lwDate;
	}

	public String getLwGwtypeName() {
		return lwGwtypeName;
	}

	public void setLwGwtypeName(String lwGwtypeName) {
		this.lwGwtypeName = lwGwtypeName;
	}

	public String getLwName() {
		return lwName;
	}

	public void setLwName(String lwName) {
		this.lwName = lwName;
	}

	public String getLwSchoolName() {
		return lwSchoolName;
	}

	public void setLwSchoolName(String lwSchoolName) {
		this.lwSchoolName = lwSchoolName;
	}

	public String getLwUserName() {
		return lwUserName;
	}

	public void setLwUserName(String lwUserName) {
		this.lwUserName = lwUserName;
	}

	public String getLwwh() {
		return lwwh;
	}

	public void setLwwh(String lwwh) {
		this.lwwh = lwwh;
	}

	public String getLxfs() {
		return lxfs;
	}

	public void setLxfs(String lxfs) {
		this.lxfs = lxfs;
	}

	public String getMainPendingDepartment() {
		return mainPendingDepartment;
	}

	public void setMainPendingDepartment(String mainPendingDepartment) {
		this.mainPendingDepartment = mainPendingDepartment;
	}

	public String getMainPendingDepartmentId() {
		return mainPendingDepartmentId;
	}

	public void setMainPendingDepartmentId(String mainPendingDepartmentId) {
		this.mainPendingDepartmentId = mainPendingDepartmentId;
	}

	public String getMainPendingUser() {
		return mainPendingUser;
	}

	public void setMainPendingUser(String mainPendingUser) {
		this.mainPendingUser = mainPendingUser;
	}

	public String getMainPendingUserId() {
		return mainPendingUserId;
	}

	public void setMainPendingUserId(String mainPendingUserId) {
		this.mainPendingUserId = mainPendingUserId;
	}

	public String getMainSendUser() {
		return mainSendUser;
	}

	public void setMainSendUser(String mainSendUser) {
		this.mainSendUser = mainSendUser;
	}

	public String getMainSp() {
		return mainSp;
	}

	public void setMainSp(String mainSp) {
		this.mainSp = mainSp;
	}

	public String getMjImageUrl() {
		return mjImageUrl;
	}

	public void setMjImageUrl(String mjImageUrl) {
		this.mjImageUrl = mjImageUrl;
	}

	public String getMjName() {
		return mjName;
	}

	public void setMjName(String mjName) {
		this.mjName = mjName;
	}

	public String getNewGwId() {
		return newGwId;
	}

	public void setNewGwId(String newGwId) {
		this.newGwId = newGwId;
	}

	public String getNewInfoGwGwtypeId() {
		return newInfoGwGwtypeId;
	}

	public void setNewInfoGwGwtypeId(String newInfoGwGwtypeId) {
		this.newInfoGwGwtypeId = newInfoGwGwtypeId;
	}

	public String getNewInfoGwJjcdId() {
		return newInfoGwJjcdId;
	}

	public void setNewInfoGwJjcdId(String newInfoGwJjcdId) {
		this.newInfoGwJjcdId = newInfoGwJjcdId;
	}

	public String getNewInfoGwMjId() {
		return newInfoGwMjId;
	}

	public void setNewInfoGwMjId(String newInfoGwMjId) {
		this.newInfoGwMjId = newInfoGwMjId;
	}

	public String getNewSwspUserId() {
		return newSwspUserId;
	}

	public void setNewSwspUserId(String newSwspUserId) {
		this.newSwspUserId = newSwspUserId;
	}

	public String getNewXwswSchoolId() {
		return newXwswSchoolId;
	}

	public void setNewXwswSchoolId(String newXwswSchoolId) {
		this.newXwswSchoolId = newXwswSchoolId;
	}

	public String getNewXwswSchoolName() {
		return newXwswSchoolName;
	}

	public void setNewXwswSchoolName(String newXwswSchoolName) {
		this.newXwswSchoolName = newXwswSchoolName;
	}

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNwDepartmentId() {
		return nwDepartmentId;
	}

	public void setNwDepartmentId(String nwDepartmentId) {
		this.nwDepartmentId = nwDepartmentId;
	}

	public String getNwDepartmentName() {
		return nwDepartmentName;
	}

	public void setNwDepartmentName(String nwDepartmentName) {
		this.nwDepartmentName = nwDepartmentName;
	}

	public String getNwUserId() {
		return nwUserId;
	}

	public void setNwUserId(String nwUserId) {
		this.nwUserId = nwUserId;
	}

	public String getNwUserName() {
		return nwUserName;
	}

	public void setNwUserName(String nwUserName) {
		this.nwUserName = nwUserName;
	}

	public String getOldGwId() {
		return oldGwId;
	}

	public void setOldGwId(String oldGwId) {
		this.oldGwId = oldGwId;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public String getPreinstallArchiveId() {
		return preinstallArchiveId;
	}

	public void setPreinstallArchiveId(String preinstallArchiveId) {
		this.preinstallArchiveId = preinstallArchiveId;
	}

	public String getPreinstallArchiveName() {
		return preinstallArchiveName;
	}

	public void setPreinstallArchiveName(String preinstallArchiveName) {
		this.preinstallArchiveName = preinstallArchiveName;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getPublicName() {
		return publicName;
	}

	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	public String getQssj() {
		return qssj;
	}

	public void setQssj(String qssj) {
		this.qssj = qssj;
	}

	/**
	 * rate is held as text, so no numeric range is enforced. The getter returns exactly the string
	 * that was set, including null or empty.
	 */
	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getReceivingTime() {
		return receivingTime;
	}

	public void setReceivingTime(String receivingTime) {
		this.receivingTime = receivingTime;
	}

	public String getSchoolArea() {
		return schoolArea;
	}

	public void setSchoolArea(String schoolArea) {
		this.schoolArea = schoolArea;
	}

	public String getScrq() {
		return scrq;
	}

	public void setScrq(String scrq) {
		this.scrq = scrq;
	}

	public String getScrqCn() {
		return scrqCn;
	}

	public void setScrqCn(String scrqCn) {
		this.scrqCn = scrqCn;
	}

	public String getSendingDepartName() {
		return sendingDepartName;
	}

	public void setSendingDepartName(String sendingDepartName) {
		this.sendingDepartName = sendingDepartName;
	}

	public String getSendingUserName() {
		return sendingUserName;
	}

	public void setSendingUserName(String sendingUserName) {
		this.sendingUserName = sendingUserName;
	}

	public String getSfgd() {
		return sfgd;
	}

	public void setSfgd(String sfgd) {
		this.sfgd = sfgd;
	}

	public String getSfgq() {
		return sfgq;
	}

	public void setSfgq(String sfgq) {
		this.sfgq = sfgq;
	}

	public String getSfkdxspr() {
		return sfkdxspr;
	}

	public void setSfkdxspr(String sfkdxspr) {
		this.sfkdxspr = sfkdxspr;
	}

	public String getSfkzf() {
		return sfkzf;
	}

	public void setSfkzf(String sfkzf) {
		this.sfkzf = sfkzf;
	}

	public String getSfwj() {
		return sfwj;
	}

	public void setSfwj(String sfwj) {
		this.sfwj = sfwj;
	}

	public String getSfwj2CN() {
		return sfwj2CN;
	}

	public void setSfwj2CN(String sfwj2CN) {
		this.sfwj2CN = sfwj2CN;
	}

	public String getSfxz() {
		return sfxz;
	}

	public void setSfxz(String sfxz) {
		this.sfxz = sfxz;
	}

	public String getSfyxzf() {
		return sfyxzf;
	}

	public void setSfyxzf(String sfyxzf) {
		this.sfyxzf = sfyxzf;
	}

	/**
	 * state is an unconstrained string; the class keeps no list of permitted values and never
	 * changes it on its own.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSwUserName() {
		return swUserName;
	}

	public void setSwUserName(String swUserName) {
		this.swUserName = swUserName;
	}

	public String getSwspUserId() {
		return swspUserId;
	}

	public void setSwspUserId(String swspUserId) {
		this.swspUserId = swspUserId;
	}

	public String getSwspUserName() {
		return swspUserName;
	}

	public void setSwspUserName(String swspUserName) {
		this.swspUserName = swspUserName;
	}

	public String getTxTime() {
		return txTime;
	}

	public void setTxTime(String txTime) {
		this.txTime = txTime;
	}

	public String getTxType() {
		return txType;
	}

	public void setTxType(String txType) {
		this.txType = txType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUserTaskId() {
		return userTaskId;
	}

	public void setUserTaskId(String userTaskId) {
		this.userTaskId = userTaskId;
	}

	/**
	 * writingDate and writingOpinion are filled only through these setters. Nothing ties them to
	 * receivingTime, txTime or qssj.
	 */
	public String getWritingDate() {
		return writingDate;
	}

	public void setWritingDate(String writingDate) {
		this.writingDate = writingDate;
	}

	public String getWritingOpinion() {
		return writingOpinion;
	}

	public void setWritingOpinion(String writingOpinion) {
		this.writingOpinion = writingOpinion;
	}

	public String getXnswUserId() {
		return xnswUserId;
	}

	public void setXnswUserId(String xnswUserId) {
		this.xnswUserId = xnswUserId;
	}

	public String getXnswUserName() {
		return xnswUserName;
	}

	public void setXnswUserName(String xnswUserName) {
		this.xnswUserName = xnswUserName;
	}

	public String getXwswSchoolId() {
		return xwswSchoolId;
	}

	public void setXwswSchoolId(String xwswSchoolId) {
		this.xwswSchoolId = xwswSchoolId;
	}

	public String getXwswSchoolName() {
		return xwswSchoolName;
	}

	public void setXwswSchoolName(String xwswSchoolName) {
		this.xwswSchoolName = xwswSchoolName;
	}

	public String getZw() {
		return zw;
	}

	public void setZw(String zw) {
		this.zw = zw;
	}

	/**
	 * curDistrictId and curSchoolId are stored like every other field. Nothing here compares them
	 * with fqSchoolId, xwswSchoolId or newXwswSchoolId.
	 */
	private String isRemove;//是否作废
	private String writingDate;
	private String writingOpinion;
	private String curDistrictId;
	private String curSchoolId;

	public String getFileNum() {
		return fileNum;
	}

	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}

	/**
	 * fileNum and fileSize are strings, so any count or size arrives as text and the class itself
	 * never parses it. Arithmetic on them must first parse the value and handle null or
	 * non-numeric text.
	 */
	private String fileNum;
	private String fileSize;

}
