/*
 * Declares the server calls of the document module: version, lists, search, detail, operations,
 * forwarding, finishing, follow state, registration, selection configuration and approvers. Each
 * returns a result bean or a Boolean and signals connection failure with HttpConnectException.
 * Implementations choose transport and parsing.
 */
package cn.com.belterix.document.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.document.bean.DocumentDetailResult;
import cn.com.belterix.document.bean.DocumentEndNumberResult;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;
import cn.com.belterix.document.bean.DocumentSearchResult;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.document.bean.DocumentXwConfigResult;

public interface DocumentApi {

    DocumentVersionResult getDocumentVersion() throws HttpConnectException;

    /**
     * pageNo chooses the page. lb, mokuai and key narrow the list, and reload is passed as an int
     * flag.
     */
    DocumentListResult getDocumentList(int pageNo, int lb, int mokuai, String key, int reload) throws HttpConnectException;

    DocumentDetailResult getDocumentDetail(String id, String xh, String mokuai, int clickAction) throws HttpConnectException;//查看详情

    /**
     * The action is sent as a JSON string alongside an int controlAction. Only a Boolean comes
     * back, unlike overDocument, which returns a DocumentOperateResult.
     */
    Boolean operateDocument(String id, String xh, String mokuai, String actionJson, int controlAction) throws HttpConnectException; //操作流程文，通知文

    Boolean transmitDocument(String id, String xh, String sfz) throws HttpConnectException;  //转发通知文

    DocumentEndNumberResult getDocumentEndNumber(String year, String xh) throws HttpConnectException;  //获取公文末号

    DocumentLwRoleResult isDocumentLwRole() throws HttpConnectException; //判断是否管理员

    DocumentOperateResult overDocument(String id, String xh, String sfz) throws HttpConnectException; //办结

    DocumentSearchResult getDocumentSearchResult(String searchJson) throws HttpConnectException;  //流程，通知搜索

    /**
     * saveFollow below takes the same projectId and int operate pair.
     */
    DocumentOperateResult removeFollow(String projectId, int operate) throws HttpConnectException;//取消关注

    DocumentOperateResult saveFollow(String projectId, int operate) throws HttpConnectException;//保存关注

    /**
     * Takes a params object even though the argument is named jsonString.
     */
    DocumentOperateResult gwdjOperate(DocumentGwdjOperateParams jsonString) throws HttpConnectException;  //公文登记操作

    DocumentXwConfigResult getDocumentConfig() throws HttpConnectException; //选人控制配置

    /**
     * Looks up approvers for a single projectId.
     */
    DocumentLwCheckPeopleResult getDocumentLwSpPeople(String projectId) throws HttpConnectException;

    /**
     * Takes the same paging arguments and search key as getDocumentList, but without reload.
     */
    DocumentListResult getDocumentXwList(int pageNo, int lb, String key, int mokuai) throws HttpConnectException;
    //下面的接口为流程文管理所用
    DocumentSchoolGroupResult getDocumentSchoolGroup() throws HttpConnectException; //获取所有部门

    /**
     * Returns the details for one id as a DocumentSplcDetailResult.
     */
    DocumentSplcDetailResult getDocumentSplcDetail(String id) throws HttpConnectException; //根据部门获取流程管理下的所有表
}
