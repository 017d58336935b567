/*
 * Refreshes the message-forward flag from the server's app authorization status. initAppStatus()
 * first resets the flag to 0. It then queries nine fixed app ids on the app executor, parses the
 * JSON reply into AppBean, and turns each id's auth value into a boolean passed to
 * setMsgForwardFlag. AttachModel reads bits of this same flag to decide which attachment entries
 * to show.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.AppAuthBean;
import cn.com.belterix.clover.bean.AppBean;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;

public class QueryAppHelper {
	
	public void initAppStatus(){
		AppContext appContext = AppContext.getInstance();
        // The flag is reset before the asynchronous query, so it reads 0 until the query finishes,
        // and stays 0 whenever the task ends early.
        appContext.getSettingManager().setMsgForwardFlag(0);
        appContext.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SettingApiImpl settingApi = new SettingApiImpl();
                // Any exception from the query or from parsing is caught and ignored, which leaves
                // the reset value in place.
                try {
					String[] ids = new String[9];
					ids[0] = "ca88c0a6ba1040bdb16fa71241b72beb";
					ids[1] = "9f24993a1401400f8302e857189b0b7d";
					ids[2] = "40c3ff9bbf8a4099a8d91c8fe5ba3787";
					ids[3] = "00dd286646df4307977e728fb61cbe4f";
					ids[4] = "d9b5e67d6e204d35a80c551ec6d7609d";
					ids[5] = "b926485553ee4a66a5a2384f7a6d3c72";
					ids[6] = "758d10539e0244debeaef8b499d761ca";
					ids[7] = "b4b2e12f367c440980fded5e7e189db0";
					ids[8] = "ca5f5bc3bf6a43ba894da822a51ffaa6";
					String result = settingApi.queryAppStatus(ids);
					// A reply that is not JSON ends the task without updating the flag.
					if(!StringUtils.isJson(result)){
						return;
					}
					Gson gson = new Gson();
					AppBean app = gson.fromJson(result, AppBean.class);
					// Each boolean defaults to false, so an id missing from the reply, or a reply
					// whose isSuccess is false, counts as not authorized.
					boolean webauth0 = false, webauth1 = false,webauth2 = false,webauth3 = false
							,webauth4 = false,webauth5 = false,webauth6 = false,webauth7 = false
							,noticeBadgeAuth = false;
					if(app.isSuccess()&& !CollectionUtils.isEmpty(app.getList())){
						for (AppAuthBean this_app : app.getList()) {
							if("ca88c0a6ba1040bdb16fa71241b72beb".equals(this_app.getId()))
								webauth0 = this_app.isAuth();
							if("9f24993a1401400f8302e857189b0b7d".equals(this_app.getId()))
								webauth1 = this_app.isAuth();
							if("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(this_app.getId()))
								webauth2 = this_app.isAuth();
							if("00dd286646df4307977e728fb61cbe4f".equals(this_app.getId()))
								webauth3 = this_app.isAuth();
							if("d9b5e67d6e204d35a80c551ec6d7609d".equals(this_app.getId()))
								webauth4= this_app.isAuth();
							if("b926485553ee4a66a5a2384f7a6d3c72".equals(this_app.getId()))
								webauth5= this_app.isAuth();
							if("758d10539e0244debeaef8b499d761ca".equals(this_app.getId()))
								webauth6= this_app.isAuth();	
							if("ca5f5bc3bf6a43ba894da822a51ffaa6".equals(this_app.getId()))
								noticeBadgeAuth = this_app.isAuth();	
							if("b4b2e12f367c440980fded5e7e189db0".equals(this_app.getId()))
								webauth7= this_app.isAuth();	
						}
					}
					// The argument order differs from the array order: the value for ids[3] comes
					// before ids[2], and the ids[8] value comes before ids[7]. Edit these by id,
					// not by position.
					AppContext.getInstance().getSettingManager().setMsgForwardFlag(webauth0,
							webauth1, webauth3, webauth2,
							webauth4, webauth5, webauth6, noticeBadgeAuth, webauth7);
                } catch (Exception e) {
                }
            }
        });
	}

}
