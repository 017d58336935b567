/*
 * Parses a JSON object into one ClassList with the gson field inherited from JsonBuilder, since
 * none is declared here, and wraps failures in HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.ClassList;
import cn.com.belterix.clover.album.HttpConnectException;

public class ClassListBuilder extends JsonBuilder<ClassList> {

	@Override
	public ClassList build(String json) throws HttpConnectException {
		try {
			return gson.fromJson(json, ClassList.class);
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
	}

}
