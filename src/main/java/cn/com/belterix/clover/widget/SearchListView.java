/*
 * A ListView whose header holds a search box. The box is not focusable, so tapping it opens one
 * reused SearchDialog instead of a keyboard, after hiding the title through CooperateTitle. The
 * dialog is given a SearchHandler that maps message codes 0 and 1 back to showing or hiding the
 * title. The handler holds the view only weakly.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.SearchDialog;

import java.lang.ref.WeakReference;

/**
 * 
 * 带搜索头的ListView,点击搜索框时隐藏标题栏并弹出搜索对话框
 * */
public class SearchListView extends ListView {

    private View searchView; // 搜索头布局

    public static final int VIEW_STATE_SHOW_TITLE = 0; // 显示标题栏
    public static final int VIEW_STATE_HIDE_TITLE = 1; // 隐藏标题栏
    private int headerContentOriginalHeight; // 头布局原始高度
    private int headerContentHeight; // 头布局文件的高度
    private LayoutInflater inflater;

    private RelativeLayout searchViewLayout;// 搜索框部分
    private EditText etSearch;
    private CooperateTitle mCooperateTitle;// 标题操作底层接口
    private Activity activity; // 传递给SearchDialog使用
    private SearchDialog searchDialog;
    private boolean isPubNot; // 发布通知所需标志
    private AppContext appc;
    
    /**
     * Field initializers run before the constructor body, so the handler already exists when
     * init's click listener is created.
     */
    private SearchHandler handler = new SearchHandler(this);

    public void setApplication(AppContext appc) {
        this.appc = appc;
    }

    /** 实现该接口的对象可以操作标题部分 */
    public interface CooperateTitle {
        /** 显示标题栏 */
        void showTitle();

        /** 隐藏标题栏 */
        void hideTile();
    }

    public SearchListView(Context context) {
        super(context);
        init(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        inflater = LayoutInflater.from(context);
        searchView = inflater.inflate(R.layout.widget_search, null);
        addHeaderView(searchView);
        /* 重新获取头布局的高度内边距 */
        headerContentOriginalHeight = searchView.getPaddingTop();
        /* 得到头布局的高度 */
        headerContentHeight = searchView.getMeasuredHeight();
        etSearch = (EditText) searchView.findViewById(R.id.et_search_keyword);
        searchViewLayout = (RelativeLayout) searchView.findViewById(R.id.linear_contactlist_search_box);

        // Without focus the box cannot be edited, and a tap goes to the click listener instead.
        etSearch.setFocusable(false);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchDialog == null) {
                    // The dialog is created on the first tap and then reused; the view's context
                    // must be an Activity, or this cast throws.
                    searchDialog = new SearchDialog((Activity) context, handler);
                }
                // The result activity is passed only when setResultActivity last set isPubNot to
                // true.
                if (isPubNot) {
                    searchDialog.setResultActivity(activity, true);
                }
                hideTile();
                searchDialog.show(); // 显示搜索对话框
            }
        });
    }

    public RelativeLayout getSearchViewLayout() {
        return searchViewLayout;
    }

    public void setResultActivity(Activity activity, boolean isPubNot) {
        this.activity = activity;
        this.isPubNot = isPubNot;
    }

    public void setTileListener(CooperateTitle mCooperateTitle) {
        this.mCooperateTitle = mCooperateTitle;
    }

    /**
     * A weak reference keeps queued messages from holding the view alive; messages that arrive
     * after it is collected are dropped.
     */
    static class SearchHandler extends Handler {

        WeakReference<SearchListView> reference;

        public SearchHandler(SearchListView searchListView) {
            // The no-argument Handler constructor binds to the Looper of the thread that
            // constructs the view.
            super();
            this.reference = new WeakReference<SearchListView>(searchListView);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchListView view = reference.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case VIEW_STATE_SHOW_TITLE:
                    view.showTitle();
                    break;
                case VIEW_STATE_HIDE_TITLE:
                    view.hideTile();
                    break;
                default:
                    break;
            }
        }
    }

    private void hideTile() {
        // Without a title listener, both title calls do nothing.
        if (mCooperateTitle != null) {
            mCooperateTitle.hideTile();
        }
    }

    private void showTitle() {
        if (mCooperateTitle != null) {
            mCooperateTitle.showTitle();
        }
    }
}
