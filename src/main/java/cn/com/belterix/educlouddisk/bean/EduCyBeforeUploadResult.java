/*
 * Exposes the reply to the pre-upload check as read-only fields, with no setters. Callers check
 * isUpload_over before reading url and args.
 */
package cn.com.belterix.educlouddisk.bean;

import java.util.List;

/**
 * 教育云盘-上传前检查：文件已存在时upload_over为true（秒传），否则返回上传地址和参数
 */
public class EduCyBeforeUploadResult {
	private boolean success;
	private boolean upload_over; //是否已上传完成
	private List<String> data;
	private String url; //上传地址
	private ArgsBean args; //上传参数

	public boolean isSuccess() {
		return success;
	}

	public boolean isUpload_over() {
		return upload_over;
	}

	public List<String> getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}

	public ArgsBean getArgs() {
		return args;
	}

	/**
	 * Holds the four text parameters that go with url for the upload request; expires is kept as a
	 * string, not a number.
	 */
	public static class ArgsBean {
		private String appKey;
		private String token;
		private String expires;
		private String filePath;

		public String getAppKey() {
			return appKey;
		}

		public String getToken() {
			return token;
		}

		public String getExpires() {
			return expires;
		}

		public String getFilePath() {
			return filePath;
		}
	}
}
