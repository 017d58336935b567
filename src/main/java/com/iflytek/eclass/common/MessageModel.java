/*
 * Immutable message value: the Builder fixes the code at construction and optionally the message,
 * and build copies both into a MessageModel with final fields.
 */
package com.iflytek.eclass.common;

/**
 * 控制器回调使用的消息：code 为十六进制消息码，message 为可提示给用户的文本（可为空）。
 * 通过 Builder 创建，创建后不可修改。
 */
public class MessageModel {

	private final int code;
	private final String message;

	private MessageModel(Builder builder) {
		this.code = builder.code;
		this.message = builder.message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private final int code;
		private String message;

		public Builder(int code) {
			this.code = code;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Each call creates a new instance, so later message() calls on the builder leave earlier
		 * results unchanged.
		 */
		public MessageModel build() {
			return new MessageModel(this);
		}
	}
}
