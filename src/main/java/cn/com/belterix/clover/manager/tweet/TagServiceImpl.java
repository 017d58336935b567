/*
 * Loads the lists of possible notice and homework recipients (tags, subjects, classes, grades,
 * campuses) for teachers and administrators from the server. Each method calls init to fetch the
 * shared HttpUtils bean on first use, builds a URL under the host plus "services/lexin/...",
 * requests it, and maps the JSON reply through the single Gson instance into TagItem, Tag or
 * CCTagDTO lists. A reply that is not JSON usually raises HttpException with ex_response_illegal,
 * but getSchoolFcbReceiver returns null instead. A JsonSyntaxException is treated differently per
 * method: some throw, others print it and return an empty list. getSchoolFcbReceiver and
 * getSchoolsReceivers take their ids from the host held in AppContext instead of from parameters.
 */
package cn.com.belterix.clover.manager.tweet;

import android.content.Context;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.dto.CCTagDTO;
import cn.com.belterix.clover.manager.dto.TagDTO;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.bean.SchoolNoticeReceivers;
import cn.com.belterix.tweet.entity.Tag;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagServiceImpl implements TagService {
	public static final String TAG = "Clover-TagServiceImpl";
	private HttpUtils httpUtils;
	
	/**
	 * The context argument is not used, so getSchoolFcbReceiver and getSchoolsReceivers can pass
	 * null.
	 */
	private void init(Context context) {
		if (httpUtils == null) {
			httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		}
	}
	
	/**
	 * A single Gson instance is reused by every method of this object.
	 */
	private Gson gsonNormal = new Gson();
	
	@Override
	public List<TagItem> adiminLoadNotifacationTags(String adminId,
			Context context, int needClass) throws HttpException {
		this.init(context);
		
		StringBuilder sb = new StringBuilder();
		sb.append(httpUtils.getHost()).append("services/lexin/admin/").append(adminId).append("/").append("notice/receiver");
		// Any nonzero needClass adds "?needClass=1"; for example needClass 2 still sends 1, and 0
		// leaves the query off.
		if(0 != needClass) {
			sb.append("?needClass=1");
		}
		
		String url = sb.toString();
		String result = httpUtils.httpGetForString(context, url);
		if(StringUtils.isJson(result)) {
			try{
				 // The parsed list is returned as is, without the empty check that the CCTagDTO
				 // methods apply.
				 return gsonNormal.fromJson(result, new TypeToken<List<TagItem>>(){}.getType());
			}catch (JsonSyntaxException  e) {
				e.printStackTrace();
			}
		}else {
			throw new HttpException(R.string.ex_response_illegal, AppContext.getInstance());
		}
		
		// Reached only when Gson rejected a reply that looked like JSON, so that case also ends as
		// ex_response_illegal.
		throw new HttpException(R.string.ex_response_illegal, AppContext.getInstance());
	}

	@Override
	public List<TagItem> getSchoolFcbReceiver()
			throws HttpException {
		init(null);
		// The admin id is the id of the host in AppContext, and the request uses the
		// httpGetForString overload that takes no Context.
		String userId = AppContext.getInstance().getHost().getId();
		StringBuilder sb = new StringBuilder();
		sb.append(httpUtils.getHost()).append("services/lexin/admin/").append(userId).append("/")
			.append("notice/fcb/receiver").append("?needClass=1");
		
		String url = sb.toString();
		String result = httpUtils.httpGetForString(url);
		
		if(StringUtils.isJson(result)) {
			try{
				return gsonNormal.fromJson(result, new TypeToken<List<TagItem>>(){}.getType());
				
			}catch(JsonSyntaxException e) {
				throw new HttpException(R.string.ex_response_illegal, AppContext.getInstance());
			}
		}
		
		// A reply that is not JSON returns null rather than throwing, so callers must check for
		// null.
		return null;
	}

	@Override
	public List<TagItem> getSchoolsReceivers()
			throws HttpException {
		
		init(null);
		
		String schoolId = AppContext.getInstance().getHost().getSchoolId();
		StringBuilder sb = new StringBuilder();
		sb.append(httpUtils.getHost());
		sb.append("services/lexin/school/").append(schoolId).append("/").append("campus/class/list");
		
		String url = sb.toString();
		try {
			// The POST carries no parameters. Any exception in this block, including the
			// HttpException thrown when success is false, is caught below and rethrown as a new
			// HttpException that carries only its message.
			String reuslt = httpUtils.httpPostForString(url, null);
			SchoolNoticeReceivers receivers = gsonNormal.fromJson(reuslt, SchoolNoticeReceivers.class);
			if(receivers.isSuccess()) {
				List<TagItem> list = new ArrayList<TagItem>();
				List<SchoolNoticeReceivers.Receivers> data = receivers.getData();
				// Each campus becomes one top-level TagItem whose children are its grade and class
				// list followed by one disabled "certified_teachers" entry; a campus with three
				// classes therefore gets four children.
				for(SchoolNoticeReceivers.Receivers r : data) {
					TagItem item = new TagItem();
					item.setId(r.getCampusId());
					item.setName(r.getCampusName());
					
					item.setChildren(r.getGradeClassList());
					// The label comes from the all_certified_teachers string resource, so it
					// follows the app's locale.
					TagItem certiedTeachers = new TagItem("certified_teachers", AppContext.getInstance().getString(R.string.all_certified_teachers));
					certiedTeachers.setEnabled(false);
					item.addChild(certiedTeachers);
					list.add(item);
				}
				return list;
			}else {
				throw new HttpException(receivers.getMsg());
			}
		}catch (Exception e) {
			throw new HttpException(e.getMessage());
		}
	}

	@Override
	public List<Tag> loadNotifacationTags(String userId, Context context)
			throws HttpException {
		this.init(context);
		
		StringBuilder sb = new StringBuilder();
		sb.append(httpUtils.getHost()).append("services/lexin/user/").append(userId).append("/").append("class/recipient");
		
		String url = sb.toString();
		
		String result = httpUtils.httpGetForString(context, url);
		// The list stays empty if the reply is an empty array or Gson rejects it, so this method
		// never returns null.
		List<Tag> list = new ArrayList<Tag>();
		
		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				List<TagDTO> dtos = gsonNormal.fromJson(result, new TypeToken<List<TagDTO>>(){}.getType());
				// A null or empty parse result leaves the list empty.
				if(!CollectionUtils.isEmpty(dtos)) {
					for(TagDTO dto : dtos) {
						list.add(dto.toTag());
					}
				}
			
			}catch(JsonSyntaxException e) {
				e.printStackTrace();
			}
			
		}
		
		return list;
	}

	@Override
	public List<Tag> loadSubjectTags(String userId, Context context)
			throws HttpException {
		this.init(context);
	
		List<Tag> tags = new ArrayList<Tag>();
		
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/user/")
				.append(userId).append("/")
				.append("subjects");

		String url = requestBuilder.toString();
		String result = httpUtils.httpGetForString(context, url);
		
		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				// Unlike loadNotifacationTags, a parse error here is rethrown as HttpException
				// instead of yielding an empty list.
				List<TagDTO> dtos = (List<TagDTO>) gsonNormal.fromJson(result
						.toString(), new TypeToken<List<TagDTO>>() {
				}.getType());
				
				for (TagDTO dto : dtos) {
					tags.add(dto.toTag());
				}
			
			}catch(JsonSyntaxException e) {
				throw new HttpException(R.string.ex_response_illegal, context);
			}
			
		}
	
		return tags;
	}

	@Override
	public List<Tag> loadCourseTags(String userId, String subjectId,
			Context context) throws HttpException {

		this.init(context);

		List<Tag> tags = new ArrayList<Tag>();

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// subjectId is passed to formatUrl, which adds paramMap to the ".../user/{userId}/courses"
		// URL.
		paramMap.put("subjectId", subjectId);


		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/user/")
				.append(userId).append("/").append("courses");

		String url = HttpUtils.formatUrl(requestBuilder.toString(), paramMap);

		String result = httpUtils.httpGetForString(context, url);

		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				List<TagDTO> dtos = (List<TagDTO>) gsonNormal.fromJson(result
						.toString(), new TypeToken<List<TagDTO>>() {
				}.getType());

				for (TagDTO dto : dtos) {
					tags.add(dto.toTag());
				}
			}catch(JsonSyntaxException e) {
				// The parse error is only printed, so the caller receives whatever tags were
				// built, usually an empty list.
				e.printStackTrace();
			}
		
		}

		return tags;
	}

	@Override
	public List<CCTagDTO> loadTeacherCourses(String userId, Context context)
			throws HttpException {
		this.init(context);
		List<CCTagDTO> cc = new ArrayList<CCTagDTO>();
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// This uses the same subjects endpoint as loadSubjectTags but adds homework=1 through
		// formatUrl, and the reply is decoded as CCTagDTO rather than TagDTO.
		paramMap.put("homework", 1);
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/user/")
				.append(userId).append("/")
				.append("subjects");

		String url = HttpUtils.formatUrl(requestBuilder.toString(), paramMap);
		String result = httpUtils.httpGetForString(context, url);
		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				List<CCTagDTO> ccs = gsonNormal.fromJson(result, new TypeToken<List<CCTagDTO>>(){}.getType());
				// A null or empty parse result falls through to the empty cc list, so the caller
				// never gets null here.
				if(!CollectionUtils.isEmpty(ccs)) {
					return ccs;
				}
			}catch(JsonSyntaxException e) {
				e.printStackTrace();
			}
			
		}
		
		return cc;
	}

	@Override
	public List<Tag> loadCourseClassrooms(String userId, String courseId, Context context)
			throws HttpException {
		this.init(context);
	
		List<Tag> tags = new ArrayList<Tag>();

		StringBuilder requestBuilder = new StringBuilder();
		// The URL is keyed by courseId alone, so userId plays no part in the request.
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/course/")
				.append(courseId).append("/")
				.append("classes");

		String url = requestBuilder.toString();
		
		String result = httpUtils.httpGetForString(context, url);
		
		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				List<TagDTO> dtos = (List<TagDTO>) gsonNormal.fromJson(result
						.toString(), new TypeToken<List<TagDTO>>() {
				}.getType());
	
				
				for (TagDTO dto : dtos) {
					tags.add(dto.toTag());
				}
			}catch(JsonSyntaxException e) {
				throw new HttpException(R.string.ex_response_illegal, context);
			}
		}
	
		return tags;
	}
	
	@Override
	public List<CCTagDTO> loadClassroomsOfTeacher(String teacherId,
			Context context) throws HttpException {
		this.init(context);
		// This empty list is returned when the reply parses to null or an empty array.
		List<CCTagDTO> cc = new ArrayList<CCTagDTO>();
		
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/teacher/").append(teacherId).append("/")
			.append("classes");
		
		String url = requestBuilder.toString();
		String result = httpUtils.httpGetForString(context, url);
		
		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				List<CCTagDTO> ccs = gsonNormal.fromJson(result, new TypeToken<List<CCTagDTO>>(){}.getType());
				if(!CollectionUtils.isEmpty(ccs)) {
					return ccs;
				}
			}catch(JsonSyntaxException e) {
				// Malformed JSON becomes an HttpException here, while some sibling methods only
				// print it.
				throw new HttpException(Exceptions.getMessage(e));
			}
		}
		
		
		return cc;
	}

	@Override
	public List<CCTagDTO> loadGradeOfAdmin(String adminId, Context context)
			throws HttpException {
		this.init(context);
		List<CCTagDTO> cc = new ArrayList<CCTagDTO>();
		
		StringBuilder requestBuilder = new StringBuilder();
		// This is the same endpoint that adiminLoadNotifacationTags requests, but without
		// needClass, and the reply is decoded into CCTagDTO.
		requestBuilder.append(httpUtils.getHost()).append("services/lexin/admin/").append(adminId).append("/")
			.append("notice/receiver");
		
		String url = requestBuilder.toString();
		String result = httpUtils.httpGetForString(context, url);
		
		if(!StringUtils.isJson(result)) {
			throw new HttpException(R.string.ex_response_illegal, context);
		}else {
			try{
				List<CCTagDTO> ccs = gsonNormal.fromJson(result, new TypeToken<List<CCTagDTO>>(){}.getType());
				if(!CollectionUtils.isEmpty(ccs)) {
					return ccs;
				}
			}catch(JsonSyntaxException e) {
				// A parse error is printed and the method returns the empty cc list.
				e.printStackTrace();
			}
		}
		
		return cc;
	}
}
