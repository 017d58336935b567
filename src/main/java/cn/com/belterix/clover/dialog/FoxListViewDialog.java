/*
 * Shows an adapter-backed ListView in an AlertDialog, with optional buttons that appear once their
 * listeners are set. The title is held back: the resource-id constructor first shows the loading
 * string, and the stored title is applied only by flush() or show(false). flush() posts a message
 * to a Handler; the Handler calls loadDataSuccess, which refreshes the adapter and applies the
 * title. Buttons call hide(), which makes the dialog invisible without dismissing it, so it can be
 * shown again with the same list.
 */
package cn.com.belterix.clover.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belterix.clover.R;

import java.lang.ref.WeakReference;

public class FoxListViewDialog extends AlertDialog{

    private Button btnNegative;
    private Button btnPositive;
    private String title;
    private ListView lvContent;
    private BaseAdapter adapter;
    /**
     * Built with the dialog, so it uses the looper of the thread that constructs the dialog.
     */
    private MyHandler dialogHandler = new MyHandler(this);
    private OnDialogDisplayListener onDialogDisplayListener;
    /**
     * The message code flush() posts and MyHandler acts on.
     */
    public static final int VIEW_STATE_DATA_FLUSHED = 0;

    /**
     * Inflates the layout, keeps the buttons hidden until listeners are set, and installs the
     * view.
     */
    private FoxListViewDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.dialog_listview, null);
        btnNegative = (Button) view.findViewById(R.id.dialog_button_negative);
        btnPositive = (Button) view.findViewById(R.id.dialog_button_positive);
        lvContent = (ListView) view.findViewById(R.id.dialog_listview);
        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        lvContent.setVisibility(View.VISIBLE);

        setView(view);
    }
    
    private FoxListViewDialog(Context context, int theme) {
        super(context, theme);
    }

    private FoxListViewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public FoxListViewDialog(Context context, int titleId, BaseAdapter adapter){
        this(context, context.getString(titleId), adapter);
        // Replaces the title with the loading string; the real title from titleId waits in the
        // title field.
        setTitle(R.string.loading);
    }

    public FoxListViewDialog(Context context, String title, BaseAdapter adapter){
        this(context);
        this.title = title;
        // With a null adapter the list stays empty, getAdapter returns null and
        // notifyDataSetChanged does nothing.
        if(adapter != null){
            this.adapter = adapter;
            lvContent.setAdapter(adapter);
        }
    }

    public FoxListViewDialog setOnPositiveButtonClickListener(
            final OnClickListener onPositiveButtonClickListener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() here uses super.hide(), which hides the window without dismissing it, so
                // the dialog keeps its views and adapter for a later show().
                hide();
                if (onPositiveButtonClickListener != null)
                    onPositiveButtonClickListener.onClick(FoxListViewDialog.this, 0);
            }
        });
        return this;
    }

    public FoxListViewDialog setOnNegativeButtonClickListener(final OnClickListener onNegativeButtonClickListener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (onNegativeButtonClickListener != null)
                    onNegativeButtonClickListener.onClick(FoxListViewDialog.this, 0);
            }
        });
        return this;
    }
    
    public BaseAdapter getAdapter(){
        return adapter;
    }

    /**
     * Refreshes the adapter, if one was given at construction. Applies the stored title once the
     * data is in place.
     */
    private void loadDataSuccess(){
        notifyDataSetChanged();
        setTitle(title);
    }
    
    public void flush(){
        // Posts rather than calling directly, so the refresh runs on the handler's looper thread;
        // a background loader can call this once data is ready.
        dialogHandler.sendEmptyMessage(VIEW_STATE_DATA_FLUSHED);
    }

    public void showLoadingView() {}

    @Override
    public void hide() {
        if(onDialogDisplayListener != null){
            onDialogDisplayListener.onDialogHide();
        }
        super.hide();
    }

    @Override
    public void show() {
        if(onDialogDisplayListener != null){
            onDialogDisplayListener.onDialogShow();
        }
        super.show();
    }

    /**
     * With true, shows with whatever title is current, usually the loading one, and waits for
     * flush(). With false, the stored title goes on at once because no data load is expected.
     */
    public void show(boolean needFetchData){
        if(needFetchData){
            show();
        }else{
            setTitle(title);
            if(onDialogDisplayListener != null){
                onDialogDisplayListener.onDialogShow();
            }
            super.show();
        }
    }

    @Override
    protected void onStop() {
        if(onDialogDisplayListener != null){
            onDialogDisplayListener.onDialogHide();
        }
        super.onStop();
    }

    public FoxListViewDialog setOnDialogDisplayListener(
            OnDialogDisplayListener onDialogDisplayListener) {
        this.onDialogDisplayListener = onDialogDisplayListener;
        return this;
    }

    /**
     * Static, and it holds the dialog only weakly, so a queued message does not keep a closed
     * dialog in memory.
     */
    static class MyHandler extends Handler{
        WeakReference<FoxListViewDialog> reference;
        public MyHandler(FoxListViewDialog dlg){
            reference = new WeakReference<FoxListViewDialog>(dlg);
        }
        @Override
        public void handleMessage(Message msg) {
            FoxListViewDialog dialog = reference.get();
            switch (msg.what) {
                case VIEW_STATE_DATA_FLUSHED:
                    // If the dialog was collected between post and delivery, the message is
                    // dropped.
                    if (dialog != null) {
                        dialog.loadDataSuccess();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    
    public void notifyDataSetChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
    
    public FoxListViewDialog setOnItemClickListener(AdapterView.OnItemClickListener listener){
        lvContent.setOnItemClickListener(listener);
        return this;
    }

    public interface OnDialogDisplayListener {
        void onDialogShow();
        void onDialogHide();
    }
}
