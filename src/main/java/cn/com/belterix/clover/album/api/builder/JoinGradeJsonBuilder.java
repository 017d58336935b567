/*
 * Parses a JSON array into a list of JoinGradeModel with the Gson field declared here, and
 * converts any parsing exception into HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.JoinGradeModel;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JoinGradeJsonBuilder extends JsonBuilder<List<JoinGradeModel>> {

	Gson gson = new Gson();

	@Override
	public List<JoinGradeModel> build(String json) throws HttpConnectException {

		try {

			// The anonymous TypeToken keeps the generic element type, so each entry becomes a
			// JoinGradeModel.
			return gson.fromJson(json, new TypeToken<List<JoinGradeModel>>() {
			}.getType());

		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
	}

}
