/*
 * Mirrors the nested shape of the prepare reply: a top-level url plus a list of upload targets,
 * each with a host and a ParamsBean of four string fields. Every class here is a getter/setter
 * holder with no validation, so any field the reply leaves out stays null.
 */
package com.iflytek.eclass.models.upload;

import java.util.List;

/**
 * 网盘上传准备（pan.file.resource.prepare）的返回：文件地址与上传目标
 */
public class PrepareInfo {

	private String url;
	private List<UploadsBean> uploads;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<UploadsBean> getUploads() {
		return uploads;
	}

	public void setUploads(List<UploadsBean> uploads) {
		this.uploads = uploads;
	}

	/**
	 * One upload target; its host and params belong together, so a reply with several targets
	 * yields one bean per target.
	 */
	public static class UploadsBean {

		private String host;
		private ParamsBean params;

		public String getHost() {
			return host;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public ParamsBean getParams() {
			return params;
		}

		public void setParams(ParamsBean params) {
			this.params = params;
		}

		public static class ParamsBean {

			private String appKey;
			private String contextId;
			/**
			 * Kept as the string received; nothing here parses it into a number or a time.
			 */
			private String expires;
			private String token;

			public String getAppKey() {
				return appKey;
			}

			public void setAppKey(String appKey) {
				this.appKey = appKey;
			}

			public String getContextId() {
				return contextId;
			}

			public void setContextId(String contextId) {
				this.contextId = contextId;
			}

			public String getExpires() {
				return expires;
			}

			public void setExpires(String expires) {
				this.expires = expires;
			}

			public String getToken() {
				return token;
			}

			public void setToken(String token) {
				this.token = token;
			}

		}

	}

}
