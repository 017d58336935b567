/*
 * A search panel made of a text box, a result list, a no-result label and a loading switcher. Text
 * edits and submitted queries go to a SearchActionListener, which is expected to fill the adapter
 * given through setAdapter. Item clicks go to the listener given through setOnItemClickListener.
 * The view is inflated once and handed back on later calls. The cancel button acts as a search
 * button while text is present, and dismissing pops the back stack and then calls onDismiss.
 */
package cn.com.belterix.clover.view.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;

public class SearchListFragment<T> extends BaseFragment
implements View.OnClickListener{

    private View root;
    private View container;

    private EditText et_search;
    private TextView btn_cancel;
    private ImageButton ib_clear;
    /**
     * The keyboard state last requested through setImeVisibility; a tap on the text box reopens
     * the keyboard only when this is false.
     */
    private boolean isShowIme;

    private ViewSwitcher switcher;
    private ImageView loadingIv;

    private ListView searchList;

    private TextView no_result;

    private RelativeLayout result_layout;

    private ArrayListAdapter<T> mAdapter;

    /**
     * When true, the no-result label is updated from the adapter count right after each edit, so
     * the action listener must fill the adapter during onQueryTextChanged. When false, the caller
     * uses updateEmptyStatus instead.
     */
    private boolean isSync = true;

    private AdapterView.OnItemClickListener listener;

    public void setAdapter(ArrayListAdapter<T> adapter) {
        this.mAdapter = adapter;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // A second call detaches the cached root from its old parent and returns it without
        // rebuilding anything.
        if(root != null){
            if(root.getParent() != null){
                ((ViewGroup)root.getParent()).removeView(root);
            }
            return root;
        }
        root = inflater.inflate(R.layout.dialog_list_search, null);

        et_search = (EditText) root.findViewById(R.id.et_search_keyword);
        btn_cancel = (TextView) root.findViewById(R.id.btn_cancel_search);
        ib_clear = (ImageButton) root.findViewById(R.id.ib_clear_text);

        searchList = (ListView) root.findViewById(R.id.searchList);
        // The adapter is bound only here on first inflate, so setAdapter must be called before the
        // view is first created.
        searchList.setAdapter(mAdapter);
        searchList.setOnItemClickListener(mOnClickListener);

        no_result = (TextView) root.findViewById(R.id.no_result);
        result_layout = (RelativeLayout) root.findViewById(R.id.result_layout);

        switcher = (ViewSwitcher) root.findViewById(R.id.switcher);
        loadingIv = (ImageView) root.findViewById(R.id.loading);

        container = root.findViewById(R.id.container);
        container.setBackgroundColor( getResources().getColor(R.color.view_list_bg_color));

        et_search.setOnClickListener(this);
        btn_cancel.setVisibility(View.VISIBLE);
        ib_clear.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        result_layout.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The action listener runs before the clear button and label change, and
                // onTextChanged fires before afterTextChanged.
                onQueryTextChanged(s,start,before,count);
                if (s.length() > 0) {
                    ib_clear.setVisibility(View.VISIBLE);
                    btn_cancel.setText(R.string.search);
                } else {
                    ib_clear.setVisibility(View.GONE);
                    btn_cancel.setText(R.string.cancel);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "ab" with 0 results shows the label, while clearing the text
                // hides it even though the count is still 0.
                if(isSync){
                   if(mAdapter.getCount() == 0){
                       no_result.setVisibility(View.VISIBLE);
                   }else{
                       no_result.setVisibility(View.GONE);
                   }
                   if(s.toString().length() == 0){
                       no_result.setVisibility(View.GONE);
                   }
               }
            }});

        et_search.requestFocus();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {

                // Only the keyboard's search action with non-empty text is handled; anything else
                // returns false and keeps the default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(et_search.getText())){
                        onQuerySubmit(et_search.getText().toString());
                        setImeVisibility(false);
                        return true;
                    }
                }
                return false;
            }
        });
        // The keyboard request is posted to run later on the text box's queue instead of at once.
        setImeVisibility(true);
        return root;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the panel but is still passed on, and the return value comes from the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
              dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used when results arrive later, with isSync false, to switch between the list and the
     * no-result label.
     */
    public void updateEmptyStatus(boolean empty) {
        if (empty) {
            no_result.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        } else {
            no_result.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }


    private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are ignored until a listener is set.
            if(listener != null){
                listener.onItemClick(parent,view,position,id);
            }
        }
    };

    public ListView getListView(){
        return searchList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.et_search_keyword:
            if(!isShowIme) {
                setImeVisibility(true);
            }
            break;
        case R.id.btn_cancel_search:
            // With empty text, Cancel clears the adapter and dismisses; with text, it submits the
            // query as search. The keyboard is hidden in both cases.
            if(TextUtils.isEmpty(et_search.getText())){
                if(mAdapter != null){
                    mAdapter.setList(new ArrayList<T>());
                }
                dismiss();
            }else {
                onQuerySubmit(et_search.getText().toString());
            }
            setImeVisibility(false);
            break;
        case R.id.ib_clear_text:
            // Setting empty text runs the watcher with length 0, which hides the clear button and
            // turns the button back into Cancel.
            et_search.setText("");
            break;
        case R.id.result_layout:
            // A tap on the result area dismisses only when there are no rows and the no-result
            // label is not shown, such as before anything is typed.
            if (mAdapter != null && mAdapter.getCount() == 0 && !no_result.isShown()){
                mAdapter.setList(new ArrayList<T>());
                dismiss();
                setImeVisibility(false);
            }
            break;
        }
    }


    /**
     * The back stack is popped only while attached to an activity, but onDialogDismiss runs either
     * way.
     */
    private void dismiss(){
        if(getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
        onDialogDismiss();
    }

    /**
     * Does nothing before the view exists. After flipping the switcher, the loading animation runs
     * only while its image is visible, and the image's background must be an AnimationDrawable.
     */
    public void showNext(){
        if(switcher != null){
            switcher.showNext();
            AnimationDrawable anim = (AnimationDrawable)loadingIv.getBackground();

            if(loadingIv.getVisibility() == View.VISIBLE){
                if(!anim.isRunning())
                    anim.run();
            } else {
                if(anim.isRunning())
                    anim.stop();
            }
        }
    }

    public void setBackgroundColor(int color){
        if(container != null)
            container.setBackgroundColor(color);
    }

    private SearchActionListener actionListener;

    public void setActionListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface SearchActionListener {
        public void onDismiss();

        public void onQueryTextChanged(CharSequence s, int start, int before,
                int count);
        public void onQuerySubmit(String query);
    }

    public void onDialogDismiss(){
        if(actionListener != null){
            actionListener.onDismiss();
        }
    }

    public void onQueryTextChanged(CharSequence s, int start, int before,
            int count){
        if(actionListener != null)
            actionListener.onQueryTextChanged(s,start,before,count);
    }

    public void onQuerySubmit(String query){
        if(actionListener != null)
            actionListener.onQuerySubmit(query);
    }


   /**
    * Hiding also removes any queued show request, so a request posted earlier cannot reopen the
    * keyboard after it has been hidden.
    */
   private void setImeVisibility(boolean visible) {
       isShowIme = visible;
        if (visible) {
            et_search.post(mShowImeRunnable);
        } else {
            et_search.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            }
        }
    }

    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(et_search, 0);
            }
        }
    };

}
