/*
 * Abstract broadcast receiver that copies the sys and sysType extras into fields and then
 * dispatches on the view type a subclass supplies. Only TWEET and DISCOVER are routed, and only
 * when sys is nonzero; a null type or any other value ends the call.
 */
package cn.com.belterix.clover.mainreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.belterix.clover.widget.ViewType;

public abstract class MessageReceiver extends BroadcastReceiver {
    protected int sys;
    protected String sysType;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing sys extra yields -1, which is nonzero and so passes the checks in filter.
        sys = intent.getIntExtra("sys", -1);
        sysType = intent.getStringExtra("sysType");

        ViewType type = getViewType();
        if (type != null)
            filter(type);
    }

    protected void filter(ViewType type){
        switch (type) {
            case TWEET:
                if (sys == 0) {
                    return;
                }
                doTweetFilter();
                break;

            case DISCOVER:
                if (sys == 0) {
                    return;
                }
                doApplicationFilter();
                break;
            default:
                break;
        }
    }

    protected abstract ViewType getViewType();

    private void doTweetFilter() {
    }

    private void doApplicationFilter() {
    }
}
