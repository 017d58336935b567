/*
 * Builds GET URLs for the current user's backlog endpoints on the configured host and returns the
 * response body unparsed, and both methods follow the same steps. The shared HttpUtils is looked
 * up by bean name on each call, and the user id comes from AppContext.
 */
package cn.com.belterix.todo;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class TodoApiImpl implements TodoApi{

    /**
     * 获取当前用户最新的待办消息
     * GET services/lexin/backlog/{uid}/latest
     */
    @Override
    public String getLatestMsg() throws HttpException {
        HttpUtils utils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        String uid = AppContext.getInstance().getHost().getId();
        // The user id goes into the path here and is also added as a query parameter below.
        String url = utils.getHost() + "services/lexin/backlog/" + uid + "/latest";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        url = HttpUtils.formatUrl(url, params);
        return utils.httpGetForString(url);
    }

    @Override
    public String getTodoList(String webAppId, String status, int page, int pageLimit) throws HttpException {
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        String uid = AppContext.getInstance().getHost().getId();
        // The list endpoint takes app, status and paging filters, and HttpUtils.formatUrl applies
        // them to the URL.
        String url = httpUtils.getHost() + "services/lexin/backlog/" + uid + "/list";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("webAppId", webAppId);
        params.put("status", status);
        // page and pageLimit are boxed into Integer values in the map, for example page 2 and
        // limit 20.
        params.put("page", page);
        params.put("limit", pageLimit);
        url = HttpUtils.formatUrl(url, params);
        return httpUtils.httpGetForString(url);
    }
}
