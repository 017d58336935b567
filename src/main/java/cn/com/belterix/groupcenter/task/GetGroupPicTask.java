/*
 * Runs GroupApi.getGroupPic in the background with the context and five Long arguments, then
 * parses the JSON reply into a GroupAlbumModel with Gson. On failure it reports an
 * HttpConnectException through publishProgress and returns null.
 */
package cn.com.belterix.groupcenter.task;

import android.content.Context;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupAlbumModel;

import com.google.gson.Gson;
import com.utils.Exceptions;

public class GetGroupPicTask extends BaseTask<Long, GroupAlbumModel> {

	public GetGroupPicTask(Context context) {
		super(context);
	}

	@Override
	protected GroupAlbumModel doInBackground(Long... params) {
		GroupApi groupApi = new GroupApiImpl();
		Gson gson = new Gson();
		try {
			String json = groupApi.getGroupPic(mContext, params[0], params[1],params[2],params[3],params[4]);
			return gson.fromJson(json, GroupAlbumModel.class);
		} catch (Exception e) {
			// An HttpConnectException is forwarded unchanged so its type and message survive; any
			// other exception is wrapped using Exceptions.getMessage.
			if (e instanceof HttpConnectException) {
				publishProgress(e);
			} else {
				publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
			}
			return null;
		}
	}
}
