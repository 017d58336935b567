/*
 * Builds the personal "me" page: a fragment showing the signed-in user's avatar, name, role and
 * credit level, plus entry points to archives, contacts, favourites, spaces, settings, draft box,
 * beans and medals. onCreate reads the org-account flag. onCreateView then shapes the page by
 * account type and build flags: organization accounts in the isXFNormal build return early with
 * only the header and settings, while all others continue into setListeners. onResume refreshes
 * message counters and, outside isXFNormal, starts freshSignature, whose result setSignature
 * writes to shared preferences and the header. Results from the user-info and bean fragments
 * return through onActivityResult under request codes -1 and requstPay.
 */
package com.iflytek;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import cn.com.belterix.account.PerfectInfoFragment.PersonalInfo;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.TimeTableActivity;
import cn.com.belterix.classcenter.active.ActivenessMainView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.model.SignatureModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.HonourWallActivity;
import cn.com.belterix.clover.view.RelatedMeActivity;
import cn.com.belterix.clover.widget.TextProgressBar;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.pay.LearnBeansFragment;
import cn.com.belterix.tweet.ViewDraftBox;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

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

public class XFMeView extends BaseFragment {

    public static final String TAG = "Clover-SettingsView";
    /**
     * Request code given to LearnBeansFragment through setTargetFragment. onActivityResult matches
     * it to read the remaining bean amount.
     */
    private static final int requstPay = 1;
    /**
     * Bean balance copied from the last signature response in setSignature. The bean click passes
     * it on only when it is positive, so a zero or unset balance leaves the fragment without
     * arguments.
     */
    private float lbCount;
    /**
     * Read once in onCreate from the "key_org" preference. onCreateView combines it with
     * isXFNormal to decide whether to build the reduced page.
     */
    private boolean isOrgAccount;//是否机构帐号
    /**
     * Host activity, cast in onCreate. Click handlers use it to start activities and push
     * fragments, so the host must be a BaseActivity or the cast throws.
     */
    private BaseActivity activity;
    @Bind(R.id.me_archives)
    LinearLayout meArchives;
    @Bind(R.id.me_contact)
    LinearLayout meContact;
    @Bind(R.id.me_collect)
    LinearLayout meCollect;
    @Bind(R.id.me_person_space)
    LinearLayout mePersonSpace;
    @Bind(R.id.clover_me_person_space)
    View clover_me_person_space;
    @Bind(R.id.me_class_space)
    LinearLayout meClassSpace;
    @Bind(R.id.tv_me_class_space)
    TextView tv_me_class_space;
    @Bind(R.id.view_class_timetable_ll)
    LinearLayout llClassTimetable;
    @Bind(R.id.view_activeness_ll)
    View activenessV;
    @Bind(R.id.me_settiing)
    LinearLayout meSettiing;
    @Bind(R.id.myChildren)
    View myChildren;

    @Bind(R.id.myChild)
    TextView myChild;

    private AppContext appContext;
    private BitmapManager bitmapManager;

    @Bind(R.id.view_settings_user)
    View llUser;
    @Bind(R.id.view_settings_photo)
    ImageView ivPhoto;
    @Bind(R.id.view_settings_username)
    TextView tvUserName;
    @Bind(R.id.schoolName)
    TextView schoolName;
    @Bind(R.id.iv_role)
    ImageView iv_role;

    @Bind(R.id.tv_role)
    TextView tvRole;
    @Bind(R.id.iv_level)
    ImageView ivLevel;
    @Bind(R.id.setting_level_tv)
    TextView levelTextView;
    @Bind(R.id.level_bar)
    TextProgressBar levelBar;
    @Bind(R.id.setting_score_tv)
    TextView scoreTextView;
    @Bind(R.id.view_settings_draft_box)
    LinearLayout draftBox;
    @Bind(R.id.dropbox_msg_count)
    TextView dropBoxCountView;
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

    @Bind(android.support.design.R.id.container)
    ViewGroup mContainer;
    @Bind(R.id.reletve_me)
    View relative;

    /**
     * Holds the latest signature request so that a newer request, or onDestroyView, can cancel it.
     */
    private BaseTask<Void, SignatureModel> freshSignatureTask;
    /**
     * Set in onCreateView and read again by onResume and the person-space click. Those code paths
     * therefore rely on onCreateView having run first.
     */
    private ContactItem host;
    /**
     * Counter controller created with type 3 and attached to the inflated view. onResume refreshes
     * it and the related-me click resets its NEW_RELATIVE count.
     */
    private XmppMsgController msgController;
    /**
     * School name read from the setting manager under "key_school_name" in loadSchoolName.
     */
    private String schoolNameString;

    /**
     * Returns true unless the app list contains both "homeSquare" and "classSquare". For example,
     * "homeSquare,classSquare" gives false while "homeSquare" alone gives true. The draft box is
     * shown only when this is true. getApps() must not return null, or contains throws.
     */
    private boolean filter() {
        String apps = AppContext.getInstance().getApps();
        return apps.contains("homeSquare") && apps.contains("classSquare") ? false : true;
    }

    /**
     * Returns false when the app list contains "kebiao" and true otherwise. onCreateView hides the
     * timetable entry only when this returns false.
     */
    private boolean hasClassTimeTable() {
        String apps = AppContext.getInstance().getApps();
        return apps.contains("kebiao") ? false : true;
    }

    /**
     * Runs before onCreateView, so activity and isOrgAccount are ready by the time the view is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        isOrgAccount = AppContext.getSharedPreferenceUtils().getBoolean("key_org");
    }

    /**
     * Order matters here because later steps override visibility set by earlier ones. The photo-id
     * check and the final learning-view check both run after the role and flag branches, so they
     * win.
     */
    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xf_view_me, null);
        view.setFadingEdgeLength(0);
        appContext = (AppContext) getActivity().getApplication();
        bitmapManager = appContext.getBitmapManager();

        // In the isXFNormal build, the archives entry is shown only to parents and students. Other
        // builds hide it later, in the non-org branch.
        if (Constants.isXFNormal()) {
            meArchives.setVisibility(appContext.getHost().isParent() ||
                            appContext.getHost().isStudent() ? View.VISIBLE : View.GONE
            );
        }

        host = appContext.getHost();
        FoxBitmap photo = host.getPhoto();
        // Falls back to the bundled default avatar when there is no photo or no URL, so
        // displayAvatarImage is never given a null URL from here.
        if (photo == null || photo.getUrl() == null) {
            ivPhoto.setImageResource(R.drawable.default_avatar);
        } else {
            bitmapManager.displayAvatarImage(photo.getUrl(), ivPhoto);
        }
        // The name starts empty and is filled in onResume, which runs after view creation and uses
        // the name or falls back to the user name.
        tvUserName.setText("");
        // The role icon and label are picked by the role string; an unknown role leaves both as
        // the layout defines them. setSignature repeats the same mapping after a refresh.
        if ("teacher".equals(appContext.getHostRole())) {
            iv_role.setImageResource(R.drawable.icon_role_teacher);
            tvRole.setText("教师");
        } else if ("student".equals(appContext.getHostRole())) {
            iv_role.setImageResource(R.drawable.icon_role_student);
            tvRole.setText("学生");
        } else if ("parent".equals(appContext.getHostRole())) {
            iv_role.setImageResource(R.drawable.icon_role_parent);
            tvRole.setText("家长");
        }

        // Outside the isXFNormal build, the school label is hidden and credit info is shown
        // instead. Teachers see score text; students see a level label and a progress bar.
        if (!Constants.isXFNormal()) {

            schoolName.setVisibility(View.GONE);

            if ("teacher".equals(appContext.getHostRole())) {
                scoreTextView.setVisibility(View.VISIBLE);
                ivLevel.setVisibility(View.VISIBLE);
                scoreTextView.setText(getString(R.string.level_score) + appContext.creditGet());
            } else if ("student".equals(appContext.getHostRole())) {
                levelTextView.setVisibility(View.VISIBLE);
                levelTextView.setText("LV." + appContext.creditLevel());
                levelBar.setVisibility(View.VISIBLE);
                // Both credit strings must parse as integers, or parseInt throws and view creation
                // fails. Example: creditGet "30" and creditLast "70" give max 100, progress 30 and
                // the text "30/100".
                int score = Integer.parseInt(appContext.creditGet());
                int next = Integer.parseInt(appContext.creditLast());
                levelBar.setMax(score + next);
                levelBar.setProgress(score);
                levelBar.setText(score + "/" + (score + next), Gravity.CENTER);
            }

        } else {
            // Only the isXFNormal build fills the school label, from cache or from the network.
            loadSchoolName();
        }

        msgController = XmppMsgController.Factory.create(3);
        msgController.attachView(view);
        // Organization accounts in the isXFNormal build get only the settings and user-info
        // handlers and return early. So setListeners, the children entry and the later visibility
        // checks never run for them.
        if (isOrgAccount && Constants.isXFNormal()) {
            meSettiing.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, JXTSettingsView.class);
                    startActivity(intent);
                }
            });
            llUser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerfectInfoFragment fragment = PerfectInfoFragment.newInstance(
                            appContext.getUserMobile(),
                            appContext.getHost().getUserName()
                    );
                    // Request code -1 makes onActivityResult refresh the name and avatar when the
                    // info fragment finishes with RESULT_OK.
                    fragment.setTargetFragment(XFMeView.this, -1);
                    UIhelper.toAddFragmentToStack(activity, fragment);
                }
            });

            // Organization accounts only keep the header and the settings entry
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View v = mContainer.getChildAt(i);
                // Keeps only the settings row and header_layout visible; every other direct child
                // of mContainer is hidden. Nested views are reached only through their parent
                // child.
                if (v.getId() != R.id.me_settiing && v.getId() != R.id.header_layout) {
                    v.setVisibility(View.GONE);
                }
            }

            // The margin is changed on the existing layout params object, giving the settings row
            // a 10 dp gap at its top.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) meSettiing.getLayoutParams();
            params.topMargin = UIhelper.dpToPx(10);
            return view;
        } else {
            // In the non-isXFNormal build, archives, favourites and the first person space are
            // swapped for the timetable, activeness and the other person-space entry, and the
            // class space is relabelled.
            if (!Constants.isXFNormal()) {
                meArchives.setVisibility(View.GONE);
                llClassTimetable.setVisibility(View.VISIBLE);
                meCollect.setVisibility(View.GONE);
                mePersonSpace.setVisibility(View.GONE);
                clover_me_person_space.setVisibility(View.VISIBLE);
                activenessV.setVisibility(View.VISIBLE);
                tv_me_class_space.setText("我的班级");
                if (!hasClassTimeTable()) {
                    llClassTimetable.setVisibility(View.GONE);
                } else {
                    llClassTimetable.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // operAuthorVerify shows the join-class dialog and blocks the
                            // timetable when the app reports no operation authorization.
                            if (operAuthorVerify()) {
                                Intent intent = new Intent();
                                intent.setClass(activity, TimeTableActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
                // The draft box is visible only when filter() is true. Tapping it hides the draft
                // count badge before the draft list opens.
                if (!filter()) {
                    draftBox.setVisibility(View.GONE);
                } else {
                    draftBox.setVisibility(View.VISIBLE);
                    draftBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dropBoxCountView.setVisibility(View.GONE);
                            Intent intent = new Intent(getActivity(), ViewDraftBox.class);
                            startActivity(intent);
                        }
                    });
                }
                // Beans and medals appear only for students with the "key_show_bean" preference
                // set. Even then, the final school and flag check at the end of onCreateView can
                // still hide them.
                boolean show_bean = AppContext.getSharedPreferenceUtils().getBoolean("key_show_bean");
                if (appContext.getHost().isStudent() && show_bean) {
                    learningView.setVisibility(View.VISIBLE);
                    beanView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LearnBeansFragment fragment = new LearnBeansFragment();
                            // Because the balance is passed only when positive, the bean fragment
                            // gets no arguments until a signature refresh has stored one.
                            if (lbCount > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putFloat("lbCount", lbCount);
                                fragment.setArguments(bundle);
                            }
                            // requstPay lets onActivityResult update the bean count from the
                            // fragment's "amount" extra.
                            fragment.setTargetFragment(XFMeView.this, requstPay);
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
            } else {
                // For non-org accounts in the isXFNormal build, the draft box is always hidden.
                draftBox.setVisibility(View.GONE);
            }
        }

        // Reached only on the non-org path. It installs the handlers for every entry, including
        // settings and user info, which match the org path's handlers.
        setListeners();
        // A photo whose id is the literal "10" hides favourites, person space and class space,
        // overriding whatever visibility was chosen above.
        if (photo != null && "10".equals(photo.getId())) {
            meCollect.setVisibility(View.GONE);
            mePersonSpace.setVisibility(View.GONE);
            meClassSpace.setVisibility(View.GONE);
        }

        // Parents get an entry to their children
        if (appContext.getHost().isParent() && Constants.isXFNormal()) {
            // The children entry is shown to every parent in the isXFNormal build, but it gets a
            // click handler only when an auth token exists. The label takes the first child's name
            // only when the child list is non-empty; otherwise the layout text stays.
            myChildren.setVisibility(View.VISIBLE);
            AuthTokenBean authToken = appContext.getAuthToken();
            if (authToken != null) {
                myChildren.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIhelper.addFragmentToStack(getActivity(), new XFMyChildrenFragment());
                    }
                });

                if (!CollectionUtils.isEmpty(authToken.getChildOpenInfo())) {
                    myChild.setText(authToken.getChildOpenInfo().get(0).getName());
                }
            }
        }

        // Applied last, so it overrides any earlier choice. The learning area is hidden for school
        // id "7652" or whenever Constants.isLoadLearningView() is false.
        if("7652".equals(host.getSchoolId()) || !Constants.isLoadLearningView()) learningView.setVisibility(View.GONE);
        return view;
    }

    //加载学校名称
    private void loadSchoolName() {
        // A non-empty cached name is shown at once and no request is made.
        SettingManager settingManager = appContext.getSettingManager();
        schoolNameString = settingManager.getString("key_school_name");

        if (!TextUtils.isEmpty(schoolNameString)) {
            schoolName.setText(schoolNameString);
            return;
        }

        // Background request for personal info. A null response yields null, and any exception is
        // published as progress wrapped in HttpConnectException.
        BaseTask<Void, PersonalInfo> task = new BaseTask<Void, PerfectInfoFragment.PersonalInfo>() {

            @Override
            protected PersonalInfo doInBackground(Void... params) {
                ClassRoomApiImpl api = new ClassRoomApiImpl();
                try {
                    String result = api.loadPersonalInfo(mContext);
                    if (result != null) {
                        return new Gson().fromJson(result, PersonalInfo.class);
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }

                return null;
            }
        };

        task.setTaskListener(new TaskListener<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo result) {
                // The fragment may have been detached while the request ran, so the label is
                // touched only while an activity is attached. It is set only when the response
                // reports success, and the name is not written back to the cache.
                if (getActivity() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    schoolName.setText(result.schoolName);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });

        // The feed listener is tied to the activity's decor view, so getActivity() must be
        // non-null when loadSchoolName starts.
        task.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
        task.execute();
    }

    /**
     * Returns whether appContext reports operation authorization. When it does not, the join-class
     * dialog is shown and false is returned, so callers just skip their action.
     */
    private boolean operAuthorVerify() {
        if (!appContext.OperAuthorVerify()) {
            UIhelper.showJoinClassDialog(activity, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called only on the non-org path of onCreateView. Each handler below opens its page through
     * an activity intent or a fragment pushed onto the host's stack.
     */
    private void setListeners() {
        meArchives.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Archives need a non-empty class list; otherwise the class-list error is shown
                // and nothing opens.
                if (!CollectionUtils.isEmpty(EClassApplication.getApplication().getClassList())) {
                    ArchiveFragment fragment = new ArchiveFragment();
                    UIhelper.addFragmentToStack(activity, fragment);
                } else {
                    UIhelper.showClassListException(activity);
                }
            }
        });
        meContact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactsFragment fragment = new ContactsFragment();
                Bundle b = new Bundle();
                b.putBoolean("hasTitle", true);
                fragment.setArguments(b);

                UIhelper.addFragmentToStack(activity, fragment);
            }
        });
        meCollect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Favourites, person space and class space all require a class. Without one, each
                // shows the join-class dialog and returns before starting anything.
                if (!appContext.getSettingManager().isHaveClass()) {
                    UIhelper.showJoinClassDialog(getActivity(), null);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, FeedCollectedView.class);
                startActivity(intent);
            }
        });

        activenessV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActivenessMainView.class));
            }
        });

        mePersonSpace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!appContext.getSettingManager().isHaveClass()) {
                    UIhelper.showJoinClassDialog(getActivity(), null);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, FeedPublishedView.class);
                intent.putExtra("user_id", EClassApplication.getApplication().getCurrentUser().getUserId());
                // The display name falls back to the user name when the name is empty.
                intent.putExtra("user_name", (TextUtils.isEmpty(host.getName())) ? host.getUserName() : host.getName());
                FoxBitmap photo = host.getPhoto();
                if (photo != null) {
                    String url = photo.getUrl();
                    // For a parent with a selected child, the avatar URL is replaced by one built
                    // from that child's id. When the host has no photo at all, no "key_url" extra
                    // is sent.
                    if (AppContext.getInstance().getHost().isParent() && AppContext.getInstance()
                            .getCurrentChild() != null) {
                        url = Constants.buildAvatarUrl("https://img.example/",
                                AppContext.getInstance().getCurrentChild().getId());
                    }
                    intent.putExtra("key_url", url);
                }

                startActivity(intent);
            }
        });
        clover_me_person_space.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext instance = AppContext.getInstance();
                // Opens the user center with the host's id, role and name, read fresh from the
                // application instance on each click.
                UIhelper.toUserCenter(activity, instance.getHost().getId(), instance.getHost().getRole(), instance.getHost().getName());
            }
        });
        meClassSpace.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!appContext.getSettingManager().isHaveClass()) {
                    UIhelper.showJoinClassDialog(getActivity(), null);
                    return;
                }
                Intent intent = new Intent(getActivity(), ClassCenterView.class);
                startActivity(intent);
            }
        });
        meSettiing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, JXTSettingsView.class);
                startActivity(intent);
            }
        });
        //setting user info
        llUser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PerfectInfoFragment fragment = PerfectInfoFragment.newInstance(
                        appContext.getUserMobile(),
                        appContext.getHost().getUserName()
                );
                fragment.setTargetFragment(XFMeView.this, -1);
                UIhelper.toAddFragmentToStack(activity, fragment);
            }
        });

        relative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When Constants.isXunFeiVersion() is true, this opens RelativeActivity and clears
                // the comment and praise counts, also refreshing counter type 4 in the isXFNormal
                // build. Otherwise it opens RelatedMeActivity and resets NEW_RELATIVE on this
                // page's controller.
                if (Constants.isXunFeiVersion()) {
                    LogUtils.d("relative go");
                    startActivity(new Intent(getActivity(), RelativeActivity.class));
                    JXClassMsgController.instance.resetACommentAndPraise();
                    if(Constants.isXFNormal()) {
                        XmppMsgController.Factory.create(4).refresh();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), RelatedMeActivity.class);
                    startActivity(intent);
                    msgController.reset(SysType.NEW_RELATIVE);
                }
            }
        });
    }

    /**
     * The counter and signature refreshes run only while the current view type is ME, but the name
     * label is updated on every resume. host must already be set, which onCreateView does.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onResume() {

        if (appContext.currViewType == ViewType.ME) {
            msgController.refresh();
            if (!Constants.isXFNormal()) {
                freshSignature();
            }
        }
        String s = TextUtils.isEmpty(host.getName()) ? host.getUserName() : host.getName();
        tvUserName.setText(s);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancels an unfinished signature request while the views are torn down, since its
        // listener writes into this fragment's widgets.
        if (freshSignatureTask != null) {
            freshSignatureTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Starts an asynchronous signature refresh whose parsed result goes to setSignature. Failures
     * are published as progress, and the empty onFailed ignores them.
     */
    private void freshSignature() {
        final GroupApiImpl groupApiImpl = new GroupApiImpl();
        // A request still running is cancelled before a new one starts, so successive resumes do
        // not stack parallel signature requests.
        if (freshSignatureTask != null && freshSignatureTask.getStatus()
                == AsyncTask.Status.RUNNING) {
            freshSignatureTask.cancel(true);
        }
        freshSignatureTask = new BaseTask<Void, SignatureModel>() {
            @Override
            protected SignatureModel doInBackground(Void... params) {
                SignatureModel result = null;
                try {
                    String signature = groupApiImpl.freshSinature(appContext);
                    result = new Gson().fromJson(signature, SignatureModel.class);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        freshSignatureTask.setTaskListener(new TaskListener<SignatureModel>() {
            @Override
            public void onSuccess(SignatureModel result) {
                setSignature(result);
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });

        // The thread pool executor lets this request run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        freshSignatureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Applies a signature response: it caches the bean balance, stores the credit values in shared
     * preferences, and redraws the role, credit and count widgets for the host's role.
     */
    @SuppressLint("ResourceAsColor")
    private void setSignature(SignatureModel signatureModel) {
        // The balance is taken before the success check, so even an unsuccessful response updates
        // lbCount. signatureModel must be non-null here.
        lbCount = signatureModel.getLbCount();
        if (signatureModel.isSuccess()) {
            SharedPreferenceUtils settingManager = AppContext.getSharedPreferenceUtils();
            AppContext.getInstance().getHost().setStatus(signatureModel.getStatus());
            // Each credit value is stored under its key, or the key is removed when the response
            // has none, so an old credit does not outlive a refresh.
            if (signatureModel.getCreditGet() == null) {
                settingManager.remove("key_creditGet");
            } else {
                settingManager.put("key_creditGet", signatureModel.getCreditGet());
            }
            if (signatureModel.getCreditLast() == null) {
                settingManager.remove("key_creditLast");
            } else {
                settingManager.put("key_creditLast", signatureModel.getCreditLast());
            }
            if (signatureModel.getCreditLevel() == null) {
                settingManager.remove("key_creditLevel");
            } else {
                settingManager.put("key_creditLevel", signatureModel.getCreditLevel());
            }

            if (host == null) return;

            if ("teacher".equals(appContext.getHostRole())) {
                scoreTextView.setVisibility(View.VISIBLE);
                ivLevel.setVisibility(View.VISIBLE);
                scoreTextView.setText(getString(R.string.level_score) + appContext.creditGet());
                iv_role.setImageResource(R.drawable.icon_role_teacher);
                tvRole.setText("教师");
            } else if ("student".equals(appContext.getHostRole())) {
                levelTextView.setVisibility(View.VISIBLE);
                levelTextView.setText("LV." + appContext.creditLevel());
                levelBar.setVisibility(View.VISIBLE);
                // Same parsing as in onCreateView: both credit strings must be integers or
                // parseInt throws.
                int score = Integer.parseInt(appContext.creditGet());
                int next = Integer.parseInt(appContext.creditLast());
                levelBar.setMax(score + next);
                levelBar.setProgress(score);
                levelBar.setText(score + "/" + (score + next), Gravity.CENTER);
                iv_role.setImageResource(R.drawable.icon_role_student);
                tvRole.setText("学生");
                // Students also get the bean and medal counts. The medal text keeps its previous
                // value when the response has no count.
                beansCount.setText(String.valueOf(signatureModel.getLbCount()));
                if (!TextUtils.isEmpty(signatureModel.getDecorationCount()))
                    metalCount.setText(signatureModel.getDecorationCount());
            } else if ("parent".equals(appContext.getHostRole())) {
                iv_role.setImageResource(R.drawable.icon_role_parent);
                tvRole.setText("家长");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request -1 comes from the user-info fragment and
        // refreshes the name and avatar; requstPay comes from the bean fragment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case -1: {
                    // A null name leaves the current label untouched, and a missing photo resets
                    // the avatar to the default image.
                    if (appContext.getHost().getName() != null) {
                        tvUserName.setText(appContext.getHost().getName());
                    }
                    FoxBitmap photo = appContext.getHost().getPhoto();
                    if (photo == null) {
                        ivPhoto.setImageResource(R.drawable.default_avatar);
                    } else {
                        bitmapManager.displayAvatarImage(photo.getUrl(), ivPhoto);
                    }
                    break;
                }
                case requstPay: {
                    // data must be non-null for the bean result; its "amount" string replaces the
                    // shown bean count as is.
                    String leftAmount = data.getStringExtra("amount");
                    beansCount.setText(leftAmount);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
