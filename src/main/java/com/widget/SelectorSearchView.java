/*
 * A search box with a horizontal gallery of picked items above it and a result list below. Typing
 * swaps a caller-supplied main view for the list and reports each distinct text to the query
 * listener. After a 400 ms pause in typing, the query is run through the TextFilter, and the
 * results fill the list adapter or show a no-result message. Clearing the text brings the main
 * view back. Taps on list rows and on gallery items go to the same OnItemClickListener.
 */
package com.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectorSearchView extends LinearLayout {
    
    /**
     * Debounce delay in milliseconds between the last keystroke and filtering.
     */
    private static final int DELAY_TIME = 400;
    
    /**
     * Content shown while the query is empty. It may be null, in which case only the list views
     * are toggled.
     */
    private View mainView;
    
    private RecyclerView mGalleryView;
    
    private RecyclerView.Adapter galleryAdapter;
    
    private EditText mQueryTextView;
    
    private ListView mListView;
    
    private TextView mEmptyView;
    
    private TextFilter mTextFilter;
    
    private OnItemClickListener onItemClickListener;
    
    private OnQueryTextListener mOnQueryChangeListener;
    
    private ArrayListAdapter listAdapter;
    
    /**
     * Last text passed to onQueryTextChange, used to skip repeat notifications for the same text.
     */
    private String mOldQueryText;
    
    /**
     * Run through post so the keyboard request comes after the click that triggered it has been
     * handled.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(mQueryTextView, 0);
            }
        }
    };
    
    private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (onItemClickListener != null) {
                onItemClickListener.onListItemClick(parent, view, position);
            }
        }
    };
    
    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            final String newText = s.toString();
            // An empty query, or no adapter yet, resets the screen. The main view is shown, the
            // list and empty message are hidden, and the adapter is emptied. This reset happens
            // only when a main view was set.
            if (TextUtils.isEmpty(newText) || listAdapter == null) {
                if (mainView != null) {
                    mainView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    if (listAdapter != null) {
                        listAdapter.setList(new ArrayList(0));
                    }
                    mEmptyView.setVisibility(View.GONE);
                }
            } else  {
                // Debounce filtering while the user is typing
                removeCallbacks(delayTask);
                // Each keystroke cancels the pending filter run and restarts the 400 ms wait, so
                // fast typing filters once at the end.
                postDelayed(delayTask, DELAY_TIME);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Forwards to the outer onTextChanged, which switches views and notifies the listener
            // as each character changes.
            SelectorSearchView.this.onTextChanged(s);
        }
    };
    
    private final Runnable delayTask = new Runnable() {
        @SuppressWarnings("unchecked")
        public void run() {
            // Reads the current field text at run time rather than the text at post time.
            final String query = mQueryTextView.getText().toString();
            if (!TextUtils.isEmpty(query) && mTextFilter != null) {
                List list = mTextFilter.filter(query);
                if (list.size() > 0) {
                    // The adapter is attached to the ListView lazily, on the first non-empty
                    // result.
                    listAdapter.setList(list);
                    if (mListView.getAdapter() == null) {
                        mListView.setAdapter(listAdapter);
                    }
                    updateEmptyStatus(false, null);
                } else {
                    updateEmptyStatus(true, query);
                }
            }
            if (mOnQueryChangeListener != null) {
                // onQueryTextSubmit is called after each debounced run, whether or not the filter
                // ran or found anything.
                mOnQueryChangeListener.onQueryTextSubmit(query); 
            }
        }
    };
    
    public RecyclerView getGalleryView() {
        return mGalleryView;
    }
    
    public ListView getListView() {
        return mListView;
    }
    
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }
    
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    
    public void setOnQueryChangeListener(OnQueryTextListener listener) {
        mOnQueryChangeListener = listener;
    }
    
    /**
     * The adapter is kept so that updateSearchIcon can check its item count.
     */
    public void setGalleryAdapter(RecyclerView.Adapter adapter) {
        this.galleryAdapter = adapter;
        mGalleryView.setAdapter(adapter);
    }
    
    public void setTextFilter(TextFilter filter) {
        this.mTextFilter = filter;
    }
    
    public void setListAdapter(ArrayListAdapter adapter) {
        listAdapter = adapter;
    }

    public SelectorSearchView(Context context) {
        super(context);
        init();
    }
    
    public SelectorSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public SelectorSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View root = View.inflate(getContext(), R.layout.selector_search_layout, this);
        mGalleryView = (RecyclerView) root.findViewById(R.id.gallery);
        mQueryTextView = (EditText) root.findViewById(R.id.searchEdit);
        mListView = (ListView) root.findViewById(R.id.list);
        mEmptyView = (TextView) root.findViewById(R.id.empty_text);
        mListView.setOnItemClickListener(mOnClickListener);
        // Gallery taps are caught by touch interception because RecyclerView has no item click
        // listener of its own.
        mGalleryView.addOnItemTouchListener(new ItemClickListener()) ;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // With stackFromEnd set, a horizontal gallery fills from its end, so the newest items sit
        // next to the end edge.
        manager.setStackFromEnd(true);
        mGalleryView.setLayoutManager(manager);
        mQueryTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setImeVisibility(true);
            }
        });
        mQueryTextView.addTextChangedListener(mTextWatcher);
    }
    
    public void updateEmptyStatus(boolean noResult, String query) {
        if (noResult) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // The no-result string is formatted with the query and parsed as HTML, so markup in
            // the resource is rendered.
            mEmptyView.setText(Html.fromHtml(getContext().getString(R.string.no_search_result, query)));
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setImeVisibility(final boolean visible) {
        if (visible) {
            post(mShowImeRunnable);
        } else {
            // Cancels a pending show first so that a queued show cannot reopen the keyboard after
            // it is hidden.
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }
    
    public void setText(CharSequence text) {
        if (text == null) {
            // Null becomes empty text, which goes through the text watcher and restores the main
            // view.
            text = "";
        }
        mQueryTextView.setText(text);
    }
    
    public void setHint(int resId) {
        mQueryTextView.setHint(resId);
    }
    
    public void clearSearch() {
        mQueryTextView.setText("");
    }
    
    private void switcherView(boolean enable) {
        if (enable) {
            if (mainView != null) {
                mainView.setVisibility(View.GONE);
            }
            mListView.setVisibility(View.VISIBLE);
        } else {
            if (mainView != null) {
                mainView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }
    
    public void updateSearchIcon() {
        // The search icon is shown only while the gallery is empty or has no adapter.
        if (galleryAdapter != null && galleryAdapter.getItemCount() > 0) {
            mQueryTextView.setCompoundDrawables(null, null, null, null);
        } else {
            mQueryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_searchbox_icon, 0, 0, 0);
        }
    }
    
    private void onTextChanged(CharSequence newText) {
        // A non-empty field hides the main view and shows the list. An empty field does the
        // reverse, but only when a main view exists.
        switcherView(!TextUtils.isEmpty(mQueryTextView.getText()));
        if (mOnQueryChangeListener != null &&
            !TextUtils.equals(newText, mOldQueryText)) {
            mOnQueryChangeListener.onQueryTextChange(newText.toString());
        }
        mOldQueryText = newText.toString();
    }
    
    public static interface OnQueryTextListener {

        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
    
    public static interface OnItemClickListener {
        void  onListItemClick(ViewGroup parent, View view, int position);
    }
    
    /**
     * Maps a query to the list items to show. The view passes the result straight to
     * listAdapter.setList.
     */
    public static interface TextFilter<T> {
        List<T> filter(String text);
    }
    
    private final class ItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

        GestureDetector mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes onTouchEvent report a completed single tap, so a drag
                // or scroll is not taken as a click.
                return true;
            }
        });
        
        public ItemClickListener() {
        }
        
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            View childViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childViewUnder != null && onItemClickListener != null
                   && mGestureDetector.onTouchEvent(e)) {
                // Consumes the event and reports the child's adapter position to the same listener
                // used for list rows.
                onItemClickListener.onListItemClick(recyclerView, childViewUnder, recyclerView.getChildAdapterPosition(childViewUnder));
                return true;
            }
            return false;
        }
    }
}
