/*
 * Callback interface whose onDismiss receives an arbitrary Object argument.
 */
package cn.com.belterix.widget.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
