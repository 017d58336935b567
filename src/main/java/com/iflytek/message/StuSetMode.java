/*
 * Groups a student's update payloads by category (homework notices, homework appraisals, class
 * appraisals, tests and reminders) and writes them into the local message store. update() converts
 * at most one record per category, the first one, and writes it with XmppDbTool. It raises the
 * matching static counter on XmppMsgController only when that write returns true. getStuMessageSet
 * builds a request from the current user and their first class and passes it to
 * GroupMsgController.
 */
package com.iflytek.message;

import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.lidroid.xutils.db.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生接收IM消息管理
 * 
 */
public class StuSetMode {
	/**
	 * A wrapper whose getResult list is read in update, while appraise, test and remind are plain
	 * lists.
	 */
	private HomeWorkList homework;
	private List<AppraiseBean> appraise;
	private List<TestBean> test;
	private HomeworkAppraiseList homeworkAppraise;
	private List<RemainBean> remind;

	public HomeWorkList getHomework() {
		return homework;
	}

	public void setHomework(HomeWorkList homework) {
		this.homework = homework;
	}

	public List<AppraiseBean> getAppraise() {
		return appraise;
	}

	public void setAppraise(List<AppraiseBean> appraise) {
		this.appraise = appraise;
	}

	public List<TestBean> getTest() {
		return test;
	}

	public void setTest(List<TestBean> test) {
		this.test = test;
	}

	public HomeworkAppraiseList getHomeworkAppraise() {
		return homeworkAppraise;
	}

	public void setHomeworkAppraise(HomeworkAppraiseList homeworkAppraise) {
		this.homeworkAppraise = homeworkAppraise;
	}

	public List<RemainBean> getRemind() {
		return remind;
	}

	public void setRemind(List<RemainBean> remind) {
		this.remind = remind;
	}
	
	/**
	 * 将更新的数据插入到消息列表
	 * @throws DbException
	 */
	public void update() throws DbException{
		XmppDbTool dbTool = XmppDbTool.getInstance(null);
		// Reused by every block; each counter depends only on the write just before it.
		boolean result = false;
		//作业通知
		if(homework != null && !CollectionUtils.isEmpty(homework.getResult())){
			// Only element 0 is converted; for example, three homework notices produce one write
			// and at most one counter increment.
			result = dbTool.updateXmppMsg(homework.getResult().get(0).convert());
			// A DbException from any write leaves update at once, so the categories after it are
			// neither written nor counted.
			if(result)
				XmppMsgController.jxHomeworkCounter.incrementAndGet();
		}
		//作业评价
		if(homeworkAppraise != null && !CollectionUtils.isEmpty(homeworkAppraise.getResult())){
			result = dbTool.updateXmppMsg(homeworkAppraise.getResult().get(0).convert());
			if(result)
				XmppMsgController.jxHomeworkAppraiseCounter.incrementAndGet();
		}
		//课堂评价
		if(!CollectionUtils.isEmpty(appraise)){
			result = dbTool.updateXmppMsg(appraise.get(0).convert());
			if(result)
				XmppMsgController.jxAppraiseCounter.incrementAndGet();
		}
		//考试成绩
		if(!CollectionUtils.isEmpty(test)){
			result = dbTool.updateXmppMsg(test.get(0).convert());
			if(result)
				XmppMsgController.jxTestCounter.incrementAndGet();
		}
		//课堂提醒
		if(!CollectionUtils.isEmpty(remind)){
			result = dbTool.updateXmppMsg(remind.get(0).convert());
			if(result)
				XmppMsgController.jxRemindCounter.incrementAndGet();
		}
	}
	
	/**
	 * 获取学生接收IM信息的配置
	 */
	public void getStuMessageSet(OnControllerResponseHandler handler) {
		
		// Any exception, such as one from a missing current user, is caught and dropped, so the
		// caller gets no error signal.
		try {
			GroupMsgController gmc = GroupMsgController.INSTANCE;
			Map<String, Object> params = new HashMap<String, Object>();
			//用户id
			String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
			// With no classes, this returns before any request, so getMessageSet is never called
			// and the handler is not passed on.
			if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) return;
			// Only the first class in the list is used, even when the user has several.
			String classId = EClassApplication.getApplication().getClassList().get(0).getClassId();
			params.put("userId", userId);
			params.put("classId", classId);
			// The request carries exactly two parameters, userId and classId.
			gmc.getMessageSet(EClassApplication.getApplication(), params, handler);
			
		} catch (Exception e) {
		}
	}
}
