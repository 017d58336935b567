/*
 * Static helpers shared by the app's screens: they start activities with the extras each one
 * reads, show confirm dialogs and toasts, map file suffixes to icon bitmaps, convert screen units
 * and push fragments into R.id.fragment_container. Picture picking takes two calls: a start method
 * stores a camera action string in AppContext, and goBack later reads that string to reopen the
 * screen that began the flow. Push payloads go through parseExtra, which routes directly by
 * sysType or fetches app info through AppLoader and then dispatches through openLocalApp,
 * viewDocumentDetail and viewMailDetail. State kept across calls is the cached pad flag, a lazily
 * built BitmapManager and one shared menu listener, and both openLocalApp and parseExtra write
 * Constants.leXueHost before opening screens.
 */
package cn.com.belterix.clover.album.tools;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.account.LoginView;
import cn.com.belterix.activity.ActivityAddCommentActivity;
import cn.com.belterix.activity.ActivityChooseBitmapActivity;
import cn.com.belterix.activity.ActivityCreateActivity;
import cn.com.belterix.announ.AnnouncementMainActivity;
import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.MailOpenAssist;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.calendar.MonthFragment;
import cn.com.belterix.calendar.WeekFragment;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.classcenter.ClassFileFiles;
import cn.com.belterix.classcenter.ClassFilePictures;
import cn.com.belterix.classcenter.ClassFilesDown;
import cn.com.belterix.classcenter.JoinClassByCodeActivity;
import cn.com.belterix.classcenter.PublishPicture;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.ActivityManager;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.NeedPayWindow;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.pushnotification.DeviceUtils;
import cn.com.belterix.clover.pushnotification.OSHelper;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.clover.view.Main;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.view.TbsOfficeFilePreviewActivity;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.videoplayer.FleafVideoPlayView;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.document.DocumentDetailActivity;
import cn.com.belterix.document.DocumentMainContainerActivity;
import cn.com.belterix.educlouddisk.EduCloudDiskMainActivity;
import cn.com.belterix.educlouddisk.EduDiskChooseImageActivity;
import cn.com.belterix.groupcenter.GroupNoticePubActivty;
import cn.com.belterix.groupcenter.GroupPublishPicture;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.homework.ui.HomeWorkAddActivity;
import cn.com.belterix.homework.ui.HomeWorkSubmitActivity;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailDetailActivity;
import cn.com.belterix.mail.view.MailMainActivity;
import cn.com.belterix.mail.view.MailSendActivity;
import cn.com.belterix.notice.NoticeDetailFragment;
import cn.com.belterix.notice.TweetPubView;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskChooseImageActivity;
import cn.com.belterix.onlinedisk.ui.activity.OnlinediskIndexActivity;
import cn.com.belterix.question_suggest.QuestionAndSuggestActivity;
import cn.com.belterix.search.SearchActivity;
import cn.com.belterix.tweet.NotePubView;
import cn.com.belterix.tweet.UserCenterRoom;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.videomeeting.VideoMettingListActivity;
import cn.com.belterix.weike.WeikeUploadProgressActivity;

import com.google.zxing.CaptureActivity;
import com.iflytek.JXTMain;
import com.iflytek.JXTMenuClickListener;
import com.iflytek.JXTPathMenuWindow;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.JXTPublishPicture;
import com.iflytek.utilities.UIUtils;
import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.AlbumActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.PhotoActivity;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.widget.RotateImageView;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import permissions.dispatcher.PermissionRequest;

/**
 * UI helper
 */
public class UIhelper {
    /**
     * Public window alpha value in the 0..1 range, the kind of value setWindowAlpha accepts.
     */
    public static final float WINDOW_ALPHA = 0.6f;
    /**
     * Characters allowed by registAccountFilter: digits, upper and lower case letters, underscore,
     * at sign, dot and hyphen. Each check is String.contains on a one-character piece, so the
     * order of this string does not matter.
     */
    private static final String digits = "1234567890QAZWSXEDCRFVTGBYHNUJMIKOLPqazwsxedcrfvtgbyhnujmikolp_@.-";
    /**
     * One listener instance shared by every JXTPathMenuWindow built in addCommonPlusClick, so all
     * plus menus route their item clicks through the same handler.
     */
    public static JXTMenuClickListener menuClickListener = new JXTMenuClickListener();
    /**
     * Cache for isPad. It is null until the first call and then holds the computed answer for the
     * rest of the process.
     */
    private static Boolean IS_PAD;
    /**
     * Built on the first getBitmapManager call and reused after that.
     */
    private static BitmapManager bitmapManager;

    /**
     * Single-pick form. It delegates with isMultiple false, so no "model" extra is sent to the
     * album.
     */
    public static void startTakePicture(Context context, String cameraAction) {
        startTakePicture(context, cameraAction, false);
    }

    /**
     * On Android 6.0 and later, READ_EXTERNAL_STORAGE is checked first. If it is missing, the
     * method requests it with request code 2001, shows the settings-guidance dialog and returns
     * without opening the album, so the caller has to call again after a grant. In that branch
     * context is cast to Activity and must be one. When the permission is held, cameraAction is
     * stored in AppContext for goBack and AlbumActivity opens; isMultiple adds "model" = 1.
     */
    public static void startTakePicture(Context context, String cameraAction, boolean isMultiple) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                Activity activity = (Activity) context;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2001);
                // The guidance dialog appears at once, alongside the system permission prompt, not
                // after a denial.
                showLauncherSetting(activity, AppContext.getInstance().getString(R.string.permission_for_storage));
            } else {
                AppContext.getInstance().setCameraAction(cameraAction);
                Intent intent = new Intent(context, AlbumActivity.class);
                if (isMultiple)
                    intent.putExtra("model", 1);
                context.startActivity(intent);
            }
        } else {
            // Below Android 6.0 permissions are granted at install time, so this branch takes the
            // same launch steps as the granted branch without any check.
            AppContext.getInstance().setCameraAction(cameraAction);
            Intent intent = new Intent(context, AlbumActivity.class);
            if (isMultiple)
                intent.putExtra("model", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Same permission gate as the boolean overload. The ids are forwarded only when there are
     * exactly two: the first as "gId" and the second as "sId". Any other count, including none or
     * three, sends neither. Example: startTakePicture(ctx, action, 12L, 34L) sends gId 12 and sId
     * 34. A call with an int literal such as 3 binds to the int overload instead, because varargs
     * is tried last and an int cannot box to Long; 3L binds here.
     */
    public static void startTakePicture(Context context, String cameraAction, Long... ids) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                Activity activity = (Activity) context;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2001);
                showLauncherSetting(activity, AppContext.getInstance().getString(R.string.permission_for_storage));
            } else {
                AppContext.getInstance().setCameraAction(cameraAction);
                Intent intent = new Intent(context, AlbumActivity.class);
                if (ids != null && ids.length == 2) {
                    intent.putExtra("gId", ids[0]);
                    intent.putExtra("sId", ids[1]);
                }
                context.startActivity(intent);
            }
        } else {
            AppContext.getInstance().setCameraAction(cameraAction);
            Intent intent = new Intent(context, AlbumActivity.class);
            if (ids != null && ids.length == 2) {
                intent.putExtra("gId", ids[0]);
                intent.putExtra("sId", ids[1]);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Same permission gate. The number goes to AlbumActivity as "key_group_pub_number".
     */
    public static void startTakePicture(Context context, String cameraAction, int number) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                Activity activity = (Activity) context;
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2001);
                showLauncherSetting(activity, AppContext.getInstance().getString(R.string.permission_for_storage));
            } else {
                AppContext.getInstance().setCameraAction(cameraAction);
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("key_group_pub_number", number);
                context.startActivity(intent);
            }
        } else {
            AppContext.getInstance().setCameraAction(cameraAction);
            Intent intent = new Intent(context, AlbumActivity.class);
            intent.putExtra("key_group_pub_number", number);
            context.startActivity(intent);
        }
    }

    /**
     * Opens ClassFileFiles with the forum under "key_forum_dto". No camera action is stored, so
     * goBack plays no part in this flow.
     */
    public static void startTakeFile(Context context, ForumDTO forumDTO) {
        Intent intent = new Intent();
        intent.putExtra("key_forum_dto", forumDTO);
        intent.setClass(context, ClassFileFiles.class);
        context.startActivity(intent);
    }

    public static void startTakeVideo(Activity activity, boolean isMultiple) {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            if (isMultiple) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            FoxToast.showWarning(activity, R.string.ex_not_found_camera, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Single-select form of the video picker.
     */
    public static void startTakeVideo(Activity activity) {
        startTakeVideo(activity, false);
    }

    /**
     * The caller is finished right after the progress screen starts, so Back does not return to
     * it.
     */
    public static void toUploadWeikeView(Activity activity) {
        Intent intent = new Intent(activity, WeikeUploadProgressActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * start camera
     *
     * @param activity
     * @param cameraAction
     * @return
     */
    public static String startActionCamera(Activity activity, String cameraAction) {
        // The camera action is stored before launch so goBack can route the result. The path is
        // returned even if no camera app exists; the file is only written if a camera saves to
        // EXTRA_OUTPUT. The result arrives with request code REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA.
        AppContext.getInstance()
                .setCameraAction(cameraAction);
        // Each call takes a fresh UUID plus ".png", and Constants.buildOriginPictureName turns it
        // into the full path. The new name per shot keeps one capture from reusing another's file
        // name.
        String name = StringUtils.getUUID() + ".png";
        name = Constants.buildOriginPictureName(name);
        File picInFile = new File(name);
        String picPath = picInFile.getPath();
        Uri uritempFile = Uri.fromFile(picInFile);
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra("orientation", false);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        try {
            activity.startActivityForResult(openCameraIntent, Constants.REQUEST_TYPE_SELECT_PICTURE_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            FoxToast.showWarning(activity, R.string.ex_not_found_camera, Toast.LENGTH_SHORT);
        }
        return picPath;
    }


    /**
     * Reopens the screen that began a picture flow, chosen by the camera action last stored in
     * AppContext by startTakePicture or startActionCamera. Each known action maps to one activity,
     * started with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already in the task, the flag
     * removes the picker screens above it. A null or unknown action starts nothing. objects is
     * read only for "start_from_chat" (one GroupAlbumListModel) and "chat_video" (one boolean),
     * and only when exactly one object is passed.
     */
    public static void goBack(Activity activity, Object... objects) {
        Intent intent = null;
        String cameraAction = AppContext.getInstance().getCameraAction();
        // Calling equals on the literal means a null stored action is simply a non-match instead
        // of a NullPointerException.
        if ("start_from_note".equals(cameraAction)) {
            intent = new Intent(activity, NotePubView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_pub".equals(cameraAction)) {
            intent = new Intent(activity, PublishPicture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_upload".equals(cameraAction)) {
            intent = new Intent(activity, JXTPublishPicture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_chat".equals(cameraAction)) {
            intent = new Intent(activity, FleafChatView.class);
            if (objects != null && objects.length == 1) {
                // The single object must be a GroupAlbumListModel. Any other type throws
                // ClassCastException at this cast.
                intent.putExtra("albumItem",
                        (GroupAlbumListModel) objects[0]);
            }
            // Both chat branches target FleafChatView. The action string, "pictures_action" here
            // and "show_video" below, tells the two returns apart.
            intent.setAction("pictures_action");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("chat_video".equals(cameraAction)) {
            intent = new Intent(activity, FleafChatView.class);
            intent.setAction("show_video");
            if (objects != null && objects.length == 1) {
                // The cast unboxes a Boolean. A null element throws NullPointerException, and a
                // non-Boolean throws ClassCastException.
                intent.putExtra("syn", (boolean) objects[0]);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_tweet".equals(cameraAction)) {
            intent = new Intent(activity, TweetPubView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_file".equals(cameraAction)) {
            intent = new Intent(activity, ClassFilePictures.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_homework".equals(cameraAction)) {
            intent = new Intent(activity, HomeWorkAddActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_group_notice".equals(cameraAction)) {
            intent = new Intent(activity, GroupNoticePubActivty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_group_album".equals(cameraAction)) {
            intent = new Intent(activity, GroupPublishPicture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_upload_homework".equals(cameraAction)) {
            intent = new Intent(activity, HomeWorkSubmitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_create_activity".equals(cameraAction)) {
            intent = new Intent(activity, ActivityCreateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_comment".equals(cameraAction)) {
            intent = new Intent(activity, ActivityAddCommentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_opus".equals(cameraAction)) {
            intent = new Intent(activity, ActivityChooseBitmapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_mail_send".equals(cameraAction)) {
            intent = new Intent(activity, MailSendActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_onlinedisk".equals(cameraAction)) {
            intent = new Intent(activity, OnlinediskChooseImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_edudisk".equals(cameraAction)) {
            intent = new Intent(activity, EduDiskChooseImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_webview".equals(cameraAction)) {
            intent = new Intent(activity, FleafWebView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else if ("start_from_qa".equals(cameraAction)) {
            intent = new Intent(activity, QuestionAndSuggestActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens PhotoActivity at the given position, which is sent under "ID".
     */
    public static void lookPictureAtIndex(Activity activity, int index) {
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("ID", index);
        activity.startActivity(intent);
    }

    /**
     * The caller is finished after login starts, so it leaves the back stack.
     */
    public static void toLoginView(Activity activity) {
        Intent intent = new Intent(activity, LoginView.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns silently when the role is an admin account, the user id is empty, the id is "10", or
     * the role is empty. Otherwise UserCenterRoom opens with the id, the name under
     * SignatureActivity.NAME, and the role.
     */
    public static void toUserCenter(Activity activity, String userId, String role, String userName) {
        if (AppContext.getInstance().isAdminAccount(role)
                || StringUtils.isEmpty(userId)
                || "10".equals(userId)
                || StringUtils.isEmpty(role))
            return;

        Intent intent = new Intent(activity, UserCenterRoom.class);
        intent.putExtra("key_user_center_id", userId);
        intent.putExtra(SignatureActivity.NAME, userName);
        intent.putExtra("key_role", role);
        activity.startActivity(intent);
    }

    /**
     * Delegates with fromThird false.
     */
    public static void toSinature(Context context, String userId, String role, String userName) {
        toSinature(context, userId, role, userName, false);
    }

    /**
     * Same guards as toUserCenter except that an empty role is let through. The extras match
     * toUserCenter's, plus "fromThird".
     */
    public static void toSinature(Context context, String userId, String role, String userName, boolean fromThird) {
        if (AppContext.getInstance().isAdminAccount(role)
                || StringUtils.isEmpty(userId)
                || "10".equals(userId))
            return;
        Intent intent = new Intent(context, SignatureActivity.class);
        intent.putExtra("key_user_center_id", userId);
        intent.putExtra(SignatureActivity.NAME, userName);
        intent.putExtra("key_role", role);
        intent.putExtra("fromThird", fromThird);
        context.startActivity(intent);
    }

    /**
     * Starts the QR scanner with request code 4. The result arrives in the calling activity's
     * onActivityResult.
     */
    public static void StartActionForScanQR(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 4);
    }

    /**
     * Sends "join_school" true so the join screen opens in its school mode.
     */
    public static void toJoinClassOrSchool(Context context) {
        Intent intent = new Intent(context, JoinClassByCodeActivity.class);
        intent.putExtra("join_school", true);
        context.startActivity(intent);
    }

    /**
     * No dialog is shown: the listener is not used, and only the jxt_class_list_exception toast
     * from showAddonListException appears.
     */
    public static void showJoinClassDialog(
            Activity activity,
            DialogInterface.OnClickListener listener) {
        showAddonListException(activity);
    }

    /**
     * 显示一个通知对话框
     *
     * @param activity
     * @param content
     * @param listener
     */
    public static void showNormDialog(
            Activity activity,
            String content,
            DialogInterface.OnClickListener listener) {
        // The title is always notice_msg. Touching outside does not close the dialog, and the
        // positive button runs the caller's listener.
        FoxConfirmDialog dialog = new FoxConfirmDialog(activity,
                activity.getString(R.string.notice_msg), content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnPositiveButtonClickListener(listener);
        dialog.setPositiveButtonText(R.string.confirm);
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    /**
     * Default form: the page is shareable.
     */
    public static void goToWebView(Context context, String url, String title) {
        goToWebView(context, url, title, true);
    }

    /**
     * Base web launch. It passes url, title and the share flag under the keys FleafWebView reads
     * ("key_url", "key_title", "key_share_able").
     */
    public static void goToWebView(
            Context context,
            String url,
            String title,
            boolean isShare) {
        Intent intent = new Intent(context, FleafWebView.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_share_able", isShare);
        context.startActivity(intent);
    }

    /**
     * Same as the share overload, plus "icon_url".
     */
    public static void goToWebView(
            Context context,
            String url,
            String title,
            boolean isShare,
            String icon_url) {
        Intent intent = new Intent(context, FleafWebView.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_share_able", isShare);
        intent.putExtra("icon_url", icon_url);
        context.startActivity(intent);
    }

    /**
     * Used for app-list pages. It always sets "fromJXH5AppsFragment" true and "key_share_able"
     * false, and it passes the caller's user agent under "key_user_agent".
     */
    public static void goToWebView(
            Context context,
            String url,
            String title,
            String userAgent,
            String icon_url) {
        Intent intent = new Intent(context, FleafWebView.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("fromJXH5AppsFragment", true);
        intent.putExtra("key_share_able", false);
        intent.putExtra("key_user_agent", userAgent);
        intent.putExtra("icon_url", icon_url);
        context.startActivity(intent);
    }

    /**
     * Same keys as the base form, but the caller chooses "fromJXH5AppsFragment".
     */
    public static void goToWebView(
            Context context,
            String url,
            String title,
            boolean isshowshare,
            boolean fromjxtfrag) {
        Intent intent = new Intent(context, FleafWebView.class);
        intent.putExtra("fromJXH5AppsFragment", fromjxtfrag);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_share_able", isshowshare);
        context.startActivity(intent);
    }

    /**
     * Identical to the base web launch except for "loadData" true and the absence of a share flag.
     */
    public static void loadDateWithUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, FleafWebView.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("loadData", true);
        context.startActivity(intent);
    }

    /**
     * Every entry is copied as a Serializable extra under its own key. Each value must be
     * Serializable or null, or the cast throws ClassCastException, and the map itself must not be
     * null.
     */
    public static void goToWebView(Context context, Map<String, Object> map) {
        Intent intent = new Intent(context, FleafWebView.class);
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            intent.putExtra(key, (Serializable) map.get(key));
        }
        context.startActivity(intent);
    }

    public static void toSearchView(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Installs a filter that lets through only characters from digits. setFilters takes the whole
     * array, so any filters already on the view are replaced. msgId is the string shown in the
     * warning toast when input is rejected.
     */
    public static void registAccountFilter(TextView usernameTextView, final int msgId) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String value = source.toString();
                // A single typed space is dropped without a toast.
                if (" ".equals(value)) {
                    return "";
                }
                // Multi-character input, usually from a paste, is accepted or rejected as a whole:
                // one bad character rejects all of it. Example: "ab_1" passes unchanged, while "ab
                // 1" stops at the space, shows the msgId toast and inserts nothing.
                if (value.length() > 1) {
                    boolean isValid = true;
                    for (int i = 0; i < value.length(); i++) {
                        // Taking one-character slices makes contains test a single character
                        // rather than a substring of digits.
                        CharSequence charSequence = value.subSequence(i, i + 1);
                        if (!digits.contains(charSequence)) {
                            isValid = false;
                            break;
                        }
                    }
                    if (!isValid) {
                        FoxToast.showWarning(AppContext.getInstance(), msgId, Toast.LENGTH_SHORT);
                        return "";
                    } else {
                        return source;
                    }
                } else {
                    // Covers one character or none. On a deletion source is empty, and
                    // contains("") is true, so deletions always pass.
                    if (!digits.contains(value)) {
                        FoxToast.showWarning(AppContext.getInstance(), msgId, Toast.LENGTH_SHORT);
                        return "";
                    }
                    return source;
                }
            }
        };
        usernameTextView.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Uses warn_invalid_account_input as the rejection message.
     */
    public static void registAccountFilter(TextView usernameTextView) {
        registAccountFilter(usernameTextView, R.string.warn_invalid_account_input);
    }

    /**
     * Like showJoinClassDialog, it uses neither the text nor the listener and shows only the
     * class-list toast.
     */
    public static void showJoinClassDialogWithAppointedText(
            Activity activity,
            String negativeStr, final String content,
            DialogInterface.OnClickListener listener) {
        showAddonListException(activity);
    }

    /**
     * 显示一个通知对话框
     *
     * @param activity
     * @param resId
     */
    public static void showDialog(Activity activity, int resId) {
        // The dialog must be final so the anonymous listener can close it. The positive button
        // only dismisses, and an outside tap also closes the dialog.
        final FoxConfirmDialog dialog = new FoxConfirmDialog(activity,
                R.string.notice_msg, resId);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface which, int arg1) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(R.string.confirm);
        dialog.show();
    }

    /**
     * String form of the resource-id dialog above, with the same close behaviour.
     */
    public static void showDialog(Activity activity, String string) {
        final FoxConfirmDialog dialog = new FoxConfirmDialog(activity,
                activity.getString(R.string.notice_msg), string);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface which, int arg1) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonText(R.string.confirm);
        dialog.show();
    }

    /**
     * Meant for a permissions-dispatcher rationale callback. When OSHelper.isMIUI() is true, a
     * dialog that cannot be cancelled calls request.proceed() or request.cancel() from its two
     * buttons, so the pending request always gets an answer. Otherwise the method shows
     * showLauncherSetting instead, and this method neither proceeds nor cancels the request.
     */
    public static void showRationale(final Activity activity, final PermissionRequest request, String string) {
        if (OSHelper.isMIUI()) {
            final FoxConfirmDialog dialog = new FoxConfirmDialog(activity,
                    activity.getString(R.string.request_permission), activity.getString(R.string.format_request_permission, string));
            dialog.setCanceledOnTouchOutside(false);
            // With both outside taps and Back blocked, the user has to pick a button. That keeps
            // the request from being left without proceed or cancel.
            dialog.setCancelable(false);
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialog.dismiss();
                            request.proceed();
                        }
                    }).setOnNegativeButtonClickListener(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            dialog.dismiss();
                            request.cancel();
                        }
                    });
            dialog.setPositiveButtonText("申请权限");
            dialog.show();
        } else
            showLauncherSetting(activity, string);
    }

    /**
     * 引导用户到系统设置页开启权限
     */
    public static void showLauncherSetting(final Activity activity, String string) {
        // The message is format_rationale filled with the app name and the caller's permission
        // text. Neither Back nor an outside tap closes the dialog. The positive button dismisses
        // it and opens system settings through DeviceUtils.launcherSetting; the negative button
        // only dismisses.
        final String application = activity.getString(R.string.app_name);
        final FoxConfirmDialog dialog = new FoxConfirmDialog(activity,
                activity.getString(R.string.request_permission), activity.getString(R.string.format_rationale, application, string));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                dialog.dismiss();
                DeviceUtils.launcherSetting(activity);
            }
        }).setOnNegativeButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButtonText(R.string.to_setting);
        dialog.show();
    }

    /**
     * Short warning toast with ex_network_not_connect.
     */
    public static void showConnectError(Activity activity) {
        FoxToast.showWarning(activity, R.string.ex_network_not_connect, Toast.LENGTH_SHORT);
    }

    /**
     * Maps a suffix to a bundled icon, ignoring case, and decodes a new Bitmap on every call;
     * nothing is cached. Example: "DOCX" gives icon_file_doc. A null or unlisted suffix reaches
     * the final branch, because equalsIgnoreCase with a null argument returns false, and gets
     * file_icon_unknow.
     */
    public static Bitmap getFileBm(Context context, String suffix) {
        Bitmap bitmap = null;
        if ("pdf".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_pdf);
        } else if ("ppt".equalsIgnoreCase(suffix)
                || "pptx".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_ppt);
        } else if ("xls".equalsIgnoreCase(suffix)
                || "xlsx".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_xls);
        } else if ("doc".equalsIgnoreCase(suffix)
                || "docx".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_doc);
        } else if ("txt".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_txt);
        } else if ("rar".equalsIgnoreCase(suffix)
                || "zip".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_rar);
        } else if ("png".equalsIgnoreCase(suffix)
                || "gif".equalsIgnoreCase(suffix)
                || "bmp".equalsIgnoreCase(suffix)
                || "jpg".equalsIgnoreCase(suffix)
                || "jpeg".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_file_image);
        } else if ("mp4".equalsIgnoreCase(suffix)
                || "avi".equalsIgnoreCase(suffix)
                || "mov".equalsIgnoreCase(suffix)
                || "flv".equalsIgnoreCase(suffix)
                || "wmv".equalsIgnoreCase(suffix)
                || "rmvb".equalsIgnoreCase(suffix)
                || "rm".equalsIgnoreCase(suffix)
                || "3gp".equalsIgnoreCase(suffix)
                || "mpg".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_files_vedio);
        } else if ("mp3".equalsIgnoreCase(suffix)
                || "wma".equalsIgnoreCase(suffix)
                || "amr".equalsIgnoreCase(suffix)
                || "ape".equalsIgnoreCase(suffix)
                || "wav".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_attach_audio);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.file_icon_unknow);
        }
        return bitmap;
    }


    /**
     * Same suffix groups as getFileBm but with the online-disk drawables. Unlisted or null
     * suffixes get onlinedisk_other. A type added to one table has to be added to the other as
     * well for both to agree.
     */
    public static Bitmap getYunpanFileBm(Context context, String suffix) {
        Bitmap bitmap = null;
        if ("pdf".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_online_pdf);
        } else if ("ppt".equalsIgnoreCase(suffix)
                || "pptx".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_online_ppt);
        } else if ("xls".equalsIgnoreCase(suffix)
                || "xlsx".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_online_excel);
        } else if ("doc".equalsIgnoreCase(suffix)
                || "docx".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_online_word);
        } else if ("txt".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.onlinedisk_document);
        } else if ("rar".equalsIgnoreCase(suffix)
                || "zip".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_online_file_rar);
        } else if ("png".equalsIgnoreCase(suffix)
                || "gif".equalsIgnoreCase(suffix)
                || "bmp".equalsIgnoreCase(suffix)
                || "jpg".equalsIgnoreCase(suffix)
                || "jpeg".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.onlinedisk_image);
        } else if ("mp4".equalsIgnoreCase(suffix)
                || "avi".equalsIgnoreCase(suffix)
                || "mov".equalsIgnoreCase(suffix)
                || "flv".equalsIgnoreCase(suffix)
                || "wmv".equalsIgnoreCase(suffix)
                || "rmvb".equalsIgnoreCase(suffix)
                || "rm".equalsIgnoreCase(suffix)
                || "3gp".equalsIgnoreCase(suffix)
                || "mpg".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.onlinedisk_videl);
        } else if ("mp3".equalsIgnoreCase(suffix)
                || "wma".equalsIgnoreCase(suffix)
                || "amr".equalsIgnoreCase(suffix)
                || "ape".equalsIgnoreCase(suffix)
                || "wav".equalsIgnoreCase(suffix)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.onlinedisk_music);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.onlinedisk_other);
        }
        return bitmap;
    }

    /**
     * Opens ClassFilesDown with "modeId".
     */
    public static void gotoClassFilesDown(Context context, int modeId) {
        Intent intent = new Intent(context, ClassFilesDown.class);
        intent.putExtra("modeId", modeId);
        context.startActivity(intent);
    }

    /**
     * "count" is the caller's count plus the images already in Bimp.bmp. Example: count 2 with 3
     * already picked sends 5. Uses request code REQUEST_TYPE_SELECT_FILE.
     */
    public static void startSelectFile(Activity activity, int count) {
        Intent intent = new Intent();
        intent.putExtra("type_suff", "type_suff");
        intent.setClass(activity, FileExp.class);
        intent.putExtra("count", count + Bimp.bmp.size());
        activity.startActivityForResult(intent, Constants.REQUEST_TYPE_SELECT_FILE);
    }

    /**
     * 增加Fragment
     *
     * @param activity
     * @param fragment
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment) {
        // Returns without adding when the activity is a BaseActivity whose getStatus() is 5 or
        // more. commitAllowingStateLoss lets the commit run after state has been saved without
        // throwing, but the change may be missing if the activity is later restored.
        if (activity instanceof BaseActivity
                && ((BaseActivity) activity).getStatus() >= 5)
            return;
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        // add places the fragment over whatever is already in the container, and no back-stack
        // entry is recorded, so Back does not remove it.
        transaction.add(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 增加Fragment
     *
     * @param activity
     * @param fragment
     */
    public static void addFragmentToStack(FragmentActivity activity, Fragment fragment) {
        // Replaces the container's content and records a back-stack entry, so Back brings back the
        // previous fragment. Unlike the other two fragment methods, this one has no getStatus()
        // guard.
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Has the same status guard as addFragment. It also skips the push when a fragment with this
     * tag is already registered, so repeat calls with one tag do not stack duplicates.
     */
    public static void addFragmentToStack(FragmentActivity activity, Fragment fragment, String tag) {
        if (activity instanceof BaseActivity
                && ((BaseActivity) activity).getStatus() >= 5)
            return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // Enter uses slide_to_left and exit uses slide_to_right. No pop animations are set, so
            // popping runs with none.
            transaction.setCustomAnimations(R.anim.slide_to_left, R.anim.slide_to_right);
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 判断设备为Pad
     *
     * @param context
     * @return
     */
    public static boolean isPad(Context context) {
        // The first call computes and stores the answer. Later calls ignore their context and
        // return the stored value even after a display change.
        if (IS_PAD != null) return IS_PAD;
        IS_PAD = false;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch give physical inches on each axis; the int-by-float
        // division keeps the fraction. The diagonal follows from Pythagoras. Example: 1080×1920 at
        // 400 dpi on both axes gives 2.7 and 4.8 inches, √(7.29 + 23.04) ≈ 5.5, so not a pad. Only
        // diagonals above 7.0 count.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches > 7.0) {
            IS_PAD = true;
        }
        return IS_PAD;
    }

    /**
     * Read from the application's resources, so it reflects the app's current configuration rather
     * than any one window's.
     */
    public static float getDensity() {
        return AppContext.getInstance().getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取手机状态栏高度
     */
    public static int getNativeBarHeight() {
        // Looks up the framework dimension "status_bar_height" by name. getIdentifier returns 0
        // when no such resource exists, and then this method returns 0.
        Resources resources = AppContext.getInstance().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (id > 0) {
            result = resources.getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * An empty varargs call passes an empty array, not null, so the gallery still opens with an
     * empty list; only an explicit null array returns early. defIndex picks the first item shown,
     * and section goes under "type".
     */
    public static void showPicInGallery(Context context, String section, int defIndex, GalleryParam... gp) {
        if (gp == null)
            return;
        Intent intent = new Intent(context, GalleryViewActivity.class);
        ArrayList<GalleryParam> param = new ArrayList<>();
        param.addAll(Arrays.asList(gp));

        intent.putExtra("galleryParams", param);
        intent.putExtra("defIndex", defIndex);
        intent.putExtra("type", section);
        context.startActivity(intent);
    }

    public static void showPicInGallery(Context context, String section, int defIndex, FoxBitmap... fbs) {
        if (fbs == null)
            return;
        Intent intent = new Intent(context, GalleryViewActivity.class);
        ArrayList<GalleryParam> param = new ArrayList<>();
        // The host comes from the bean registered as "httpUtils", and each URL is built from that
        // host and the bitmap. Items keep their input order, so defIndex points at the same bitmap
        // the caller meant.
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        GalleryParam gp;
        for (FoxBitmap fb : fbs) {
            gp = new GalleryParam();
            gp.setThumbUrl(Constants.buildThumbPictureUrl(httpUtils.getHost(), fb));
            gp.setUrl(Constants.buildPictureUrl(httpUtils.getHost(), fb));
            gp.setWidth(fb.getWidth());
            gp.setHeight(fb.getHeight());
            param.add(gp);
        }

        intent.putExtra("galleryParams", param);
        intent.putExtra("defIndex", defIndex);
        intent.putExtra("type", section);
        context.startActivity(intent);
    }

    /**
     * List form of the FoxBitmap gallery, with the same URL building and ordering.
     */
    public static void showPicInGallery(Context context, String section, int defIndex, List<FoxBitmap> fbs) {
        if (fbs == null)
            return;
        Intent intent = new Intent(context, GalleryViewActivity.class);
        ArrayList<GalleryParam> param = new ArrayList<>();
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        GalleryParam gp;
        for (FoxBitmap fb : fbs) {
            gp = new GalleryParam();
            gp.setThumbUrl(Constants.buildThumbPictureUrl(httpUtils.getHost(), fb));
            gp.setUrl(Constants.buildPictureUrl(httpUtils.getHost(), fb));
            gp.setWidth(fb.getWidth());
            gp.setHeight(fb.getHeight());
            param.add(gp);
        }

        intent.putExtra("galleryParams", param);
        intent.putExtra("defIndex", defIndex);
        intent.putExtra("type", section);
        context.startActivity(intent);
    }

    /**
     * The title is sys_exit_title and the message need_pay_tip. The positive listener does nothing
     * itself, and an outside tap closes the dialog.
     */
    public static void showNeedPayDialog(Context context) {
        String string = context.getResources().getString(R.string.sys_exit_title);
        String string2 = context.getResources().getString(R.string.need_pay_tip);
        FoxConfirmDialog dialog = new FoxConfirmDialog(context, string, string2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {}
        });
        dialog.show();
    }

    /**
     * Shows a NeedPayWindow anchored to the given view.
     */
    public static void showNeedPayWindow(Activity activity, View anchor) {
        NeedPayWindow window = new NeedPayWindow(activity, anchor);
        window.show();
    }

    /**
     * The keyboard is hidden only when the decor view exists and is attached and a focused view
     * with a window token exists; otherwise nothing happens. HIDE_NOT_ALWAYS leaves the keyboard
     * shown if it was opened with SHOW_FORCED.
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getWindow().peekDecorView() != null
                && activity.getWindow().peekDecorView().getWindowToken() != null
                && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The message depends on the role code: 4 uses role_teacher, 6 role_student, and any other
     * code role_admin, all through invalid_role_login_tip. Code 5 uses invalid_parent_login_tip
     * with role_parent and the app name. The positive button opens Constants.SCHOOL_TYPE's friend
     * invite URL in a shareable web view with an empty title.
     */
    public static void showReloginTips(final Activity context, int role) {
        String message = null;
        switch (role) {
            case 4:
                message = context.getString(R.string.invalid_role_login_tip,
                        context.getString(R.string.role_teacher));
                break;
            case 5:
                String appName = context.getString(R.string.app_name);
                message = context.getString(R.string.invalid_parent_login_tip,
                        context.getString(R.string.role_parent), appName);
                break;
            case 6:
                message = context.getString(R.string.invalid_role_login_tip,
                        context.getString(R.string.role_student));
                break;
            default:
                message = context.getString(R.string.invalid_role_login_tip,
                        context.getString(R.string.role_admin));
                break;
        }
        FoxConfirmDialog dialog = new FoxConfirmDialog(context,
                context.getString(R.string.notice_msg), message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                goToWebView(context, Constants.SCHOOL_TYPE.getFriendInviteUrl(), "");
            }
        }).setPositiveButtonText(R.string.go_to_download).setOnNegativeButtonClickListener(null).show();
    }

    /**
     * Sets the alpha of the whole activity window, from 0 for transparent to 1 for opaque. Nothing
     * restores it, so the caller has to set 1.0 again afterwards.
     */
    public static void setWindowAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Only Main and JXTMain are handled, each through its own addFragmentToStack(Fragment). For
     * any other BaseActivity the call does nothing.
     */
    public static void toAddFragmentToStack(BaseActivity baseActivity, Fragment contactFragment) {
        if (baseActivity instanceof Main) {
            Main main = (Main) baseActivity;
            main.addFragmentToStack(contactFragment);
        } else if (baseActivity instanceof JXTMain) {
            JXTMain main = (JXTMain) baseActivity;
            main.addFragmentToStack(contactFragment);
        }
    }

    /**
     * popBackStack is asynchronous: the pop runs later on the main thread and does nothing when
     * the back stack is empty.
     */
    public static void toPopBackStack(BaseActivity activity) {
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        supportFragmentManager.popBackStack();
    }

    /**
     * Each click builds a new menu window, and activity must be a BaseActivity because of the cast
     * below. On dismiss the plus view rotates from -45 back to 0 over 300 ms, undoing the opening
     * rotation that headerRivPlusPermission sets.
     */
    public static void addCommonPlusClick(final Activity activity, final View plus) {
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JXTPathMenuWindow menuWindow = new JXTPathMenuWindow(activity, v);
                menuWindow.setOnMenuClickListener(menuClickListener);
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(plus, "rotation", -45f, 0f).setDuration(300);
                        anim.start();
                    }
                });
                // When isbDark() is true only the status bar is subtracted; otherwise the header
                // height is subtracted too. Example: a 1920 px screen with a 63 px status bar and
                // a 144 px header gives 1857 px dark and 1713 px not dark.
                int status = ((BaseActivity) activity).isbDark()
                        ? getNativeBarHeight() : getNativeBarHeight() + activity.getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen);
                menuWindow.setHeight(getScreenHeight() - status);
                menuWindow.show();
            }
        });
    }

    /**
     * The plus view is shown for parents, for students, or whenever show is true, and hidden with
     * GONE otherwise. Its opening animation rotates 0 to -45 over 300 ms, and addCommonPlusClick
     * reverses it on dismiss. AppContext.getHost() must not be null here.
     */
    public static void headerRivPlusPermission(final Activity activity, final RotateImageView plus, boolean show) {
        ContactItem host = AppContext.getInstance().getHost();
        if (host.isParent() || host.isStudent() || show) {
            plus.setVisibility(View.VISIBLE);
            plus.setAnim(ObjectAnimator.ofFloat(plus, "rotation", 0f, -45f).setDuration(300));
            addCommonPlusClick(activity, plus);
        } else
            plus.setVisibility(View.GONE);
    }

    /**
     * Checks whether pckName is among the package names returned by getInstalledPackages(0), using
     * a linear search over the collected names. A null pckName gives false.
     */
    public static boolean isAvilible(Context context, String pckName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packgeinfos中取出包名数据，并且装入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        return packageNames.contains(pckName);
    }

    /**
     * Returns at once in Constants.isXFNormal() mode, and returns for a parent with no current
     * child, leaving the view as it was. For a parent with a child, it clears the old image, sizes
     * the view to icon_size_large with 5 dp padding, loads the child's round avatar with
     * default_avatar as placeholder and attaches the child switcher. Anyone else gets GONE.
     */
    public static void headerLeftParentPermission(Activity activity, ImageView headerLeft) {
        if (Constants.isXFNormal()) return;
        if (AppContext.getInstance().getHost().isParent()) {
            ChildThirdBean currentChild = AppContext.getInstance().getCurrentChild();
            if (currentChild == null) return;
            headerLeft.setImageDrawable(null);
            headerLeft.setVisibility(View.VISIBLE);
            HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
            String avatarUrl = Constants.buildAvatarUrl(httpUtils.getHost(), currentChild.getId());
            // dpToPx rounds to the nearest pixel. Example: at density 3.0 this is 15 px.
            int padding = dpToPx(5);
            int size = activity.getResources().getDimensionPixelSize(R.dimen.icon_size_large);
            headerLeft.setPadding(padding, padding, padding, padding);
            ViewGroup.LayoutParams layoutParams = headerLeft.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            UIhelper.getBitmapManager().displayCircleAvatarImage(avatarUrl, headerLeft, R.drawable.default_avatar);
            addCommonHeaderLeftClick(activity, headerLeft);
        } else {
            headerLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily built shared instance, created by the first call and returned to every later call.
     */
    public static BitmapManager getBitmapManager() {
        if (bitmapManager == null)
            bitmapManager = new BitmapManager();
        return bitmapManager;
    }

    /**
     * Only parents get a click listener. A click with no auth token shows ex_response_illegal and
     * stops. Otherwise a popup lists every child from getChildOpenInfo(), with a check on the
     * current one. Picking a different child switches the app to that child and recreates the base
     * activity. The screen behind is dimmed to 0.8 while the popup is open and set back to 1.0 on
     * dismiss.
     */
    public static void addCommonHeaderLeftClick(final Activity activity, View headerLeft) {
        if (AppContext.getInstance().getHost().isParent()) {
            headerLeft.setVisibility(View.VISIBLE);
            headerLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (AppContext.getInstance().getAuthToken() == null) {
                        FoxToast.showWarning(activity, R.string.ex_response_illegal, Toast.LENGTH_SHORT);
                        return;
                    }

                    int offset = activity.getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
                    final PopupListWindow window = new PopupListWindow(activity);
                    final ArrayListAdapter adapter = new ArrayListAdapter(activity) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // View-holder pattern: recycled rows keep their child views in the
                            // tag, so findViewById runs only when a row is first inflated.
                            final AccountHolder holder;
                            if (convertView == null) {
                                convertView = activity.getLayoutInflater().inflate(R.layout.item_account, null);
                                holder = new AccountHolder();
                                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_account_checkbox);
                                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_account_photo);
                                holder.tvName = (TextView) convertView.findViewById(R.id.item_account_title);
                                holder.className = (TextView) convertView.findViewById(R.id.item_account_content);
                                convertView.setTag(holder);
                            } else {
                                holder = (AccountHolder) convertView.getTag();
                            }

                            // Rows are read by position from getChildOpenInfo(), the same call
                            // whose result is passed to setList below.
                            final ChildThirdBean currentChild = AppContext.getInstance().getAuthToken().getChildOpenInfo().get(position);
                            // A null entry returns the row unfilled, so a recycled row keeps its
                            // previous child's content.
                            if (currentChild == null) return convertView;
                            HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
                            String avatarUrl = Constants.buildAvatarUrl(httpUtils.getHost(), currentChild.getId());
                            getBitmapManager().displayMemoryAvatar(avatarUrl, holder.ivPhoto);
                            // Only the first class's name is shown, so each child needs at least
                            // one class.
                            holder.className.setText(currentChild.getClasses().get(0).getClassName());
                            holder.tvName.setText(currentChild.getName());
                            ChildThirdBean child = AppContext.getInstance().getCurrentChild();
                            // The current child is matched by open id. Only the matching row shows
                            // its checkbox; the others hide it with GONE.
                            boolean checked = (child != null && child.getOpenId().equals(currentChild.getOpenId()));
                            holder.checkBox.setChecked(checked);
                            holder.checkBox.setVisibility(checked ? View.VISIBLE : View.GONE);
                            return convertView;
                        }

                        class AccountHolder {
                            public TextView tvName;
                            public TextView className;
                            public ImageView ivPhoto;
                            public CheckBox checkBox;
                        }
                    };
                    adapter.setList(AppContext.getInstance().getAuthToken().getChildOpenInfo());
                    window.setAdapter(adapter);
                    window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.setWindowAlpha(1.0f);
                        }
                    });
                    window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ChildThirdBean currentChild = AppContext.getInstance().getAuthToken().getChildOpenInfo().get(position);
                            if (currentChild == null) return;
                            ChildThirdBean child = AppContext.getInstance().getCurrentChild();
                            // Nothing switches when no current child is set or the tapped child is
                            // already current; the window just closes. The order matters:
                            // AppContext and EClassApplication are updated before recreate(), so
                            // the new activity instance reads the new child.
                            if (child != null && !child.getOpenId().equals(currentChild.getOpenId())) {
                                AppContext.getInstance().setCurrentChild(currentChild);
                                EClassApplication.getApplication().switchChildUser(currentChild);
                                AppContext.getInstance().getBaseActivity().recreate();
                                adapter.notifyDataSetChanged();
                            }
                            window.dismiss();
                        }
                    });
                    // Dims the background while the list is open. The dismiss listener above
                    // restores 1.0.
                    window.setWindowAlpha(0.8f);
                    window.showAsDropDown(v, 0, offset);
                }
            });
        }
    }

    /**
     * Shows the scan icon and wires its click to StartActionForScanQR, so the result comes back
     * with request code 4.
     */
    public static void headerCommonLeftScanClick(final Activity activity, ImageView headerLeft) {
        headerLeft.setVisibility(View.VISIBLE);
        headerLeft.setImageResource(R.drawable.ic_scan);
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIhelper.StartActionForScanQR(activity);
            }
        });
    }


    /**
     * 设置视图visibility
     *
     * @param visibility
     * @param views
     */
    public static void setViewsVisibility(int visibility, View... views) {
        // Every view passed in must be non-null, or setVisibility throws.
        for (View view : views
                ) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only the exact lowercase "teacher" gets the teacher icon. Null, empty or any other value
     * shows the student icon.
     */
    public static void setRoleImage(ImageView role, String teacher) {
        if (TextUtils.isEmpty(teacher) || !teacher.equals("teacher")) {
            role.setImageResource(R.drawable.icon_role_student);
        } else {
            role.setImageResource(R.drawable.icon_role_teacher);
        }
    }

    /**
     * Same toast as showAddonListException.
     */
    public static void showClassListException(Context context) {
        showAddonListException(context);
    }

    /**
     * Exception-style toast with jxt_class_list_exception.
     */
    public static void showAddonListException(Context context) {
        FoxToast.showException(context, R.string.jxt_class_list_exception, Toast.LENGTH_SHORT);
    }

    /**
     * Opens FileExp on root_path with "model" 2, the same key that startTakePicture sets to 1 for
     * the album.
     */
    public static void startFolderPreview(Context context, String filePath) {
        Intent intent = new Intent(context, FileExp.class);
        intent.putExtra("root_path", filePath);
        intent.putExtra("model", 2);
        context.startActivity(intent);
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 5 dp at
     * density 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding. Example: 30 px at density 2.75 gives about 10.9 +
     * 0.5 = 11.4, which becomes 11.
     */
    public static int pxToDip(float px) {
        return (int) (px / getDensity() + 0.5f);
    }

    /**
     * scaledDensity includes the user's font-size setting. Example: 14 sp at 3.0 gives 42.5, which
     * becomes 42.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Passes the path as "url" and the name as "title" to the player.
     */
    public static void toVideoPlayView(Context context, String path, String name) {
        Intent intent = new Intent(context, FleafVideoPlayView.class);
        intent.putExtra("url", path);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }

    /**
     * 修改MIUI状态栏字体颜色
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean darkmode) {
        // Works only through reflection. It loads a vendor LayoutParams class by name, reads its
        // EXTRA_FLAG_STATUS_BAR_DARK_MODE constant and calls setExtraFlags(value, mask) on the
        // window. With darkmode true the flag bits are set; with false, 0 is passed with the same
        // mask to clear them. Any reflective failure, such as the class not existing, is caught
        // and gives false. The result is true only when the call completed.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object given to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置Flyme状态栏图标变色
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Reads a flag bit and the meizuFlags field from WindowManager.LayoutParams by reflection,
        // sets or clears the bit, then calls setAttributes so the window applies the change.
        // Example: with flags 0b0100 and bit 0b0001, dark gives 0b0101 and not dark gives 0b0100.
        // A missing field or any other exception gives false.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because the flag constant is a static field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Asks the user to confirm forwarding content to the conversation that msg describes, and
     * shows its icon and name. A group id may carry a ":type" suffix. Types 1 and 2 get built-in
     * icons and keep the suffix, so "g42:1" stays "g42:1". Any other type, or no suffix, loads the
     * group avatar from the full id, and the sent id has no suffix: "g42:5" becomes "g42". A
     * non-numeric suffix makes Long.parseLong throw.
     */
    public static void showForwardDialog(final Activity context,
                                         final XmppMsg msg,
                                         final XmppMsg content,
                                         final DialogInterface.OnClickListener onClickListener) {
        FoxConfirmDialog dialog = new FoxConfirmDialog(context,
                context.getResources().getString(R.string.dialog_forward_title_info), null);

        dialog.hideContentTextView();
        dialog.setHasIconLayoutVisbile();
        ImageView imageView = dialog.getIconImageView();
        TextView description = dialog.getIconDescription();
        String friendId;
        String userName;
        String groupId = null;
        String groupName = null;
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        ChatUtils chatUtils = new ChatUtils();
        if (msg.getGroupId() != null) {
            long fileType = 3L;
            groupId = msg.getGroupId();
            if (msg.getGroupId().contains(":")) {
                String[] split = msg.getGroupId().split(":");
                groupId = split[0];
                fileType = Long.parseLong(split[1]);
            }
            if (fileType == 1L) {
                imageView.setImageResource(R.drawable.ic_class_group);
                groupId += ":" + fileType;
            } else if (fileType == 2L) {
                groupId += ":" + fileType;
                imageView.setImageResource(R.drawable.ic_parent_group);
            } else {
                AppContext.getInstance().getBitmapManager().displayForumAvatarImage(
                        Constants.buildGroupAvatarUrl(httpUtils.getHost(), msg.getGroupId()), imageView);
            }
            description.setText(msg.getGroupName());
            groupName = msg.getGroupName();
        } else {
            if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
                // In the SHENZHENJXT build, a trimmed friend id equal to "10" gets a fixed icon
                // and label instead of a loaded avatar.
                if (chatUtils.trimFriendId(msg.getFriendid()).equals("10")) {
                    imageView.setImageResource(R.drawable.icon_xiaozhushou);
                    description.setText("应用助手");
                } else {
                    description.setText(msg.getUserName());
                    AppContext.getInstance().getBitmapManager().displayAvatarImage(
                            Constants.buildAvatarUrl(httpUtils.getHost(), chatUtils.trimFriendId(msg.getFriendid())), imageView);
                }
            } else {
                description.setText(msg.getUserName());
                AppContext.getInstance().getBitmapManager().displayAvatarImage(
                        Constants.buildAvatarUrl(httpUtils.getHost(), chatUtils.trimFriendId(msg.getFriendid())), imageView);
            }
        }
        // Both variables are assigned once, so they are effectively final and the anonymous
        // listener below can capture them.
        friendId = msg.getFriendid();
        userName = msg.getUserName();
        final String finalGroupId = groupId;
        final String finalGroupName = groupName;
        // On confirm with non-null content, the forward is sent through ChatModel, and
        // MsgObservable is notified with the group id when there is one, otherwise the friend id.
        // The caller's listener runs afterwards either way. The button labels reuse the
        // sys_delete_now and sys_delete_cancel strings.
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                if (content != null) {
                    ChatModel chatModel = new ChatModel(context);
                    chatModel.sendForwardMsg(content, friendId, userName, finalGroupId, finalGroupName);
                    if (finalGroupId != null) {
                        MsgObservable.getInstance().sendObjectResult(finalGroupId);
                    } else {
                        MsgObservable.getInstance().sendObjectResult(friendId);
                    }
                }
                if (onClickListener != null) {
                    onClickListener.onClick(di, which);
                }
            }
        }).setOnNegativeButtonClickListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                }).setPositiveButtonText(R.string.sys_delete_now)
                .setNegativeButtonText(R.string.sys_delete_cancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                di.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dispatches an app message by fixed app id to a local screen, in most cases after setting
     * Constants.leXueHost to the district or school host those screens use. It returns true when a
     * case handled the message. For an unmatched id it delegates to UIUtils.openLocalApp when
     * Constants.isXunFeiVersion() is true and returns that result; otherwise it returns false.
     */
    public static boolean openLocalApp(final FragmentActivity activity, final AppMsg msg) {
        boolean isIntercepted = true;
        switch (msg.getAppId()) {
            case "61c0ebcb685f45cd82f8d7c2bae86e50":
                Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                // Opens the week or month calendar fragment, depending on the saved calendar
                // setting.
                addFragmentToStack(activity, AppContext.getInstance().getSettingManager().isWeekCalendar()
                        ? new WeekFragment() : new MonthFragment());
                break;
            case "cc8df4a31af140fdb0168ba682faa67e":
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                addFragmentToStack(activity, AppContext.getInstance().getSettingManager().isWeekCalendar()
                        ? new WeekFragment() : new MonthFragment());
                break;
            case "40c3ff9bbf8a4099a8d91c8fe5ba3787":
                Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                // A variable declared in one case is in scope for the whole switch, so later cases
                // assign this same intent variable rather than declaring a new one.
                Intent intent = new Intent();
                intent.putExtra("isCloud", true);
                intent.setClass(activity, OnlinediskIndexActivity.class);
                intent.putExtra("receive_file", true);
                activity.startActivity(intent);
                break;
            case "1262c4194cc34258832afe0a24cc81ef":
                Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                intent = new Intent();
                intent.putExtra("isCloud", true);
                intent.setClass(activity, OnlinediskIndexActivity.class);
                intent.putExtra("receive_file", true);
                activity.startActivity(intent);
                break;
            case "76a9a5b1543b44948c49a9fccbd66a38":
                Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                // The document list opens only when viewDocumentDetail returns false, meaning it
                // neither opened a detail page nor showed its warning toast.
                if (!viewDocumentDetail(activity, msg)) {
                    intent = new Intent();
                    intent.setClass(activity, DocumentMainContainerActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "758d10539e0244debeaef8b499d761ca":
                // This case does not touch leXueHost, so the host set by an earlier call stays in
                // effect.
                intent = new Intent();
                intent.setClass(activity, VideoMettingListActivity.class);
                activity.startActivity(intent);
                break;
            case "00dd286646df4307977e728fb61cbe4f":
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                intent = new Intent();
                // The edu cloud disk opens only when the message's mobile app id matches the id
                // checked here; otherwise the online disk opens. Both screens receive
                // "receive_file" true.
                if (StringUtils.isNotEmpty(msg.getMobileAppId()) && "b4b2e12f367c440980fded5e7e189db0".equals(msg.getMobileAppId())) {
                    intent.setClass(activity, EduCloudDiskMainActivity.class);
                    intent.putExtra("receive_file", true);
                } else {
                    intent.setClass(activity, OnlinediskIndexActivity.class);
                    intent.putExtra("receive_file", true);
                }
                activity.startActivity(intent);
                break;
            case "4e9d8a1907f34a4bb18dd0469aabca72":
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                intent = new Intent();
                if (StringUtils.isNotEmpty(msg.getMobileAppId()) && "b4b2e12f367c440980fded5e7e189db0".equals(msg.getMobileAppId())) {
                    intent.setClass(activity, EduCloudDiskMainActivity.class);
                    intent.putExtra("receive_file", true);
                } else {
                    intent.setClass(activity, OnlinediskIndexActivity.class);
                    intent.putExtra("receive_file", true);
                }
                activity.startActivity(intent);
                break;
            case "b4b2e12f367c440980fded5e7e189db0":
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                intent = new Intent();
                intent.setClass(activity, EduCloudDiskMainActivity.class);
                intent.putExtra("receive_file", true);
                activity.startActivity(intent);
                break;
            case "56bd366e279947a8aa2288f381a55b44":
                intent = new Intent();
                // The scanner is started with startActivity and "key_page_type" 1, so no result
                // returns to this activity.
                intent.setClass(activity, CaptureActivity.class);
                intent.putExtra("key_page_type", 1);
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                activity.startActivity(intent);
                break;
            case "3a388f0ed6c7456188866e4eedfe6fa8":
                intent = new Intent();
                intent.setClass(activity, AnnouncementMainActivity.class);
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                intent.putExtra("isCloud", AppContext.getInstance().getSettingManager()
                        .isCloudSchool());
                activity.startActivity(intent);
                break;
            case "79977098440f4bf4bff9d0978efb522c":
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                intent = new Intent();
                intent.setClass(activity, FleafWebView.class);
                // Loads an HTML page bundled in the app's assets.
                intent.putExtra("key_url", "file:///android_asset/repair/index.html");
                activity.startActivity(intent);
                break;
            case "ca88c0a6ba1040bdb16fa71241b72beb":
                Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                // Messages whose isRead is not 1 are reported through MailOpenAssist before the
                // mail opens. If viewMailDetail finds no mail id, the mailbox opens instead. The
                // two mail cases differ only in host and the isDistrict flag.
                if (msg.getIsRead() != 1) {
                    MailOpenAssist.assist(msg.getId());
                }
                if (!viewMailDetail(activity, msg, false)) {
                    activity.startActivity(new Intent(activity, MailMainActivity.class));
                }
                break;
            case "9f24993a1401400f8302e857189b0b7d":
                Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                if (msg.getIsRead() != 1) {
                    MailOpenAssist.assist(msg.getId());
                }
                if (!viewMailDetail(activity, msg, true)) {
                    activity.startActivity(new Intent(activity, MailMainActivity.class));
                }
                break;
            default:
                isIntercepted = false;
                break;
        }
        // && binds tighter than ?:, so this reads (!isIntercepted && isXunFeiVersion) ? delegate :
        // isIntercepted.
        return !isIntercepted && Constants.isXunFeiVersion() ? UIUtils.openLocalApp(activity, msg) : isIntercepted;
    }

    /**
     * Reads the query parameters of msg's URL. It returns true when it handled the message: it
     * either showed a warning toast for type "th" or opened the detail page. It returns false when
     * the URL is empty or id, gw_id or operate_type is missing, so the caller opens the list. Type
     * "dj" sets pageType to "lw"; flag defaults to 1, and a non-numeric flag throws
     * NumberFormatException. Example: "?id=7&gw_id=9&operate_type=2&type=dj" opens id 7, gwId 9,
     * operateType 2, flag 1, pageType "lw".
     */
    private static boolean viewDocumentDetail(FragmentActivity activity, AppMsg msg) {
        String pageType = "";
        if (!TextUtils.isEmpty(msg.getUrl())) {
            Map<String, Object> urlParams = HttpUtils.getUrlParams(msg.getUrl());
            if (StringUtils.isNotEmpty(urlParams.get("type"))) {
                if ("th".equals((String) urlParams.get("type"))) {
                    FoxToast.showWarning(activity, "该公文已退回", Toast.LENGTH_SHORT);
                    return true;
                }
                pageType = "dj".equals((String) urlParams.get("type")) ? "lw" : "";
            }
            if (StringUtils.isNotEmpty(urlParams.get("id"))) {
                String id = (String) urlParams.get("id");
                String gwId = "";
                if (StringUtils.isNotEmpty(urlParams.get("gw_id"))) {
                    gwId = (String) urlParams.get("gw_id");
                } else {
                    return false;
                }
                String operateType = "";
                if (StringUtils.isNotEmpty(urlParams.get("operate_type"))) {
                    operateType = (String) urlParams.get("operate_type");
                } else {
                    return false;
                }
                int flag = 1;
                if (StringUtils.isNotEmpty(urlParams.get("flag"))) {
                    flag = Integer.parseInt((String) urlParams.get("flag"));
                }
                Intent intent = new Intent(activity, DocumentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("gwId", gwId);
                bundle.putString("operateType", operateType);
                bundle.putInt("flag", flag);
                bundle.putString("pageType", pageType);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Without a URL, a MailInfo is built from msg's id with an empty sender, date and subject.
     * With a URL, the id is the text after "mailId=" (7 characters) up to the next '&' or the end.
     * Example: "x?a=1&mailId=abc&b=2" gives "abc". A URL without "mailId=" returns false so the
     * caller opens the mailbox. The detail page always opens as "inbox".
     */
    private static boolean viewMailDetail(FragmentActivity activity, AppMsg msg, boolean district) {
        MailInfo mailInfo;
        if (TextUtils.isEmpty(msg.getUrl())) {
            mailInfo = new MailInfo();
            mailInfo.setId(msg.getId());
            mailInfo.setSenderName("");
            mailInfo.setSendDate("");
            mailInfo.setSubject("");
        } else {
            mailInfo = new MailInfo();
            String url = msg.getUrl();
            int start = url.indexOf("mailId=");
            // indexOf treats a negative start as 0, so computing end before the start check cannot
            // throw.
            int end = url.indexOf("&", start);
            if (start == -1) return false;
            if (end == -1) end = url.length();
            mailInfo.setId(url.substring(start + 7, end));
            mailInfo.setTag(true);
            mailInfo.setSendDate(msg.getSendTime());
        }
        Intent intent = new Intent(activity, MailDetailActivity.class);
        intent.putExtra("mailInfo", mailInfo);
        intent.putExtra(Intent.EXTRA_STREAM, mailInfo.getId());
        intent.putExtra("mailTypeFlag", "inbox");
        intent.putExtra("isDistrict", district);
        activity.startActivity(intent);
        return true;
    }

    /**
     * Copies action, type and the shared content from an incoming share intent to another intent.
     * Nothing is copied unless the source has both an action and a type. Content is chosen in
     * order: the data Uri, then a single EXTRA_STREAM Parcelable, then a list under the same key
     * when the single form is absent.
     */
    public static void transmissionIntent(Intent from, Intent to) {
        if (from.getAction() != null && from.getType() != null) {
            to.setAction(from.getAction());
            to.setType(from.getType());
            if (from.getData() != null) {
                to.setData(from.getData());
            } else if (from.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                to.putExtra(Intent.EXTRA_STREAM, (Parcelable) from.getParcelableExtra(Intent.EXTRA_STREAM));
            } else {
                ArrayList<Parcelable> uris = from.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null) {
                    to.putParcelableArrayListExtra(Intent.EXTRA_STREAM, from.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                }
            }
        }
    }

    /**
     * 解析Intent附带的消息数据并跳转到对应页面
     *
     * @param extra
     * @return
     */
    public static boolean parseExtra(final FragmentActivity context, Bundle extra) {
        // Reads a String map stored as a Serializable under EXTRA_STREAM and routes the message.
        // sysType routes are tried first (homework, notice or PM, meeting), then the appId lookup.
        // It returns false when the bundle or map is null or empty or nothing matched. A notice or
        // PM with an empty "id" falls through to the appId check.
        if (extra == null) return false;
        // Unchecked cast: a Serializable of another type under this key throws ClassCastException.
        HashMap<String, String> data = (HashMap<String, String>) extra.getSerializable(Intent.EXTRA_STREAM);
        if (CollectionUtils.isEmpty(data)) return false;
        String appId = data.get("appId");
        final String messageId = data.get("m");
        String sysType = data.get("sysType");
        if (sysType != null) {
            // Counts as homework when sysType is in the Constants.homework array or equals the
            // JX_HOMEWORK value.
            if (Arrays.asList(Constants.homework).contains(sysType) || SysType.JX_HOMEWORK.getSysTypeValue().equals(sysType)) {
                UIUtils.launchHomeWoke(context);
                return true;
            } else if (SysType.NEW_NOTICE.getSysTypeValue().equals(sysType)
                    || SysType.NEW_PM.getSysTypeValue().equals(sysType)) {
                final String id = data.get("id");
                if (!TextUtils.isEmpty(id)) {
                    // When the main screen is not in the foreground and the DeviceUtils device
                    // check is false, JXTMain is started before the notice fragment is pushed.
                    if (!ActivityManager.getInstance().isMainForeground(context) && !DeviceUtils.isHuaweiMobile()) {
                        context.startActivity(new Intent(context, JXTMain.class));
                    }

                    TweetItem item = new TweetItem();
                    item.setId(id);
                    addFragmentToStack(context, NoticeDetailFragment.newInstance(item, true));
                    // The notice counter is lowered only while above zero, so it never goes
                    // negative. The notice is then marked read in the database by id and
                    // controller 4 is refreshed.
                    if (XmppMsgController.noticeCounter.get() > 0) {
                        XmppMsgController.noticeCounter.set(XmppMsgController.noticeCounter.get() - 1);
                        XmppDbTool.getInstance(null).updateReadStatusById(SysType.NEW_NOTICE.getSysTypeValue(), id);
                        XmppMsgController.Factory.create(4).refresh();
                    }
                    return true;
                }
            } else if ("attendMeeting".equals(sysType)) {
                // The meeting number comes from "bussinessId" and is passed with fromType 1.
                String meetingNumber = data.get("bussinessId");
                Intent i = new Intent();
                i.setClass(context, VideoMettingListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("fromType", 1);
                bundle.putString("pushMeetingNumber", meetingNumber);
                i.putExtras(bundle);
                context.startActivity(i);
                return true;
            }
        }
        // Any non-empty appId returns true, even when messageId is null and no lookup runs.
        // Navigation happens later in onSuccess, after this method has returned, once the task
        // started by execute(messageId) completes.
        if (!TextUtils.isEmpty(appId)) {
            if (messageId != null) {
                AppLoader.getInstance().getAppInfoTask().setTaskListener(new BaseTask.TaskListener<AppInfo>() {
                    @Override
                    public void onSuccess(AppInfo result) {
                        // An unsuccessful result does nothing. Type "web" pushes the app list
                        // fragment, "h5" opens a web page and "android" dispatches by app id.
                        if (result.isSuccess()) {
                            AppInfo.AppData data = result.getData();
                            if ("web".equals(data.getAppType())) {
                                if (!ActivityManager.getInstance().isMainForeground(context) && !DeviceUtils.isHuaweiMobile()) {
                                    Intent intent = new Intent(context, JXTMain.class);
                                    context.startActivity(intent);
                                }
                                UIhelper.addFragmentToStack(context, new AppListFragment());
                            } else if ("h5".equals(data.getAppType())) {
                                final String url = data.getUrl();
                                if (TextUtils.isEmpty(url)) return;
                                Map<String, Object> params = null;
                                // token and host parameters are added only when the app property
                                // is set: "school" takes the school host key and any other value
                                // the district host. With no property, params stays null when
                                // passed to formatUrl.
                                if (!StringUtils.isEmpty(data.getAppProperty())) {
                                    params = new HashMap<>(2);
                                    params.put("token", AccountConfig.INSTANCE.h5Token);

                                    if ("school".equals(data.getAppProperty())) {
                                        params.put("host", AccountConfig.INSTANCE.getBaseString("school_host_"));
                                    } else {
                                        params.put("host", AccountConfig.INSTANCE.getBaseString("district_host_"));
                                    }
                                }
                                // In Constants.isXFNormal() mode the user-agent overload is used,
                                // which also marks the launch as from the app list. Otherwise the
                                // page opens non-shareable.
                                if (Constants.isXFNormal()) {
                                    UIhelper.goToWebView(context, HttpUtils.formatUrl(url, params), data.getAppName(), "useangetnt", null);
                                } else
                                    UIhelper.goToWebView(context, HttpUtils.formatUrl(url, params), data.getAppName(), false);

                            } else if ("android".equals(data.getAppType())) {
                                if ("fc3b6ce4149649b6b423d641e3364831".equals(data.getAppId())) {
                                    // Both mail ids lower the app message counter while above zero
                                    // and refresh controller 0. Then they set the host and open
                                    // the mail detail when the URL has a mailId, or the mailbox
                                    // otherwise. This branch sends isDistrict true, the next one
                                    // false.
                                    int count = XmppMsgController.appMsgCounter.get();
                                    if (count > 0) {
                                        XmppMsgController.appMsgCounter.set(count - 1);
                                        XmppMsgController.Factory.create(0).refresh();
                                    }
                                    Constants.leXueHost = AccountConfig.INSTANCE.districtHost;
                                    Map<String, Object> params = HttpUtils.getUrlParams(data.getUrl());
                                    if (StringUtils.isNotEmpty(params.get("mailId"))) {
                                        String mailId = (String) params.get("mailId");
                                        Intent intent = new Intent(context, MailDetailActivity.class);
                                        intent.putExtra(Intent.EXTRA_STREAM, mailId);
                                        MailInfo mailInfo = new MailInfo();
                                        mailInfo.setId(mailId);
                                        mailInfo.setTag(true);
                                        intent.putExtra("mailInfo", mailInfo);
                                        intent.putExtra("mailTypeFlag", "inbox");
                                        intent.putExtra("isDistrict", true);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, MailMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                } else if ("69bdc8d95e1e4216b0a07a346520ca7a".equals(data.getAppId())) {
                                    int count = XmppMsgController.appMsgCounter.get();
                                    if (count > 0) {
                                        XmppMsgController.appMsgCounter.set(count - 1);
                                        XmppMsgController.Factory.create(0).refresh();
                                    }
                                    Constants.leXueHost = AccountConfig.INSTANCE.schoolHost;
                                    Map<String, Object> params = HttpUtils.getUrlParams(data.getUrl());
                                    if (StringUtils.isNotEmpty(params.get("mailId"))) {
                                        String mailId = (String) params.get("mailId");
                                        MailInfo mailInfo = new MailInfo();
                                        mailInfo.setId(mailId);
                                        mailInfo.setTag(true);
                                        Intent intent = new Intent(context, MailDetailActivity.class);
                                        intent.putExtra(Intent.EXTRA_STREAM, mailId);
                                        intent.putExtra("mailInfo", mailInfo);
                                        intent.putExtra("mailTypeFlag", "inbox");
                                        intent.putExtra("isDistrict", false);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, MailMainActivity.class);
                                        context.startActivity(intent);
                                    }
                                } else if ("ac26239439714e5487c7a3e1278b34dc".equals(data.getAppId())) {
                                    // Both document ids build an AppMsg from the fetched data and
                                    // reuse viewDocumentDetail, falling back to the document list
                                    // on false.
                                    AppMsg appMsg = new AppMsg();
                                    appMsg.setAppId(data.getAppId());
                                    appMsg.setUrl(data.getUrl());
                                    appMsg.setAppName(data.getAppName());
                                    if (!UIhelper.viewDocumentDetail(context, appMsg)) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, DocumentMainContainerActivity.class);
                                        context.startActivity(intent);
                                    }
                                } else if ("2945b7b725e944a2a41375722aacc20a".equals(data.getAppId())) {
                                    AppMsg appMsg = new AppMsg();
                                    appMsg.setAppId(data.getAppId());
                                    appMsg.setUrl(data.getUrl());
                                    appMsg.setAppName(data.getAppName());
                                    if (!UIhelper.viewDocumentDetail(context, appMsg)) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, DocumentMainContainerActivity.class);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    // Any other Android app is rebuilt as an AppMsg that carries
                                    // the push message id and handed to openLocalApp. Its boolean
                                    // result is not used here.
                                    AppMsg appModel = new AppMsg();
                                    appModel.setAppId(data.getAppId());
                                    appModel.setId(messageId);
                                    appModel.setMobileAppId(data.getMobileAppId());
                                    appModel.setUrl(data.getUrl());
                                    appModel.setAppName(data.getAppName());
                                    UIhelper.openLocalApp(context, appModel);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        // On a failed lookup JXTMain opens and the error message is logged.
                        Intent intent = new Intent(context, JXTMain.class);
                        context.startActivity(intent);
                        LogUtils.d("Get appInfo, a mistake " + e.getMessage());
                    }
                }).execute(messageId);
            }
            return true;
        }
        return false;
    }

    /**
     * Jsoup parses the input as a full document, so the output gains html, head and body wrappers
     * even for a fragment. Every img gets width 100% and height auto, and its inline style is
     * removed so the stretch is not overridden. Null input returns null. Example: <img src="a"
     * style="width:50px"> becomes <img src="a" width="100%" height="auto"> inside the body.
     */
    public static String formatImgHtml(String html) {
        if (html == null) return null;
        Document document = Jsoup.parse(html);
        Elements elements = document.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
            element.removeAttr("style");
        }
        return document.toString();
    }

    /**
     * Passes the path and name in a Bundle under "filePath" and "fileName".
     */
    public static void previewOfficeFile(Context context, String fileName, String filePath) {
        Intent intent = new Intent(context, TbsOfficeFilePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString("fileName", fileName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
