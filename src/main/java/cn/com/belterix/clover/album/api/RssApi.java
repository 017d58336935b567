/*
 * Subscription calls that return parsed objects rather than strings: the list of feeds, and one
 * feed's content by id.
 */
package cn.com.belterix.clover.album.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.manager.dto.RssContentDTO;
import cn.com.belterix.clover.manager.dto.RssItem;

import java.util.List;

/**
 * 订阅接口
 */
public interface RssApi {

	List<RssItem> getRssList() throws HttpConnectException;

	RssContentDTO getRssContentList(String rssId) throws HttpConnectException;
}
