/*
 * Declares the network calls of the document routing module, each returning a result bean for one
 * request. The list calls share DocumentRoutingListParam as input and DocumentRoutingListBean as
 * output. Detail, record and attachment lookups take a business or document id string. The calls
 * returning DocumentRoutingOperateResult take either a Map<String, Object> of named request fields
 * or one or two id strings. Every method declares HttpConnectException, so each call site must
 * catch or rethrow it.
 */
package cn.com.belterix.documentrouting.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingAttachmentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingDocumentTypeBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterUrgentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingHuanjieResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingLastKonesResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingListBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingListParam;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwAttachmentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwPostscriptBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperatePermissionBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingPostscriptBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordNotifyReadDetailBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingSearchResult;

import java.util.List;
import java.util.Map;

/** 
 * 公文模块接口
 */
public interface DocumentRoutingApi {
	
	//公文列表数据
	DocumentRoutingListBean getDocumentRoutingNwDoList(DocumentRoutingListParam param)throws HttpConnectException;
	/**
	 * This call and the list calls just below take the same parameter type and return the same
	 * bean as the one above. A caller can therefore fill one DocumentRoutingListParam and one
	 * result handler and pick the list by choosing the method.
	 */
	DocumentRoutingListBean getDocumentRoutingNwNotDoList(DocumentRoutingListParam param)throws HttpConnectException;
	DocumentRoutingListBean getDocumentRoutingLwDoList(DocumentRoutingListParam param)throws HttpConnectException;
	DocumentRoutingListBean getDocumentRoutingLwNotRegisterList(DocumentRoutingListParam param)throws HttpConnectException;
	DocumentRoutingListBean getDocumentRoutingLwNotDoList(DocumentRoutingListParam param)throws HttpConnectException;
	DocumentRoutingListBean getDocumentRoutingLwNotReadList(DocumentRoutingListParam param)throws HttpConnectException;
	DocumentRoutingListBean getDocumentRoutingNwNotDoNotifyList(DocumentRoutingListParam param)throws HttpConnectException;
	//判断当前用户操作权限
	DocumentRoutingOperatePermissionBean getDocumentRoutingPermission(String businessId,String model)throws HttpConnectException;
	//流文详情接口
	DocumentRoutingDetail getDocumentRoutingLwDetail(String id)throws HttpConnectException;
	//流文办理记录-呈批记录
	DocumentRoutingLwPostscriptBean getDocumentRoutingLwPostscriptList(String docId)throws HttpConnectException;
	//流文签收意见
	public DocumentRoutingOperateResult postReceiveSubmit(Map<String, Object> params)throws HttpConnectException;
	//流文办理记录—转发记录
	DocumentRoutingRecordBean getDocumentRoutingRecordApproveList(String docId)throws HttpConnectException;
	//流文操作—转发（多选择）
	DocumentRoutingOperateResult doSubmit(Map<String, Object> params)throws HttpConnectException;
	//流文操作—发文
	DocumentRoutingOperateResult commitForFinish(Map<String, Object> params)throws HttpConnectException;
	//流文操作—登记并转收文
	DocumentRoutingOperateResult postReceiveRegistration(Map<String, Object> params)throws HttpConnectException;
	//流文操作—委托
	DocumentRoutingOperateResult postDocumentRoutingEntrust(Map<String, Object> params)throws HttpConnectException;
	//流文操作—退回
	DocumentRoutingOperateResult postDocumentRoutingReturn(Map<String, Object> params)throws HttpConnectException;
	//流文操作—添加共知会
	DocumentRoutingOperateResult postDocumentRoutingAdd(Map<String, Object> params)throws HttpConnectException;
	//流文标记已阅
	DocumentRoutingOperateResult lwPostRead(String lwId)throws HttpConnectException;
	//流文办理记录-阅览详情
	DocumentRoutingRecordNotifyReadDetailBean getDocumentRoutingRecordNotifyReadDetail(String lwId)throws HttpConnectException;
	//流文办理记录-共知会
	DocumentRoutingRecordBean getDocumentRoutingRecordNotifyList(String lwId)throws HttpConnectException;
	//新文详情接口
	DocumentRoutingDetail getDocumentRoutingNwDetail(String nwId)throws HttpConnectException;
	//新文办理记录-呈批记录
	List<DocumentRoutingPostscriptBean> getDocumentRoutingNwPostscriptList(String nwId)throws HttpConnectException;
	//新文标记已阅
	DocumentRoutingOperateResult nwPostRead(String nwId)throws HttpConnectException;
	//获取收件列表搜索附近栏目
	DocumentRoutingSearchResult getReceivingListSearch(String nwId)throws HttpConnectException;
	//获取发文拟稿列表搜索附近栏目
	DocumentRoutingSearchResult getWriteListSearch(String nwId)throws HttpConnectException;
	//获取机要密级栏目列表
	List<DocumentRoutingFilterBean> getDocumentRoutingFilterSecrecy()throws HttpConnectException;
	//获取紧急程度栏目列表
	DocumentRoutingFilterUrgentBean getDocumentRoutingFilterUrgent()throws HttpConnectException;
	//获取所有发文选择框信息列表(ids)
	List<DocumentChoooseSelectGroupBean> getFawenSelectors()throws HttpConnectException;
	//发文编辑之阅件选择
	List<DocumentRoutingEditChooseBean> getReceiveApproveList()throws HttpConnectException;
	//发文编辑之归档选择
	List<DocumentRoutingEditChooseBean> getArchiveCatalog()throws HttpConnectException;
	//发文编辑之版本号
	DocumentVersionResult getDocumentVersion()throws HttpConnectException;
	//发文编辑之单据获取
	DocumentRoutingEditResult postEdit(Map<String, Object> params)throws HttpConnectException;
	//获取文书种类
	List<DocumentRoutingDocumentTypeBean> getDocumentType()throws HttpConnectException;
	//新文附件列表
	List<DocumentRoutingAttachmentBean> getDocumentRoutingNwAttachmentList(String businessId)throws HttpConnectException;
	//流文附件列表
	DocumentRoutingLwAttachmentBean getDocumentRoutingLwAttachmentList(String businessId)throws HttpConnectException;
	//获取选择项
	DocumentChoooseSelectResult getLinkAndSelectors(String businessId,String model,String key)throws HttpConnectException;
	//获取选择委托人
	DocumentRoutingChooseAgentResult getChooseAgent(String userName,String type,String cursorMark)throws HttpConnectException;
	//获取权限
	DocumentLwRoleResult getDocumentRoutingRole()throws HttpConnectException;
	//获取流转环节
	DocumentRoutingHuanjieResult getTuihuiLinks(String recUserId, String recHandleResult)throws HttpConnectException;
	//获取退回行政机构
	DocumentRoutingLastKonesResult getTuihuiLastKones(String tache, String type)throws HttpConnectException;
	//退回登记
	DocumentRoutingOperateResult dengjiTuihui(String resultId, String processInstanceId)throws HttpConnectException;
	//新文或流文标记已阅
	DocumentRoutingOperateResult postRead(String businessId)throws HttpConnectException;
	//批示
	DocumentRoutingOperateResult doZhihui(Map<String, Object> params)throws HttpConnectException;
	
}
