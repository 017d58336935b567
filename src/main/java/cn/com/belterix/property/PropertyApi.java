/*
 * Asset interface with one call that takes lsh and page and returns an untyped Object.
 */
package cn.com.belterix.property;

import cn.com.belterix.clover.album.HttpConnectException;

/**
 * 资产接口
 */
public interface PropertyApi {

	Object getPropertyInfo(String lsh,String page) throws HttpConnectException;
}
