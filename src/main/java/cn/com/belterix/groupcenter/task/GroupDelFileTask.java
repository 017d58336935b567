/*
 * Runs GroupApi.groupDelFile in the background with the context and three String arguments, then
 * parses the JSON reply into a GroupDeleteNoticeModel with Gson. On any exception it reports an
 * HttpConnectException through publishProgress and returns null.
 */
package cn.com.belterix.groupcenter.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupDeleteNoticeModel;

import com.google.gson.Gson;

public class GroupDelFileTask extends BaseTask<String, GroupDeleteNoticeModel> {

	public GroupDelFileTask(Context context) {
		super(context);
	}

	@Override
	protected GroupDeleteNoticeModel doInBackground(String... params) {
		GroupApi groupApi = new GroupApiImpl();
		Gson gson = new Gson();
		try {
			String json = groupApi.groupDelFile(mContext, params[0], params[1], params[2]);
			return gson.fromJson(json, GroupDeleteNoticeModel.class);
		} catch (Exception e) {
			// Fewer than three arguments also end up here, as an index exception reported through
			// the same path.
			publishProgress(new HttpConnectException(e.getMessage()));
			return null;
		}
	}
}
