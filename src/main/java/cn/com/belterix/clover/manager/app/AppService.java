/*
 * Returns an Update for the given context; network failures surface as the checked HttpException.
 */
package cn.com.belterix.clover.manager.app;

import android.content.Context;

import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.entity.Update;

/**
 * 应用服务：版本检查
 */
public interface AppService {

	Update isExistNewVersion(Context ctx) throws HttpException;
}
