/*
 * Talks to the course-elective server by building GET URLs under a fixed host and fetching them
 * through a shared HttpUtils with the app token. A JSON body is turned into the matching result
 * type with Gson. A body that StringUtils.isJson rejects yields null, and any exception is
 * rethrown as HttpConnectException carrying Exceptions.getMessage. Select and cancel calls, for
 * plain and bound courses, follow the same fetch-and-parse path with extra query parameters. The
 * three image methods prefix the host onto a relative path and hand it to BitmapManager with
 * shared placeholder and caching options.
 */
package cn.com.belterix.courseelective.api;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBindingListResult;
import cn.com.belterix.courseelective.bean.CourseDetailResult;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult;
import cn.com.belterix.courseelective.bean.ServerTimeResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.Exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 *  选课系统接口实现
 */
public class CourseElectiveApiImpl implements CourseElectiveApi {

    /**
     * Host and token are copied from Constants when the instance is created, so later changes to
     * those constants do not reach an existing instance.
     */
    private String baseUrl = Constants.xkHost;
    /**
     * The token is sent with every data request and also as the Authorization header for image
     * downloads.
     */
    private String token = Constants.leXueToken;
    /**
     * Obtained by bean name from BeanFactoryProxy and cast, so the bean registered as "httpUtils"
     * must be an HttpUtils.
     */
    private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy
            .getBean("httpUtils");
    /**
     * BitmapManager comes from the application singleton, so AppContext must be initialised before
     * this class is constructed.
     */
    private BitmapManager bitmapManager = AppContext.getInstance().getBitmapManager();

    /**
     * Returns null, not an exception, when the body is not JSON. Callers must null-check.
     */
    @Override
    public ServerTimeResult getServerTime() throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/getSystemDate.do";
        ServerTimeResult serverTimeResult = null;
        try {
            String json = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            // The guard keeps Gson from parsing non-JSON text such as an error page. The result
            // stays null in that case.
            if (StringUtils.isJson(json)) {
                serverTimeResult = new Gson().fromJson(json,
                        new TypeToken<ServerTimeResult>() {
                        }.getType());
            }
            return serverTimeResult;
        } catch (Exception e) {
            // Every failure, network or parsing, is narrowed to HttpConnectException, and only the
            // message is passed on.
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    /**
     * No query parameters; the server decides which terms are listed.
     */
    @Override
    public ElectiveTermListResult getElectiveTermList() throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/getElectiveTermList.do";
        ElectiveTermListResult itemResult = null;
        try {
            String json = httpUtils.httpGetForString(token,
                    AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                itemResult = new Gson().fromJson(json,
                        new TypeToken<ElectiveTermListResult>() {
                        }.getType());
            }
            return itemResult;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    @Override
    public ElectiveDynamicResult getElectiveDynamic(String termId) throws HttpConnectException {
        // termId is concatenated directly into the query string.
        String url = baseUrl + "/mobile/courseElective/getElectiveDynamic.do?termId=" + termId;
        ElectiveDynamicResult itemResult = null;
        try {
            String json = httpUtils.httpGetForString(token,
                    AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                itemResult = new Gson().fromJson(json,
                        new TypeToken<ElectiveDynamicResult>() {
                        }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return itemResult;
    }

    @Override
    public CourseListResult getCourseList(int status, String termId) throws HttpConnectException {
        // status is an int, so it is written as its decimal digits. termId is appended as raw
        // text.
        String url = baseUrl + "/mobile/courseElective/getCourseList.do?status=" + status + "&termId=" + termId;
        CourseListResult itemResult = null;
        try {
            String json = httpUtils.httpGetForString(token,
                    AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                itemResult = new Gson().fromJson(json,
                        new TypeToken<CourseListResult>() {
                        }.getType());
            }
            return itemResult;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    /**
     * The response is parsed into CourseDetailResult, with the same null-on-non-JSON rule.
     */
    @Override
    public CourseDetailResult getCourseDetail(String courseId, String termId) throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/getCourseDetail.do?courseId=" + courseId + "&termId=" + termId;
        CourseDetailResult courseDetailResult = null;
        try {
            String json = httpUtils.httpGetForString(token,
                    AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                courseDetailResult = new Gson().fromJson(json,
                        new TypeToken<CourseDetailResult>() {
                        }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return courseDetailResult;
    }

    /**
     * The response shares CourseListResult with getCourseList, so both can be shown by the same
     * list code.
     */
    @Override
    public CourseListResult getElectiveResult(String termId) throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/getElectiveResult.do";
        CourseListResult electiveResultResult = null;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("termId", termId);
        // Parameters here go through HttpUtils.formatUrl from a map instead of being concatenated
        // by hand.
        url = HttpUtils.formatUrl(url, data);
        try {
            String json = httpUtils.httpGetForString(token,
                    AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                electiveResultResult = new Gson().fromJson(json,
                        new TypeToken<CourseListResult>() {
                        }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return electiveResultResult;
    }

    /**
     * Both identifiers are put into the map, so both keys are always present in the formatted URL.
     */
    @Override
    public CourseBindingListResult getBindingCourse(String courseId, String termId) throws HttpConnectException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("courseId", courseId);
        data.put("termId", termId);
        String url = baseUrl + "/mobile/courseElective/getBindingCourse.do";
        url = HttpUtils.formatUrl(url, data);
        CourseBindingListResult bindingListResult = null;
        try {
            String json = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                bindingListResult = new Gson().fromJson(json,
                        new TypeToken<CourseBindingListResult>() {
                        }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return bindingListResult;
    }

    /**
     * A selection is sent as a GET with query parameters built by formatUrl.
     */
    @Override
    public BaseResult saveSelectCourse(String courseId, String force, String termId, String versionNum) throws HttpConnectException {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("courseId", courseId);
        data.put("termId", termId);
        // TextUtils.isEmpty is true for both null and "", so force and versionNum are left out
        // entirely in either case. courseId and termId are always included.
        if (!TextUtils.isEmpty(force)) {
            data.put("force", force);
        }
        if (!TextUtils.isEmpty(versionNum)) {
            data.put("versionNum", versionNum);
        }
        String url = baseUrl + "/mobile/courseElective/saveSelectCourse.do";
        url = HttpUtils.formatUrl(url, data);
        BaseResult baseResult = null;
        try {
            String json = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                baseResult = new Gson().fromJson(json,
                        new TypeToken<BaseResult>() {
                        }.getType());
            }
            return baseResult;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    /**
     * Mirrors saveSelectCourse, with the same optional-parameter rule, against the bound-course
     * endpoint.
     */
    @Override
    public BaseResult saveSelectBindingCourse(String courseId, String force, String termId, String versionNum) throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/saveSelectBindingCourse.do";
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("courseId", courseId);
        data.put("termId", termId);
        if (!TextUtils.isEmpty(force)) {
            data.put("force", force);
        }
        if (!TextUtils.isEmpty(versionNum)) {
            data.put("versionNum", versionNum);
        }
        url = HttpUtils.formatUrl(url, data);
        BaseResult baseResult = null;
        try {
            String json = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                baseResult = new Gson().fromJson(json,
                        new TypeToken<BaseResult>() {
                        }.getType());
            }
            return baseResult;
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
    }

    /**
     * Unlike the save calls, all three parameters are concatenated unconditionally, with no
     * emptiness check.
     */
    @Override
    public BaseResult cancelSelectCourse(String courseId, String termId, String versionNum) throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/cancelSelectCourse.do?courseId="
                + courseId + "&termId=" + termId + "&versionNum=" + versionNum;
        BaseResult baseResult = null;
        try {
            String json = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                baseResult = new Gson().fromJson(json,
                        new TypeToken<BaseResult>() {
                        }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return baseResult;
    }

    /**
     * Same request shape as cancelSelectCourse, against the bound-course endpoint.
     */
    @Override
    public BaseResult cancelSelectBindingCourse(String courseId, String termId, String versionNum) throws HttpConnectException {
        String url = baseUrl + "/mobile/courseElective/cancelSelectBindingCourse.do?courseId=" + courseId + "&termId=" + termId + "&versionNum=" + versionNum;
        BaseResult baseResult = null;
        try {
            String json = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
            if (StringUtils.isJson(json)) {
                baseResult = new Gson().fromJson(json,
                        new TypeToken<BaseResult>() {
                        }.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(Exceptions.getMessage(e));
        }
        return baseResult;
    }

    /**
     * Only the cover image sends the app's User-Agent along with the Authorization header. The two
     * other image methods send Authorization alone.
     */
    @Override
    public void displayCourseCoverImage(String picUrl, ImageView iv) {
        picUrl = getPicUrl(picUrl);
        Map<String, String> header = new HashMap<String, String>();
        header.put("User-Agent", AppContext.getInstance().getUserAgent());
        header.put("Authorization", token);
        // One placeholder covers loading, an empty URI and a failed load. Images are cached in
        // memory and on disk and decoded as RGB_565, which uses two bytes per pixel with no alpha.
        // The header map travels as the downloader extra.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .extraForDownloader(header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bitmapManager.displayImageByHeader(picUrl, iv, options);
    }

    /**
     * Same options as the cover image, without the User-Agent header.
     */
    @Override
    public void displayCoursePhotoImage(String picUrl, ImageView iv) {
        picUrl = getPicUrl(picUrl);
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", token);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .extraForDownloader(header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bitmapManager.displayImageByHeader(picUrl, iv, options);
    }

    /**
     * Identical to displayCoursePhotoImage apart from the method name.
     */
    @Override
    public void displayTeacherPhotoImage(String picUrl, ImageView iv) {
        picUrl = getPicUrl(picUrl);
        Map<String, String> header = new HashMap<String, String>();
        header.put("Authorization", token);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.half_rect_bg)
                .showImageForEmptyUri(R.drawable.half_rect_bg)
                .showImageOnFail(R.drawable.half_rect_bg)
                .extraForDownloader(header).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        bitmapManager.displayImageByHeader(picUrl, iv, options);
    }

    /**
     * Joins the host and the path with one slash. For example, path "img/a.png" becomes baseUrl +
     * "/img/a.png". A path that already starts with a slash ends up with two.
     */
    private String getPicUrl(String path) {
        return baseUrl + "/" + path;
    }
}
