/*
 * Keeps one process-wide Bundle that callers store and read back through the shared instance.
 */
package cn.com.belterix.clover.pushnotification;

import android.os.Bundle;

public class HuaWeiIntentHolder {
    private Bundle extras;
    private  HuaWeiIntentHolder(){}

    /**
     * Loaded only when getInstance first touches it, so the single instance is created lazily,
     * once.
     */
    private static class Holder{
        private static final HuaWeiIntentHolder INSTANCE = new HuaWeiIntentHolder();
    }

    public static HuaWeiIntentHolder getInstance(){
        return Holder.INSTANCE;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
