/*
 * Builds the "me" tab: a profile header with avatar, name, role icon and school name, plus entry
 * rows that open archives, contacts, collected and published feeds, class space, settings and a
 * relatives screen. onCreate reads whether the account is an organisation one. onCreateView then
 * either wires only the settings and profile entries and hides the rest, or sets visibility by
 * role, attaches the message controller and wires every entry through setListeners. The school
 * name comes from a background request that is retried from onResume while the label is still
 * empty, and onResume also refreshes the displayed name. Results from the profile screen and from
 * the request code requstPay update the header and the bean count in onActivityResult.
 */
package com.iflytek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.PerfectInfoFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.fragments.ArchiveFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.ClassCenterView;
import com.iflytek.eclass.views.FeedCollectedView;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.RelativeActivity;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.media.FoxBitmap;
import com.utils.BitmapManager;

public class JXTMeView extends BaseFragment{

	public static final String TAG = "Clover-SettingsView";

    /**
     * Request code checked in onActivityResult: a RESULT_OK result with it copies the "amount"
     * extra into beansCount. The profile screen uses -1 instead, so the two codes never collide.
     */
    private static final int requstPay = 1;
    /**
     * Bound fields are package-private because the generated JXTMeView$$ViewBinder assigns and
     * clears them directly; making them private would break that binder.
     */
    @Bind(R.id.me_archives)
    LinearLayout meArchives;
    @Bind(R.id.me_contact)
    LinearLayout meContact;
    @Bind(R.id.me_collect)
    LinearLayout meCollect;
    @Bind(R.id.me_person_space)
    LinearLayout mePersonSpace;
    @Bind(R.id.me_class_space)
    LinearLayout meClassSpace;
    @Bind(R.id.me_settiing)
    LinearLayout meSettiing;

    /**
     * Host activity cached in onCreate; the click listeners use it to start screens or push
     * fragments.
     */
    private BaseActivity activity;
    @Bind(R.id.view_settings_user)
    View llUser;

    /**
     * Logged-in user taken from AppContext in onCreateView, and read again by the published-feed
     * listener and by onResume for the display name.
     */
    private ContactItem host;
    private AppContext appContext;
    private BitmapManager bitmapManager;
    private XmppMsgController msgController;

    @Bind(R.id.view_settings_photo)
	ImageView ivPhoto;
    @Bind(R.id.view_settings_username)
	TextView tvUserName;
    @Bind(R.id.schoolName)
    TextView schoolName;
    @Bind(R.id.iv_role)
    ImageView iv_role;
    @Bind(R.id.relatede_me_new_msg_count)
    TextView relatedCountView;
    @Bind(R.id.learningView)
    View learningView;
    @Bind(R.id.beansCount)
    TextView beansCount;
    @Bind(R.id.beanView)
    View beanView;
    @Bind(R.id.metalView)
    View metalView;
    @Bind(R.id.metalText)
    TextView metalCount;
    @Bind(R.id.reletve_me)
    View relative;

   private String lbCount;
    //是否是组织身份
    private boolean isOrgAccount;

    /**
     * Casting getActivity() to BaseActivity means this fragment must be hosted by a BaseActivity,
     * or creation throws ClassCastException. The "key_org" flag is read only once here, so a
     * change of account type takes effect only for a newly created fragment.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
        isOrgAccount= AppContext.getSharedPreferenceUtils().getBoolean("key_org");
	}

    @Override
	public View onCreateView(BaseLayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jxt_view_me, null);
		view.setFadingEdgeLength(0);
		
		appContext = (AppContext) this.getActivity().getApplication();
		bitmapManager = appContext.getBitmapManager();
		host = appContext.getHost();

		// Falls back to the default avatar when the user has no photo or the photo has no URL; the
		// same resource also serves as the placeholder while the circular image loads.
		FoxBitmap photo = host.getPhoto();
		if (photo != null && photo.getUrl() != null) {
			bitmapManager.displayCircleAvatarImage(photo.getUrl(), ivPhoto, R.drawable.default_avatar);
        } else {
        	ivPhoto.setImageResource(R.drawable.default_avatar);
		}

		// The name is cleared here and filled in by onResume.
		tvUserName.setText("");

        // A role string other than teacher, student or parent leaves the role icon as the layout
        // defines it.
        if ("teacher".equals(appContext.getHostRole())) {
			iv_role.setImageResource(R.drawable.icon_role_teacher);
		} else if ("student".equals(appContext.getHostRole())) {
			iv_role.setImageResource(R.drawable.icon_role_student);
        } else if ("parent".equals(appContext.getHostRole())) {
            iv_role.setImageResource(R.drawable.icon_role_parent);
		}
		// The header background depends only on isTeacher, so parents and any other role share the
		// student background.
		llUser.setBackgroundResource(host.isTeacher() ?
				R.drawable.mine_bg_teacher : R.drawable.mine_bg_student);
        if (isOrgAccount) {
            //组织身份：只保留设置和个人信息入口
            meSettiing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent settings = new Intent(activity, JXTSettingsView.class);
                    startActivity(settings);
                }
            });
            llUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PerfectInfoFragment  peInfo=PerfectInfoFragment.newInstance(appContext.getUserMobile(), appContext.getHost().getUserName());
                    peInfo.setTargetFragment(JXTMeView.this, -1);
                    UIhelper.toAddFragmentToStack(activity,
                            peInfo);
                }
            });
            // Hides every other entry row and returns before setListeners, so none of the hidden
            // rows ever gets a click listener.
            meCollect.setVisibility(View.GONE);
            mePersonSpace.setVisibility(View.GONE);
            meClassSpace.setVisibility(View.GONE);
            meArchives.setVisibility(View.GONE);
            meContact.setVisibility(View.GONE);
            meArchives.setVisibility(View.GONE);
            return view;
        }
        // Archives and contacts are shown only to parents and students; every other role gets GONE
        // for both rows.
        meArchives.setVisibility(appContext.getHost().isParent() || appContext.getHost().isStudent() ? View.VISIBLE : View.GONE);
        meContact.setVisibility(appContext.getHost().isParent() || appContext.getHost().isStudent() ? View.VISIBLE : View.GONE);
		setListeners();
		// Created only on this path and attached to the root view; onResume refreshes it while the
		// ME view type is current.
		msgController = XmppMsgController.Factory.create(3);
		msgController.attachView(view);

		host = appContext.getHost();
		if (photo != null && "10".equals(photo.getId())){
			//无孩子，页面隐藏
            meCollect.setVisibility(View.GONE);
            mePersonSpace.setVisibility(View.GONE);
            meClassSpace.setVisibility(View.GONE);
        }
		// Teachers get the teacher school-name colour; every other role, parents included, gets
		// the student colour.
		schoolName.setTextColor(getResources().getColor(
				"teacher".equals(appContext.getHostRole()) ? R.color.schoolNameColor_tea : R.color.schoolNameColor_stu));
		loadSchoolName();
		return view;
	}

	
	/**
	 * A non-empty label returns at once, so the repeat calls from onResume do nothing once a name
	 * is shown. The request runs in doInBackground: a null JSON body or an exception yields a null
	 * result, and an exception is also published as HttpConnectException progress.
	 */
	private void loadSchoolName() {
		if(schoolName.getText() != null && schoolName.getText().toString().length() > 0)
			return;
		schoolName.setText("");
		
		BaseTask<Void, PerfectInfoFragment.PersonalInfo> task
					= new BaseTask<Void, PerfectInfoFragment.PersonalInfo>(){
			@Override
			protected PerfectInfoFragment.PersonalInfo doInBackground(Void... args) {
				ClassRoomApiImpl impl = new ClassRoomApiImpl();
				try {
					String json = impl.loadPersonalInfo(mContext);
					if(json != null)
						return new Gson().fromJson(json,
								PerfectInfoFragment.PersonalInfo.class);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<PerfectInfoFragment.PersonalInfo>(){

			@Override
			public void onSuccess(PerfectInfoFragment.PersonalInfo data) {
				// The fragment may be detached by the time the request finishes; this check keeps
				// setText off the views of a fragment that is no longer attached.
				if(getActivity() == null) return;
					// A response not marked as successful leaves the label empty, as does onFailed
					// below, so the next onResume requests the name again.
					if(data.isSuccess()){
						schoolName.setText(data.schoolName);
					}
			}

			@Override
			public void onFailed(HttpConnectException e) {}
			
		});
		
		// getActivity() must be non-null when this runs, because the feed listener is built from
		// the activity's decor view.
		task.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		task.execute();
	}
	
	/**
	 * Called only for non-organisation accounts, after visibility is set; rows hidden by role or
	 * by the no-child check still get listeners, but a GONE row cannot be clicked.
	 */
	private void setListeners(){
        meArchives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Archives and class space both refuse to open when there is no class and show the
                // class-list error instead.
                if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())){
                    UIhelper.showClassListException(activity);
                    return ;
                }
                ArchiveFragment archiveFragment=new ArchiveFragment();
                UIhelper.addFragmentToStack(activity,archiveFragment);
            }
        });
        meContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsFragment contactFragment=new ContactsFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasTitle", true);
                contactFragment.setArguments(bundle);
                UIhelper.addFragmentToStack(activity,contactFragment);
            }
        });
        meCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, FeedCollectedView.class);
                startActivity(intent);
            }
        });
        mePersonSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, FeedPublishedView.class);
                intent.putExtra("user_id",EClassApplication.getApplication().getCurrentUser().getUserId());
                // The display name falls back to the login user name when empty: a name of "" with
                // userName "abc" sends "abc".
                intent.putExtra("user_name",TextUtils.isEmpty(host.getName())?host.getUserName():host.getName());
                FoxBitmap photo = host.getPhoto();

                // key_url is sent only when the host has a photo. A parent with a selected child
                // then gets a URL built from the child's id; anyone else gets the host photo URL,
                // which may itself be null.
                if (photo != null) {
                    String url = photo.getUrl();
                    intent.putExtra("key_url",AppContext.getInstance().getHost().isParent() && AppContext.getInstance().getCurrentChild()!=null?Constants.buildAvatarUrl("https://i.example/", AppContext.getInstance().getCurrentChild().getId()) :url);
                }
                startActivity(intent);
            }
        });
        //班级空间
        meClassSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())){
                    UIhelper.showClassListException(activity);
                    return ;
                }
                Intent mt = new Intent(getActivity(), ClassCenterView.class);
                startActivity(mt);
            }
        });
        //设置
        meSettiing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(activity, JXTSettingsView.class);
				startActivity(settings);
            }
        });
        llUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PerfectInfoFragment  peInfo=PerfectInfoFragment.newInstance(appContext.getUserMobile(), appContext.getHost().getUserName());
			
				peInfo.setTargetFragment(JXTMeView.this, -1);
				UIhelper.toAddFragmentToStack(activity,
						peInfo);
			}
		});

		// Students keep the learning row, with no-op handlers on the bean and metal views, since
		// setting a listener makes a view clickable; other roles have the whole row hidden.
		if (appContext.getHost().isStudent()){
            beanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            metalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else {
		    learningView.setVisibility(View.GONE);
        }
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("relative go");
                startActivity(new Intent(getActivity(), RelativeActivity.class));
            }
        });
	}

    /**
     * The refresh runs only while the ME view type is current and the controller exists; the
     * controller stays null for organisation accounts, which skip its creation. The name is set
     * again on every resume, so edits made elsewhere show on return.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onResume() {
        if (appContext.currViewType == ViewType.ME && msgController != null)
            msgController.refresh();
        String mHostName=TextUtils.isEmpty(host.getName())?host.getUserName():host.getName();
        tvUserName.setText(mHostName);
		loadSchoolName();
		super.onResume();
    }
    

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

    /**
     * Only RESULT_OK results are handled. Request code -1 is the one given to PerfectInfoFragment
     * through setTargetFragment: it reloads the name and avatar from the host and keeps the old
     * name if the new one is null. requstPay copies the "amount" extra into beansCount unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==Activity.RESULT_OK){
        switch (requestCode){
            case -1:
                if (appContext.getHost().getName()!=null) tvUserName.setText(appContext.getHost().getName());
                FoxBitmap photo = appContext.getHost().getPhoto();
                if (photo != null) {
                    bitmapManager.displayCircleAvatarImage(photo.getUrl(),ivPhoto,R.drawable.default_avatar);
                } else {
                    ivPhoto.setImageResource(R.drawable.default_avatar);
                }
                break;
            case requstPay://更新学分
                String amount=data.getStringExtra("amount");
                beansCount.setText(amount);
                break;
        }

        }
    }
}
