/*
 * Uploads through GroupApi.groupUpPicture in the background, taking five String arguments and a
 * List, then parses the JSON reply into a GroupNoticePubModel with Gson. Any failure, including a
 * wrong argument count or type, is reported through publishProgress as an HttpConnectException and
 * yields null.
 */
package cn.com.belterix.groupcenter.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupNoticePubModel;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.util.List;

public class GroupAlbumTask extends BaseTask<Object, GroupNoticePubModel> {
    @Override
    protected GroupNoticePubModel doInBackground(Object... params) {
        GroupApi groupApi = new GroupApiImpl();
        Gson gson = new Gson();
        try {
            // Arguments must come in exactly this order and type; a mismatch throws
            // ClassCastException, which the catch reports. The last argument is always null.
            String json = groupApi.groupUpPicture(mContext, (String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4], (List) params[5], null);
            return gson.fromJson(json, GroupNoticePubModel.class);
        } catch (Exception e) {
            if (e instanceof HttpConnectException) {
                publishProgress(e);
            } else {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return null;
        }
    }
}
