/*
 * Declares the chat calls to the server: loading conversations, syncing chat records between two
 * message ids, uploading an attachment or class or group files, pinning and unpinning a chat, and
 * withdrawing a message. Methods that return OkRequest report through the callback, while those
 * returning String give back the response text or throw HttpException.
 */
package cn.com.belterix.chat.api;

import android.content.Context;

import cn.com.belterix.chat.bean.XmppDto;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.exception.HttpException;

import http.WebCallback;
import http.request.OkRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public interface ChatApi {

	OkRequest<Boolean> getLastChatHistory(WebCallback<Boolean> callback);

	/**
	 * The callback overload and the String overload below send the same min/max id and count
	 * window; one reports through the callback, the other returns the text.
	 */
	OkRequest<Boolean> synChatRecord(String minMesId, String maxMesId, int mesCount, WebCallback<Boolean> callback);

	String synChatRecord(String minMesId, String maxMesId, int mesCount, String accountType, String type) throws HttpException;

	XmppDto uploadAttachment(XmppMsg msg, Context context, WebCallback<Object> callback) throws HttpException, FileNotFoundException;

	void syncGroupFile(Context context, String classId, String fileType, List<File> files, WebCallback<Object> callback) throws HttpException;

	void syncClassFile(Context context, String classId, List<File> files, WebCallback<Object> callback) throws HttpException;

	String addTopNews(String chatType, long groupId, int type) throws HttpException;

	String removeTopNews(String id) throws HttpException;

	void withDraw(String messageId, String receiver) throws HttpException;
	
}
