/*
 * Declares three textbook lookups: filter options narrowed by grade, volume and edition, the
 * matching book list, and one book's resources by its code; each may throw HttpConnectException.
 */
package cn.com.belterix.homework.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.homework.bean.BookFilterListResult;
import cn.com.belterix.homework.bean.BookListResult;
import cn.com.belterix.homework.bean.BookResResult;

/**
 * 教材接口：教材列表、筛选条件、课时资源。
 */
public interface BookApi {

	BookFilterListResult getFilterList(String key, String grade, String volumn, String edition) throws HttpConnectException;

	BookListResult getBookList(String grade, String volumn, String edition) throws HttpConnectException;

	BookResResult getBookRes(String bookCode) throws HttpConnectException;

}
