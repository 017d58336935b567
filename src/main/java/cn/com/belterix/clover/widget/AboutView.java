/*
 * Wires the terms-of-use entry of an about screen that is already laid out in the given activity.
 * onCreate finds the text view there and, on click, opens an in-app web view of the use and
 * privacy agreement page on the HTTP host, titled from resources and not shareable.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.FakeActivity;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.util.MapUtils;

import com.tools.HttpUtils;

public class AboutView extends FakeActivity {

    private Activity activity;
    private TextView useinfo;

    public AboutView(Activity act) {
        activity = act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate needs the activity's content to contain view_about_useinfo; otherwise
        // findViewById returns null and the next line throws.
        useinfo=(TextView) activity.findViewById(R.id.view_about_useinfo);
        useinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
                String url = httpUtils.getHost()+"login/useAndPrivacyAgreement";
                String title=activity.getResources().getString(R.string.view_about_useinfo);
                UIhelper.goToWebView(activity, MapUtils.toMap("key_url",url,"key_title",title,"key_share_able",false,
                        "key_web_from",ViewType.PRIVACY_VIEW.toString()));
            }
        });
    }

    @Override
    public View layoutView() {
        return null;
    }

}
