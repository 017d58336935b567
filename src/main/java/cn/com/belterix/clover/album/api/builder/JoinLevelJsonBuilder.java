/*
 * Parses a JSON array into a list of JoinLevelModel with the Gson field declared here, and
 * converts any parsing exception into HttpConnectException.
 */
package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.classcenter.bean.JoinLevelModel;
import cn.com.belterix.clover.album.HttpConnectException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JoinLevelJsonBuilder extends JsonBuilder<List<JoinLevelModel>> {

	Gson gson = new Gson();

	@Override
	public List<JoinLevelModel> build(String json) throws HttpConnectException {
		try {

			// The anonymous TypeToken keeps the generic element type, so every array element is
			// built as a JoinLevelModel.
			return gson.fromJson(json,
					new TypeToken<List<JoinLevelModel>>() {
					}.getType());

		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
	}

}
