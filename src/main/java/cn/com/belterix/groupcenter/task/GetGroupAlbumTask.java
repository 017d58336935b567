/*
 * Runs GroupApi.getGroupAlbum in the background with the context and the first four Long
 * arguments, then parses the JSON reply into a GroupAlbumModel with Gson. Any exception is wrapped
 * in an HttpConnectException, passed to publishProgress, and the task returns null.
 */
package cn.com.belterix.groupcenter.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;

import com.google.gson.Gson;

public class GetGroupAlbumTask extends BaseTask<Long, GroupAlbumModel> {

	public GetGroupAlbumTask(Context context) {
		super(context);
	}

	@Override
	protected GroupAlbumModel doInBackground(Long... params) {
		GroupApi groupApi = new GroupApiImpl();
		Gson gson = new Gson();
		try {
			// At least four arguments are required; with fewer, the index exception is caught
			// below and reported like a network failure.
			String json = groupApi.getGroupAlbum(mContext, params[0], params[1],params[2],params[3]);
			return gson.fromJson(json, GroupAlbumModel.class);
		} catch (Exception e) {
			publishProgress(new HttpConnectException(e.getMessage()));
			return null;
		}
	}
}
