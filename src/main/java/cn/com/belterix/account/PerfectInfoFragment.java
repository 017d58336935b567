/*
 * Shows and edits the signed-in user's profile: avatar, name, mobile, email and the role-specific
 * school, class, child or parent rows. onCreateView inflates the layout once, picks a parent,
 * student or teacher section by the host's type, and fills it from stored settings. Each onResume
 * then fetches the profile from the server, and initInfo writes it into both the views and the
 * SettingManager keys. Row taps open other screens or fragments whose results return through
 * onActivityResult, and the avatar flow runs album or camera, then crop, then decode, save and
 * upload. Whether the host activity is Main or JXTMain switches between account-info mode and
 * profile-completion mode, which changes the title, the back handling and which rows can be
 * edited.
 */
package cn.com.belterix.account;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.ClassesCodeActivity;
import cn.com.belterix.classcenter.UserClassListActivity;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.api.SettingApi;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AutoHideSoft;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.tweet.SettingService;
import cn.com.belterix.clover.manager.tweet.SettingServiceImpl;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.view.CropperActivity;
import cn.com.belterix.clover.view.JoinSchoolView;
import cn.com.belterix.clover.view.Main;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.JXTMain;
import com.iflytek.eclass.mvc.EClassApplication;
import com.torrevio.view.BaseActivity;
import com.torrevio.view.BaseFragment;
import com.lidroid.xutils.db.DbManager;
import com.media.FoxBitmap;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tools.BitmapUtils;
import com.utils.BitmapManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Lets the companion PerfectInfoFragmentPermissionsDispatcher wrap startTakeCamera in a runtime
 * check for CAMERA and WRITE_EXTERNAL_STORAGE, calling CameraRationale or CameraNeverAsk depending
 * on how the user answers.
 */
@RuntimePermissions
public class PerfectInfoFragment extends BaseFragment implements View.OnClickListener{
    @Bind(R.id.code)
    TextView codeEdit;

    @Bind(R.id.name)
    TextView nameEdit;
    @Bind(R.id.tel)
    TextView telText;
    @Bind(R.id.email)
    TextView emailText;

    @Bind(R.id.userName)
    TextView accountText;
    @Bind(R.id.avatar_image)
    ImageView avatarImage;
    @Bind(R.id.code_layout)
    View codeView;
    @Bind(R.id.user_name_view)
    View uNameView;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.line3)
    View line3;
    @Bind(R.id.nameView)
    View nameView;
    @Bind(R.id.tel_ll)
    View telView;
    @Bind(R.id.email_ll)
    View emailView;
    @Bind(R.id.avatar_view)
    View avatarView;
    @Bind(R.id.paStup)
    ViewStub paStup;
    @Bind(R.id.stdStup)
    ViewStub stdStup;
    @Bind(R.id.taStup)
    ViewStub taStup;

    /**
     * Role-specific views are looked up with findViewById only after a stub is inflated, so which
     * ones are non-null depends on the role: parentNameTv is set only for students, childNameTv
     * only for parents, roleTv only for teachers and parents.
     */
    private TextView classNameTv;
    private TextView schoolNameTv;
    private TextView parentNameTv;
    private TextView childNameTv;
    private TextView roleTv;
    private AppContext appContext;
    private SettingService settingService;
    private ContactItem host;
    private BitmapManager bmManager;
    /**
     * Uri of the image to crop: either the camera output file recorded by getCameraTempFile or the
     * album item picked in onActivityResult.
     */
    private Uri origUri;
    /**
     * Downsampled avatar decoded in updateHeadToServer; setHeadPicture shows the default avatar
     * when it is still null.
     */
    private Bitmap originPic;
    private FoxListViewDialog dialogOperater;
    /**
     * A single file path per fragment instance, built from a random UUID. The camera writes to it,
     * the cropper is told to write its output to it, and updateHeadToServer decodes from it, so
     * all three steps must use this same field.
     */
    private String photoName = Constants.buildOriginPictureName(StringUtils.getUUID() + ".png");

    /**
     * Persistent key/value store shared with other screens; keys such as key_mobile, key_email,
     * confirmEmail, key_name and key_relation are read during setup and rewritten by initInfo and
     * onActivityResult.
     */
    private SettingManager setting;
    /**
     * Mobile number passed through newInstance; when it is null, initMobileInfo falls back to the
     * stored key_mobile value.
     */
    private String tel;
    /**
     * Account name from the arguments; for students, initStudentView replaces it with the stored
     * key_account_name.
     */
    private String userName;
    private View schoolView;
    private View classView;
    private View parentView;
    private View childView;
    private View roleView;
    /**
     * Read once in onCreate from the key_org setting; for teachers it swaps the role label and
     * hides the class row.
     */
    private boolean isOrgAccount;
    /**
     * Root view kept across onCreateView calls, so the layout is inflated, bound and populated
     * only once per fragment instance.
     */
    private View view;
    /**
     * Set when the server returned a student number, so perfectInfo can refuse a code field that
     * has since been emptied.
     */
    private boolean hasSetCode;


    /**
     * True until the first unsuccessful profile response arrives; that first one is silent, and
     * only later ones warn a parent.
     */
    private boolean firstFlag = true;
    //班级列表
    private String classList = "";

    /**
     * Created lazily by showLogoutDialog and reused on later back presses.
     */
    FoxConfirmDialog logoutDialog;

    TextView title;

    /**
     * Only non-null arguments are stored, so onCreate reads null for an omitted value, and
     * initMobileInfo then falls back to the stored number.
     */
    public static PerfectInfoFragment newInstance(String tel, String userName) {
        PerfectInfoFragment fragment = new PerfectInfoFragment();
        Bundle args = new Bundle();
        if (tel != null) {
            args.putString("tel", tel);
        }
        if (userName != null) {
            args.putString("userName", userName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = AppContext.getInstance();
        settingService = new SettingServiceImpl();
        bmManager = appContext.getBitmapManager();
        setting = appContext.getSettingManager();
        isOrgAccount = setting.getBoolean("key_org");
        Bundle args = getArguments();
        if (args != null) {
            tel = args.getString("tel");
            userName = args.getString("userName");
        }
        // Makes the activity tint transparent while this fragment lives; onDestroy restores the
        // theme color, so the two calls must stay paired.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setTintColor(Color.TRANSPARENT);
        }
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and populated only on the first call; later calls reuse it, so each
        // role stub is inflated only once and the views found inside it stay valid.
        if (view == null) {
            view = inflater.inflate(R.layout.perfect_information, container, false);
            // host must be set before the role branch below, because every init method and the
            // avatar code read it; it is taken from AppContext here, not in onCreate.
            host = appContext.getHost();
            initHeader(view);
            // Exactly one stub is inflated: parent and student are checked first, and any other
            // host type gets the teacher section.
            if (host.isParent()) {
                initParentView(view);
            } else if (host.isStudent()) {
                initStudentView(view);
            } else {
                initTeacherView(view);
            }
            // These listeners are attached before initMobileInfo and initEmailInfo, which may
            // replace the tel and email listeners with tips when the account cannot be altered.
            telView.setOnClickListener(this);
            emailView.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            if (host.getPhoto() != null) {
                //header
                if (isAccountInfoPage()) {
                    // In account-info mode the disk cache entry for the stored photo URL is
                    // dropped first, so displayAvatarImage fetches a fresh copy instead of a
                    // cached avatar.
                    String url = host.getPhoto().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        bmManager.removeDiskCache(url);
                        bmManager.displayAvatarImage(url, avatarImage);
                    }
                } else {
                    // In completion mode the avatar URL is built from the base URL and the photo
                    // id, then loaded without caching.
                    bmManager.loadNoCacheBitmap(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), host.getPhoto().getId()), avatarImage);
                }
            }
            //email
            initEmailInfo();

            //mobile
            initMobileInfo();

            //user name
            initNameInfo();
            // The change-password row appears only in account-info mode: the DaXing build always
            // shows it, and other builds show it only when a stored boolean setting allows it.
            if (isAccountInfoPage()) {
                //修改密码
                View myPw = view.findViewById(R.id.my_pw);
                if (Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
                    myPw.setVisibility(View.VISIBLE);
                    myPw.setOnClickListener(this);
                } else {
                    boolean canModifyPwd = setting.getBoolean("canModifyPwd ");
                    if (canModifyPwd) {
                        myPw.setVisibility(View.VISIBLE);
                        myPw.setOnClickListener(this);
                    }
                }
            }
        } else {
            // A reused view may still be attached to the container of an earlier view, and a view
            // that has a parent cannot be returned again. The old parent is therefore emptied with
            // removeAllViews, which detaches every child it holds, not only this one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    /**
     * Parents see the name row only in account-info mode, styled read-only and then re-enabled.
     * For other roles the host's name is shown and styled the same way only when the stored name
     * is marked valid; otherwise the field keeps its layout default.
     */
    private void initNameInfo() {
        if (host.isParent()) {
            if (isAccountInfoPage()) {
                setClickDisable(nameEdit, nameView);
                nameView.setEnabled(true);
            } else {
                nameView.setVisibility(View.GONE);
            }
        } else if (setting.isValidName()) {
            nameEdit.setText(host.getName());
            setClickDisable(nameEdit, nameView);
            nameView.setEnabled(true);
        }
    }

    /**
     * A number from newInstance takes priority over the stored key_mobile value; with neither, the
     * field shows the not-set text.
     */
    private void initMobileInfo() {
        if (tel == null) {
            tel = setting.getString("key_mobile");
            if (!TextUtils.isEmpty(tel)) {
                telText.setText(tel);
            } else {
                telText.setText(R.string.passcode_no_setting);
            }
        } else {
            telText.setText(tel);
        }
        //部分版本关闭修改手机号码
        if (!host.isCanAlterAccount()) {
            // When the account cannot be altered, the row is styled read-only, then re-enabled and
            // given the tips listener. This replaces the listener set in onCreateView, so a tap
            // shows a toast instead of opening the mobile editor.
            setClickDisable(telText, telView);
            telView.setEnabled(true);
            telView.setOnClickListener(tips);
        }
    }

    /**
     * Display order: a confirmed address from key_email, else a pending address from confirmEmail
     * formatted through format_confim_email, else the not-set text.
     */
    private void initEmailInfo() {
        String email = setting.getString("key_email");
        if (!StringUtils.isEmpty(email)) {
            emailText.setText(email);
        } else {
            String confEmail = setting.getString("confirmEmail");
            if (!StringUtils.isEmpty(confEmail)) {
                emailText.setText(getString(R.string.format_confim_email, confEmail));
            } else {
                emailText.setText(R.string.passcode_no_setting);
            }
        }
        //部分版本关闭修改邮箱
        if (!host.isCanAlterAccount()) {
            // Same read-only handling as the mobile row: styled disabled, re-enabled, and taps
            // routed to tips.
            setClickDisable(emailText, emailView);
            emailView.setEnabled(true);
            emailView.setOnClickListener(tips);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is reloaded on every resume, so changes made on screens opened from here are
        // pulled from the server when the user comes back.
        loadPersonalInfo();
    }

    /**
     * Kept so that a newer loadPersonalInfo call can cancel a request that is still running.
     */
    BaseTask<Void, PersonalInfo> loadMsgTask;

    private void loadPersonalInfo() {
        // A request still RUNNING is cancelled with interruption before the new one starts; a
        // finished or pending task is simply replaced.
        if (loadMsgTask != null && loadMsgTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadMsgTask.cancel(true);
        }
        loadMsgTask = new BaseTask<Void, PersonalInfo>() {
            @Override
            protected PersonalInfo doInBackground(Void... params) {
                ClassRoomApiImpl impl = new ClassRoomApiImpl();
                try {
                    // A null JSON body yields a null result; any exception is published as
                    // progress wrapped in an HttpConnectException.
                    String infoJson = impl.loadPersonalInfo(mContext);
                    if (infoJson != null) {
                        return new Gson().fromJson(infoJson, PersonalInfo.class);
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        loadMsgTask.setTaskListener(new BaseTask.TaskListener<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo data) {
                // The fragment may have been detached while the request ran; without an activity,
                // the view updates are skipped.
                if (getActivity() == null) {
                    return;
                }
                if (data.isSuccess()) {
                    initInfo(data);
                } else {
                    // A failed response changes nothing on screen. The first one is swallowed, and
                    // later ones warn only parents: for example, the first resume's failure is
                    // silent and the next resume's failure shows data.getMsg().
                    if (host.isParent() && !firstFlag) {
                        FoxToast.showWarning(appContext, data.getMsg(), Toast.LENGTH_SHORT);
                    }
                    firstFlag = false;
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        // Progress feedback is tied to the activity's decor view, so getActivity() must be
        // non-null when this runs from onResume.
        loadMsgTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
        loadMsgTask.execute();
    }

    /**
     * Copies a successful profile into the views and the settings store, so the fallbacks in
     * initMobileInfo and initEmailInfo see current values next time.
     */
    private void initInfo(PersonalInfo data) {
        // classList also gates the class row in onClick; an empty list styles the row read-only,
        // and tapping it then does nothing.
        classList = data.className;
        if (StringUtils.isEmpty(classList)) {
            setClickDisable(classNameTv, classView);
        }
        //学校
        if (data.schoolId != null && !"-1".equals(data.schoolId)) {
            // A school id of "-1" is treated like a missing one and leaves the stored
            // key_user_school_id untouched.
            setting.putConfig("key_user_school_id", data.schoolId);
        }
        // A null mobile clears key_mobile as well as the label, so initMobileInfo later shows the
        // not-set text too.
        if (data.mobile != null) {
            telText.setText(data.mobile);
            setting.putConfig("key_mobile", data.mobile);
        } else {
            telText.setText(R.string.passcode_no_setting);
            setting.removeConfig("key_mobile");
        }
        //email
        if (data.email != null) {
            // There are four cases. With an email and a pending address, both are stored and the
            // email is shown. With only an email, confirmEmail is cleared. With only a pending
            // address, it is shown through format_confim_email. With neither, both keys are
            // cleared and the not-set text is shown.
            setting.putConfig("key_email", data.email);
            emailText.setText(data.email);
            if (data.needConfirmEmail == null) {
                setting.removeConfig("confirmEmail");
            } else {
                setting.putConfig("confirmEmail", data.needConfirmEmail);
            }
        } else {
            setting.removeConfig("key_email");
            if (data.needConfirmEmail != null) {
                setting.putConfig("confirmEmail", data.needConfirmEmail);
                emailText.setText(appContext.getString(R.string.format_confim_email, data.needConfirmEmail));
            } else {
                setting.removeConfig("confirmEmail");
                emailText.setText(R.string.passcode_no_setting);
            }
        }

        // The name is written through only when it differs from the host's current name. The host
        // object, key_name and the field are updated, and in the XunFei build the
        // EClassApplication user is updated as well.
        if (data.name != null && !data.name.equals(appContext.getHost().getName())) {
            appContext.getHost().setName(data.name);
            if (Constants.isXunFeiVersion()) {
                EClassApplication.getApplication().getCurrentUser().setUserName(data.name);
            }
            setting.putConfig("key_name", data.name);
            nameEdit.setText(data.name);
        }
        // Any type other than 4, 5 or 6 leaves the role rows as initialised. When verify is true,
        // school and class names are wrapped in the to_examine HTML string instead of being shown
        // plain.
        switch (host.getType()) {
            case 4: // teacher
                if (data.schoolName != null) {
                    if (data.verify) {
                        schoolNameTv.setText(Html.fromHtml(appContext.getString(R.string.to_examine, data.schoolName)));
                    } else {
                        schoolNameTv.setText(data.schoolName);
                    }
                    // Once a teacher has a school, the school row is styled read-only and its
                    // listener removed, so joinSchool can no longer be opened from it.
                    setClickDisable(schoolNameTv, schoolView);
                    schoolView.setOnClickListener(null);
                }
                if (data.className != null) {
                    if (data.verify) {
                        classNameTv.setText(Html.fromHtml(appContext.getString(R.string.to_examine, data.className)));
                    } else {
                        classNameTv.setText(data.className);
                    }
                }
                break;
            case 5: // parent
                if (data.childName != null) {
                    childNameTv.setText(data.childName);
                    // initParentView may have hidden these rows; a bound child makes school and
                    // class visible again.
                    schoolView.setVisibility(View.VISIBLE);
                    classView.setVisibility(View.VISIBLE);
                    classNameTv.setText(data.className);
                    if (isAccountInfoPage()) {
                        // In account-info mode the name field shows the child name plus the stored
                        // key_relation through rebound_relation. This is the same text the
                        // REQUEST_BOUND_RELATION result builds.
                        String rebindText = appContext.getString(R.string.rebound_relation, data.childName, setting.getString("key_relation"));
                        nameEdit.setText(rebindText);
                    }

                } else {
                    childNameTv.setText(R.string.no_code);
                }
                if (data.schoolName != null) {
                    if (data.verify) {
                        schoolNameTv.setText(Html.fromHtml(appContext.getString(R.string.to_examine, data.schoolName)));
                    } else {
                        schoolNameTv.setText(data.schoolName);
                    }
                }
                break;
            case 6: // student
                if (data.stdno != null) {
                    codeEdit.setText(data.stdno);
                    // Remembered so that perfectInfo refuses a code that is later cleared.
                    hasSetCode = true;
                }
                // When Constants.isXFNormal() holds and no parent name came back, the parent row
                // is styled read-only; otherwise the name is shown, which may be empty.
                if (Constants.isXFNormal() && TextUtils.isEmpty(data.parentName)) {
                    setClickDisable(parentNameTv, parentView);
                } else {
                    parentNameTv.setText(data.parentName);
                }
                if (data.schoolName != null) {
                    schoolView.setVisibility(View.VISIBLE);
                    if (data.verify) {
                        schoolNameTv.setText(Html.fromHtml(appContext.getString(R.string.to_examine, data.schoolName)));
                    } else {
                        schoolNameTv.setText(data.schoolName);
                    }
                }
                if (data.className != null) {
                    if (data.verify) {
                        classNameTv.setText(Html.fromHtml(appContext.getString(R.string.to_examine, data.className)));
                    } else {
                        classNameTv.setText(data.className);
                    }
                }
                break;
        }
    }

    /**
     * Styles a row as non-editable: white background, row disabled, the text view's compound
     * drawables removed, and a right margin of padding_large. The cast requires the text view to
     * sit in a LinearLayout, or a ClassCastException follows. Callers that still want taps
     * re-enable the row afterwards.
     */
    private void setClickDisable(TextView view, View line) {
        line.setBackgroundColor(Color.WHITE);
        line.setEnabled(false);
        view.setCompoundDrawables(null, null, null, null);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, appContext.getResources().getDimensionPixelSize(R.dimen.padding_large), 0);
        view.setLayoutParams(params);
    }

    /**
     * Hides the student code and user-name rows and their separators, then inflates the teacher
     * stub. The lookups below work only after inflate, and a ViewStub can be inflated only once,
     * which the cached view in onCreateView ensures.
     */
    private void initTeacherView(View view) {
        telText.setText(tel);
        codeView.setVisibility(View.GONE);
        uNameView.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        taStup.inflate();

        roleView = view.findViewById(R.id.rolelinear);
        roleTv = ((TextView) view.findViewById(R.id.roleTv));
        // Role switching is offered only in account-info mode outside DaXing. DaXing shows the row
        // read-only in both modes, and completion mode in other builds hides it.
        if (isAccountInfoPage()) {
            if (!setting.isDaXingVersion()) {
                roleView.setOnClickListener(this);
            } else {
                setClickDisable(roleTv, roleView);
            }
        } else {
            if (!setting.isDaXingVersion()) {
                roleView.setVisibility(View.GONE);
            } else {
                setClickDisable(roleTv, roleView);
            }
        }
        schoolView = view.findViewById(R.id.schoollinear);
        classView = view.findViewById(R.id.classlinear);
        classNameTv = ((TextView) view.findViewById(R.id.classTv));
        classView.setOnClickListener(this);
        schoolNameTv = ((TextView) view.findViewById(R.id.schoolTv));
        // An approved school from settings makes the school row read-only with the to_examine
        // text; without one, the row opens joinSchool.
        String schoolName = setting.getApprovedSchool();
        if (!TextUtils.isEmpty(schoolName)) {
            schoolNameTv.setText(Html.fromHtml(appContext.getString(R.string.to_examine, schoolName)));
            setClickDisable(schoolNameTv, schoolView);
        } else {
            schoolView.setOnClickListener(this);
        }
        // Organisation accounts get a fixed role label and no class row; this runs last, so it
        // overrides the role setup above.
        if (isOrgAccount) {
            roleTv.setText("教研员/机构人员");
            classView.setVisibility(View.GONE);
        }
    }

    /**
     * The stored key_account_name replaces any userName argument. The code row is hidden but still
     * wired to tips. The student stub supplies the parent, class and school rows; the school row
     * gets no listener here, and initInfo fills it later.
     */
    private void initStudentView(View view) {
        userName = setting.getString("key_account_name");
        codeView.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        setClickDisable(codeEdit, codeView);
        codeView.setEnabled(true);
        codeView.setOnClickListener(tips);
        accountText.setText(userName);

        stdStup.inflate();
        parentView = view.findViewById(R.id.parentlinear);
        parentNameTv = ((TextView) view.findViewById(R.id.parentTv));
        parentView.setOnClickListener(this);
        classView = view.findViewById(R.id.classlinear);
        classNameTv = ((TextView) view.findViewById(R.id.classTv));
        classView.setOnClickListener(this);
        schoolView = view.findViewById(R.id.schoollinear);
        schoolNameTv = ((TextView) view.findViewById(R.id.schoolTv));


    }

    /**
     * The mode switch used across the fragment: true inside Main or JXTMain (account info), false
     * in any other host activity (profile completion).
     */
    private boolean isAccountInfoPage() {
        return getActivity() instanceof Main || getActivity() instanceof JXTMain;
    }

    /**
     * Like the teacher setup, this hides the student rows before inflating the parent stub.
     * Outside account-info mode and DaXing, the role, school and class rows start hidden, and
     * initInfo shows school and class once a child is bound. The child row is always styled
     * read-only.
     */
    private void initParentView(View view) {
        telText.setText(tel);
        codeView.setVisibility(View.GONE);
        uNameView.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        paStup.inflate();

        roleView = view.findViewById(R.id.rolelinear);
        roleTv = ((TextView) view.findViewById(R.id.roleTv));
        schoolView = view.findViewById(R.id.schoollinear);
        classView = view.findViewById(R.id.classlinear);
        childView = view.findViewById(R.id.childLinear);
        schoolNameTv = ((TextView) view.findViewById(R.id.schoolTv));
        classNameTv = ((TextView) view.findViewById(R.id.classTv));
        childNameTv = ((TextView) view.findViewById(R.id.childTv));
        if (isAccountInfoPage()) {
            if (!setting.isDaXingVersion()) {
                roleView.setOnClickListener(this);
            } else {
                setClickDisable(roleTv, roleView);
            }
        } else {
            if (!setting.isDaXingVersion()) {
                roleView.setVisibility(View.GONE);
                schoolView.setVisibility(View.GONE);
                classView.setVisibility(View.GONE);
            } else {
                setClickDisable(roleTv, roleView);
            }
        }
        classView.setOnClickListener(this);
        setClickDisable(childNameTv, childView);
    }

    /**
     * Built once and reused, so later calls return at once. Item positions map to actions in the
     * listener: 0 for the album, 1 for the camera.
     */
    private void initDialog() {
        if(dialogOperater != null){
            return;
        }
        List<TagItem> items = new ArrayList<>();
        TagItem item1 = new TagItem(getString(R.string.from_album));
        items.add(item1);

        TagItem item2 = new TagItem(getString(R.string.from_camara));
        items.add(item2);

        ListDialogAdapter adapter = new ListDialogAdapter(items, false, getActivity(), false);
        dialogOperater = new FoxListViewDialog(getActivity(), R.string.view_settings_head_change, adapter);
        dialogOperater.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                switch (position) {
                    case 0:
                        // ACTION_PICK on the external images collection lets the user choose a
                        // photo; if no app handles it, the tap does nothing.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        try {
                            startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_ALBUM);
                        } catch (ActivityNotFoundException e) {
                            // no gallery app available
                        }
                        break;
                    case 1:
                        // Goes through the permissions dispatcher, which calls startTakeCamera
                        // only once CAMERA and WRITE_EXTERNAL_STORAGE are granted.
                        PerfectInfoFragmentPermissionsDispatcher.startTakeCameraWithPermissionCheck(PerfectInfoFragment.this);
                        break;
                }
                // The chooser closes after either choice, including when no gallery app was found.
                hideOperateDialog();
            }
        });
    }

    /**
     * 启动相机
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startTakeCamera() {
        // The capture app is told through EXTRA_OUTPUT to write the image to photoName.
        // getCameraTempFile also stores that Uri in origUri, which the camera result branch then
        // crops.
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraintent.putExtra("orientation", false);
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(cameraintent, Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraRationale(PermissionRequest request) {
        UIhelper.showRationale(getActivity(), request,AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(getActivity(), AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passing the result to the dispatcher is what runs startTakeCamera or the never-ask
        // handler after the system prompt.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PerfectInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 获取当前用户头像图片文件
     *
     * @return Uri
     */
    private Uri getCameraTempFile() {
        // Side effect: records the camera target in origUri, which onActivityResult needs after
        // the photo is taken.
        origUri = Uri.fromFile(new File(photoName));
        return origUri;
    }

    /**
     * The back button mirrors onKeyDown. It hides the keyboard, then in account-info mode notifies
     * the target fragment and pops the back stack; otherwise it asks whether to log out. The title
     * also follows the mode.
     */
    private void initHeader(View view) {
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AutoHideSoft(getActivity()).hideSoftInput();
                if (getActivity() instanceof Main || getActivity() instanceof JXTMain) {
                    invokeTarget();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    showLogoutDialog();
                }
            }
        });
        title = (TextView) view.findViewById(R.id.header_title);
        if (getActivity() instanceof Main || getActivity() instanceof JXTMain) {
            title.setText(R.string.user_info);
        } else {
            title.setText(R.string.perfect_info);
        }
    }

    /**
     * On confirm, the action depends on the host activity. AppStart opens LoginView and finishes,
     * LoginView clears its back stack and input fields, and any other activity is finished.
     */
    public void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new FoxConfirmDialog(getActivity(), R.string.view_settings_offline, R.string.exit_dialog_content);
            logoutDialog.setCanceledOnTouchOutside(true);
            logoutDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() instanceof AppStart) {
                        toLoginView();
                    } else if (getActivity() instanceof LoginView) {
                        clearFragment();
                        ((LoginView) getActivity()).clearInput();
                    } else {
                        getActivity().finish();
                    }
                }
            });
            logoutDialog.setOnNegativeButtonClickListener(null);
        }
        logoutDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks back as handled, so the default back behaviour does not run on top
        // of the pop or the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() instanceof Main || getActivity() instanceof JXTMain) {
                invokeTarget();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                showLogoutDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toLoginView() {
        startActivity(new Intent(getActivity(), LoginView.class));
        getActivity().finish();
    }

    /**
     * 清除所有在返回栈的Fragment
     */
    public void clearFragment() {
        // With several entries, popping up to and including the bottom entry removes the whole
        // stack at once; for example, all 3 of 3 entries go. With one entry a normal pop is
        // enough, and with none nothing happens.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 1) {
            int firstId = manager.getBackStackEntryAt(0).getId();
            manager.popBackStackImmediate(firstId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manager.popBackStack();
        } else if (count == 1) {
            manager.popBackStack();
        }
    }

    /**
     * Shared click handler for rows that are shown but must not be edited; it shows a fixed toast
     * saying the personal info cannot be changed.
     */
    private View.OnClickListener tips = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FoxToast.showToast(getContext(), "个人信息不能修改", Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches row taps by view id. Most branches open another screen whose result comes
        // back through onActivityResult or through the target-fragment mechanism.
        switch (v.getId()) {
            case R.id.header_operate:
                perfectInfo();
                break;
            case R.id.my_pw:
                if (setting.isDaXingVersion()) {
                    getDxingPwChangeUri();
                } else {
                    startActivity(new Intent(getActivity(), SettingPasscodeActivity.class));
                }
                break;
            case R.id.tel_ll:
                alterTel();
                break;
            case R.id.email_ll:
                alterEmail();
                break;
            case R.id.classlinear:
                // classList comes from the last profile load; until it is non-empty, the class row
                // does nothing.
                if (StringUtils.isNotEmpty(classList)){
                    Intent intent = new Intent(getActivity(), UserClassListActivity.class);
                    intent.putExtra("classlist", classList);
                    startActivity(intent);
                }
                break;
            case R.id.schoollinear:
                joinSchool();
                break;
            case R.id.childLinear:
                // An empty child name means no child is bound, so the tap starts association;
                // otherwise it edits the existing relation.
                if (TextUtils.isEmpty(childNameTv.getText())) {
                    associaParent();
                } else {
                    reboundRelation();
                }
                break;
            case R.id.rolelinear:
                // Role switching is refused with a toast when the stored setting forbids binding
                // accounts.
                if (!setting.isCanBoundAccount()) {
                    FoxToast.showToast(appContext, R.string.not_bound_account, Toast.LENGTH_SHORT);
                    return;
                }
                switchRole();
                break;
            case R.id.parentlinear:
                attachParent();
                break;
            // Both the avatar image and its row open the same lazily built chooser.
            case R.id.avatar_image://修改修改头像
                initDialog();
                dialogOperater.show(false);
                break;
            case R.id.avatar_view:
                initDialog();
                dialogOperater.show(false);
                break;
            case R.id.nameView:
                NameEditFrag nameEditFrag = NameEditFrag.newInstance(nameEdit.getText().toString());
                // The name editor reports back to this fragment under REQUEST_SETTING_NAME, which
                // onActivityResult handles.
                nameEditFrag.setTargetFragment(this, REQUEST_SETTING_NAME);
                UIhelper.addFragmentToStack(getActivity(), nameEditFrag);
                break;
        }
    }


    /**
     * Gson shape of the DaXing password-change response: the MsgResult status plus the page
     * address in data.
     */
    class UriBean extends MsgResult{
        String data;
    }

    /**
     * Fetches the password-change page address in the background and opens it in a web view. A
     * response that is not successful shows the server message. Progress feedback is anchored to
     * line2.
     */
    private void getDxingPwChangeUri() {
        BaseTask<Void, UriBean> task = new BaseTask<Void, UriBean>() {
            @Override
            protected UriBean doInBackground(Void... params) {
                SettingApi api = new SettingApiImpl();
                try {
                    String result = api.getDxingPwChangeUri();
                    if (result != null) {
                        return new Gson().fromJson(result, UriBean.class);
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        task.setFeedListener(new DefaultFeedListener(line2));
        task.setTaskListener(new BaseTask.TaskListener<UriBean>() {
            @Override
            public void onSuccess(UriBean data) {
                if (data.isSuccess()) {
                    UIhelper.goToWebView(getActivity(), data.data, getString(R.string.alter_password),false);

                } else {
                    FoxToast.showWarning(appContext, data.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        task.execute();
    }

    /**
     * Hands the stored relation and the displayed child name to BoundRelationFragment and puts it
     * in fragment_container on the back stack; the chosen relation comes back under
     * REQUEST_BOUND_RELATION. commitAllowingStateLoss lets the commit go through even after the
     * state has been saved.
     */
    private void reboundRelation() {
        String relation = setting.getString("key_relation");
        BoundRelationFragment boundRelationFragment = new BoundRelationFragment();
        boundRelationFragment.relations = relation;
        boundRelationFragment.childName = childNameTv.getText().toString();
        boundRelationFragment.setTargetFragment(this, REQUEST_BOUND_RELATION);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fragment_container, boundRelationFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void switchRole() {
        UIhelper.addFragmentToStack(getActivity(), new RoleListFragent());
    }

    /**
     * Checks the form in order and stops at the first failure: non-parents need a name, parents
     * need a bound child, and a student whose code came from the server must not have emptied it.
     */
    private void perfectInfo() {
        String name = TextUtils.isEmpty(nameEdit.getText().toString()) ? "" : nameEdit.getText().toString();
        if (!host.isParent() && TextUtils.isEmpty(name)) {
            FoxToast.showWarning(getActivity(), R.string.warn_name_empty_input, Toast.LENGTH_SHORT);
            return;
        }
        if (host.isParent() && TextUtils.isEmpty(childNameTv.getText().toString())) {
            FoxToast.showWarning(getActivity(), R.string.not_no_bound_child, Toast.LENGTH_SHORT);
            return;
        }

        if (hasSetCode && TextUtils.isEmpty(codeEdit.getText())) {
            FoxToast.showWarning(getActivity(), R.string.warn_clear_code, Toast.LENGTH_SHORT);
            return;
        }
    }

    /**
     * Reports RESULT_OK with no Intent to the fragment that set itself as target, under its
     * request code, just before this fragment is popped.
     */
    private void invokeTarget() {
        Fragment fragment = getTargetFragment();
        if(fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

    private void updateName(String name) {
        DbManager.getCloverDbUtils(getActivity()).getDatabase()
                .execSQL("UPDATE tb_account SET name = ? WHERE userId = ?;", new Object[]{name, host.getId()});
    }


    static final int REQUEST_SELECT_SCHOOL = 2;

    static final int REQUEST_ATTACH_PARENT = 3;

    /**
     * 关联家长
     */
    static final int REQUEST_ASSOCIA_PARENT = 4;

    /**
     * The codes used as case labels in onActivityResult (5, 7, 8, 9) must differ from the
     * Constants.REQUEST_TYPE_* codes in the same switch, since duplicate case labels do not
     * compile.
     */
    static final int REQUEST_ALTER_TEL = 5;
    static final int REQUEST_ALTER_EMAIL = 7;

    static final int REQUEST_BOUND_RELATION = 8;

    static final int REQUEST_SETTING_NAME = 9;


    /**
     * When a parent name is shown, the parent list replaces fragment_container and reports back
     * under REQUEST_ASSOCIA_PARENT.
     */
    private void attachParent() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (!TextUtils.isEmpty(parentNameTv.getText())) {
            ParentListFragment parentListFragment = new ParentListFragment();
            parentListFragment.setTargetFragment(this, REQUEST_ASSOCIA_PARENT);
            ft.replace(R.id.fragment_container, parentListFragment);
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens AssociaParentFragment with argument 1 in fragment_container, on the back stack so that
     * back returns here.
     */
    private void associaParent() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        AssociaParentFragment associaParentFragment = AssociaParentFragment.newInstance(1);
        associaParentFragment.setTargetFragment(this);
        ft.replace(R.id.fragment_container, associaParentFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    private void joinClass() {
        Intent intent = new Intent(getActivity(), ClassesCodeActivity.class);
        intent.setAction("join_class");
        startActivityForResult(intent, 11);
    }

    /**
     * onActivityResult has no case for REQUEST_SELECT_SCHOOL; the school row is refreshed by the
     * profile reload in onResume.
     */
    private void joinSchool() {
        Intent intent = new Intent(getActivity(), JoinSchoolView.class);
        intent.setAction("select_school");
        startActivityForResult(intent, REQUEST_SELECT_SCHOOL);
    }

    /**
     * After the editor returns OK, onActivityResult reads key_email and confirmEmail back from
     * settings, not from the result Intent.
     */
    private void alterEmail() {
        startActivityForResult(new Intent(getActivity(), ModifyMail.class), REQUEST_ALTER_EMAIL);
    }

    /**
     * On OK, the label is refreshed from key_mobile rather than from the result Intent.
     */
    private void alterTel() {
        Intent intent = new Intent(getActivity(), SmsPatternActivity.class);
        intent.putExtra("ViewFlag", "myaccount_view_flag"); // 修改手机号
        startActivityForResult(intent, REQUEST_ALTER_TEL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Any result other than OK is dropped before the switch, so no case below sees a cancelled
        // or failed result.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_ALBUM:
                if (data != null) {
                    // The picked item's Uri replaces origUri and goes straight to cropping.
                    origUri = data.getData();
                    startActionCrop(origUri);
                }
                break;
            case Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA:
                // The camera result needs no Intent data, since the image is already in the file
                // behind origUri; cropping starts 10 ms later from the handler.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        startActionCrop(origUri);// 拍照后裁剪
                    }
                }, 10);
                break;
            case REQUEST_SETTING_NAME:
                // NameEditFrag returns the new name under Intent.EXTRA_STREAM; only the field is
                // updated here.
                String name = data.getStringExtra(Intent.EXTRA_STREAM);
                nameEdit.setText(name);
                break;
            case Constants.REQUEST_TYPE_GETIMAGE_BY_CROP:

                // The cropper was told to write its output to photoName in startActionCrop, so
                // decoding and upload start from that path.
                updateHeadToServer(photoName);

                break;
            case REQUEST_ALTER_TEL:
                telText.setText(setting.getString("key_mobile"));
                break;
            case REQUEST_ALTER_EMAIL:
                // Without a confirmed email, the pending confirmEmail value is shown through
                // format_confim_email.
                String email = setting.getString("key_email");
                String confim;
                if (!StringUtils.isEmpty(email)) {
                    emailText.setText(email);
                } else {
                    confim = setting.getString("confirmEmail");
                    emailText.setText(getString(R.string.format_confim_email, confim));
                }
                break;
            case REQUEST_BOUND_RELATION:
                // Rebuilds the name text from the displayed child and the returned relation, then
                // stores it as key_name, key_relation and the host's name, so the comparison in
                // initInfo sees the same value.
                String childName = childNameTv.getText().toString();
                String relation = data.getStringExtra("relation");
                String rebindText = appContext.getString(R.string.rebound_relation, childName, relation);
                setting.putConfig("key_name", rebindText);
                setting.putConfig("key_relation", relation);
                appContext.getHost().setName(rebindText);
                nameEdit.setText(rebindText);
                break;
        }
    }


    /**
     * Gives the cropper the source Uri, photoName as its output, and a square size from the
     * shorter screen side. That side goes through UIhelper.pxToDip and has 10 subtracted, and the
     * result is used for both outputX and outputY; for example, on a 720×1280 screen the 720 side
     * is the one converted.
     */
    private void startActionCrop(Uri data) {
        Intent intent = new Intent(getActivity(), CropperActivity.class);// 单独做一个剪切的界面
        intent.putExtra("output", photoName);
        intent.putExtra("uri", data);
        float size = UIhelper.getScreenWidth() > UIhelper.getScreenHeight()
                ? UIhelper.getScreenHeight() : UIhelper.getScreenWidth();
        intent.putExtra("outputX",
                UIhelper.pxToDip(size) - 10);
        intent.putExtra("outputY",
                UIhelper.pxToDip(size) - 10);
        intent.putExtra("quality", 100);
        startActivityForResult(intent, Constants.REQUEST_TYPE_GETIMAGE_BY_CROP);
    }

    /**
     * Evicts the current avatar from the memory and disk caches. The memory key combines the URL
     * with the image view's current size, so it matches only an entry cached at that size. An
     * empty URL returns early, and host.getPhoto() must be non-null.
     */
    private void clearCache() {
        if (TextUtils.isEmpty(host.getPhoto().getUrl())) {
            return;
        }
        ImageSize targetSize = new ImageSize(avatarImage.getWidth(), avatarImage.getHeight());
        String cacheKey = MemoryCacheUtils.generateKey(host.getPhoto().getUrl(), targetSize);
        bmManager.clearMemoryCache(cacheKey);
        bmManager.removeDiskCache(host.getPhoto().getUrl());
    }

    /**
     * Uploads the saved file for the host's id in the background; params[0] is the path passed to
     * execute. On success the avatar is redisplayed through setHeadPicture. Only the
     * capitalisation of its name differs from updateHeadToServer, which prepares the file.
     */
    private void UpdateHeadToServer(String photoPath) {
        BaseTask<String, Boolean> task = new BaseTask<String, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    settingService.changeHeadPicture(host.getId(), params[0]);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return true;
            }
        };
        task.setFeedListener(new DefaultFeedListener(line2));
        task.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    setHeadPicture();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute(photoPath);
    }
    /**
     * 隐藏对话框
     */
    private void hideOperateDialog() {
        if (dialogOperater != null) {
            dialogOperater.hide();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to delay cropping
     * after a camera result.
     */
    private Handler mHandler = new Handler();

    /**
     * A null originPic means no image was decoded, so the default avatar is shown. Otherwise,
     * account-info mode clears the cached avatar, rebuilds the URL from the photo id, saves it on
     * the host photo and displays it; completion mode loads the same URL without caching.
     */
    private void setHeadPicture() {
        if (originPic == null) {
            avatarImage.setImageResource(R.drawable.default_avatar);
        } else if (isAccountInfoPage()) {
            clearCache();
            String url = Constants.buildAvatarUrl(SettingManager.getBaseUrl(), host.getPhoto().getId());
            host.getPhoto().setUrl(url);
            bmManager.displayAvatarImage(url, avatarImage);
        } else {
            bmManager.loadNoCacheBitmap(Constants.buildAvatarUrl(SettingManager.getBaseUrl(), host.getPhoto().getId()), avatarImage);
        }
    }

    /**
     * Prepares the cropped image for upload. It decodes at reduced size, rotates by the file's
     * recorded orientation, saves under the host photo's id in the contact photo directory,
     * recycles the bitmap, and uploads the saved copy. host.getPhoto() must be non-null.
     */
    private void updateHeadToServer(String photoName) {
        BitmapFactory.Options option = BitmapUtils.unOomOpts();
        // inSampleSize 4 keeps every fourth pixel on each side; for example, a 2000×2000 crop
        // decodes to 500×500, one sixteenth of the pixels.
        option.inSampleSize = 4;
        originPic = BitmapFactory
                .decodeFile(photoName, option);

        // A non-zero degree from PhoneUtils.readPictureDegree is applied before saving, so the
        // stored copy carries the rotation itself.
        int degree = PhoneUtils.readPictureDegree(photoName);
        if (degree != 0) {
            originPic = BitmapUtils.rotateBitmap(originPic, degree);
        }

        FoxBitmap bitmap = host.getPhoto();
        // The uploaded path is the saved copy (directory plus photo id), not photoName.
        String filePath = Constants.buildContactPhotoPath() + bitmap.getId();
        BitmapUtils.persistImageToSdCard(Constants.buildContactPhotoPath(), bitmap.getId(), originPic); //在目标路径保存

        if (originPic != null) {
            originPic.recycle();
        }
        UpdateHeadToServer(filePath);
    }

    @Override
    public void onDestroy() {
        // Recycles the last decoded avatar, if any, and restores the theme tint that onCreate set
        // to transparent.
        super.onDestroy();
        if (originPic != null) {
            originPic.recycle();
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).setTintColor(appContext.getResources().getColor(R.color.theme_color));
        }
    }




    /**
     * Gson target for the profile JSON. initInfo treats null mobile, email, name, school and class
     * fields as absent, and verify switches names to the to_examine text.
     */
    public class PersonalInfo extends MsgResult {
        public String childUid;
        public String parentName;
        public String childName;
        public String className;
        public String schoolName;
        public String schoolId;
        public String stdno;
        public String mobile;
        public String email;
        public String needConfirmEmail;
        public String name;
        public boolean verify;
    }
}
