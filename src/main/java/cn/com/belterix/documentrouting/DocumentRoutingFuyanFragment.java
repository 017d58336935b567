/*
 * Shows the postscript entries for one document in a ListView, plus an optional input row for new
 * text. onCreateView reads pageType, flag, type and gwId from the arguments, opens a loading
 * window and starts one of two background tasks. Each task's listener hides the window and then
 * either fills the adapter or shows the empty view. In onDestroy, text typed into etFuyan is
 * copied into the static DocumentRoutingConstants.savedFuyan, and the next view created puts it
 * back into the field, so the text outlives the fragment.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentFuyanAdapter;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.model.DocumentRoutingLwPostscriptBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingPostscriptBean;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingLwPostscriptList;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingNwPostscriptList;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingFuyanFragment extends BaseFragment{
	@Bind(R.id.listview)
	ListView listView;
	@Bind(R.id.view_empty)
	View view_empty;
	@Bind(R.id.ll_input)
	View llInput;
	@Bind(R.id.et_fuyan)
	EditText etFuyan;
	
	private Activity ctx;
	private AppContext appContext;
	private DocumentFuyanAdapter adapter;
	private LoadingWindow loadingWindow;
	private GetDocumentRoutingNwPostscriptList getDocumentRoutingNwPostscriptList;
	private GetDocumentRoutingLwPostscriptList getDocumentRoutingLwPostscriptList;
	private List<DocumentRoutingPostscriptBean> mList = new ArrayList<DocumentRoutingPostscriptBean>();
	private int pageType;
	private String type;
	private String id;
	private String gwId;
	private int flag;
	private int docWhite;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
        appContext = AppContext.getInstance();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_document_routing_fuyan, container, false);
		
		Bundle bundle = getArguments();
        if(bundle != null){
        	// Missing keys fall back to pageType 1 and empty strings. flag and docWhite fall back
        	// to 0, which matches none of the branches below.
        	pageType = bundle.getInt("pageType", 1);
        	type = bundle.getString("type", "");
        	id = bundle.getString("id", "");
        	gwId = bundle.getString("gwId", "");
        	flag = bundle.getInt("flag");
        	docWhite = bundle.getInt("docWhite");
        }
        
        adapter = new DocumentFuyanAdapter(ctx);
        listView.setAdapter(adapter);
        // This window is closed by a task callback, by the flag 4 or 6 branch that starts no task,
        // or by onDestroy.
        showLoading();
        if(pageType == 1) {  //公文拟办
        	getNwPostscript(gwId);
        	if(flag == 1) {
        		llInput.setVisibility(View.VISIBLE);
        	}
        } else if(pageType == 3) {                //公文历程
        	// Example: pageType 3, flag 5, type "fy" and docWhite 1 start the Lw fetch, whose list
        	// comes from getThisPostscriptList, and the check further down also shows the input
        	// row.
        	if(flag == 5 || flag == 7) {
        		getLwPostscript(gwId);
        	}
        	if(flag == 4 || flag == 6) {
        		if(type.equals("lwfy")) {     //当前页面为历轮左面页面,只显示历轮附言
        			getNwPostscript(gwId);
        		} else {
        			hideLoading();
					showEmptyView(true);
        		}
        	}
        	if(type.equals("fy") && flag == 5 && docWhite != 2) {        //传阅件的附言可以填写
        		llInput.setVisibility(View.VISIBLE);
        	}
        }

        // restore the postscript text kept from the previous page
        if(StringUtils.isNotEmpty(DocumentRoutingConstants.savedFuyan)) {
        	etFuyan.setText(DocumentRoutingConstants.savedFuyan);
        }
        
		return rootView;
	}
	
	private void getNwPostscript(String gwId){
		// A still-running earlier task is cancelled before the field is reassigned, since after
		// that only the newest task is reachable from onDestroy.
		if(getDocumentRoutingNwPostscriptList != null && getDocumentRoutingNwPostscriptList.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentRoutingNwPostscriptList.cancel(true);
		}
		getDocumentRoutingNwPostscriptList = new GetDocumentRoutingNwPostscriptList(gwId);
		getDocumentRoutingNwPostscriptList.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingPostscriptBean>>() {
			@Override
			public void onSuccess(List<DocumentRoutingPostscriptBean> result) {
				hideLoading();
				// With flag 4 or 6, only the "lwfy" page fills the list. Any other type just loses
				// the loading window and leaves the list and the empty view as they were.
				if(flag == 4 || flag == 6) {
					if(type.equals("lwfy")) {       //历程左侧的
						if(result != null && result.size() > 0) {
							showEmptyView(false);
							adapter.setList(result);
						} else {
							showEmptyView(true);
						}
					}
				} else {
					// Other flags, as on pageType 1, show the list when it has entries and the
					// empty view when it is null or empty.
					if(result != null && result.size() > 0){
						showEmptyView(false);
						adapter.setList(result);
					}else{
						showEmptyView(true);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// A failure shows the empty view and a short warning toast with the exception
				// message.
				hideLoading();
        		showEmptyView(true);
        		FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getDocumentRoutingNwPostscriptList.asyncExecute();
	}
	
	private void getLwPostscript(String gwId) {
		if(getDocumentRoutingLwPostscriptList != null && getDocumentRoutingLwPostscriptList.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentRoutingLwPostscriptList.cancel(true);
		}
		getDocumentRoutingLwPostscriptList = new GetDocumentRoutingLwPostscriptList(gwId);
		getDocumentRoutingLwPostscriptList.setTaskListener(new BaseTask.TaskListener<DocumentRoutingLwPostscriptBean>() {

			@Override
			public void onSuccess(DocumentRoutingLwPostscriptBean result) {
				hideLoading();
				// One Lw response carries two lists: "fy" shows getThisPostscriptList and "lwfy"
				// shows getLastPostscriptList. Any other type only hides the loading window.
				if(type.equals("fy")) {        //当前件附言
					if(result.getThisPostscriptList() != null && result.getThisPostscriptList().size() > 0) {
						showEmptyView(false);
						adapter.setList(result.getThisPostscriptList());
					} else {
						showEmptyView(true);
					}
				} else if(type.equals("lwfy")) {
					if(result.getLastPostscriptList() != null && result.getLastPostscriptList().size() > 0) {
						showEmptyView(false);
						adapter.setList(result.getLastPostscriptList());
					} else {
						showEmptyView(true);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoading();
				showEmptyView(true);
        		FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getDocumentRoutingLwPostscriptList.asyncExecute();
	}
	
	private void showEmptyView(boolean show){
		if(show){
			view_empty.setVisibility(View.VISIBLE);
		}else{
			view_empty.setVisibility(View.GONE);
		}
	}

	private void showLoading(){
		if(loadingWindow != null ){
			loadingWindow.dismiss();
		}
		// Any window still open is dismissed before a new one is created, so repeated calls leave
		// a single overlay on the activity's decor view.
		loadingWindow  = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
		loadingWindow.show();
	}

	private void hideLoading(){
		if(loadingWindow != null){
			loadingWindow.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both fetches are cancelled if still running, and the loading window is closed, as the
		// fragment is being destroyed.
		if(getDocumentRoutingNwPostscriptList != null && getDocumentRoutingNwPostscriptList.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentRoutingNwPostscriptList.cancel(true);
		}
		if(getDocumentRoutingLwPostscriptList != null && getDocumentRoutingLwPostscriptList.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentRoutingLwPostscriptList.cancel(true);
		}
		hideLoading();
		// Text is saved only on pages where the input row can appear, and only when it is
		// non-blank after trimming. The untrimmed text is what gets stored, and a blank field
		// leaves any earlier saved value in place.
		if(pageType == 1 || (pageType == 3 && type.equals("fy"))) {
			if(StringUtils.isNotEmpty(etFuyan.getText().toString().trim())) {
				DocumentRoutingConstants.savedFuyan = etFuyan.getText().toString();
			}
		}
	}
}
