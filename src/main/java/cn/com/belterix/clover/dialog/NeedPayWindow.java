/*
 * Full-screen popup that offers a pay action. Tapping the pay text opens a web activity at a pay
 * URL built from the HTTP helper's host, then closes the popup. The constructor builds the content
 * through getView. show displays the popup only once the parent view is attached to a window.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FleafWebView;

import com.tools.HttpUtils;

public class NeedPayWindow extends PopupWindow{

    private HttpUtils httpUtils;
    private TextView tv_pay;
    private Context mContext;
    private View parent;
    public NeedPayWindow(Activity mContext, View parent) {
        this.mContext = mContext;
        this.parent = parent;
        // httpUtils is read only when the pay text is tapped, to supply the host for the pay URL.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        View view = getView();
        super.setFocusable(true);
        super.setOutsideTouchable(true);
        // An empty ColorDrawable gives the popup a background without any visible colour; older
        // Android versions need a background before outside touches can dismiss a PopupWindow.
        super.setBackgroundDrawable(new ColorDrawable());
        this.setContentView(view);
    }

    public View getView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_need_pay, null);
        // -1 is LayoutParams.MATCH_PARENT, so the popup fills the parent window in both
        // directions.
        this.setWidth(-1);
        this.setHeight(-1);

        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = Constants.buildPayForVIPResourceUrl(httpUtils.getHost());
                Intent intent = new Intent(mContext, FleafWebView.class);
                // The extras carry the URL, an empty title, sharing turned off and a flag marking
                // the page as a payment page.
                intent.putExtra("key_url", url);
                intent.putExtra("key_title", "");
                intent.putExtra("key_share_able",false);
                intent.putExtra("key_is_pay_web",true);
                mContext.startActivity(intent);
                // The popup is closed right after the activity starts, so it is not left over the
                // screen when the user returns.
                NeedPayWindow.this.dismiss();
            }
        });

        return view;
    }

    public void show(){
        // A null window token means the parent is not attached to a window, and showAtLocation
        // would then fail with a bad-token error, so the call is skipped.
        if(parent.getWindowToken() != null){
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

}
