/*
 * Holds a raw JSON body and an HTTP status; DocumentApiImpl compares status with CODE_201 in
 * transmitDocument and CODE_200 in operateDocument.
 */
package cn.com.belterix.document.api;

public class HttpRequestResult {

	//原样返回json
	public String jsonResult;
	public int status;
	//返回200: 请求已成功
	//返回201: 请求已经被实现，而且有一个新的资源已经依据请求的需要而建立
	//返回204: 服务器成功处理了请求，但不需要返回任何内容
	//返回401：未认证
	//返回404：服务器找不到请求的网页
	public static final int CODE_200 = 200;
	public static final int CODE_201 = 201;
	public static final int CODE_204 = 204;
	public static final int CODE_401 = 401;
	/**
	 * Standard HTTP meanings: 403 is forbidden, 422 is unprocessable entity.
	 */
	public static final int CODE_403 = 403;
	public static final int CODE_404 = 404;
	public static final int CODE_422 = 422;
}
