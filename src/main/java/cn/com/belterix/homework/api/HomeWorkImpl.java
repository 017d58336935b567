/*
 * Client for the homework REST services: it loads homework lists, content, answers and class data,
 * publishes and corrects homework, and submits student answers. Every method calls init before any
 * request, which lazily fetches the shared HttpUtils bean. Each call then builds a path under
 * httpUtils.getHost(), optionally adds query parameters with HttpUtils.formatUrl, and issues
 * either a GET or a POST with files. Most readers parse the body with Gson and return null when
 * parsing fails, while errors from httpUtils propagate as the declared exceptions. Some methods
 * return the raw response string for the caller to parse.
 */
package cn.com.belterix.homework.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.homework.bean.HWClassReceiverDTO;
import cn.com.belterix.homework.bean.HWClassesDTO;
import cn.com.belterix.homework.bean.HWStudentWorksDTO;
import cn.com.belterix.homework.bean.HWStudentWorksList;
import cn.com.belterix.homework.bean.HWTeacherSiftDTO;
import cn.com.belterix.homework.bean.HomeWorkContentDTO;
import cn.com.belterix.homework.bean.HomeWorkDTO;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.exception.TweetException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.tools.HttpUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkImpl implements HomeWorkService{
	
	private HttpUtils httpUtils;
	
	/**
	 * The context parameter is never read, which is why sendHomeWorks can pass null; the bean is
	 * looked up only while httpUtils is still null.
	 */
	private void init(Context context) {
		if(httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
	}

	@Override
	public ArrayList<HomeWorkDTO> loadHomeWorks(String userId, String timeType,
			int perfectType, int page, int limit, Context context)
			throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/list/"+userId;
		HashMap<String, Object> map = new HashMap<>();
		// A perfectType of 0 means no flag parameter is sent; any other value is passed through
		// unchanged as flag.
		if(perfectType != 0)
			map.put("flag", perfectType);
		map.put("page", page);
		map.put("limit", limit);
		map.put("version", 1);
		// The timeType argument is sent under the name teacherId, and only when it is non-null.
		if (timeType != null) {
			map.put("teacherId", timeType);
		}
		url = HttpUtils.formatUrl(url, map);
		ArrayList<HomeWorkDTO> dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<HomeWorkDTO>>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		// Request errors propagate as HttpException; only a JSON mismatch is caught here, and in
		// that case dtos stays null.
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	@Override
	public HomeWorkContentDTO loadHomeWorkContent(String homeWorkId,
			String timeType, Context context) throws HttpException,
			TweetException {
		init(context);
		// timeType is a path segment here, and version=1 is written into the URL directly instead
		// of going through formatUrl.
		String url = httpUtils.getHost() + "services/lexin/homework/"+homeWorkId+"/content/"+timeType+"?version=1";
		HomeWorkContentDTO dtos = null;
		Gson gson  = new Gson();
		String res = httpUtils.httpGetForString(context, url);
		try {
			// The reply is deserialised into a single object rather than a list, so a body that is
			// not a matching object leaves the result null.
			dtos = gson.fromJson(res, HomeWorkContentDTO.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	@Override
	public HWStudentWorksDTO loadHomeWorkAttach(String homeWorkId,
			String timeType, Context context) throws HttpException,
			TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+homeWorkId+"/answer/"+timeType+"/list";
		HWStudentWorksDTO dtos = null;
		Gson gson  = new Gson();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, HWStudentWorksDTO.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	@Override
	public ArrayList<HWTeacherSiftDTO> loadHomeWorkSift(String id,
			Context context) throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+id+"/teacher/list";
		ArrayList<HWTeacherSiftDTO> dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<HWTeacherSiftDTO>>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	/**
	 * 查询某个同学提交的作业
	 */
	@Deprecated
	@Override
	public ArrayList<HWStudentWorksDTO> loadStudentWorks(String homeWorkId,
			String timeType, int page, int limit, Context context) throws HttpException,
			TweetException {
		init(context);
		// This uses the answers path without a student id; the overload below puts the student
		// into the path under the course prefix and returns a paged list wrapper.
		String url = httpUtils.getHost() + "services/lexin/homework/"+homeWorkId+"/answers/"+timeType+"/get";
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", page);
		map.put("limit", limit);
		map.put("version", 1);
		url = HttpUtils.formatUrl(url, map);
		ArrayList<HWStudentWorksDTO> dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<HWStudentWorksDTO>>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}
	
	/**
	 * 查询某个同学提交的作业
	 */
	@Override
	public HWStudentWorksList loadStudentWorks(String studentId, String homeWorkId,
			String timeType, int page, int limit, Context context) throws HttpException,
			TweetException {
		init(context);
		// The student id sits in the path after the timeType segment, followed by a literal
		// student segment.
		String url = httpUtils.getHost() + "services/lexin/course/homework/"+homeWorkId+"/answers/"+timeType+"/get/"+studentId+"/student";
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", page);
		map.put("limit", limit);
		map.put("version", 1);
		url = HttpUtils.formatUrl(url, map);
		HWStudentWorksList dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<HWStudentWorksList>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}
	
	@Override
	public HWStudentWorksList newLoadStudentWorks(String homeworkId,
			String answerId, int page, int limit, int hasSubmit, int hasCorrect,
			Context context) throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/" + homeworkId + "/answers/" + answerId + "/get/student";
		HashMap<String, Object> map = new HashMap<>();
		map.put("page", page);
		map.put("limit", limit);
		// hasSubmit and hasCorrect are always sent as given, and this variant omits the version
		// parameter that the other list calls add.
		map.put("hasSubmit", hasSubmit);
		map.put("hasCorrect", hasCorrect);
		url = HttpUtils.formatUrl(url, map);
		HWStudentWorksList dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<HWStudentWorksList>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	@Override
	public Result deleteHomework(String homeWorkId, String timeType,
			Context context) throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+homeWorkId+"/del/"+timeType;
		// The deletion is issued as a GET, and the empty map contributes no query parameters of
		// its own.
		url = HttpUtils.formatUrl(url, new HashMap<String, Object>());
		Result dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<Result>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	@Override
	public ArrayList<HWClassesDTO> loadHWClasses(String userId, Context context)
			throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+userId+"/clazz/list/";  //services/lexin/homework/{userId}/clazz/list/
		ArrayList<HWClassesDTO> dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<HWClassesDTO>>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	@Override
	public ArrayList<HWClassReceiverDTO> loadHWClassReceivers(String classId,
			Context context) throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/clazz/"+classId+"/stds";
		ArrayList<HWClassReceiverDTO> dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<HWClassReceiverDTO>>(){}.getType();
		String res = httpUtils.httpGetForString(context, url);
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	/**
	 * 发布作业
	 * /services/lexin/homework/publish/{userId}
	 */
	@Override
	public String sendHomeWorks(TweetItem data, String classes, String students,
			List<String> suds, String homeworkType, String cid) throws HttpException, TweetException {
		// Passing null works because init ignores its argument; the real context comes from
		// AppContext on the next line.
		init(null);
		AppContext context = AppContext.getInstance();
		// The publisher is always the current host, not a user id supplied by the caller.
		final String userId = context.getHost().getId();
		
		Map<String, Object> parames = new HashMap<>();
		parames.put("content", data.getEditorWords());
		// Optional fields are sent only when non-empty, and cid goes out under the name
		// readResource.
		if(!StringUtils.isEmpty(homeworkType))
			parames.put("homeworkType", homeworkType);
		if(!StringUtils.isEmpty(cid))
			parames.put("readResource", cid);
		if(!StringUtils.isEmpty(students))
			parames.put("students", students);
		if(!StringUtils.isEmpty(classes))
			parames.put("classes", classes);
		
		// fileParams and paths grow together, pictures first and then the voice, so the n-th path
		// belongs to the n-th file. Two pictures with the same URI collapse to one map entry and
		// add one path.
		LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();
		LinkedList<String> paths = new LinkedList<>();
		try{
			List<FoxBitmap> bitmaps = data.getPictures();
			File file = null;
			// A picture whose file is missing aborts the whole publish with a TweetException
			// before any request is sent; each path is taken from the picture's obj with every
			// space removed.
			if(!CollectionUtils.isEmpty(bitmaps)) {
				for(FoxBitmap bitmap : bitmaps) {
					file = new File(bitmap.getUri());
					if(file.exists()) {
						if(fileParams.put(bitmap.getUri(), file) == null) {
							paths.add(bitmap.obj.toString().replaceAll(" ", ""));
						}
					}else{
						throw new TweetException(R.string.ex_picture_not_found, context);
					}
				}
			}
			final FoxAudio voice = data.getVoice();
			// The voice file is keyed by its URI like the pictures, and its length is sent as
			// duration; a missing voice file aborts the publish just like a missing picture.
			if(voice != null) {
				file = new File(voice.getUri());
				if(file != null && file.exists()) {
					fileParams.put(voice.getUri(), file);
					parames.put("duration", voice.getLength());
					paths.add(voice.obj.toString().replaceAll(" ", ""));
				}else{
					throw new TweetException(R.string.ex_voice_not_found, context);
				}
			}
			String url = httpUtils.getHost() + "services/lexin/homework/publish/"+userId;
			// The raw server reply is returned. The catch below covers only JsonSyntaxException,
			// so the method returns null only in that case, while HttpException and TweetException
			// propagate.
			return httpUtils.httpPostForString(context, url, parames, fileParams, paths);
		}catch(JsonSyntaxException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean markStar(String homeWorkId, String favId, int flag, Context context)
			throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+homeWorkId+"/fav/"+favId+"/star";
		HashMap<String, Object> map = new HashMap<>();
		// flag is passed through unchanged, and the reply is read only for its success field.
		map.put("flag", flag);
		url = HttpUtils.formatUrl(url, map);
		String res = httpUtils.httpGetForString(context, url);
		boolean success = false;
		try {
			// A reply without a success field leaves the result false, and one that is not valid
			// JSON also returns false through the catch.
			JSONObject json = new JSONObject(res);
			success = json.optBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 作业接受人搜索 name=搜索接收人姓名 limit=搜索结果条目数
	 */
	@Override
	public ArrayList<HWClassReceiverDTO> searchReceiver(String homeWorkId,
			String name, Context context) throws HttpException, TweetException {
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+homeWorkId+"/student/search";
		HashMap<String, Object> map = new HashMap<>();
		map.put("name", name);
		// The search is a POST with form fields rather than query parameters, capped at 100
		// results and sent with no file map.
		map.put("limit", 100);
		String res = httpUtils.httpPostForString(context, url, map, null);
		ArrayList<HWClassReceiverDTO> dtos = null;
		Gson gson  = new Gson();
		Type type = new TypeToken<ArrayList<HWClassReceiverDTO>>(){}.getType();
		try {
			dtos = gson.fromJson(res, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return dtos;
	}

	/**
	 * 查询某一份作业成绩——班级统计
	 */
	@Override
	public String getHomeWorkClasses(Context context, String homeWorkId) throws HttpException{
		init(context);
		// The teacher id is read through the application context, so context must belong to an
		// AppContext application or the cast fails.
		String userId = ((AppContext) context.getApplicationContext()).getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/course/homework/"+userId+"/answers/"+homeWorkId+"/get/class";
		return httpUtils.httpGetForString(context, url);
	}

	/**
	 * 设置优秀作业
	 */
	@Override
	public MsgResult setExcellentHomework(Context context, String userId,
			String homeWorkId, String answerId, int excellent) throws HttpException{
		init(context);
		// userId, homeWorkId and answerId form consecutive path segments, and excellent travels as
		// a query parameter on a GET.
		String url = httpUtils.getHost() + "services/lexin/homework/"+userId+"/"+homeWorkId+"/"+answerId+"/excellent";
		HashMap<String, Object> map = new HashMap<>();
		map.put("excellent", excellent);
		url = HttpUtils.formatUrl(url, map);
		String result = httpUtils.httpGetForString(context, url);
		MsgResult msgResult = null;
		
		try {
			msgResult = new Gson().fromJson(result, new TypeToken<MsgResult>(){}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return msgResult;
	}

	/**
	 * 退回作业
	 */
	@Override
	public MsgResult fallbackHomework(Context context, String userId,
			String homeWorkId, String answerId, String msg) throws HttpException{
		init(context);
		String url = httpUtils.getHost() + "services/lexin/homework/"+userId+"/"+homeWorkId+"/"+answerId+"/fallbackHomework";
		HashMap<String, Object> map = new HashMap<>();
		map.put("comment", msg);
		// The return message is sent as the form field comment in a POST with no files.
		String result = httpUtils.httpPostForString(context, url, map, null);
		MsgResult msgResult = null;
		try {
			msgResult = new Gson().fromJson(result, new TypeToken<MsgResult>(){}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return msgResult;
	}

	/**
	 * 批改作业
	 */
	@Override
	public String correctHomework(String studentId, String homeWorkId, String content,
			String mp3, String duration, String score,
			String correctId, String attachId, String delAdjunctIds, List<String> xue) throws HttpException {
		// The context is always the application singleton, and the marking teacher's id is read
		// from its host.
		AppContext context = AppContext.getInstance();
		init(context);
		String userId = context.getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/course/homework/"+userId+"/correct/"+studentId+"/"+homeWorkId;
		Map<String, Object> params = new HashMap<>();
		Map<String, File> fileParams = null;
		// A non-null mp3 path is attached as a file keyed by its own path, and duration is sent
		// only together with it; fileParams stays null when there are no files at all.
		if(mp3 != null) {
			fileParams = new LinkedHashMap<String, File>();
			fileParams.put(mp3, new File(mp3));
			params.put("duration", duration);
		}
		if(!StringUtils.isEmpty(content))
			params.put("comment", content);
		params.put("tuid", userId);
		params.put("suid", studentId);
		params.put("homeworkId", homeWorkId);
		// correctId goes out as repeatMark and attachId as attachDelId, and, like score and
		// delAdjunctIds, each is left out when empty.
		if(!StringUtils.isEmpty(correctId))
			params.put("repeatMark", correctId);
		if(!StringUtils.isEmpty(attachId))
			params.put("attachDelId", attachId);
		
		if(!TextUtils.isEmpty(score)){
			params.put("score", score);
		}
		
		if(!TextUtils.isEmpty(delAdjunctIds)){
			params.put("imageDelId", delAdjunctIds);
		}
		
		// Extra files are keyed by their path, so duplicate paths in xue collapse into one upload;
		// the map is created here when mp3 was null.
		if(!CollectionUtils.isEmpty(xue)) {
			if(fileParams == null) fileParams = new LinkedHashMap<String, File>();
			for(String str : xue) {
				fileParams.put(str, new File(str));
			}
		}
		return httpUtils.httpPostForString(context, url, params, fileParams);
	}

	/**
	 * 查询下一份作业
	 */
	@Override
	public String nextNncorrect(String homeWorkId) throws HttpException {
		init(AppContext.getInstance());
		// tuid and homeworkId are sent both inside the path and again as query parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		String userId = AppContext.getInstance().getHost().getId();
		map.put("tuid", userId);
		map.put("homeworkId", homeWorkId);
		String url = HttpUtils.formatUrl(httpUtils.getHost() + "services/lexin/course/homework/"+userId+"/uncorrect/next/"+homeWorkId, map);
		return httpUtils.httpGetForString(AppContext.getInstance(), url);
	}

	/**
	 * 学生提交作业
	 */
	@Override
	public String uploadHomework(Context context, String answerId, String content,
			LinkedHashMap<String, File> fileMap, LinkedList<String> xuelist, long duration, String score,String comment, boolean isReSubmit,String attachDelId,String id) throws HttpException {
		init(context);
		// The answering user is always the current host, not one derived from the context
		// argument.
		String userId = AppContext.getInstance().getHost().getId();
		String url = httpUtils.getHost() + "services/lexin/homework/"+userId+"/answer/"+answerId;
		Map<String, Object> map = new HashMap<>();
		// Null content is sent as an empty string, so the content field is always present.
		if(content == null) {
			map.put("content", "");
		}else {
			map.put("content", content);
		}
		// A duration of zero or less leaves the field out.
		if(duration > 0) {
			map.put("duration", duration);
		}
		if(!StringUtils.isEmpty(score))
		{
			map.put("score", score);
		}
		if(!StringUtils.isEmpty(comment))
		{
			map.put("comment", comment);
		}
		if (!StringUtils.isEmpty(id)) {
			map.put("uuid", id);
		}
		//重新提交删除附件
		if (!StringUtils.isEmpty(attachDelId)) {
			map.put("attachDelId", attachDelId);
		}
		// repartSubmit is sent only for resubmissions, and then always with the value true.
		if (isReSubmit) {
			map.put("repartSubmit", isReSubmit);
		}
		// fileMap and xuelist go to the same five-argument post that sendHomeWorks uses, where the
		// two collections are built in matching order.
		return httpUtils.httpPostForString(context, url, map, fileMap, xuelist);
	}
}
