/*
 * Builds and sends the app's HTTP calls for wrong-question review, teacher subjects, speech bans,
 * homework assignment, class albums, homework lists, class lists, cloud-disk and search listings,
 * video and circle privileges, and opening a shared wrong question. Each helper fills a
 * RequestParams and hands it to the application's shared client, usually after clearing pending
 * requests under the caller's tag. Simple helpers pass the raw TextHttpResponseHandler through,
 * while some wrap the reply, parse it with org.json or Gson, and report a reduced result through a
 * listener. User identity comes from the current user held by EClassApplication or AppContext, or
 * from the auth token and TgtManager, so a user must be logged in before most helpers are called.
 */
package com.iflytek.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.TgtManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.clouddisk.BaseAsyncListener;
import com.iflytek.clouddisk.UrlConst;
import com.iflytek.clouddisk.bean.HomeWorkReportUrlGet;
import com.iflytek.eclass.api.okhttp.callback.PicUploadListener;
import com.iflytek.eclass.api.okhttp.callback.ResultCallback;
import com.iflytek.eclass.cache.ClazzsInfoManager;
import com.iflytek.eclass.common.ConstUtil;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.BaseResultModel;
import com.iflytek.eclass.models.TeacherSubjectBean;
import com.iflytek.eclass.models.TeacherSubjectData;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.upload.HomeworkUploadInfoBO;
import com.iflytek.eclass.models.upload.UploadInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.WrongQuestionDetailView;
import com.iflytek.wrongquestion.WrongQuestionModelBean;
import com.iflytek.wrongquestion.model.QuestionModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static helpers and three nested callback interfaces and keeps no fields, so all shared
 * state lives in the application's client and the logged-in user objects it reads.
 */
public class DataProvider {
	
	/**
	 * The Object passed to onResult is not fixed: isHomeWordStillExist passes Boolean true or
	 * false, or a String message, so callers have to check its type before using it.
	 */
	public interface DataListener {
        void onResult(Object obj);
    }

    public interface DataChange {
        void execute();
    }

    /**
     * isSpeechBanned delivers false for "not banned", for teachers, for network failure and for
     * unparseable replies alike, so false does not by itself mean the server answered.
     */
    public interface DataCallback {
        void onResult(boolean result);
    }
	
	/**
	 * 错题回顾采用该URL
	 * @param context
	 * @param collectionArrayId
	 * @param tag
	 * @param handler
	 */
	public static void queryWrongDetailByWrongId(Context context, int collectionArrayId, String tag,
			TextHttpResponseHandler handler) {
		EClassApplication application;
		if(context instanceof Activity){
			application = (EClassApplication) ((Activity) context).getApplication();
			application.getClient().cancelRequestsByTAG(tag, true);
			RequestParams params = new RequestParams();
			params.put("collectionArrayId", collectionArrayId);
		}
		
	}
	
	/**
	 * 学生点击我的错题
	 * @param context
	 * @param tag
	 * @param handler
	 */
	public static void studentCollectClassMistake(EClassApplication application, Context context, String questionId,
			String tag, TextHttpResponseHandler handler) {
		// Requests already registered under this tag are cancelled before the new one is queued.
		// Most helpers below start the same way, so repeated calls with one tag do not pile up.
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("collectionId", questionId);
        // The role is always sent as the fixed string "0", whatever role the current user has.
        params.put("role", "0");
        application.getClient().get(context, UrlConfig.CTB_STUDENT_COLLECT_MISTAKE, params, handler);
	}
	
	/**
	 * 教师首页根据用户ID获取用户的科目选择列表
	 * @param context
	 * @param tag
	 * @param handler
	 */
	public static void querySubjectAndClassInfoOfTeacher(EClassApplication application, Context context, String userId,
			String tag, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        
        // Unlike the Activity overload below, this one sends the userId and returns the raw reply
        // to the caller's handler.
        application.getClient().get(context, UrlConfig.GET_TEACHING_SUBJECT_LIST, params, handler);
	}
	
	/**
	 * 获取当前用户的所有科目及各科目对应的班级ID
	 * 使用单个请求
	 * @param activity
	 * @param tag
	 * @param listener
	 */
	public static void querySubjectAndClassInfoOfTeacher(final Activity activity, String tag, final NetListenerImpl listener) {
		// The cast needs the activity's Application to be an EClassApplication; any other
		// Application throws ClassCastException here.
		EClassApplication application = (EClassApplication) activity.getApplication();
		application.getClient().cancelRequestsByTAG(tag, true);
        // No parameters are added, so the reply depends only on what the client attaches by
        // itself.
        RequestParams params = new RequestParams();
        application.getClient().get(activity, UrlConfig.GET_TEACHING_SUBJECT_LIST, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable error) {
				listener.onNetError(statusCode, error);
			}

			@Override
			public void onSuccess(int statusCode, String responseBody) {
				try {
					JSONObject json = new JSONObject(responseBody);
					
					// Each known subject key is looked up in the reply. org.json's getString
					// throws when a key is missing, so one absent key sends the whole reply to
					// onJsonError and no subject is reported.
					Map<String, String> subjectAlphabet = ConstUtil.getSubjectAlphabet();
					// Subjects are collected in the key iteration order of the map from
					// getSubjectAlphabet, which becomes the order of the list handed to the
					// listener.
					List<TeacherSubjectBean> subjects = new ArrayList<TeacherSubjectBean>();
					Iterator<String> iter = subjectAlphabet.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = json.getString(key);
						// Only keys with a non-empty value become beans. For example, with a value
						// of "12,15" under a key, a bean is built with that key as subject id, the
						// mapped name, and "12,15" as its class-id string; a value of "" is
						// skipped.
						if (null != value && value.length() > 0) {
							TeacherSubjectBean bean = new TeacherSubjectBean();
							bean.setSubjectId(key);
							bean.setSubjectName(subjectAlphabet.get(key));
							bean.setClassIdsString(value);
							subjects.add(bean);
						}
					}
					// When no subject qualifies, the reply is reported through onJsonError.
					if (subjects.size() > 0) {
						TeacherSubjectData data = new TeacherSubjectData();
						data.setSubjects(subjects);
						listener.handleSuccess(data);
					} else {
						listener.onJsonError(statusCode, responseBody, new JSONException("no subject"));
					}
				} catch (JSONException e) {
					listener.onJsonError(statusCode, responseBody, e);
				}
				
			}
        	
        });
	}
	
	
	/**
	 * 根据用户ID，获取该用户能查询到的所负责的班级科目列表
	 * @param context
	 * @param tag
	 * @param handler
	 */
	public static void querySubjectListByClass(EClassApplication application, Context context, String tag, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
		// Both userId and roleName come from getCurrentUser(), so a logged-in user is required
		// before calling.
		String userId = application.getCurrentUser().getUserId();
		String userRole = application.getCurrentUser().getRoleName();
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("roleName", userRole);
        
        application.getClient().get(context, UrlConfig.RECIPIENT_URL, params, handler);
	}
	
	/**
	 * 查询禁言学生列表
	 * @param tag
	 * @param handler
	 */
	public static void querySpeechBannedStudents(EClassApplication application, Context context, String tag, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
		// The teacher's own id is sent; the server decides which students are listed.
		String teacherId = application.getCurrentUser().getUserId();
        RequestParams params = new RequestParams();
        params.put("userId", teacherId);
        
        application.getClient().get(context, UrlConfig.QUERY_SPEECH_BANNED_STUDENT_LIST, params, handler);
	}
	
	/**
	 * 设置禁言
	 * @param tag
	 * @param handler
	 */
	public static void banSpeech(EClassApplication application, Context context, String tag, String userIds, int banned, long time, TextHttpResponseHandler handler) {
		// Any earlier request with this tag is dropped first, so a quick second ban call replaces
		// the first one if that one is still pending.
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("userIds", userIds);
        params.put("operator", application.getCurrentUser().getUserId());
        // The banned int goes through as the "status" parameter without any checks.
        params.put("status", banned);
        // A duration is only sent when it is positive; with 0 or a negative time the parameter is
        // omitted and the server's default applies.
        if (time > 0) {
        	params.put("time", time);
        }
        application.getClient().get(context, UrlConfig.BAN_SPEECH, params, handler);
	}
	
	/**
	 * 询问禁言状态
	 * @param context
	 * @param tag
	 * @param handler
	 */
	public static void isSpeechBanned(EClassApplication application, Context context, String tag, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The current user's own id is sent, so this asks about the logged-in account only.
        params.put("userId", application.getCurrentUser().getUserId());
        application.getClient().get(context, UrlConfig.IS_BAN_SPEECH, params, handler);
	}
	
	@SuppressWarnings("unchecked")
    public static void isSpeechBanned(Activity context, final DataCallback listener) {
        // Teacher hosts are answered false at once and no request is sent.
        if (AppContext.getInstance().getHost().isTeacher()) {
            listener.onResult(false);
            return;
        }
		
		// The tag is a fixed string, so two overlapping calls share it and the second cancels the
		// first one's pending request.
		isSpeechBanned((EClassApplication) context.getApplication(), context, "查詢是否被禁言", new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Throwable error) {
			    // Network failure is folded into false, the same value as "not banned".
			    listener.onResult(false);
			}

			@Override
			public void onSuccess(int statusCode, String responseBody) {
			    LogUtil.info("查詢是否被禁言", responseBody);
			    try{
			        // Gson maps "result" to the model's boolean. Any other shape fails to parse and
			        // is caught below as false.
			        BaseResultModel model = new Gson().fromJson(responseBody,
                            BaseResultModel.class);
	                // True is reported only when the model parsed, statusCode is 0 and result is
	                // true; every other combination reports false.
	                if(model == null || model.getStatusCode() != 0
	                        || !model.getResult()){
	                    listener.onResult(false);
	                    return;
	                }
	                listener.onResult(true);
			    } catch(Exception e){
			        LogUtil.info("查詢是否被禁言", e.getMessage());
			        listener.onResult(false);
			    }
			}
			
		});
	}
	
	/**
	 * 学生获取当前登录的用户在指定班级中被指定的作业
	 * @param certainClass
	 * @param tag
	 * @param handler
	 */
	public static void studentQueryAssignedHWSubject(EClassApplication application, Context context, String tag,
			String certainClass, TextHttpResponseHandler handler) {
		// The student id is taken from the current user rather than passed in, so this only
		// queries the logged-in student.
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("classId", certainClass);
        params.put("studentId", application.getCurrentUser().getUserId());
        
        application.getClient().get(context, UrlConfig.STUDENT_GET_HOMEWORK_ASSIGNMENT_SUBJECT, params, handler);
	}
	
	/**
	 * 作业指定时，老师获取制定的学生，获取在该班级中的该科目作业默认指定的学生
	 * @param certainClass
	 * @param subjectCode
	 * @param tag
	 * @param handler
	 */
	public static void teacherQueryHWAssignedStudent(EClassApplication application, Context context, String tag,
			String certainClass, String subjectCode, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The teacher id comes from the current user; class and subject narrow the list of default
        // assigned students.
        params.put("teacherId", application.getCurrentUser().getUserId());
        params.put("classId", certainClass);
        params.put("subjectCode", subjectCode);
        
        application.getClient().get(context, UrlConfig.TEACHER_GET_HOMEWORK_ASSIGNMENT_STUDENT, params, handler);
	}
	
	/**
	 * 老师设置某科目作业被指定的学生
	 * @param certainClass
	 * @param subjectCode
	 * @param studentId
	 * @param state
	 * @param tag
	 * @param handler
	 */
	public static void teacherSetHWAssignedStudent(EClassApplication application, Context context, String tag,
			String certainClass, String subjectCode, String studentId, int state, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // One call changes one student; state is passed as an int unchanged, so the caller chooses
        // its meaning.
        params.put("teacherId", application.getCurrentUser().getUserId());
        params.put("classId", certainClass);
        params.put("subjectCode", subjectCode);
        params.put("studentId", studentId);
        params.put("state", state);
        
        application.getClient().get(context, UrlConfig.TEACHER_SET_HOMEWORK_ASSIGNMENT_STUDENT, params, handler);
	}
	
	/**
	 * 根据班级信息查询班级相册列表
	 * @param classInfoId
	 * @param page
	 * @param limit
	 * @param tag
	 * @param handler
	 */
	public static void queryClassAlbumList(EClassApplication application,Context context, String tag, String classInfoId, int page, int limit, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("classId", classInfoId);
        // page and limit are sent as given, with no range checks; paging rules are left to the
        // server.
        params.put("page", page);
        params.put("limit", limit);
        
        application.getClient().get(context, UrlConfig.GET_CLASS_ALBUM_LIST, params, handler);
	}
	
	/**
	 * 创建相册
	 * @param classId
	 * @param name
	 * @param description
	 * @param tag
	 * @param handler
	 */
	public static void createClassAlbum(EClassApplication application, Context context, String tag, String classId, String name, String description, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        params.put("name", name);
        // A null description leaves the parameter out, but an empty string is still sent.
        if (null != description) {
        	params.put("description", description);
        }
        application.getClient().get(context, UrlConfig.ADD_CLASS_ALBUM, params, handler);
	}
	
	/**
	 * 修改相册信息
	 * @param albumId
	 * @param name
	 * @param tag
	 * @param handler
	 */
	public static void editClassAlbum(EClassApplication application, Context context, String tag, int albumId, String name, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The album id is sent as an int and the new name replaces the old one; only the name can
        // be changed here.
        params.put("albumId", albumId);
        params.put("name", name);
        
        application.getClient().get(context, UrlConfig.EDIT_CLASS_ALBUM, params, handler);
	}
	
	/**
	 * 删除相册
	 * @param albumId
	 * @param tag
	 * @param handler
	 */
	public static void deleteClassAlbum(EClassApplication application, Context context, String tag, int albumId, TextHttpResponseHandler handler) {
		application.getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("albumId", albumId);
        
        application.getClient().get(context, UrlConfig.DELETE_CLASS_ALBUM, params, handler);
	}
	
	/**
	 * 根据相册ID获取图片列表
	 * @param albumId
	 * @param page
	 * @param limit
	 * @param tag
	 * @param handler
	 */
	public static void queryAlbumPicList(Context context, String tag, String albumId, int page, int limit, TextHttpResponseHandler handler) {
		// This and the following helpers use the static EClassApplication accessor instead of an
		// application argument, so they work from any Context.
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("albumId", albumId);
        params.put("page", page);
        params.put("limit", limit);
        
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_ALBUM_PIC_LIST, params, handler);
	}
	
	/**
	 * 删除相册中的图片
	 * @param picId
	 * @param tag
	 * @param handler
	 */
	public static void deleteAlbumPic(Context context, String tag, int picId, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.put("picId", picId);
        
        EClassApplication.getApplication().getClient().get(context, UrlConfig.DELETE_ALBUM_PIC, params, handler);
	}
	
	/**
	 * 向相册中增加图片之前，上传用户的图片信息以获得图片url
	 * @param attachInfoList
	 * @param tag
	 * @param handler
	 */
	public static void getPreUploadInfo(Context context, String tag, String attachInfoList, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The user id is read from AppContext, not from the EClassApplication used for the client.
        params.put("userId", AppContext.getInstance().getCurrentUser().getUserId());
        params.put("attachInfoList", attachInfoList);
        
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_UPLOAD_BEFORE, params, handler);
	}
	
	/**
	 * 向相册中增加图片
	 * 上传图片将分成两步操作，1是上传并获得url，2是通过调用相册加图接口把url上传到服务器
	 * @param albumId
	 * @param url
	 * @param name
	 * @param description
	 * @param tag
	 * @param listener
	 */
	public static void addAlbumPic(final EClassApplication app, final Context context, final String tag, final int albumId, final String url, final String name, final String description, String attachInfoList, final int MAX_UPLOAD_IMG_COUNT, final PicUploadListener listener) {
		// Wraps the upload-info reply: parses it as HomeworkUploadInfoBO and reports an error
		// unless statusCode is 0 and the result list holds exactly MAX_UPLOAD_IMG_COUNT entries.
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				LogUtil.info(tag, request.toString());
				LogUtil.info(tag, e.getMessage());
				listener.onError(e.getMessage());
			}

			@Override
			public void onResponse(Object response) {
				LogUtil.info(tag, response.toString());
				try {
					HomeworkUploadInfoBO bo =  new Gson().fromJson(response.toString(), HomeworkUploadInfoBO.class);
					// The count must match exactly. With MAX_UPLOAD_IMG_COUNT of 1, a result of
					// zero or two entries is rejected as "数据错误", and only a single-entry list
					// passes.
					if (bo.getStatusCode() != 0 || bo.getResult() == null || bo.getResult().size() != MAX_UPLOAD_IMG_COUNT) {
						listener.onError("数据错误");
						return;
					}
					handleSuccess(bo.getResult());
				} catch (Exception e) {
					LogUtil.info(tag, e.getMessage());
					listener.onError(e.getMessage());
					return;
				}
				
			}
			
			// Only the first UploadInfo's url is forwarded, together with the album id, name and
			// optional description captured from the outer call.
			private void handleSuccess(ArrayList<UploadInfo> urls) {
				app.getClient().cancelRequestsByTAG(tag, true);
		        RequestParams params = new RequestParams();
		        // The album id is turned into a string by concatenation before it is put in the
		        // params.
		        params.put("albumId", albumId + "");
		        params.put("url", urls.get(0).getUrl());
		        params.put("name", name);
		        if (null != description) {
		        	params.put("description", description);
		        }
		        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, String arg1) {
					}
					
					@Override
					public void onFailure(int arg0, Throwable arg1) {
						
					}
				};
				
		        app.getClient().get(context, UrlConfig.ADD_CLASS_ALBUM, params, handler);
		        
			}
		};
		String userId = AppContext.getInstance().getCurrentUser().getUserId();

	}
	
	/**
	 * 判断当前数据的科目对应的作业是否存在
	 */
	public static void isHomeWordStillExist(final Context context, String tag, String homeworkId, final DataListener listener) {
		// Pending requests under the tag are cancelled before the token check, so an earlier
		// request is dropped even when the token is missing and nothing new is sent.
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        params.add("uid", CommonUtil.getCurUserId());
        params.add("homeworkId", homeworkId);
        String url = UrlConfig.TaskInformation;
        //处理token失效的情况
        String token = EClassApplication.getApplication().getToken(url);
        // With no token for this url, the listener gets the token-failure message string and no
        // request is made.
        if (token == null){
        	listener.onResult(context.getResources().getString(R.string.info_token_fail));
        	return;
        }
        
        EClassApplication.getApplication().getClient().get(context, url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, String response) {
				try {
					JSONObject json = new JSONObject(response);
					// getString throws when "result" is absent, which drops to the outer catch and
					// reports the parse-error message.
					String result = json.getString("result");
					//statusCode错误码
					if (!StringUtils.isEmpty(result)
							&& json.getInt("statusCode") == 0) {
						listener.onResult(true);
					} else {
						// 请求获取数据错误
						String msgInfo = "";
						try {
							// The reply is parsed a second time to read statusMsg and statusCode
							// for the error path.
							JSONObject jsonObject = new JSONObject(response);
							String statusMsg = jsonObject.getString("statusMsg");
							// optInt returns 0 when statusCode is missing, so a missing code never
							// matches the -4015 case.
							int statusCode = jsonObject.optInt("statusCode");
							if (statusCode == -4015) {
								// 作业已删除。
								listener.onResult(false);
								return;
							}
							if (statusMsg != null) {
								msgInfo = statusMsg;
							} else {
								msgInfo = context.getResources().getString(R.string.info_data_parse_error);
							}
							
							// A String here is a server or parse message and never a verdict on
							// existence.
							listener.onResult(msgInfo);
						} catch (Exception e) {
							e.printStackTrace();
							listener.onResult(context.getResources()
									.getString(R.string.info_data_parse_error));
						}

					}
						
				} catch (JSONException e) {
					listener.onResult(context.getResources().getString(R.string.info_data_parse_error));
				}

			}
			@Override
			public void onFailure(int statusCode, Throwable error) {
				// Network failure gives the same parse-error message as malformed JSON, so the
				// listener cannot tell the two apart.
				listener.onResult(context.getResources().getString(R.string.info_data_parse_error));
			}
		});
	}
	
	/**
	 * 根据用户角色获取场景视图列表
	 */
	public static void getSceneViewData(Context context, String tag, TextHttpResponseHandler handler) {
	    EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The scene view call authenticates with the TGT and the app key instead of a user id.
        params.put("tgt", TgtManager.getInstance().getTgt());
        params.put("client_id", AppContext.getInstance().getAuthToken().getAppkey());
        params.put("async", true);// 异步访问
        EClassApplication.getApplication().getClient().get(context, UrlConst.GET_SCENE_VIEW_DATA, params, handler);
	}
	
	/**
     * 获取班级作业汇总URL
     * @param context
     * @param homeworkId
     * @param tag
     * @param listener
     */
    public static void getHomeWorkReportUrl(Context context,
            String homeworkId, String tag, final BaseAsyncListener listener) {
        //网络检测 没有网络直接返回
        if(!Util.isNetOn()){
            // When offline no request is made and onNoNet is the only callback. This method also
            // cancels nothing by tag.
            LogUtil.debug(tag, "no net");
            listener.onNoNet();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("client_id", AppContext.getInstance().getAuthToken().getAppkey());
        params.put("tgt", TgtManager.getInstance().getTgt());
        params.put("homeworkId", homeworkId);
        
        EClassApplication.getApplication().getClient().get(context, UrlConst.GET_HOMEWORK_REPORT_URL, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // A null Throwable is given the fixed "网络错误" text so the listener never receives a
                // null message.
                listener.onLoadDataFail(error == null ? "网络错误" : error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    HomeWorkReportUrlGet temp = new Gson().fromJson(response, HomeWorkReportUrlGet.class);
                    // A null model, a non-zero code or null data all count as a data error; only a
                    // non-null data string is passed on as the report url.
                    if (temp == null || temp.getCode() != 0 
                            || (temp.getData() == null)) {
                        listener.onLoadDataFail("数据错误");
                        return;
                    }
                    
                    String url = temp.getData();
                    listener.onSuccess(url);
                } catch (Exception e) {
                    LogUtil.debug(tag, e.getMessage() + "");
                    listener.onLoadDataFail("数据错误");
                }
            }
        });
    }
	
	/**
	 * 作业发布之前获取作业发布所需数据
	 */
	public static void getPreHomeWorkListData(Context context, String tag, TextHttpResponseHandler handler) {
		// Sent with empty params, so the reply depends only on the server-side session.
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_PRE_HOME_WORK_LIST_DATA, params, handler);
	}
	
	/**
	 * 获取作业列表数据
	 */
	public static void getHomeWorkListData(Context context, String classId, int page, String tag, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The teacher id comes from the auth token's openId, not from getCurrentUser().
        params.put("teacherId", AppContext.getInstance().getAuthToken().getOpenId());
        if (null != classId) {
        	params.put("classId", classId);
        }
        // sourceIds is always sent as an empty string and limit is fixed at 10, so page N asks for
        // items 10*(N-1)+1 to 10*N if pages start at 1.
        params.put("sourceIds", "");
        params.put("page", page);
        params.put("limit", 10);
        
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_HOME_WORK_LIST_DATA, params, handler);
	}

	/**
	 * 获取用户班级列表数据
	 */
	public static void getUserClassList(Context context, String tag, final BaseAsyncListener listener) {
		//网络检测 没有网络直接返回
        if(!Util.isNetOn()){
            // Offline calls return before the tag cancellation below, so an earlier request under
            // the same tag keeps running.
            LogUtil.debug(tag, "no net");
            listener.onNoNet();
            return;
        }
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
		RequestParams params = new RequestParams();
		params.put("userId", AppContext.getInstance().getCurrentUser().getUserId());
		params.put("roleName", AppContext.getInstance().getCurrentUser().getRoleName());
		EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_ROLE_SUBJECT, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Throwable error) {
			    listener.onLoadDataFail(error == null ? "网络错误" : error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					// The reply must be a JSON array of UserClazzModel; any other top-level shape
					// raises JsonSyntaxException and is reported as a data error.
					ArrayList<UserClazzModel> temp = new Gson().fromJson(response,
					        new TypeToken<ArrayList<UserClazzModel>>() {}.getType());
                    if (temp == null) {
                        listener.onLoadDataFail("数据错误");
                        return;
                    }
                    // An empty list is reported through onDataEmpty before any of the stores
                    // below, so the lists already held by the application and the cache stay as
                    // they were.
                    if (temp.size() == 0) {
                      //数据为空
                        listener.onDataEmpty(temp);
                        return;
                    }
                    // The same list is stored both as the class list and as the user's subject
                    // list.
                    EClassApplication.getApplication().setClassList(temp);
                    EClassApplication.getApplication().setUserSubjectList(temp);
                    String curUserId = AppContext.getInstance().getCurrentUser().getUserId();
                    // The raw JSON reply is cached under two type keys for the current user, but
                    // only when the user id is not blank.
                    if(cn.com.belterix.util.StringUtils.isNotBlank(curUserId)) {
                        ClazzsInfoManager.saveData("type_clazzs", curUserId, response);
                        ClazzsInfoManager.saveData("type_subject", curUserId, response);
                    }
                    // onSuccess runs after the application lists and cache are updated, so
                    // listeners can read them right away.
                    listener.onSuccess(temp);
				} catch (JsonSyntaxException e) {
					LogUtil.debug(tag, e.getMessage() + "");
                    listener.onLoadDataFail("数据错误");
				}

			}

		});
	}

	/**
	 * There is no tag cancellation here.
	 */
	public static void getRestResouceList(Context context, String folderId, int page, int limit,
			TextHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("limit", limit);
		params.put("page", page);
		params.put("folderId", folderId);
		EClassApplication.getApplication().getClient()
				.get(context, UrlConfig.CLOUD_DISK_GET_RES_FILE_LIST, params, handler);
	}
	
	/**
	 * 搜索页面查询数据
	 */
	public static void getSearchData(Context context, String tag, String key, int page, int limit, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // The name filter is only sent when the key is non-empty; null or "" searches without a
        // name.
        if (null != key && !"".equals(key)) {
        	params.put("name", key);
        }
        params.put("page", page);
        params.put("limit", limit);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.GET_SEARCH_DATA, params, handler);
	}
	
	/**
	 * 根据班级ID和课程名称获取课堂实录列表
	 */
	public static void getClassRecordList(Context context, String tag, String classId, String courseName, int page, int limit, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
        RequestParams params = new RequestParams();
        // Empty or null classId and courseName are left out, so each filter only applies when
        // given.
        if (null != classId && !"".equals(classId)) {
        	params.put("classId", classId);
        }
        if (null != courseName && !"".equals(courseName)) {
        	params.put("courseName", courseName);
        }
        params.put("page", page);
        params.put("limit", limit);
        EClassApplication.getApplication().getClient().get(context, UrlConfig.CLASS_RECORD_GET_COURSES, params, handler);
	}

	/**
	 * Unlike the other helpers here, this one sends a POST.
	 */
	public static void sendMsg(Context context, String tag,String info, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient().cancelRequestsByTAG(tag, true);
		RequestParams params = new RequestParams();
		params.put("info", info);
		EClassApplication.getApplication().getClient()
				.post(context, UrlConst.SEND_MSG, params, handler);
	}

	/**
	 * 获取申请班级动态的权限信息
	 */
	public static void queryClassCircleDynamicPrivilegeData(Context context,
			String tag, TextHttpResponseHandler handler) {
        EClassApplication.getApplication().getClient()
                .cancelRequestsByTAG(tag, true);
        // No parameters are sent; the privilege data is fetched for the session's user.
        RequestParams params = new RequestParams();
        EClassApplication.getApplication().getClient()
                .get(context, UrlConst.QUERY_CIRCLE_DYNAMIC_PRIVILEGE_DATA,
                        params, handler);
    }

	public static void queryVideoPrivilegeData(Context context, String tag,
			TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient()
				.cancelRequestsByTAG(tag, true);
		RequestParams params = new RequestParams();
		EClassApplication.getApplication().getClient()
				.get(context, UrlConst.QUERY_VIDEO_PRIVILEGE_DATA, params, handler);
	}

	public static void setVideoPrivilege(Context context, String tag,
			String classId, int applyStatus, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient()
				.cancelRequestsByTAG(tag, true);
		RequestParams params = new RequestParams();
		// The int applyStatus is sent as "status" unchanged. setCirclePrivilege below builds the
		// same params for a different url.
		params.put("classId", classId);
		params.put("status", applyStatus);
		EClassApplication.getApplication().getClient()
				.get(context, UrlConst.SET_VIDEO_PRIVILEGE, params, handler);
	}

	public static void setCirclePrivilege(Context context, String tag,
			String classId, int applyStatus, TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient()
				.cancelRequestsByTAG(tag, true);
		RequestParams params = new RequestParams();
		params.put("classId", classId);
		params.put("status", applyStatus);
		EClassApplication.getApplication().getClient()
				.get(context, UrlConst.SET_CIRCLE_DYNAMIC_PRIVILEGE, params, handler);
	}

	public static void getVideoPrivilege(Context context, String tag,
			TextHttpResponseHandler handler) {
		EClassApplication.getApplication().getClient()
				.cancelRequestsByTAG(tag, true);
		RequestParams params = new RequestParams();
		// Like queryVideoPrivilegeData, this sends empty params and leaves the reply to the
		// caller's handler.
		EClassApplication.getApplication().getClient().get(context, UrlConst.GET_VIDEO_PRIVILEGE, params, handler);

	}

	public static void openWrongQuestion(Activity context,final String collectionArrayId) {
	    // The method is chosen by appending a query parameter to the base config url, so the base
	    // url must already carry a query string for "&" to join it correctly.
	    final String url = UrlConfig.BeikeBaseConfig + "&method=ctb.share.get";
	    // The activity is only held weakly, so the pending request doesn't keep it alive;
	    // onSuccess stops early once it has been collected.
	    final WeakReference<Activity> reference = new WeakReference<Activity>(context);
	    // When offline, a no-network toast is shown and no request is sent.
	    if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("collectionArrayId", collectionArrayId);
        // The application, not the activity, is given as request context, and no tag is used, so
        // this call cancels no earlier request.
        EClassApplication.getApplication().getClient().get(EClassApplication.getApplication(), url, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Throwable throwable) {
                // Failure toasts use the application context, so they still show after the
                // activity is gone.
                Toast.makeText(AppContext.getInstance(), "访问失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if(reference.get() == null) return;
                WrongQuestionModelBean model;
                try {
                    // Malformed JSON is treated like a null model and ends in the same "访问失败"
                    // toast.
                    model = new Gson().fromJson(content,WrongQuestionModelBean.class);
                } catch (JsonSyntaxException e) {
                    model = null;
                }
                if (model == null || model.getData() == null) {
                    Toast.makeText(AppContext.getInstance(), "访问失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A valid reply whose inner list is null or empty means the wrong question no
                // longer exists, which gets its own toast.
                if (model.getData().getData() == null || model.getData().getData().size()==0) {
                    Toast.makeText(EClassApplication.getApplication(), "当前错题已经不存在", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first entry of the list is opened; its user id and id are copied
                    // onto its QuestionModel before it is passed on.
                    String openId = model.getData().getData().get(0).getUserId();
                    String id = model.getData().getData().get(0).getId();
                    // The "from" extra is 3 for teacher hosts and 4 otherwise; the detail view
                    // reads it under the key "from".
                    int from = 4;
                    if (AppContext.getInstance().getHost().isTeacher()) {
                        from = 3;
                    }
                    QuestionModel questionModel = model.getData().getData().get(0).getQuestionModel();
                    questionModel.setUserOpenId(openId);
                    questionModel.setId(id);
                    final Intent intent = new Intent(reference.get(), WrongQuestionDetailView.class);
                    intent.putExtra("from", from);
                    intent.putExtra("question", questionModel);
                    // Class id and name are passed as empty strings because this entry point has
                    // no class context.
                    intent.putExtra("class_id", "");
                    intent.putExtra("class_name", "");
                    // FLAG_ACTIVITY_NEW_TASK lets the detail view start from this callback, which
                    // runs outside the activity's normal flow.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    reference.get().startActivity(intent);
                }

            }
        });
	}
	
}
