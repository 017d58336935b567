/*
 * Parses a JSON array into a list of ClassModel with the Gson field declared here, and turns any
 * parsing exception into HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.schoolreport.ClassModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ClassJsonBuilder extends JsonBuilder<List<ClassModel>> {

	Gson gson = new Gson();
	@Override
	public List<ClassModel> build(String json) throws HttpConnectException{
		try {
			// The TypeToken carries List<ClassModel>, so each array element is built as a
			// ClassModel.
			return gson.fromJson(json, new TypeToken<List<ClassModel>>() {
			}.getType());
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}

	}

}
