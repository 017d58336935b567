/*
 * Class album requests. Every method returns the raw reply text and leaves parsing to the caller,
 * and network failures surface as HttpConnectException. Each call takes a Context first and passes
 * ids and paging values as strings.
 */
package cn.com.belterix.classcenter.api;

import android.content.Context;
import cn.com.belterix.clover.album.HttpConnectException;
import java.io.File;
import java.util.List;

/**
 * 班级相册接口，返回服务器原始 JSON。
 */
public interface PhotoAlbumApi {

	/**
	 * The photo files are sent in one request together with the album id and the description.
	 */
	String findUploadPictures(Context context, String albumId, String description, List<File> photos) throws HttpConnectException;

	String findPowerAlbumList(Context context) throws HttpConnectException;

	String findDeleteAlbum(Context context, String albumId) throws HttpConnectException;

	String findEditAlbum(Context context, String classId, String power, String albumName, String description) throws HttpConnectException;

	String findDeletePictures(Context context, String albumId, String ids) throws HttpConnectException;

	String findPictures(Context context, String albumId, String page, String limit) throws HttpConnectException;

	String findCreatAlbum(Context context, String classId, String power, String albumName, String description) throws HttpConnectException;

	/**
	 * Filter values are passed as varargs strings; an empty call passes none.
	 */
	String findAlbumList(Context context, String... params) throws HttpConnectException;

	String deleteClassAlbum(Context context, String albumId) throws HttpConnectException;

}
