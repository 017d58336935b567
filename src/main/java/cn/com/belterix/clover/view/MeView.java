/*
 * Shows the signed-in user's personal page: avatar, name and role icon. Depending on role it adds
 * a teacher score, or a student level bar with learning-bean and medal counts. It also has entries
 * that open class files, album, timetable, activeness, draft box and other screens. onCreateView
 * fills the layout from the AppContext host and credit values, wires click handlers through
 * setListeners and attaches a message controller that tracks unread counts. While the ME tab is
 * current, each onResume refreshes those counts and starts a background signature request, whose
 * result setSignature saves to shared preferences and redraws. onActivityResult updates name,
 * avatar or bean count when a pushed fragment returns.
 */
package cn.com.belterix.clover.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.PerfectInfoFragment;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.ClassFileView;
import cn.com.belterix.classcenter.ClassPictureView;
import cn.com.belterix.classcenter.ClassesCodeActivity;
import cn.com.belterix.classcenter.TimeTableActivity;
import cn.com.belterix.classcenter.active.ActivenessMainView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.SignatureModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.upload.UploadManager;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TextProgressBar;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.pay.LearnBeansFragment;
import cn.com.belterix.tweet.ViewDraftBox;
import cn.com.belterix.tweet.entity.Tweet;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.media.FoxBitmap;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

public class MeView extends BaseFragment {

	/**
	 * Log tag; its text differs from the class name.
	 */
	public static final String TAG = "Clover-SettingsView";

	private BitmapManager    bitmapManager;
	private AppContext       appContext;
	private UploadManager<Tweet> mManager;
	private XmppMsgController msgController;

	@Bind(R.id.view_class_file_ll) LinearLayout llClassFile;
	@Bind(R.id.view_class_album_ll) LinearLayout llClassAlbum;
	@Bind(R.id.view_class_timetable_ll) LinearLayout llClassTimetable;
	@Bind(R.id.view_activeness_ll) View activenessV;
	@Bind(R.id.view_group_ll) LinearLayout llGroup;
	@Bind(R.id.iv_role) ImageView ivRole;
	@Bind(R.id.iv_level) ImageView   ivLevel;//金银铜图标
	@Bind(R.id.view_settings_user) LinearLayout llUser;
	@Bind(R.id.view_settings_photo) ImageView ivPhoto;
	@Bind(R.id.view_settings_username) TextView  tvUserName;
	@Bind(R.id.view_settings_related_me_ll) LinearLayout llRelatedMe;
	@Bind(R.id.view_settings_class_code_ll) LinearLayout llClassCode;
	@Bind(R.id.setting_level_tv) TextView levelTextView;
	@Bind(R.id.level_bar) TextProgressBar levelBar;
	@Bind(R.id.setting_score_tv) TextView scoreTextView;
	@Bind(R.id.view_settings_draft_box) LinearLayout draftBox;
	@Bind(R.id.relatede_me_new_msg_count) TextView relatedCountView;
	@Bind(R.id.dropbox_msg_count) TextView dropBoxCountView;
	@Bind(R.id.learningView) View learningView;
	@Bind(R.id.beansCount) TextView beansCount;
	@Bind(R.id.beanView) View    beanView;
	@Bind(R.id.divider) View    divider;
	@Bind(R.id.metalView) View metalView;
	@Bind(R.id.metalText) TextView metalCount;

	/****刷新时获取的签名**/
	private BaseTask<Void, SignatureModel> freshSignatureTask;
    private BaseActivity activity;
	/**
	 * Request code set on LearnBeansFragment so onActivityResult can tell its result apart from
	 * the profile editor, which uses -1.
	 */
	private final static int requstPay = 1;
    /**
     * Learning-bean count from the latest signature response; stays 0 until one arrives and is
     * forwarded to LearnBeansFragment only when above 0.
     */
    private float lbCount;

    /**
     * Set in onCreateView and read by onResume and setSignature, so those must not run before the
     * view is created.
     */
    private ContactItem host;

    /**
     * True when the apps string lacks "homeSquare" or lacks "classSquare". For example,
     * "homeSquare,classSquare" gives false, which hides the draft box in setListeners, while
     * "homeSquare" alone gives true.
     */
    private boolean filter(){
        String s = AppContext.getInstance().getApps();
        return !s.contains("homeSquare")||!s.contains("classSquare");
    }

    /**
     * True only when "kebiao" is absent from the apps string; setListeners hides the timetable
     * entry when this returns false.
     */
    private boolean hasClassTimeTable(){
        String s = AppContext.getInstance().getApps();
        return !s.contains("kebiao");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a BaseActivity for launching screens and pushing fragments; a host activity of
        // another class makes this cast throw.
        activity=(BaseActivity) getActivity();
    }

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.view_me, null);

		view.setFadingEdgeLength(0);
		appContext = (AppContext) getActivity().getApplication();
		bitmapManager = appContext.getBitmapManager();

		// The role decides which credit widgets appear; a role other than these three leaves only
		// the default layout and role icon.
		if("teacher".equals(appContext.getHostRole())){
			scoreTextView.setVisibility(View.VISIBLE);
			ivLevel.setVisibility(View.VISIBLE);

			scoreTextView.setText(getString(R.string.level_score) + appContext.creditGet());

			ivRole.setImageResource(R.drawable.icon_role_teacher);
		}else if("student".equals(appContext.getHostRole())){
			levelTextView.setVisibility(View.VISIBLE);
			levelTextView.setText("LV." + appContext.creditLevel());
			levelBar.setVisibility(View.VISIBLE);
			// Integer.parseInt throws on a null or non-numeric value, so both credit strings must
			// hold integers for a student. With credit 30 and creditLast 70, the bar gets max 100,
			// progress 30 and the text "30/100".
			int credit = Integer.parseInt(appContext.creditGet());
			int would = credit + (Integer.parseInt(appContext.creditLast()));
			
			levelBar.setMax(would);
			levelBar.setProgress(credit);
			levelBar.setText(credit + "/" + would, Gravity.CENTER);
			
			ivRole.setImageResource(R.drawable.icon_role_student);
		}else if("parent".equals(appContext.getHostRole())){
			ivRole.setImageResource(R.drawable.icon_role_parent);
		}

		mManager = appContext.getUploadManager();
		mManager.getUploadJobProvider();
		HeaderView headerView = new HeaderView(view);
		headerView.onCreate(null);
		headerView.setTitle(R.string.widget_footer_me);
		RotateImageView rivPlus = headerView.getRivPlus();
		rivPlus.setImageResource(R.drawable.person_setting);
		rivPlus.setVisibility(View.VISIBLE);
		headerView.getRivBack().setVisibility(View.GONE);
		rivPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(activity, SystemSettingsView.class);
				startActivity(intent);
			}
		});

		// setListeners runs before the learningView check below, so that check can hide the bean
		// and medal area again even after setListeners showed it for a student.
		setListeners();
		// The controller is attached to the whole layout so it can update the unread-count views;
		// the click handlers later call reset on it for their message type.
		msgController = XmppMsgController.Factory.create(3);
		msgController.attachView(view);
        host = appContext.getHost();

		FoxBitmap photo = host.getPhoto();
		if (photo == null) {
			ivPhoto.setImageResource(R.drawable.photo_default);
		} else {
			bitmapManager.displayAvatarImage(photo.getUrl(), ivPhoto); 
		}

		//学校 7652 不显示乐币和勋章
		if("7652".equals(host.getSchoolId())
				|| !Constants.isLoadLearningView()){
			learningView.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Gates class-only screens: when AppContext's check fails, it shows the join-class dialog and
	 * returns false, so the caller does not launch anything.
	 */
	private boolean operAuthorVerify() {
		if (!appContext.OperAuthorVerify()) {
			UIhelper.showJoinClassDialog(activity, null);
			return false;
		}
		return true;
	}

	private void setListeners() {
		// Presence of "banjiwenjian" in the apps string hides the class-file entry; otherwise a
		// click opens it after the join check. Class album works the same way with "banjixiangce".
		if (!appContext.getApps().contains("banjiwenjian")) {
			llClassFile.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (operAuthorVerify()) {
						Intent intent = new Intent();
						intent.setClass(activity, ClassFileView.class);
						startActivity(intent);
					}
				}
			});
		} else {
			llClassFile.setVisibility(View.GONE);
		}
		if (!appContext.getApps().contains("banjixiangce")) {
			llClassAlbum.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (operAuthorVerify()) {
						Intent intent = new Intent();
						intent.setClass(activity,  ClassPictureView.class);
						startActivity(intent);
                        // Clears the new-album count only after the album screen starts, so the
                        // badge drops once the user has opened it.
                        msgController.reset(SysType.NEW_CLASS_ALBUM);
					}
				}
			});
		} else {
			llClassAlbum.setVisibility(View.GONE);
		}
        if (!hasClassTimeTable()) {
            llClassTimetable.setVisibility(View.GONE);
        }else{
            llClassTimetable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operAuthorVerify()) {
                        Intent intent = new Intent();
                        intent.setClass(activity, TimeTableActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
		activenessV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(getActivity(), ActivenessMainView.class);
				startActivity(intent);
			}
		});

		llGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed page in the in-app web view, passing the same address for both
				// arguments.
				UIhelper.goToWebView(getActivity(), "http://www.school-app.example/download/test/pay.html",
						"http://www.school-app.example/download/test/pay.html");
			}
		});

		llUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                String mobile = appContext.getUserMobile();
                String userName = appContext.getHost().getUserName();
				PerfectInfoFragment f = PerfectInfoFragment.newInstance(mobile,userName);
				// Request code -1 routes the editor's result to the first branch of
				// onActivityResult, which redraws name and avatar.
				f.setTargetFragment(MeView.this, -1);
				UIhelper.toAddFragmentToStack(activity,f);
			}
		});
		llRelatedMe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RelatedMeActivity.class);
				startActivity(intent);
                // Clears the unread count for related-me messages once that screen is launched.
                msgController.reset(SysType.NEW_RELATIVE);
            }
		});
		llClassCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ClassesCodeActivity.class);
				startActivity(intent);
			}
		});
        if(!filter()){
			draftBox.setVisibility(View.GONE);
		}else{
			draftBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Hides the draft count badge as soon as the box is opened, before the new
                    // screen starts.
                    dropBoxCountView.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(), ViewDraftBox.class);
					startActivity(intent);
				}
			});
		}
		boolean show_bean = AppContext.getSharedPreferenceUtils().getBoolean(
				"key_show_bean");
		// The bean and medal area shows only for students whose "key_show_bean" preference is
		// true; everyone else gets it hidden here.
		if (appContext.getHost().isStudent() && show_bean) {
			learningView.setVisibility(View.VISIBLE);
			beanView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LearnBeansFragment fragment = new LearnBeansFragment();
					// With no positive count yet, the fragment gets no arguments, not a 0.
					if (lbCount > 0) {
						Bundle bundle =new Bundle();
						bundle.putFloat("lbCount", lbCount);
						fragment.setArguments(bundle);
					}
					// Target set with requstPay so the fragment's result reaches the requstPay
					// branch of onActivityResult, which shows the new bean amount.
					fragment.setTargetFragment(MeView.this, requstPay);
					UIhelper.toAddFragmentToStack(activity, fragment);
				}
			});
			metalView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, HonourWallActivity.class);
					intent.putExtra("key_user_center_id", appContext.getHost().getId());
					startActivity(intent);
				}
			});
		} else {
			learningView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onResume() {
		// Counts and signature refresh only when the ME tab is the current view type, which avoids
		// network work while this fragment is resumed behind another tab.
		if (appContext.currViewType == ViewType.ME) {
            msgController.refresh();
            freshSignature();
		}

        // Falls back to the user name when the display name is null or empty.
        String name = TextUtils.isEmpty(host.getName())?host.getUserName():host.getName();
        tvUserName.setText(name);

		super.onResume();

	}

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late result from reaching setSignature, which writes to views
        // that no longer exist.
        if (freshSignatureTask != null) {
            freshSignatureTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * 每次打开我界面的时候,获取签名
     */
    private void freshSignature(){
        final GroupApiImpl groupApiImpl = new GroupApiImpl();
        // Only one signature request runs at a time: a request still running from an earlier
        // resume is cancelled before the new one starts.
        if (freshSignatureTask != null
                && freshSignatureTask.getStatus() == AsyncTask.Status.RUNNING) {
            freshSignatureTask.cancel(true);
        }
        freshSignatureTask = new BaseTask<Void,SignatureModel>(){
            @Override
            protected SignatureModel doInBackground(Void... params) {
                String result = null;
                SignatureModel model = null;
                Gson gson = new Gson();
                // Any failure, from the network or from Gson, is reported through publishProgress
                // as an HttpConnectException, and the method then returns the model as it stands,
                // which is null.
                try {
                    result = groupApiImpl.freshSinature(appContext);
                    model = gson.fromJson(result, SignatureModel.class);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return model;
            }
        };
        freshSignatureTask.setTaskListener(new BaseTask.TaskListener<SignatureModel>() {
            @Override
            public void onSuccess(SignatureModel result) {
                setSignature(result);
            }
            @Override
            public void onFailed(HttpConnectException e) {
            }
        });
        // Runs on the shared thread pool rather than AsyncTask's serial default executor, so it
        // does not wait behind other queued tasks.
        freshSignatureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

	@SuppressLint("ResourceAsColor")
	private void setSignature(SignatureModel result) {
		// The bean count is taken before the success check, so it updates even when the response
		// is not marked successful.
		lbCount = result.getLbCount();
		if(result.isSuccess()) {
			SharedPreferenceUtils utils = AppContext.getSharedPreferenceUtils();
			AppContext.getInstance().getHost().setStatus(result.getStatus());
			// Each credit value is stored in shared preferences, or its key is removed when the
			// response has none, so older values do not linger.
			if(result.getCreditGet() == null){
				utils.remove("key_creditGet");
			}else{
				utils.put("key_creditGet", result.getCreditGet());
			}
			if(result.getCreditLast() == null){
				utils.remove("key_creditLast");
			}else{
				utils.put("key_creditLast", result.getCreditLast());
			}
			if(result.getCreditLevel() == null){
				utils.remove("key_creditLevel");
			}else{
				utils.put("key_creditLevel", result.getCreditLevel());
			}
			
			// A missing host stops here, after the preferences and status are already saved, so
			// only the on-screen refresh is skipped.
			if(host == null) {
				return;
			}
			
			if("teacher".equals(appContext.getHostRole())){
				scoreTextView.setVisibility(View.VISIBLE);
				ivLevel.setVisibility(View.VISIBLE);
				// Redraws from the credit values just saved, using the same rules as onCreateView.
				scoreTextView.setText(getString(R.string.level_score) + appContext.creditGet());
                	ivRole.setImageResource(R.drawable.icon_role_teacher);
				
			}else if("student".equals(appContext.getHostRole())){
				levelTextView.setVisibility(View.VISIBLE);
				levelTextView.setText("LV." + appContext.creditLevel());
				levelBar.setVisibility(View.VISIBLE);
				int credit = Integer.parseInt(appContext.creditGet());
				int would = credit + (Integer.parseInt(appContext.creditLast()));
				
				levelBar.setMax(would);
				levelBar.setProgress(credit);
				levelBar.setText(credit + "/" + would, Gravity.CENTER);
				
				ivRole.setImageResource(R.drawable.icon_role_student);
				
				beansCount.setText(String.valueOf(result.getLbCount()));
				// An empty medal count leaves the earlier text in place instead of blanking it.
				if(!TextUtils.isEmpty(result.getDecorationCount())){
					metalCount.setText(result.getDecorationCount());
				}
				
			}else if("parent".equals(appContext.getHostRole())){
				ivRole.setImageResource(R.drawable.icon_role_parent);
			}
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of -1 (Activity.RESULT_OK) is handled; any other result leaves the
		// screen unchanged.
		switch (resultCode) {
		case -1:
			// 更改个人信息
			switch (requestCode) {
			case -1:
                // A null name leaves the text shown at resume in place, while the avatar is always
                // redrawn, falling back to the default image.
                if(appContext.getHost().getName()!=null){
                    tvUserName.setText(appContext.getHost().getName());
                }
                FoxBitmap photo = appContext.getHost().getPhoto();
                if (photo == null) {
                    ivPhoto.setImageResource(R.drawable.photo_default);
                } else {
                    bitmapManager.displayAvatarImage(photo.getUrl(), ivPhoto);
                }
                break;
            case requstPay:
                // Shows the "amount" string from the returned intent as the new bean count; this
                // branch requires data to be non-null.
                String amount = data.getStringExtra("amount");
                beansCount.setText(amount);
                break;
            default:
                break;
            }

            break;

        default:
            break;
        }
    }

}
