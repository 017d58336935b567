package cn.com.belterix.attendance.api;

import cn.com.belterix.attendance.bean.AddAddressResult;
import cn.com.belterix.attendance.bean.AddressResult;
import cn.com.belterix.attendance.bean.ApproveUser;
import cn.com.belterix.attendance.bean.AttendanceUserResult;
import cn.com.belterix.attendance.bean.MaintenanceDetailBean;
import cn.com.belterix.attendance.bean.MaintenanceListBean;
import cn.com.belterix.attendance.bean.MaintenanceStateBean;
import cn.com.belterix.attendance.bean.MaintenanceTypeBean;
import cn.com.belterix.attendance.bean.PostResult;
import cn.com.belterix.attendance.bean.RegistFaceResult;
import cn.com.belterix.attendance.bean.RegistVoiceResult;
import cn.com.belterix.attendance.bean.ServerTimeResult;
import cn.com.belterix.attendance.bean.SignResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.contact.bean.ContactDTO;

/**
 * @ClassName: AttendanceApi
 * @Description: 考勤
 */
public interface AttendanceApi {

	/**
	 * 展示考勤用户
	 * 
	 * @return
	 * @throws HttpConnectException
	 */
	AttendanceUserResult getAttendanceUserWho() throws HttpConnectException;

	/**
	 * 展示服务器的当前时间
	 * 
	 * @return
	 * @throws HttpConnectException
	 */
	ServerTimeResult getAttendanceServerTime() throws HttpConnectException;

	/**
	 * 展示设定的位置列表
	 * 
	 * @return
	 * @throws HttpConnectException
	 */
	AddressResult getLocationsList() throws HttpConnectException;

	/**
	 * 登陆接口
	 * 
	 * @return
	 */
	ContactDTO login(String username, String passwd) throws HttpConnectException;

	/**
	 * 获取用户签到记录
	 * 
	 * @param day
	 * @return
	 * @throws HttpConnectException
	 */
	String getSignRecords(String day) throws HttpConnectException;

	/**
	 * 地址设置
	 * 
	 * @throws HttpConnectException
	 */
	AddAddressResult saveLocation(String name, double lng, double lat, int range)
			throws HttpConnectException;

	/**
	 * 删除地址设置
	 * 
	 * @param locationId
	 * @return
	 * @throws HttpConnectException
	 */
	AddAddressResult deleteLocation(String locationId)
			throws HttpConnectException;

	/**
	 * 人脸注册
	 * 
	 * @param faceId
	 * @return
	 * @throws HttpConnectException
	 */
	RegistFaceResult faceCollect(String faceId) throws HttpConnectException;

	/**
	 * 声纹注册
	 * 
	 * @param voiceId
	 * @return
	 * @throws HttpConnectException
	 */
	RegistVoiceResult voiceCollect(String voiceId)
			throws HttpConnectException;

	/**
	 * 签到
	 * 
	 * @param desc
	 * @param lng
	 * @param lat
	 * @param mode
	 *            签到类型
	 * @return
	 * @throws HttpConnectException
	 */
	SignResult sign(String desc, double lng, double lat, int mode)
			throws HttpConnectException;

	/**
	 * 获取当前审批流程
	 * 
	 * @param date
	 *            日期
	 * @param type
	 *            类型
	 * @return
	 * @throws HttpConnectException
	 */
	MaintenanceStateBean getCurrWorkFlow(String date, String type)
			throws HttpConnectException;

	/**
	 * 检查用户是否可以申请
	 * 
	 * @param date
	 *            日期
	 * @param type
	 *            类型
	 * @return
	 * @throws HttpConnectException
	 */
	MaintenanceStateBean getCanLeave(String date, String type)
			throws HttpConnectException;

	/**
	 * 获取用户可申请的补签类型
	 * 
	 * @param status
	 *            状态
	 * @return
	 * @throws HttpConnectException
	 */
	MaintenanceTypeBean getMaintenanceTypeList(String status)
			throws HttpConnectException;

	/**
	 * 获取审批人
	 * 
	 * @return
	 * @throws HttpConnectException
	 */
	ApproveUser getStartUserIds() throws HttpConnectException;

	/**
	 * 提交补签申请表单
	 * 
	 * @param date
	 *            申请补签日期
	 * @param bz
	 *            备注
	 * @param nextUserId
	 *            审批人id
	 * @param typeId
	 *            请假类型
	 * @param defendType
	 *            补签类型
	 * @throws HttpConnectException
	 */
	PostResult postMyException(String date, String bz, String nextUserId,
			String typeId, String defendType) throws HttpConnectException;

	/**
	 * 获取我的补签信息列表
	 * 
	 * @param typeId
	 *            补签类型ID
	 * @param defendType
	 *            补签类型
	 * @param state
	 *            审批状态
	 * @param dateStart
	 *            起始日期
	 * @param dateEnd
	 *            截至日期
	 * @param page
	 *            page
	 * @param row
	 *            row
	 * @throws HttpConnectException
	 */
	MaintenanceListBean getMyException(String typeId, String defendType,
			String state, String dateStart, String dateEnd, String page,
			String row) throws HttpConnectException;

	/**
	 * 获取补签明细
	 * 
	 * @param exceptionId
	 *            补签id
	 * @throws HttpConnectException
	 */
	MaintenanceDetailBean getExceptionDetail(String exceptionId)
			throws HttpConnectException;

	/**
	 * 我的审批列表
	 * 
	 * @param typeId
	 *            补签类型ID
	 * @param defendType
	 *            补签类型
	 * @param dateStart
	 *            起始日期
	 * @param dateEnd
	 *            截至日期
	 * @param page
	 *            page
	 * @param row
	 *            row
	 * @throws HttpConnectException
	 */
	MaintenanceListBean getMyApprovalList(String typeId, String defendType,
			String dateStart, String dateEnd, String approveState,
			String page, String row) throws HttpConnectException;

	/**
	 * 获取某个审批任务的审批人
	 * 
	 * @param taskId
	 *            任务id
	 * @throws HttpConnectException
	 */
	ApproveUser getAppeovalUserIds(String taskId) throws HttpConnectException;

	/**
	 * 提交审批结果
	 * 
	 * @param id
	 *            流程id
	 * @param status
	 *            状态
	 * @param bz
	 *            备注
	 * @param nextUserId
	 *            下一个审批人
	 * @throws HttpConnectException
	 */
	PostResult postMyApproval(String id, String status, String bz,
			String nextUserId) throws HttpConnectException;
}
