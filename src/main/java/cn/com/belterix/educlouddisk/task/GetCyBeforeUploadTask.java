package cn.com.belterix.educlouddisk.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApi;
import cn.com.belterix.educlouddisk.api.EduCloudDiskApiImpl;
import cn.com.belterix.educlouddisk.bean.EduCyBeforeUploadResult;

import com.tools.FileUtils;

import java.io.File;

/**
 * Asks the server for upload details before a file is sent. The request is keyed by the file's
 * md5 (worked out here, on the task's pool thread, not on the UI thread), folder, size, name and
 * root.
 */
public class GetCyBeforeUploadTask extends BaseTask<Void, EduCyBeforeUploadResult> {

	private File file;
	private String folder_id;
	private String file_size;
	private String file_name;
	private String root;
	private EduCloudDiskApi api;

	public GetCyBeforeUploadTask(File file, String folder_id, String file_size, String file_name,
			String root) {
		this.file = file;
		this.folder_id = folder_id;
		this.file_size = file_size;
		this.file_name = file_name;
		this.root = root;
		api = new EduCloudDiskApiImpl();
	}

	/**
	 * If the network call fails, the exception is forwarded through publishProgress and null is
	 * returned.
	 */
	@Override
	protected EduCyBeforeUploadResult doInBackground(Void... params) {
		EduCyBeforeUploadResult result = null;
		try {
			result = api.getCyInfoBeforeUpload(FileUtils.getFileMD5(file), folder_id, file_size, file_name, root);
		} catch (HttpConnectException e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			e.printStackTrace();
		}
		return result;
	}

}
