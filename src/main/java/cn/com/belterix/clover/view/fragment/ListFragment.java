/*
 * Shows paged data in an IXListView with pull-to-refresh and load-more, and swaps the list for an
 * empty or error panel when there is nothing to show. Subclasses supply the layout, the adapter
 * and the refresh and load-more callbacks, and can change behaviour through the boolean and hook
 * methods. onCreateView inflates the layout, wires the list in initListView, and only then runs
 * the subclass hook. Load tasks report back through a TaskListenerAdapter built with LOAD_REFREASH
 * or LOAD_MORE. That listener replaces or extends the shared datas list, and it turns load-more on
 * or off by comparing each page's size with pageLimit.
 */
package cn.com.belterix.clover.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class ListFragment<T extends List<K>, K> extends BaseFragment
        implements IXListViewRefreshListener, IXListViewLoadMore {

    /**
     * LOAD_MORE and LOAD_REFREASH go to TaskListenerAdapter to choose between appending and
     * replacing. CODE_SUCCESS and CODE_FILED are the status values passed to afterExec.
     */
    public static final int LOAD_MORE = 0x110;
    public static final int LOAD_REFREASH = 0x111;
    public static final int CODE_SUCCESS = 0x112;
    public static final int CODE_FILED = 0x113;

    protected AppContext app;

    protected IXListView mListView;
    private View emView;

    protected Button reload_page;
    protected View ll_layout_no_data;
    protected View ll_layout_error;

    protected int page;

    /**
     * Holds every row loaded so far. A successful refresh clears it, each successful load appends
     * to it, and its size decides whether the empty view shows.
     */
    protected List<K> datas = new ArrayList<K>();

    /**
     * A page smaller than this is taken as the last page. For example, 7 rows (7 < 12) disable
     * pull-load, while 12 rows enable it again.
     */
    protected int pageLimit = 12;

    /**
     * Read only in initListView, so it must be set before the view is created. When true, the
     * reload button keeps its layout visibility and gets no click handler.
     */
    protected boolean forbidHideRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = AppContext.getInstance();
    }

    /**
     * Kept so the inflated view can be handed back again when needRecycle() is true.
     */
    View root;
    @Override
    public View onCreateView(BaseLayoutInflater baseLayoutInflater,
            ViewGroup parent, Bundle savedInstanceState) {
        // A recycled root is detached from its old parent first, because a view can have only one
        // parent. It skips initListView and the subclass hook, so list state and listeners stay as
        // they were.
        if(needRecycle() && root != null){
            if(root.getParent() != null){
                ((ViewGroup)root.getParent()).removeView(root);

            }

            return root;
        }
        // The layout is inflated with no parent. initListView runs before the subclass hook so
        // mListView and the panels already exist when the hook uses them.
        root = baseLayoutInflater.inflate(getLayoutResId(),null);
        initListView(root);
        onCreateView(baseLayoutInflater, root);
        return root;
    }

    private void initListView(View contentView) {
        mListView = (IXListView) contentView.findViewById(R.id.listview);
        emView = contentView.findViewById(R.id.empty_view);

        ll_layout_no_data = contentView.findViewById(R.id.ll_layout_no_data);
        ll_layout_error = contentView.findViewById(R.id.ll_layout_error);

        reload_page = (Button) contentView.findViewById(R.id.reload_page);
        // The reload button starts the same refresh that runs when the list first loads.
        if(!forbidHideRefresh) {
            if (reload_page != null) {
                reload_page.setVisibility(View.VISIBLE);

                reload_page.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListView.startRefresh();
                    }
                });
            }
        }


        // Passing this fragment as the listener is what turns each gesture on, so the matching
        // callbacks must be implemented by the subclass.
        if (isPullRefreshEnable()) {
            mListView.setPullRefreshEnable(this);
        }
        if (isPullLoadEnable()) {
            mListView.setPullLoadEnable(this);
        }
        // The header is added before the adapter is set.
        if (getListHeaderView() != null) {
            mListView.addHeaderView(getListHeaderView());
        }
        mListView.setOnItemClickListener(mOnClickListener);
        // getAdapter() is called again on each successful load to notify changes, so it must
        // return this same adapter instance every time.
        mListView.setAdapter(getAdapter());

        // By default the first page loads as soon as the list is built. Otherwise the list is told
        // that no refresh runs at the start.
        if (isStartRefresh()) {
            mListView.startRefresh();
        } else {
            mListView.NotRefreshAtBegin();
        }
    }

    /**
     * When empty is true, the list hides and emView shows, and hasEx picks the error panel or the
     * no-data panel inside it. When false, the list shows and the panels reset to no-data.
     * ll_layout_no_data must exist whenever ll_layout_error does.
     */
    protected void updateEmptyStatus(boolean empty, boolean hasEx) {
        if (empty) {
            mListView.setVisibility(View.GONE);
            emView.setVisibility(View.VISIBLE);
            if(ll_layout_error != null){
                if (hasEx) {
                    ll_layout_error.setVisibility(View.VISIBLE);
                    ll_layout_no_data.setVisibility(View.GONE);
                } else {
                    ll_layout_error.setVisibility(View.GONE);
                    ll_layout_no_data.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            emView.setVisibility(View.GONE);
            if(ll_layout_error != null){
                ll_layout_error.setVisibility(View.GONE);
                ll_layout_no_data.setVisibility(View.VISIBLE);
            }
        }
    }
    protected void updateEmptyStatus(boolean empty) {
       updateEmptyStatus(empty,false);
    }

    /**
     * Runs only on a fresh inflate, never when a recycled root is returned.
     */
    protected void onCreateView(BaseLayoutInflater inflater, View contentView) {}

    protected View getListHeaderView() {
        return null;
    }

    protected boolean isStartRefresh() {
        return true;
    }

    protected boolean isPullRefreshEnable() {
        return true;
    }

    protected boolean isPullLoadEnable() {
        return true;
    }

    /**
     * With the default false, every onCreateView inflates again, rebuilds the list and may start a
     * new refresh.
     */
    protected boolean needRecycle(){
        return false;
    }

    /**
     * Called after every task result, with CODE_SUCCESS and the unfiltered page, or with
     * CODE_FILED and the exception.
     */
    protected void afterExec(int status, Object result){
    }

    /**
     * Applied to each page before it is appended. The empty-page and pageLimit checks use the
     * unfiltered size, so rows dropped here do not end paging.
     */
    protected T filter(T decreases) {
        return decreases;
    }

    protected abstract BaseAdapter getAdapter();

    protected abstract int getLayoutResId();

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Casts the parent to ListView and forwards the click to onListItemClick.
     */
    private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onListItemClick((ListView) parent, view, position, id);
        }
    };

    /**
     * Inner class, so each instance updates the enclosing fragment's list and datas. type must be
     * LOAD_REFREASH for a first-page load; any other value appends.
     */
    public class TaskListenerAdapter implements BaseTask.TaskListener<T> {

            int type = 0;

            public TaskListenerAdapter(int type) {
                this.type = type;
            }

            @Override
            public void onSuccess(T decreases) {
                boolean emptyData = decreases.size() == 0;
                boolean firstPage = type == LOAD_REFREASH;
                // An empty first page shows the no-data panel at once. The final updateEmptyStatus
                // call reaches the same result from datas.
                if (emptyData && firstPage) {
                    updateEmptyStatus(true);
                }

                // Both indicators are stopped whichever load type finished.
                mListView.stopRefresh();
                mListView.stopLoadMore();

                if(decreases.size() < pageLimit){
                    mListView.disablePullLoad();
                }else{
                    mListView.setPullLoadEnable(ListFragment.this);
                }

                // A refresh replaces all earlier rows, while load-more keeps them and appends.
                if (firstPage) {
                    datas.clear();
                }
                datas.addAll(filter(decreases));
                getAdapter().notifyDataSetChanged();
                afterExec(CODE_SUCCESS,decreases);
                // For example, a load-more page with no rows after earlier pages leaves datas
                // non-empty, so the list stays visible.
                boolean isEmpty = datas.size() == 0;
                updateEmptyStatus(isEmpty);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // The error panel replaces the list only when nothing has loaded yet; rows already
                // shown stay on failure.
                if(datas.size() == 0){
                    updateEmptyStatus(true,true);
                }
                mListView.setLoadFailed();
                mListView.stopRefresh();
                afterExec(CODE_FILED, e);
            }
        }
}
