/*
 * Callback interface whose customLayout receives a View to set up.
 */
package cn.com.belterix.widget.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
