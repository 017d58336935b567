/*
 * Callback interface whose onItemSelected receives an int index.
 */
package cn.com.belterix.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
