/*
 * Shows the signed-in user's linked roles in a list and lets the user switch to another role or
 * link a new one. On the first view creation the fragment builds the list and adapter, starts a
 * background load of the bound roles, reads the current host and wires the header. When the load
 * succeeds, mDatas is refilled and each row is rendered against the host's id. Tapping a reviewed
 * role that differs from the host broadcasts an account switch. A RESULT_OK delivered back from
 * the linking screen triggers the same reload.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.api.RoleApi;
import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactItem;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoleListFragent extends BaseFragment implements AdapterView.OnItemClickListener{
	
	private AppContext app;
	private SettingManager settting;
	private QuickAdapter<RoleBean> mAdapter;
	private ListView mListView;
	/**
	 * Backing list for mAdapter; it is cleared and refilled in place on each successful load
	 * rather than replaced.
	 */
	private List<RoleBean> mDatas = new ArrayList<RoleBean>();
	/**
	 * Cached across view re-creations so the list, adapter and header are only built once per
	 * fragment instance.
	 */
	View rootView ;
	/**
	 * The signed-in contact, compared with each row's id to decide which radio button is checked.
	 */
	ContactItem host ;
	private String teacher ;
	private String parent ;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = AppContext.getInstance();
		settting = app.getSettingManager();
		// Display labels for the two role kinds, passed as format arguments into the row
		// description strings.
		teacher = app.getString(R.string.role_teacher);
		parent = app.getString(R.string.role_parent);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call builds everything; later calls reuse the cached view.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.single_listview, null);
			mListView = (ListView) rootView.findViewById(R.id.class_listview);
			mListView.setOnItemClickListener(this);
			mListView.setBackgroundColor(app.getResources().getColor(R.color.view_list_bg_color));
			mAdapter = new QuickAdapter<RoleBean>(getActivity(), R.layout.item_role_list,mDatas){
				@Override
				protected void convert(BaseAdapterHelper helper, RoleBean item) {
					// Only the exact value "teacher" takes the teacher branch; any other role,
					// including null, is shown as a parent. A teacher row shows the school name, a
					// parent row shows the child name, and verify switches to the pending-review
					// wording.
					if("teacher".equals(item.role)){
						if(item.verify){
							helper.setText(R.id.roleDesTv, Html.fromHtml(getString(R.string.role_to_examine,teacher,item.schoolName)));
						}else{
							helper.setText(R.id.roleDesTv, Html.fromHtml(getString(R.string.role_des,teacher,item.schoolName)));
						}
					}else {
						if(item.verify){
							helper.setText(R.id.roleDesTv, Html.fromHtml(getString(R.string.to_examine,parent)));
						}else{
							helper.setText(R.id.roleDesTv, Html.fromHtml(getString(R.string.role_des,parent,item.childName)));
						}
					}
					// Marks the row whose id equals the signed-in host's id as the current role;
					// every other row is unchecked, which matters because list rows are reused.
					if(host.getId().equals(item.id)){
						helper.setChecked(R.id.roleRd, true);
					}else {
						helper.setChecked(R.id.roleRd, false);
					}
				}
			};
			mListView.setAdapter(mAdapter);
			userBindList();
			host = AppContext.getInstance().getHost();
			initHeader(rootView);
		} else {
            // A cached view may still be attached to the container of a previous transaction, and
            // a view can have only one parent, so the old parent is emptied before the view is
            // returned again.
            if(rootView.getParent() instanceof ViewGroup){
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
		return rootView;
	}
	
	private void initHeader(View view){
		TextView title = (TextView) view.findViewById(R.id.header_title);
		title.setText(R.string.my_role);
		view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		// The plus button opens the linking screen for every custom version except CHANGYAN, where
		// it is hidden.
		View plusView = view.findViewById(R.id.header_plus);
		if(Constants.SCHOOL_TYPE != CustomVersion.CHANGYAN){
			plusView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AssociaParentFragment fragment = null;
					// The argument tells the linking screen whether a teacher role already exists:
					// 2 when none of the loaded roles is "teacher", 3 when at least one is.
					if(!hasTeacherRole()){
						fragment = AssociaParentFragment.newInstance(2);
					}else {
						fragment = AssociaParentFragment.newInstance(3);
					}
					// Registering this fragment as target lets the linking screen report back
					// through onActivityResult, which reloads the list.
					fragment.setTargetFragment(RoleListFragent.this);
					UIhelper.addFragmentToStack(getActivity(), fragment);
				}
			});
		}else{
			plusView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Linear scan of the currently loaded roles that stops at the first "teacher"; returns false
	 * while the list is still empty.
	 */
	private boolean hasTeacherRole(){
		boolean hasTeacher = false ;
		for(RoleBean bean:mDatas){
			if("teacher".equals(bean.role)){
				hasTeacher = true ;
				break ;
			}
		}
		return hasTeacher;
	}
	
	/**
	 * Fetches the bound-role JSON off the main thread, parses it with Gson into RoleInfos and
	 * hands the result to the listener on completion.
	 */
	private void userBindList(){
		BaseTask<Void, RoleInfos> task = new BaseTask<Void, RoleInfos>() {
			@Override
			protected cn.com.belterix.account.RoleListFragent.RoleInfos doInBackground(
					Void... arg0) {
			    RoleApi api = new RoleApiImpl();
				RoleInfos infos = null ;
				try {
					String json = api.userBindList(mContext);
					infos = new Gson().fromJson(json, RoleInfos.class);
				} catch (Exception e) {
					// Any network or parse error is reported as progress and the method returns
					// null infos.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return infos;
			}
		};
		task.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		task.setTaskListener(new BaseTask.TaskListener<RoleInfos>() {
			@Override
			public void onSuccess(RoleInfos e) {
				// A parsed but unsuccessful response keeps the current rows and shows the server's
				// message.
				if (e.isSuccess()) {
					mDatas.clear();
					mDatas.addAll(e.list);
					mAdapter.notifyDataSetChanged();
				} else {
					FoxToast.showToast(getActivity(), e.getMsg(), Toast.LENGTH_SHORT);
				}
			}
			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showToast(getActivity(), R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
       RoleBean bean = (RoleBean) parent.getAdapter().getItem(position);
       // Roles still under review cannot be switched to; only a warning is shown.
       if(bean.verify){
            FoxToast.showWarning(getActivity(), R.string.warn_school_need_review, Toast.LENGTH_SHORT);
       }else {
    	   // Tapping the role that is already active does nothing.
    	   if(!this.app.getHost().getId().equals(bean.id)){
    		    // The current host's id is saved and the target username stored under
    		    // "key_transname" before the broadcast, so the receiver can read which account to
    		    // switch to; setPackage keeps the broadcast within this app.
    		    settting.saveLoginStatus(this.app.getHost().getId());
                settting.putConfig("key_transname", bean.username);
    			Intent intent = new Intent("cn.com.belterix.ACCOUNT_TRANS");
	            intent.setPackage(this.app.getPackageName());
	            getActivity().sendBroadcast(intent);
		   }
       }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == Activity.RESULT_OK){
    		userBindList();
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops this fragment and reports the key as consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
    
    /**
     * Gson target for the bound-role response; success flag and message come from MsgResult, and
     * the list field is filled from the JSON key of the same name.
     */
    class RoleInfos extends MsgResult{
    	List<RoleBean> list ;
    }
    
    /**
     * One bound role as parsed from the response; Gson maps each field from the JSON key with the
     * same name.
     */
    static class RoleBean implements Serializable{

		private static final long serialVersionUID = 1L;
		String id ;
		String role ;
		boolean verify ;
		String name ;
		String username ;
		String schoolName ; 
		String childName ;
    }
}
