/*
 * Interface for school announcements. Each call except buildFileDownloadUrl returns a parsed bean
 * or list, or a raw String for the reply and praise actions, and may throw HttpException.
 * buildFileDownloadUrl declares no exception.
 */
package cn.com.belterix.announ.api;

import cn.com.belterix.announ.bean.AnnouncementComment;
import cn.com.belterix.announ.bean.AnnouncementDetail;
import cn.com.belterix.announ.bean.AnnouncementOneClassify;
import cn.com.belterix.announ.bean.AnnouncementStatistics;
import cn.com.belterix.announ.bean.ClassifyWithNoread;
import cn.com.belterix.clover.bean.SchoolAnnouncement;
import cn.com.belterix.exception.HttpException;
import java.util.List;

/**
 * 校园公告接口（学校/区县服务器 /mobile/infomation）。
 */
public interface AnnouncementApi {

	String buildFileDownloadUrl(String path);

	List<AnnouncementOneClassify> getAnnouncementClassify(boolean isApp) throws HttpException;

	/**
	 * Paging values are passed as strings, so callers format page and size themselves.
	 */
	List<SchoolAnnouncement> getSchoolAnnouncement(String code, String categroyId, String page, String size) throws HttpException;

	ClassifyWithNoread getAnnouncementColumn(String code) throws HttpException;

	AnnouncementDetail getAnnouncementDetail(String infomationId) throws HttpException;

	AnnouncementStatistics getAnnouncementStatistics(String infomationId) throws HttpException;

	AnnouncementComment getAnnouncementComment(String infomationId) throws HttpException;

	/**
	 * parentId selects the comment being answered; the result is returned unparsed as a String.
	 */
	String replyAnnouncementComment(String infomationId, String parentId, String content) throws HttpException;

	String praiseAnnouncementComment(String commentId) throws HttpException;

}
