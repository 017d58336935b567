/*
 * Holds shared request codes and intent keys for the activity screens, static fields that carry
 * data between screens, and two converters between media and file types. The static fields live
 * for the whole process and are not reset here, so a screen reading them gets whatever was written
 * last.
 */
package cn.com.belterix.clover.utils;

import cn.com.belterix.activity.bean.BriefReplyBean;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.tweet.entity.TweetItem;

import com.media.FoxAudio;
import com.media.FoxBitmap;

import java.util.List;

public class ActivityConstant {
	
	/**
	 * Codes 1 to 16 are distinct, and 999 stays clear of that range.
	 */
	public static final int REQUSET_ACTIVITY_LIST = 1;
	public static final int PUBLISH_ACTIVITY = 2;
	public static final int REQUSET_COMMENT_LIST = 3;
	public static final int ATTEND_ACTIVITY = 4;
	public static final int PUBLISH_COMMENT = 5;
	public static final int REPLY_COMMENT = 6;
	public static final int REPLY_PAGER = 7;
	public static final int DELETE_ACTIVITY = 8;
	public static final int DELETE_COMMENT = 9;
	public static final int DELETE_REPLY = 10;
	public static final int ATTENDS_LIST = 11;
	public static final int OPUS_LIST = 12;
	public static final int DELETE_OPUS = 13;
	public static final int EDIT_ACTIVITY = 14;
	public static final int OPUS_PRAISE = 15;
	public static final int SIGN_IN = 16;
	
	public static final int INTERNET_ERROR = 999;
	
	
	public static final String ACTIVITY_BEAN = "activity_bean_2";
	public static final String ACTIVITY_ID = "ativityId";
	public static final String OPUS_STATUS = "opus_status";
	public static final String ACTIVITY_INTENT_PARAM = "activity_bean";
	
	public static final String DESC_BEAN = "desc_bean";
	
	//用于储存评论信息
	public static List<BriefReplyBean> tempList;
	
	//是否发表活动
	public static boolean publishActivitySucceed;
	
	//是否发表评论
	public static boolean publishCommentSucceed;
	
	public static TweetItem tempTweetItem;
	
	public static final String REPLY_DETAIL_RESULT	 = "replyDetailResult";
	
	public static final String ACTIVITY_INTENT_PARAM_COMMENT_DETAIL = "activity_bean_comment_detail";
	
	
	/**
	 * Copies fb field by field, except the file path, which is rebuilt from
	 * Constants.buildFilePath(); suffix and file name reuse the resource suffix and name. fb must
	 * not be null.
	 */
	public static FoxAudio toFoxAudio(FoxBitmap fb){
		FoxAudio fa = new FoxAudio();
		fa.setThumbSuffix(fb.getThumbSuffix());
		fa.setSize(fb.getSize());
		fa.setResSuffix(fb.getResSuffix());
		fa.setResName(fb.getResName());
		fa.setResPath(fb.getResPath());
		fa.setId(fb.getId());
		fa.setName(fb.getName());
		fa.setDuration(fb.getDuration());
		fa.setType(fb.getType());
		fa.setResModuleId(fb.getResModuleId());
		fa.setSuffix(fb.getResSuffix());
		fa.setFileName(fb.getResName());
		fa.setFilePath(Constants.buildFilePath());
		return fa;
	}
	
	public static ClassFileDTO attachment2ClassFile(AttachmentDTO arg){
		ClassFileDTO cf=new ClassFileDTO();
		cf.setId(arg.getId());
		cf.setUid(arg.getUid());
		cf.setName(arg.getName());
		cf.setRid(arg.getResModuleId());
		// The attachment name serves as both name and resource name.
		cf.setResName(arg.getName());
		// replace removes every dot, e.g. ".mp3" becomes "mp3".
		cf.setSuffix(arg.getResSuffix().replace(".", ""));
		// The size passes through a float and the long cast drops any fraction, e.g. 12.7 becomes
		// 12.
		cf.setSize((long)(arg.getSize()*1F));
		cf.setAuthorName(arg.getAuthorName());
		cf.setMicro(arg.getMicro());
		cf.setLoved(arg.getLoved());
		cf.setLovedCount(arg.getLovedCount());
		return cf;
	}
	
}
