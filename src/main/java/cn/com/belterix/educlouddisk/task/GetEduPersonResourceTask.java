/*
 * Lists the directories and files of the personal cloud disk in the background, filtered by
 * directory, file extension list and keyword, one page at a time. Unlike the other tasks here, it
 * catches every Exception. Any failure, including a runtime error from parsing, is published as an
 * HttpConnectException and the task returns null.
 */
package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.PersonDiskResourceResult;

/**
 *  获取个人云盘的目录和文件
 * 
 * @see PersonDiskResourceResult
 */
public class GetEduPersonResourceTask extends BaseTask<Void, PersonDiskResourceResult> {

	private String screening;
	private String directory;
	private String search;
	private int page;
	private int per_page;
	private EduCloudDiskApi api;

	/**
	 *  获取个人云盘的目录和文件
	 * 
	 * @param directory
	 *            目录
	 * @param screening
	 *            后缀名筛选，比如 png,jpg
	 * @param search
	 *            关键字
	 * @param page
	 *            页号
	 * @param per_page
	 *            每页条数
	 */
	public GetEduPersonResourceTask(String directory, String screening,
			String search, int page, int per_page) {
		this.directory = directory;
		this.screening = screening;
		this.search = search;
		this.page = page;
		this.per_page = per_page;
		api = new EduCloudDiskApiImpl();
	}

	@Override
	protected PersonDiskResourceResult doInBackground(
			Void... params) {
		PersonDiskResourceResult result = null;
		try {
			// The arguments are sent in the order directory, screening, search, page, per_page,
			// which differs from the field order; for example, page 2 with per_page 20 asks for
			// the second block of twenty entries.
			result = api.getPersonDiskResource(directory, screening,
					search, page, per_page);
		} catch (Exception e) {
			// An exception thrown with no message produces an HttpConnectException whose message
			// is null, because only getMessage() is copied.
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
