/*
 * Handles two server requests: attaching the user to a child's class with an access code
 * (ACTION_ATTACH_CHILD), or binding an extra teacher or parent role (ACTION_ADD_TA_ROLE /
 * ACTION_ADD_PA_ROLE). The action chosen when the fragment is built decides which layout sections
 * show and whether the button runs execPost or userBindRole. In the teacher layout the role
 * toggles rewrite action at runtime. Each request runs in a BaseTask that parses the JSON reply
 * with Gson and turns exceptions into an HttpConnectException via publishProgress, and its
 * listener then pops the back stack or shows a warning. The father/mother choice in relation and
 * the school picked in JoinSchoolView are shared with the requests.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.api.RoleApi;
import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.classcenter.bean.JoinClassResult;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.entity.SchoolBean;
import cn.com.belterix.clover.view.JoinSchoolView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

public class AssociaParentFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Action codes. userBindRole also passes the current one as the requestCode to
	 * target.onActivityResult, so the receiver can tell which role kind was added.
	 */
	static final int ACTION_ATTACH_CHILD = 1;
    static final int ACTION_ADD_TA_ROLE = 2;
    static final int ACTION_ADD_PA_ROLE = 3;
	
	/**
	 * Current mode. The parent/teacher toggles in onClick overwrite it, so getRole and
	 * userBindRole always see the latest choice, not only the value given to newInstance.
	 */
	private int action;
	
	private EditText edit;
	private InputMethodManager imm;
	private Animation shakeAnim;
	/**
	 * Set through the one-argument setter below. It is read only on a successful role bind, where
	 * it receives the UserInfo result directly.
	 */
	private Fragment target;
    SettingManager setting;
	
	public void setTargetFragment(Fragment node) {
		target = node;
	}
	
    /**
     * The action is kept in a field and also in the arguments bundle.
     */
    public static AssociaParentFragment newInstance(int action) {
        AssociaParentFragment f = new AssociaParentFragment();
        f.action = action;
        Bundle args = new Bundle();
        args.putInt("action", action);
        f.setArguments(args);
        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The field value is used as the default, so a fresh instance keeps what newInstance
			// set, and a recreated instance gets it back from the bundle.
			action = args.getInt("action", action);
		}
		// imm is used by execPost to hide the keyboard before sending. setting is used after a
		// successful bind to save the relation.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        setting = AppContext.getInstance().getSettingManager();
	}
	
	@Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.associa_parent_frament, null);
        initHeader(view);
		// updateView caches the views that the click handlers use later, so it must run before any
		// click can arrive.
		updateView(view);
		return view;
	}

    /**
     * Father is preselected in updateView, which matches the default relation = 1.
     */
    TextView fatherCheck, motherCheck;

    View schoollinear, selectSchool, rolellinear, parentlinear;
	private void updateView(View view) {
        schoollinear = view.findViewById(R.id.schoollinear);
        selectSchool = view.findViewById(R.id.select_school);
        rolellinear = view.findViewById(R.id.rolelinear);
        parentlinear = view.findViewById(R.id.parentlinear);

		view.findViewById(R.id.button).setOnClickListener(this);
        edit = (EditText) view.findViewById(R.id.edit);

        fatherCheck = (TextView)view.findViewById(R.id.check_father);
        motherCheck = (TextView)view.findViewById(R.id.check_mother);
        fatherCheck.setSelected(true);
        fatherCheck.setOnClickListener(checkListener);
        motherCheck.setOnClickListener(checkListener);
		// TA mode shows the role chooser with teacher preselected, plus the school row and a name
		// field. PA mode hides the teacher option and preselects parent without a click listener,
		// so the role cannot be toggled. ATTACH_CHILD keeps the layout as inflated.
		switch (action) {
		case ACTION_ADD_TA_ROLE:
            view.findViewById(R.id.parentlinear).setVisibility(View.GONE);
            rolellinear.setVisibility(View.VISIBLE);
            schoolNameTv = (TextView)view.findViewById(R.id.schoolTv);
            nameEdit = (EditText)view.findViewById(R.id.name);
            // Caps the typed name at 8 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(8)};
            nameEdit.setFilters(filters);
            parentRole = (TextView)view.findViewById(R.id.parentRd);
            parentRole.setOnClickListener(this);
            teacherRole = (TextView)view.findViewById(R.id.teacherRd);
            teacherRole.setSelected(true);
            teacherRole.setOnClickListener(this);
            schoollinear.setVisibility(View.VISIBLE);
            selectSchool.setOnClickListener(this);
			break;
		case ACTION_ADD_PA_ROLE:
            view.findViewById(R.id.teacherRd).setVisibility(View.GONE);
            parentRole = (TextView)view.findViewById(R.id.parentRd);
            parentRole.setSelected(true);
            rolellinear.setVisibility(View.VISIBLE);
            break;
        case ACTION_ATTACH_CHILD:
            break;
		}
	}
	
	private void execPost() {
		String name = edit.getText().toString();
		// Only an exactly empty string is rejected, with a shake and no request. The value that is
		// sent is trimmed later in task.execute.
		if (TextUtils.isEmpty(name)) {
			edit.startAnimation(getShakeAnimation());
			return ;
		}
		imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		BaseTask<String, ChildrenInfo> task = new BaseTask<String, ChildrenInfo>() {

			@Override
			protected ChildrenInfo doInBackground(String... params) {
				ClassRoomApiImpl api = new ClassRoomApiImpl();
				ChildrenInfo info = null;
				try {
					// Sends the code together with relation as a string, "1" for father or "2" for
					// mother.
					String json = api.joinChildrenClass(getActivity(), params[0] ,relation +"");
					info = new Gson().fromJson(json, ChildrenInfo.class);
					// On success the new class and school are written to the login config, the
					// host object, shared preferences and the local Account row, so that all four
					// agree.
					if(info!=null && info.isSuccess()){
                        AppContext context = AppContext.getInstance();
                        // 保存登录信息
                        SettingManager settingMgr = context.getSettingManager();
                        settingMgr.saveLoginConfig(info.getConfigs());

                        SharedPreferenceUtils spUtils = AppContext.getSharedPreferenceUtils();
                        context.getHost().setClassId(info.getClassId());
                        context.getHost().setApps(info.apps);
                        context.getHost().setEcampus(info.ecampus);
                        context.getHost().setSchoolId(info.getSchoolId());
                        spUtils.put("key_class_id", info.getClassId());
                        spUtils.put("key_user_school_id", info.getSchoolId());
                        // The Account row is found by the userId taken from the response, not from
                        // the current session.
                        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", info.userId);
                        DbUtils instance = DbManager.getCloverDbUtils(getActivity());
                        Account account = instance.findFirst(Account.class, whereBuilder);
                        account.setSchoolId(info.getSchoolId());
                        account.setClassId(info.getClassId());
                        // The database stores ecampus as an int: 1 for true, 0 for false.
                        account.setEcampus(info.ecampus ? 1: 0);
                        account.setApps(info.apps);
                        instance.update(account);
                        // The relation is saved only after the server has accepted the join.
                        setting.saveRelation(relation);
					}
				} catch (Exception e) {
					// Errors are reported as progress instead of being thrown. info is still
					// returned, and it stays null if the failure came before parsing.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return info;
			}
		};
		task.setTaskListener(mTaskListener);
		task.setFeedListener(new DefaultFeedListener(edit));
		task.execute(name.trim());
	}
	
    private void initHeader(View view) {
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        TextView title = (TextView)view.findViewById(R.id.header_title);
        // initHeader runs in onCreateView, after onCreate has restored action, so the title
        // matches the starting mode.
        if(action == ACTION_ATTACH_CHILD) {
            title.setText(R.string.access_code_input_hint);
        } else {
            title.setText(R.string.add_role);
        }
    }
    
    private Animation getShakeAnimation() {
        // Loaded once on first use and then reused for each empty-input shake.
        if (shakeAnim == null) {
        	shakeAnim = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.shake);
        }
        return shakeAnim;
    }
	
	/**
	 * Gson target for the join-class reply. message is what the listener shows when isSuccess() is
	 * false.
	 */
	class ChildrenInfo extends JoinClassResult {
		String userId, classIds, childName, message, apps;
        boolean ecampus;
    }
	
	/**
	 * Gson target for the role-bind reply. It carries a serialVersionUID because it is put into an
	 * Intent extra for the target fragment.
	 */
	class UserInfo extends RoleListFragent.RoleBean {
		private static final long serialVersionUID = 1L;
		boolean success;
		String msg;
	}
	
	private BaseTask.TaskListener<ChildrenInfo> mTaskListener = new BaseTask.TaskListener<ChildrenInfo>() {

		@Override
		public void onSuccess(ChildrenInfo info) {
			// Success closes the fragment. Otherwise the server's message is shown and the user
			// stays on the form.
			if (info.isSuccess()) {
			    getActivity().getSupportFragmentManager().popBackStack();
			} else {
				FoxToast.showWarning(getActivity(), info.message, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
		}
	};
	
	/**
	 * 1 means father and 2 means mother. The same value is sent by both requests and passed to
	 * saveRelation.
	 */
	int relation = 1;
	EditText nameEdit;
	TextView schoolNameTv, parentRole, teacherRole;
	/**
	 * Acts only when the tapped option is not already selected, so exactly one stays selected. Any
	 * view other than the mother option is treated as father.
	 */
	private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if(vid == R.id.check_mother) {
                if(!motherCheck.isSelected()){
                    relation = 2;
                    fatherCheck.setSelected(false);
                    motherCheck.setSelected(true);
                }
            } else {
                if(!fatherCheck.isSelected()) {
                    relation = 1;
                    fatherCheck.setSelected(true);
                    motherCheck.setSelected(false);
                }
            }
        }
    };
	
	/**
	 * 0 means no school has been chosen yet. onActivityResult fills it from the JoinSchoolView
	 * result.
	 */
	long schoolId;
	String code;
	private void userBindRole() {
		// Teacher mode needs a valid name and a chosen school. The else branch covers parent mode,
		// because ACTION_ATTACH_CHILD is routed to execPost and never reaches here, and it needs a
		// valid code.
		if(action==ACTION_ADD_TA_ROLE) {
            String temp = nameEdit.getText().toString();
            if(!StringUtils.isValidInput(temp)){
                FoxToast.showToast(getActivity(), R.string.warn_name_empty_input, Toast.LENGTH_SHORT);
                return;
            }
			if(schoolId == 0) {
				FoxToast.showToast(getActivity(), R.string.select_school, Toast.LENGTH_SHORT);
				return;
			}
		}else{
            code = edit.getText().toString();
            if(!StringUtils.isValidInput(code)){
                FoxToast.showToast(getActivity(), R.string.warn_childcode_empty_input, Toast.LENGTH_SHORT);
                return;
            }
		}
		
		BaseTask<Void, UserInfo> task = new BaseTask<Void, UserInfo>() {
			@Override
			protected UserInfo doInBackground(Void... params) {
				RoleApi api = new RoleApiImpl();
				String json;
				UserInfo info = null;
				try {
					// In parent mode the child code goes in the text argument, and in teacher mode
					// the typed name does. schoolId is sent either way, 0 unless a school was
					// picked earlier.
					if(action == ACTION_ADD_PA_ROLE) {
						json = api.userBindRole(mContext, getRole(), schoolId, code.trim(), relation);
					} else {
						json = api.userBindRole(mContext, getRole(), schoolId, nameEdit.getText().toString().trim(), relation);
					}
					info = new Gson().fromJson(json, UserInfo.class);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return info;
			}
		};
		task.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		task.setTaskListener(new BaseTask.TaskListener<UserInfo>() {
			@Override
			public void onSuccess(UserInfo info) {
				if (info.success) {
					// The relation is persisted only when a parent role was bound.
					if("parent".equals(getRole())) {
                        setting.saveRelation(relation);
                    }
                    FoxToast.showToast(getActivity(), R.string.add_role_success, Toast.LENGTH_SHORT);
					getActivity().getSupportFragmentManager().popBackStack();
					// After popping itself, the fragment hands the UserInfo to the target, with
					// the action as the request code and RESULT_OK.
					if(target!=null){
						Intent data = new Intent();
						data.putExtra("data", info);
						target.onActivityResult(action, Activity.RESULT_OK, data);
					}
				} else {
                    FoxToast.showWarning(getActivity(), info.msg, Toast.LENGTH_SHORT);
                }
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// Shows a fixed server-not-responding message instead of the exception text.
				FoxToast.showWarning(getActivity(), R.string.ex_login_failed_server_not_response, Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}
	
	private String getRole() {
		// Any action other than ACTION_ADD_PA_ROLE maps to "teacher".
		return action==ACTION_ADD_PA_ROLE ? "parent" : "teacher";
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button :
			if (action == ACTION_ATTACH_CHILD) {
                execPost();
            } else {
                userBindRole();
            }
			break;
		case R.id.parentRd:
            if(!parentRole.isSelected()){
                parentRole.setSelected(true);
                teacherRole.setSelected(false);
                parentlinear.setVisibility(View.VISIBLE);
                schoollinear.setVisibility(View.GONE);
                // 3 is ACTION_ADD_PA_ROLE. Showing the parent section and hiding the school row
                // makes userBindRole take the code path.
                action = 3;
            }
			break;
		case R.id.teacherRd:
            if(!teacherRole.isSelected()){
                teacherRole.setSelected(true);
                parentRole.setSelected(false);
                parentlinear.setVisibility(View.GONE);
                schoollinear.setVisibility(View.VISIBLE);
                // 2 is ACTION_ADD_TA_ROLE, which brings back the name and school checks.
                action = 2;
            }
			break;
		case R.id.select_school :
			Intent intent = new Intent(getActivity(), JoinSchoolView.class);
			intent.setAction("bind_school");
			// Request code 1. onActivityResult does not check the code, only the result code.
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. It stores the picked school's id for the request and shows
		// its name in the school row.
		if(resultCode == Activity.RESULT_OK){
			SchoolBean bean = (SchoolBean) data.getSerializableExtra("schoolBean");
			schoolId = bean.getId();
			schoolNameTv.setText(bean.getName());
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and pops this fragment off the back stack.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			getActivity().getSupportFragmentManager().popBackStack();
			return true;
		}
		return false;
	}
}
