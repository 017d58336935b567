/*
 * Holds one asset record as plain String fields with getter and setter pairs. It is filled in one
 * of two ways. Gson builds it from the server's JSON reply in PropertyApiImpl when the reply has
 * no "name" value, or it arrives as a Serializable Intent extra in PropertyDetailActivity, whose
 * fillData reads it to build labelled rows. Every value, including counts, prices and dates, stays
 * a String, so nothing is parsed or checked here. Any field stays null when the JSON lacks its
 * key, and each setter simply overwrites its field.
 */
package cn.com.belterix.property;

import java.io.Serializable;

/**
 * Gson with default naming matches JSON keys to these field names exactly, so a key must be
 * spelled as the field is, including the capitalised CategoryName; renaming a field changes which
 * key fills it.
 */
public class CaptureEquip implements Serializable{
	/**
	 * Fixed id for Java serialization, which is used when the record travels as an Intent extra; a
	 * serialized copy carrying a different id fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//流水号
	private String lsh;
	//批次ID
	private String batchId;
	//负责人
	private String teacher;
	//负责人ID
	private String teacherId;
	//负责人名称
	private String teacherName;
	//房间
	private String roomId;
	//房间名称
	private String roomName;
	//部门
	private String department;
	//部门ID
	private String departmentId;
	//部门名称
	private String departmentName;
	//属组编号
	private String sbbh;
	//机构号
	private String xxdm;
	//资产编号 
	private String kch;
	//物理编号
	private String yqdm;
	//固定资产编号
	private String gdzcbh;
	/**
	 * The detail screen shows this value after the property_detail_jldw label.
	 */
	private String jldw;
	//科目ID
	private String categoryId;
	//科目名称
	private String CategoryName;
	//品牌
	private String pp;
	//规格型号
	private String ggxh;
	//工程材料费
	private String gcclf;
	//是否加入固定资产
	private String sfjrkdzc;
	//购置日期
	private String gzrq;
	//收货人
	private String zjjbr;
	//验收单号
	private String zjpdh;
	//验收方式
	private String zjfs;
	//资金渠道
	private String xkjbm;
	//供应商
	private String gys;
	//合同送货年月
	private String jhczyf;
	//会计科目
	private String xkjbmmc;
	//仓库数据主键ID
	private String id;
	//数量
	private String sl;
	//资金
	private String zj;
	//单价
	private String dj;
	//备注
	private String bz;
	//备付数量
	private String bfsl;
	//已用备付数量
	private String ybfsl;
	//剩余备付数量
	private String syzsl;
	//批次名称
	private String pcmc;
	//入库时间
	private String rksj;
	//用户ID
	private String userId;
	private String status;
	private String xh;
	//序号前部分
	private String sbbhpre;
	private String gznf;
	//出库数量
	private String cksl;
	//库存数量
	private String kcsl;

	/**
	 * Separate from teacherName, which is the field the detail screen displays.
	 */
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	/**
	 * Separate from departmentName, which is the field the detail screen displays.
	 */
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPcmc() {
		return pcmc;
	}
	public void setPcmc(String pcmc) {
		this.pcmc = pcmc;
	}
	public String getRksj() {
		return rksj;
	}
	public void setRksj(String rksj) {
		this.rksj = rksj;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getPp() {
		return pp;
	}
	public void setPp(String pp) {
		this.pp = pp;
	}
	/**
	 * Kept as received text; the class does no arithmetic on sl or any other count.
	 */
	public String getSl() {
		return sl;
	}
	public void setSl(String sl) {
		this.sl = sl;
	}
	public String getZj() {
		return zj;
	}
	public void setZj(String zj) {
		this.zj = zj;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSbbh() {
		return sbbh;
	}
	public void setSbbh(String sbbh) {
		this.sbbh = sbbh;
	}
	public String getLsh() {
		return lsh;
	}
	public void setLsh(String lsh) {
		this.lsh = lsh;
	}
	public String getBatchId() {
		return batchId;
	}
	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}
	public String getXxdm() {
		return xxdm;
	}
	public void setXxdm(String xxdm) {
		this.xxdm = xxdm;
	}
	public String getKch() {
		return kch;
	}
	public void setKch(String kch) {
		this.kch = kch;
	}
	public String getYqdm() {
		return yqdm;
	}
	public void setYqdm(String yqdm) {
		this.yqdm = yqdm;
	}
	public String getGdzcbh() {
		return gdzcbh;
	}
	public void setGdzcbh(String gdzcbh) {
		this.gdzcbh = gdzcbh;
	}
	public String getJldw() {
		return jldw;
	}
	public void setJldw(String jldw) {
		this.jldw = jldw;
	}
	public String getGgxh() {
		return ggxh;
	}
	public void setGgxh(String ggxh) {
		this.ggxh = ggxh;
	}
	public String getGcclf() {
		return gcclf;
	}
	public void setGcclf(String gcclf) {
		this.gcclf = gcclf;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	/**
	 * Backed by ctsbkch, declared at the end of the class; field order has no effect on access or
	 * on Gson mapping.
	 */
	public String getCtsbkch() {
		return ctsbkch;
	}
	public void setCtsbkch(String ctsbkch) {
		this.ctsbkch = ctsbkch;
	}
	public String getSfjrkdzc() {
		return sfjrkdzc;
	}
	public void setSfjrkdzc(String sfjrkdzc) {
		this.sfjrkdzc = sfjrkdzc;
	}
	public String getZjpdh() {
		return zjpdh;
	}
	public void setZjpdh(String zjpdh) {
		this.zjpdh = zjpdh;
	}
	public String getZjjbr() {
		return zjjbr;
	}
	public void setZjjbr(String zjjbr) {
		this.zjjbr = zjjbr;
	}
	public String getZjfs() {
		return zjfs;
	}
	public void setZjfs(String zjfs) {
		this.zjfs = zjfs;
	}
	public String getXkjbm() {
		return xkjbm;
	}
	public void setXkjbm(String xkjbm) {
		this.xkjbm = xkjbm;
	}
	public String getGys() {
		return gys;
	}
	public void setGys(String gys) {
		this.gys = gys;
	}
	public String getJhczyf() {
		return jhczyf;
	}
	public void setJhczyf(String jhczyf) {
		this.jhczyf = jhczyf;
	}
	/**
	 * The detail screen's xkjbm row shows this name field, not xkjbm itself.
	 */
	public String getXkjbmmc() {
		return xkjbmmc;
	}
	public void setXkjbmmc(String xkjbmmc) {
		this.xkjbmmc = xkjbmmc;
	}
	/**
	 * Backed by the capitalised field CategoryName, so the JSON key must also be "CategoryName"
	 * for Gson to fill it.
	 */
	public String getCategoryName() {
		return CategoryName;
	}
	/**
	 * Assigns without this because the parameter differs from the field in case and does not
	 * shadow it.
	 */
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	/**
	 * bfsl, ybfsl and syzsl are stored independently; nothing here derives syzsl from the other
	 * two.
	 */
	public String getBfsl() {
		return bfsl;
	}
	public void setBfsl(String bfsl) {
		this.bfsl = bfsl;
	}
	public String getSyzsl() {
		return syzsl;
	}
	public void setSyzsl(String syzsl) {
		this.syzsl = syzsl;
	}
	public String getYbfsl() {
		return ybfsl;
	}
	public void setYbfsl(String ybfsl) {
		this.ybfsl = ybfsl;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * kcsl and cksl are likewise stored as received and never derived from sl.
	 */
	public String getKcsl() {
		return kcsl;
	}
	public void setKcsl(String kcsl) {
		this.kcsl = kcsl;
	}
	public String getCksl() {
		return cksl;
	}
	public void setCksl(String cksl) {
		this.cksl = cksl;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getSbbhpre() {
		return sbbhpre;
	}
	public void setSbbhpre(String sbbhpre) {
		this.sbbhpre = sbbhpre;
	}
	public String getGznf() {
		return gznf;
	}
	public void setGznf(String gznf) {
		this.gznf = gznf;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	/**
	 * Backed by xq, declared with sbmc and ctsbkch below the accessors.
	 */
	public String getXq() {
		return xq;
	}
	public void setXq(String xq) {
		this.xq = xq;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getGzrq() {
		return gzrq;
	}
	public void setGzrq(String gzrq) {
		this.gzrq = gzrq;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	/**
	 * The detail screen's first row shows this value, falling back to the no-data text when
	 * StringUtils.isEmpty reports it empty.
	 */
	public String getSbmc() {
		return sbmc;
	}
	public void setSbmc(String sbmc) {
		this.sbmc = sbmc;
	}
	/**
	 * Unit price as text; neither this class nor the detail screen formats it as a number.
	 */
	public String getDj() {
		return dj;
	}
	public void setDj(String dj) {
		this.dj = dj;
	}
	/**
	 * 防伪码
	 */
	private String xq;
	//设备名称
	private String sbmc;
	//出租后使用科桌号
	private String ctsbkch;
	
	
}
