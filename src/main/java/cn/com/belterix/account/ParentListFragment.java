/*
 * Shows a list of parents fetched from the server. The root view is inflated once and cached. A
 * QuickAdapter renders each ParentInfo from the shared data list, and loadParentInfo fills that
 * list from a background task that parses the JSON response. In the header, back pops the fragment
 * back stack and the operate button opens RegistFragment with this fragment as its target. A
 * RESULT_OK coming back through onActivityResult closes that screen and is passed on to this
 * fragment's own target.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached root view. Once it exists, a later onCreateView returns it again instead of
     * rebuilding the list and reloading.
     */
    private View view;
    @Bind(R.id.header_title)
    TextView title;
    @Bind(R.id.header_back)
    View back;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.class_listview)
    ListView listView;
    @Bind(R.id.emptyView)
    View emptyView;
    private HttpUtils httpUtils;
    /**
     * Backing list shared with the adapter. It is appended to in place and the adapter is then
     * notified, so the field must keep the same list object.
     */
    private List<ParentInfo> data = new ArrayList<>();
    private QuickAdapter<ParentInfo> adapter;
    /**
     * Last load task, kept so that one still running can be cancelled before a new load starts.
     */
    private BaseTask<Void, ParentList> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched by bean name. Its host is used to build avatar URLs.
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
    }
    
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.single_listview, null);
            initHeader(view);
            // Reuses the class-member row layout for parents. The student-code field is hidden and
            // the name is centred vertically in its place.
            adapter=new QuickAdapter<ParentInfo>(getActivity(), R.layout.item_class_members, data) {

                @Override
                protected void convert(BaseAdapterHelper helper, ParentInfo item) {
                    // The avatar URL is built from the host and the parent's id, with the default
                    // avatar as placeholder.
                    String avatarUrl=Constants.buildAvatarUrl(httpUtils.getHost(), item.id);
                    AppContext
                        .getInstance()
                        .getBitmapManager()
                        .displayCircleAvatarImage(avatarUrl,
                            (ImageView) helper.getView(R.id.stu_avatar),
                                R.drawable.default_avatar);
                    TextView nameTv=(TextView) helper.getView(R.id.stu_name);
                    nameTv.setText(item.name);
                    ((RelativeLayout.LayoutParams)nameTv.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                    helper.setVisible(R.id.stu_code, false);
                    helper.getView().setBackgroundColor(Color.WHITE);
                }
            };
            listView.setAdapter(adapter);
            // Loading happens only on first inflation, so returning the cached view does not
            // append the same parents to data again.
            loadParentInfo();
        }else{
            // A cached view may still be attached to its old container. Android throws if a view
            // that already has a parent is added again, so it is detached first.
            if(view.getParent() instanceof ViewGroup){
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void initHeader(View header){
        title.setText(R.string.My_parent);
        back.setOnClickListener(this);
        operateTv.setText(R.string.add);
        operateTv.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                getActivity()
                    .getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_operate:
                FragmentTransaction removeFt=getActivity().getSupportFragmentManager().beginTransaction();
                // Opens RegistFragment with three nulls and 6. It replaces the container content
                // and is pushed on the back stack, so back returns here.
                RegistFragment removeFragment = RegistFragment.newInstance(null,null,null,6);
                removeFragment.setTarget(this);
                removeFt.replace(R.id.fragment_container,removeFragment);
                removeFt.addToBackStack(null);
                removeFt.commit();
                break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The screen on top is popped and the result is forwarded to
        // this fragment's target, if it has one. Other result codes are ignored.
        if(resultCode==Activity.RESULT_OK){
            if(getActivity()!=null) getActivity().getSupportFragmentManager().popBackStack();
            if (getTargetFragment() != null)
                getTargetFragment()
                        .onActivityResult(requestCode, resultCode, data);
        }
        
    }

    private void loadParentInfo(){
        if (loadTask!=null && loadTask.getStatus()==AsyncTask.Status.RUNNING) 
            loadTask.cancel(true);
        loadTask=new BaseTask<Void, ParentList>(AppContext.getInstance()) {

            @Override
            protected ParentList doInBackground(Void... params) {
                RoleApiImpl tapi=new RoleApiImpl();
                try {
                    // A null response body gives a null result. Any exception is reported through
                    // publishProgress as an HttpConnectException, and null is returned.
                    String data=tapi.loadParentInfos();
                    if(data!=null){
                        return new Gson().fromJson(data, ParentList.class);
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
            
        };
        loadTask.setTaskListener(new BaseTask.TaskListener<ParentList>() {
            
            @Override
            public void onSuccess(ParentList result) {
                // A non-empty list is appended to data. An empty or null list instead sets
                // emptyView as the list's empty view. A response with success false changes
                // nothing.
                if(result.isSuccess()){
                    if(!CollectionUtils.isEmpty(result.parentsList)){
                        data.addAll(result.parentsList);
                        adapter.notifyDataSetChanged();
                    }else{
                        listView.setEmptyView(emptyView);
                    }
                }
            }
            
            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(AppContext.getInstance(), R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
            }
        });
        // Uses the activity's decor view, so getActivity() must be non-null when loading starts.
        loadTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
        loadTask.execute();
    }
    
    /**
     * Filled by Gson, matching JSON keys to these field names. relation is not read in this file.
     */
    static class ParentInfo{
        String id;
        String name;
        String relation;
    }
    
    /**
     * Response wrapper. The success state comes from MsgResult, and parentsList holds the entries.
     */
    class ParentList extends MsgResult{
        List<ParentInfo> parentsList;
    }
}
