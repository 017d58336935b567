/*
 * Searches for schools in the background. All execute parameters go unchanged to searchSchool, and
 * SchoolBuilder parses the returned JSON into a list of SchoolBean.
 */
package cn.com.belterix.clover.album.task;

import android.content.Context;

import cn.com.belterix.account.api.RegisterApi;
import cn.com.belterix.account.api.RegisterApiImpl;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.SchoolBuilder;
import cn.com.belterix.clover.entity.SchoolBean;

import java.util.List;

public class SearchSchoolTask extends BaseTask<String , List<SchoolBean>>{

    public SearchSchoolTask(Context context) {
        super(context);
    }

    @Override
    protected List<SchoolBean> doInBackground(String... params) {
        RegisterApi api = new RegisterApiImpl();
        String json = null;
        try {
            json = api.searchSchool(mContext,params);
            return new SchoolBuilder().build(json);
        } catch (HttpConnectException e) {
            // After a connection failure is reported, control falls through to the null return, so
            // callers get null rather than an empty list.
            publishProgress(e);
        }
        return null;
    }
}
