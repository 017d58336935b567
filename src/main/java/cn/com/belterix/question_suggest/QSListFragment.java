/*
 * Feedback form that loads one of two option sets, chosen by the pageType argument. The user picks
 * one option and one type, writes up to 500 characters and may attach one photo, which is then
 * uploaded before the feedback is posted. fetchData starts a load task whose result feeds both
 * QSAdapter instances, and row taps in those adapters write optionId and typeId back into the
 * fragment. The photo comes from the camera, behind a runtime permission check, or from the
 * gallery, and returns through onActivityResult into curPhotoUri and curPhotoPath. uploadPic sends
 * the photo first when one exists and stores the returned fileId before calling submit with
 * getFragmentInfo. A keyboard listener measures where the input area sits and passes a keyboard
 * height to a weakly referencing handler, which shifts that area's margins.
 */
package cn.com.belterix.question_suggest;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.question_suggest.bean.QSQuestionFeedbackBean;
import cn.com.belterix.question_suggest.bean.QSSubmitBean;
import cn.com.belterix.question_suggest.bean.QSSuggestBean;
import cn.com.belterix.question_suggest.bean.QSUploadBean;
import cn.com.belterix.question_suggest.task.QSGetQuestionFeedbackTask;
import cn.com.belterix.question_suggest.task.QSGetSuggestTask;
import cn.com.belterix.question_suggest.task.QSPostFeedbackTask;
import cn.com.belterix.question_suggest.task.QSPostUploadTask;
import cn.com.belterix.question_suggest.widget.PhotoBitmapUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.torrevio.view.LazyFragment;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.GridAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.FileUtils;
import com.widget.ChatMsgLinearLayout;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher builds QSListFragmentPermissionsDispatcher from the annotated methods
 * below. Callers go through startTakeCameraWithPermissionCheck instead of calling startTakeCamera
 * directly.
 */
@RuntimePermissions
public class QSListFragment extends LazyFragment {

    /**
     * fetchData compares the pageType argument against these two values to decide which option set
     * is loaded.
     */
    public static final String PAGE_TYPE_QUESTION = "page_type_question";
    public static final String PAGE_TYPE_SUGGEST = "page_type_suggest";

    @Bind(R.id.tv_question)
    TextView tvQuestion;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.lv_question)
    NoScrollListView lvQuestion;
    @Bind(R.id.lv_type)
    NoScrollListView lvType;
    @Bind(R.id.et_suggest)
    EditText etSuggest;

    @Bind(R.id.view_note_publish_words_left)
    TextView tvWordsLeft;

	@Bind(R.id.layout_scro)
	LinearLayout layoutScro;

    /**
     * Read once in onCreate. It holds one of the two PAGE_TYPE constants, or "" when the key is
     * absent, in which case nothing is loaded.
     */
    private String pageType;//questions suggest
    private QSAdapter qAdapter;
    private QSAdapter tAdapter;
    /**
     * Id of the selected option, with typeId below holding the selected type. Both are set by
     * QSAdapter row clicks, reset to "" on deselect, and must be non-empty for isCanSubmit to
     * pass.
     */
    private String optionId;
    private String typeId;

    /**
     * The last task started of each kind is kept, so a running one can be cancelled before a new
     * start and again in onDestroy.
     */
    private QSGetSuggestTask qsGetSuggestTask;
    private QSGetQuestionFeedbackTask qsGetQuestionFeedbackTask;
    private QSPostFeedbackTask postFeedbackTask;
    private QSSuggestBean suggestBean;
    private QSQuestionFeedbackBean questionFeedbackBean;

    private Context mContext;
    private LoadingWindow loadingWindow;
    private InputMethodManager imm;

    @Bind(R.id.iv_attachment)
    ImageView ivAttachment;
    @Bind(R.id.rl_delete)
    RelativeLayout rlDelete;

    private BottomPopuWindow window;

    /**
     * Server id of the uploaded photo. It is set only by a successful upload and is added to the
     * submit map only when non-empty.
     */
    private String fileId;
    private QSPostUploadTask uploadTask;

    private GridAdapter adtPicture;
	
	/**
	 * The keyboard listener posts ROOT_LAYOUT_CHANGED to this handler, so the margin change runs
	 * as a separate message after the listener returns.
	 */
	private MyHandler qsHandler = new MyHandler(this);
	
	/**
     * 根布局变化消息标记
     */
    private static final int ROOT_LAYOUT_CHANGED = 3;
    
    /**
     * Request code for the full-size camera capture. The gallery pick uses 0 and setPicIntent
     * answers 1, so the three codes must stay distinct.
     */
    private static final int OPEN_CAMERA = 6; //拍照
    
    /**
     * 底部登录栏margin
     */
    private int rivLoginMarginBottom = 0;
    
    /**
     * Screen y of layoutScro's top edge. rivLoginMarginBottom above is the distance from that edge
     * to the bottom of the screen, and both are refreshed on every keyboard-open event.
     */
    int loginMarginHeight = 0;
    
    private ChatMsgLinearLayout.onKybdsChangeListener mKybdsChangeListener = new ChatMsgLinearLayout.onKybdsChangeListener() {

        @Override
        public void onKeyBoardStateChange(boolean state, int oldBottom,
                                          final int oldTop, int newBottom, final int newTop) {
            // Closing events are ignored, so the margins set for the last opening stay until a
            // later opening event changes them.
            if (!state) {
                return;
            }

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            int[] location = new int[2];
            // getLocationOnScreen returns absolute coordinates, which matches the full display
            // height from DisplayMetrics. Example: a 1920 px screen with layoutScro's top at y
            // 1500 gives rivLoginMarginBottom 420.
            layoutScro.getLocationOnScreen(location);
            loginMarginHeight = location[1];
            rivLoginMarginBottom = screenHeight - loginMarginHeight;
            Message msg = qsHandler.obtainMessage();
            msg.what = ROOT_LAYOUT_CHANGED;
            // The space below the new visible top is used as the keyboard height. With newTop 1100
            // on a 1920 px screen, the value sent is 820.
            msg.obj = screenHeight - newTop;
            qsHandler.sendMessage(msg);
        }
    };

    /**
     * Holds the fragment only through a weak reference, so a queued message does not keep a
     * destroyed fragment reachable.
     */
    static class MyHandler extends Handler{
        WeakReference<QSListFragment> reference;
        public MyHandler(QSListFragment fragment) {
            reference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            QSListFragment fragment = reference.get();
            switch (msg.what) {
                case ROOT_LAYOUT_CHANGED:
                    int keyboardHeight = (int) msg.obj;
                    ViewGroup.LayoutParams params = fragment.layoutScro.getLayoutParams();
                    int bottomMargin = ((ViewGroup.MarginLayoutParams) params).bottomMargin;
                    int topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
                    // Landscape rules. A negative distance means layoutScro starts below the
                    // screen edge; while no bottom margin is set, it is lifted by the distance
                    // minus the keyboard height. When both the keyboard height and the distance
                    // are under 100 px, the current margins are written back unchanged. Larger
                    // keyboards use the portrait shift rule, but only act while the top margin is
                    // 0. Any other case clears the margins.
                    if (fragment.isLandscape()) {
                        // 横屏软键盘弹出
                        if (fragment.rivLoginMarginBottom < 0 && bottomMargin <= 0) {
                            ((ViewGroup.MarginLayoutParams) params).setMargins(0, fragment.rivLoginMarginBottom
                                    - keyboardHeight, 0, 0);
                            fragment.layoutScro.setLayoutParams(params);
                        } else if (keyboardHeight < 100 && fragment.rivLoginMarginBottom < 100) {
                            ((ViewGroup.MarginLayoutParams) params).setMargins(0, topMargin, 0,
                                    bottomMargin);
                            fragment.layoutScro.setLayoutParams(params);
                        } else if (keyboardHeight > 100) {
                            if (fragment.rivLoginMarginBottom > keyboardHeight && topMargin == 0) {
                                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                                fragment.layoutScro.setLayoutParams(params);

                            } else if (topMargin == 0) {
                                ((ViewGroup.MarginLayoutParams) params).setMargins(0,
                                        fragment.rivLoginMarginBottom - keyboardHeight, 0, -fragment.rivLoginMarginBottom);
                                fragment.layoutScro.setLayoutParams(params);
                            }
                        } else {
                            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                            fragment.layoutScro.setLayoutParams(params);
                        }
                    } else {
                        // 竖屏软键盘弹出
                        if (keyboardHeight > 100) {
                            if (fragment.rivLoginMarginBottom > keyboardHeight) {
                                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                                fragment.layoutScro.setLayoutParams(params);
                            } else if (topMargin == 0) {
                                ((ViewGroup.MarginLayoutParams) params).setMargins(0,
                                        fragment.rivLoginMarginBottom - keyboardHeight, 0, -fragment.rivLoginMarginBottom);
                                fragment.layoutScro.setLayoutParams(params);
                            }
                        } else {
                            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                            fragment.layoutScro.setLayoutParams(params);
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    String fileName = "";

    private String photoName = Constants.buildOriginPictureName(StringUtils.getUUID() + ".png");

    private Uri origUri;

    /**
     * Runs only after both camera and storage permissions are granted, reached through the
     * dispatcher.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startTakeCamera() {
        addBitmapShoots();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraRationale(PermissionRequest request){
        UIhelper.showRationale(getActivity(), request, AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void CameraNeverAsk(){
        UIhelper.showLauncherSetting(getActivity(), AppContext.getInstance().getString(R.string.permission_for_camera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to the dispatcher is what makes startTakeCamera run once the user
        // grants the permissions.
        QSListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Points origUri at photoName, which is built once per fragment from a UUID. setPicIntent
     * later resolves this Uri.
     */
    private Uri getCameraTempFile() {
        origUri = Uri.fromFile(new File(photoName));
        return origUri;
    }

    private void addBitmapShoots() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // fileName keeps this path until the OPEN_CAMERA result arrives, where it is read back.
        fileName = PhotoBitmapUtils.getPhotoFileName(getContext());
        File file = new File(fileName);
        // If createNewFile fails, the exception is only logged and the camera is still launched
        // with the same Uri.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri imageUri = Uri.fromFile(file);
        // EXTRA_OUTPUT makes the camera write the full image into this file instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                imageUri);
        startActivityForResult(intent, OPEN_CAMERA);
    }

    private void startTakePicture() {
        // Opens an image picker with request code 0. If no app handles ACTION_PICK, the exception
        // is swallowed and nothing happens.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException anf) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Code 0 is the gallery pick handled by setCameraPic, 1 resolves origUri, and
            // OPEN_CAMERA is the camera capture.
            switch (requestCode) {
                case 1:
                    setPicIntent();
                    break;
                case 0:
                    setCameraPic(data);
                    break;
                case OPEN_CAMERA: //拍照之后把照片旋转的角度播放矫正
                    // Only a non-empty path from amendRotatePhoto becomes the attachment. Once
                    // curPhotoUri is non-null, the next tap on the thumbnail opens the large
                    // preview instead of the picker.
                    String filePath = PhotoBitmapUtils.amendRotatePhoto(fileName, getContext());
                    if (!StringUtils.isEmpty(filePath)) {
                        addPictureToNote(filePath);
                        Bimp.oriCameraPaths.add(filePath);
                        curPhotoUri = Uri.fromFile(new File(filePath));
                        curPhotoPath = filePath;
                        ivAttachment.setImageURI(curPhotoUri);
                        rlDelete.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity is kept here and passed to both adapters for inflating rows.
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The "" default applies only when the Bundle exists but has no pageType key.
            pageType = arguments.getString("pageType", "");
        }
    }

    @Override
    public void fetchData() {
        // Any other pageType value loads nothing, and the lists never get adapters.
        if (pageType.equals(PAGE_TYPE_QUESTION)) {
            getQuestionFeedback();
        } else if (pageType.equals(PAGE_TYPE_SUGGEST)) {
            getSuggest();
        }
    }

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qs_list, container, false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both adapters are built here but are attached to the lists only when a load succeeds.
        qAdapter = new QSAdapter("question", mContext);
        tAdapter = new QSAdapter("type", mContext);

        InputFilter[] filters = new InputFilter[1];
		// The length filter caps input at 500 characters, the same 500 the counter below subtracts
		// from.
		filters[0] = new InputFilter.LengthFilter(500);
        etSuggest.setFilters(filters);
        etSuggest.addTextChangedListener(new
                                                 TextWatcher() {
                                                     @Override
                                                     public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                     }

                                                     @Override
                                                     public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                         // Shows the characters left. For example, 120 typed
                                                         // characters display 380.
                                                         tvWordsLeft.setText(getString(R.string.view_note_publish_words_left, 500 - etSuggest.getText().toString().length()));
                                                     }

                                                     @Override
                                                     public void afterTextChanged(Editable s) {
                                                         s.length();
                                                     }
                                                 }
        );

        adtPicture = new GridAdapter(getActivity());
        // The picture grid accepts at most one image.
        adtPicture.setMax(1);

        ivAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null curPhotoUri means no attachment yet, so the tap offers camera or gallery.
                // Otherwise it opens the attached photo full-size.
                if (curPhotoUri == null) {
                    // The popup and its item listener are built on the first tap and reused
                    // afterwards.
                    if (window == null) {
                        window = new BottomPopuWindow(getActivity(), view);
                        String[] array = getResources().getStringArray(R.array.takePicOps);
                        List<String> list = Arrays.asList(array);
                        window.setInitAdapter(list);
                        window.setListViewItemListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                switch (position) {
                                    case 0: // 拍照
                                        // The camera choice goes through the permission check. The
                                        // gallery choice starts the picker directly.
                                        QSListFragmentPermissionsDispatcher.startTakeCameraWithPermissionCheck(QSListFragment.this);
                                        break;
                                    case 1: // 图片
                                        startTakePicture();
                                        break;
                                    default:
                                        break;
                                }
                                window.dismiss();
                            }
                        });
                    }
                    // The soft keyboard is hidden before the popup is shown.
                    imm.hideSoftInputFromWindow(etSuggest.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    window.show();
                } else {
                    Intent intent = new Intent(getActivity(), QSBigPhotoActivity.class);
                    // QSBigPhotoActivity receives the local file path under the "path" extra.
                    intent.putExtra("path", curPhotoPath);
                    startActivity(intent);
                }
            }
        });

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both fields puts the thumbnail back into add mode and makes uploadPic
                // submit without a photo.
                curPhotoUri = null;
                curPhotoPath = null;
                ivAttachment.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_addpic_unfocused));
                rlDelete.setVisibility(View.GONE);
            }
        });
        return view;
    }

    public void newIntent() {
        // Passes action 1 to the grid adapter and then refreshes it.
        adtPicture.setAction(1);
        adtPicture.update();
    }

    /**
     * Sums the measured heights of all rows plus the dividers between them, so the list can be
     * sized to show every row. Example: three rows of 48 px with a 2 px divider give 144 + 2 × 2 =
     * 148. The adapter must be a QSAdapter, and the method returns unchanged when no adapter is
     * set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        QSAdapter listAdapter = (QSAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Handles the gallery result (request code 0) by querying the picked content Uri for its
     * MediaStore DATA column to get a file path.
     */
    public void setCameraPic(Intent data){
        Uri uri = data.getData();
        String[] pojo ={MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        if (uri != null){
            cursor = getActivity().getContentResolver().query(uri, pojo, null, null, null);
        }
        boolean hasRow = false;
        if (cursor != null){
            hasRow = cursor.moveToFirst();
        }
        int indexF = 0;
        if (cursor != null){
            indexF = cursor.getColumnIndex(pojo[0]);
        }
        // The path is read only when the query returned a cursor, the cursor has a first row and
        // the column exists.
        if (cursor != null && hasRow && indexF >= 0){
            String path = cursor.getString(indexF);
            if (!StringUtils.isEmpty(path)) {
                addPictureToNote(path);
                // The path is recorded in Bimp.oriCameraPaths before the existence check below, so
                // it is added even when the file turns out to be missing.
                Bimp.oriCameraPaths.add(path);
                curPhotoUri = uri;
                curPhotoPath = path;
                if (FileUtils.isFileExist(path)) {
                    AppContext.getInstance().getBitmapManager().displayImage(
                        "file:///" + curPhotoPath, ivAttachment);
                    rlDelete.setVisibility(View.VISIBLE);
                } else {
                    FoxToast.showException(getActivity(), "文件不存在或者已经损坏", Toast.LENGTH_SHORT);
                    curPhotoUri = null;
                    curPhotoPath = null;
                }
            }
        }
        // The cursor is closed after all checks, whether or not a path was used.
        if (cursor != null){
            cursor.close();
        }
    }

    public void setPicIntent(){
        // Resolves origUri to an absolute path and records it in Bimp. Unlike the other two
        // results, this path does not update the thumbnail or curPhotoPath.
        String path = FileUtils.getAbsolutePathFromUri(getActivity(), origUri);
        if (!StringUtils.isEmpty(path)) {
            addPictureToNote(path);
            Bimp.oriCameraPaths.add(path);
        }
    }

    /**
     * Passes only with non-empty text and both an option and a type chosen. Otherwise it shows a
     * toast and returns false.
     */
    public boolean isCanSubmit() {
        if (!StringUtils.isEmpty(etSuggest.getText().toString())
                && !StringUtils.isEmpty(optionId) && !StringUtils.isEmpty(typeId)) {

            return true;
        } else {
            FoxToast.showException(getActivity(), "请选择并填写反馈内容", Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Builds the request parameters for the feedback post, using "desciption" as the key exactly
     * as spelled. fileId is included only when an upload has set it. User id, name and username
     * come from the current host, and the school name comes from the key_school_name setting.
     */
    public Map<String, Object> getFragmentInfo() {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("desciption", etSuggest.getText().toString());
        if (StringUtils.isNotEmpty(fileId)) {
            infoMap.put("fileId", fileId);
        }
        infoMap.put("optionId", optionId);
        infoMap.put("typeId", typeId);
        infoMap.put("userId", AppContext.getInstance().getHost().getId());
        infoMap.put("name", AppContext.getInstance().getHost().getName());
        infoMap.put("username", AppContext.getInstance().getHost().getUserName());
        infoMap.put("schoolName", AppContext.getInstance().getSettingManager().getString("key_school_name"));
        return infoMap;
    }

    private void getQuestionFeedback() {
        showLoadingView();
        // A still-running earlier load is cancelled, so only the newest task delivers a result.
        if (qsGetQuestionFeedbackTask != null && qsGetQuestionFeedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            qsGetQuestionFeedbackTask.cancel(true);
        }
        qsGetQuestionFeedbackTask = new QSGetQuestionFeedbackTask();
        qsGetQuestionFeedbackTask.setTaskListener(new BaseTask.TaskListener<QSQuestionFeedbackBean>() {
            @Override
            public void onSuccess(QSQuestionFeedbackBean result) {
                hideLoadingView();
                questionFeedbackBean = result;
                // The adapters are attached here, and both receive the same bean. Each adapter
                // then shows options or types according to its type string.
                lvQuestion.setAdapter(qAdapter);
                lvType.setAdapter(tAdapter);
                qAdapter.setQSQuestionFeedbackBean(questionFeedbackBean);
                tAdapter.setQSQuestionFeedbackBean(questionFeedbackBean);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // A load failure shows an error toast and finishes the hosting activity.
                hideLoadingView();
                FoxToast.showException(getActivity(), R.string.ex_request_error, Toast.LENGTH_SHORT);
                getActivity().finish();
            }
        });
        qsGetQuestionFeedbackTask.asyncExecute();
    }

    /**
     * Same flow as getQuestionFeedback, but it uses QSGetSuggestTask and fills the adapters with a
     * QSSuggestBean.
     */
    private void getSuggest() {
        showLoadingView();
        if (qsGetSuggestTask != null && qsGetSuggestTask.getStatus() == AsyncTask.Status.RUNNING) {
            qsGetSuggestTask.cancel(true);
        }
        qsGetSuggestTask = new QSGetSuggestTask();
        qsGetSuggestTask.setTaskListener(new BaseTask.TaskListener<QSSuggestBean>() {
            @Override
            public void onSuccess(QSSuggestBean result) {
                hideLoadingView();

                suggestBean = result;
                lvQuestion.setAdapter(qAdapter);
                lvType.setAdapter(tAdapter);
                qAdapter.setQSSuggestBean(suggestBean);
                tAdapter.setQSSuggestBean(suggestBean);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingView();
                FoxToast.showException(getActivity(), R.string.ex_request_error, Toast.LENGTH_SHORT);
                getActivity().finish();
            }
        });
        qsGetSuggestTask.asyncExecute();
    }

    /**
     * The loading view shown here stays up until a callback later in the chain hides it. If a
     * photo exists on disk, it is uploaded under the "file" key and its fileId is stored before
     * submit runs, so getFragmentInfo includes it. With no photo, or when the file is gone, submit
     * runs straight away.
     */
    public void uploadPic() {
        showLoadingView();
        if (curPhotoPath != null) {
            LinkedHashMap<String, File> fileMap = new LinkedHashMap<>();
            LinkedList<String> paramKeys = new LinkedList<>();
            File file = new File(curPhotoPath);
            if (file.exists()) {
                try {
                    fileMap.put("file", file);
                    paramKeys.add("file");

                    uploadTask = new QSPostUploadTask(getContext(), fileMap, paramKeys);
                    uploadTask.setTaskListener(new BaseTask.TaskListener<QSUploadBean>() {
                        @Override
                        public void onSuccess(QSUploadBean result) {
                            fileId = result.getFileId();
                            submit(getFragmentInfo());
                        }

                        @Override
                        public void onFailed(HttpConnectException exception) {
                            // An upload failure ends the chain here, and submit is not called.
                            hideLoadingView();
                            FoxToast.showException(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
                        }
                    });
                    uploadTask.asyncExecute();

                } catch (Exception e) {
                    // Any exception while building or starting the upload task is shown as a
                    // toast, and no post is sent.
                    hideLoadingView();
                    FoxToast.showException(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            } else {
                submit(getFragmentInfo());
            }
        } else {
            submit(getFragmentInfo());
        }
    }

    /**
     * Cancels a still-running earlier post, then sends infoMap. Success shows a toast and finishes
     * the activity. Failure only shows the message and leaves the form in place.
     */
    private void submit(Map<String, Object> infoMap) {
        if (postFeedbackTask != null && postFeedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            postFeedbackTask.cancel(true);
        }
        postFeedbackTask = new QSPostFeedbackTask(infoMap);
        postFeedbackTask.setTaskListener(new BaseTask.TaskListener<QSSubmitBean>() {
            @Override
            public void onSuccess(QSSubmitBean result) {
                hideLoadingView();
                FoxToast.showToast(getActivity(), "反馈成功", Toast.LENGTH_SHORT);
                getActivity().finish();
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                hideLoadingView();
                FoxToast.showException(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);

            }
        });
        postFeedbackTask.asyncExecute();
    }

    private void showLoadingView() {
        // One LoadingWindow is created on first use over the activity's decor view and is reused
        // for every load, upload and post.
        if (loadingWindow == null) {
            loadingWindow = new LoadingWindow(getActivity(), getActivity().getWindow().getDecorView());
        }
        loadingWindow.show();
    }

    private void hideLoadingView() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    private boolean isLandscape() {
        // Reads the configuration on each call, so the current orientation is used.
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * One instance serves each list: type "question" shows the bean's options and "type" shows its
     * types. If both beans are set, questionFeedbackBean takes precedence. With no bean or any
     * other type string, the list is empty.
     */
    private class QSAdapter extends BaseAdapter {

        private String type;
        private QSQuestionFeedbackBean questionFeedbackBean;
        private QSSuggestBean suggestBean;
        private Context mContext;

        public QSAdapter(String type, Context mContext) {
            this.type = type;
            this.mContext = mContext;
        }

        private void setQSQuestionFeedbackBean(QSQuestionFeedbackBean questionFeedbackBean) {
            this.questionFeedbackBean = questionFeedbackBean;
            notifyDataSetChanged();
        }


        private void setQSSuggestBean(QSSuggestBean suggestBean) {
            this.suggestBean = suggestBean;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (questionFeedbackBean != null) {
                if (type.equals("question")) {
                    return questionFeedbackBean.getOptions().size();
                } else if (type.equals("type")) {
                    return questionFeedbackBean.getTypes().size();
                }
            } else if (suggestBean != null) {
                if (type.equals("question")) {
                    return suggestBean.getOptions().size();
                } else if (type.equals("type")) {
                    return suggestBean.getTypes().size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (questionFeedbackBean != null) {
                if (type.equals("question")) {
                    return questionFeedbackBean.getOptions().get(position);
                } else if (type.equals("type")) {
                    return questionFeedbackBean.getTypes().get(position);
                }
            } else if (suggestBean != null) {
                if (type.equals("question")) {
                    return suggestBean.getOptions().get(position);
                } else if (type.equals("type")) {
                    return suggestBean.getTypes().get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows get a ViewHolder stored in the view's tag, and recycled rows reuse it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_qs_list, null);
                holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
                convertView.setTag(holder);
                holder.cbSelected.setTag(position);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The click listener is replaced on every bind, so it captures this call's position
            // even for recycled rows.
            holder.llBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice with toggle. Tapping the selected row clears every row and
                    // empties the id. Tapping another row clears all, selects that row and stores
                    // its id in the fragment. Example: with A selected, tapping B selects only B
                    // and sets optionId to B's id; tapping B again leaves nothing selected and
                    // optionId "".
                    if (questionFeedbackBean != null) {
                        if (type.equals("question")) {
                            if (questionFeedbackBean.getOptions().get(position).isSelect() == true) {
                                //取消选中
                                for (QSQuestionFeedbackBean.OptionsBean o : questionFeedbackBean.getOptions()) {
                                    o.setSelect(false);
                                }
                                optionId = "";
                            } else {
                                //选中
                                for (QSQuestionFeedbackBean.OptionsBean o : questionFeedbackBean.getOptions()) {
                                    o.setSelect(false);
                                }
                                questionFeedbackBean.getOptions().get(position).setSelect(true);
                                optionId = questionFeedbackBean.getOptions().get(position).getId();
                            }
                        } else if (type.equals("type")) {
                            if (questionFeedbackBean.getTypes().get(position).isSelect() == true) {
                                //取消选中
                                for (QSQuestionFeedbackBean.TypesBean t : questionFeedbackBean.getTypes()) {
                                    t.setSelect(false);
                                }
                                typeId = "";
                            } else {
                                //选中
                                for (QSQuestionFeedbackBean.TypesBean t : questionFeedbackBean.getTypes()) {
                                    t.setSelect(false);
                                }
                                questionFeedbackBean.getTypes().get(position).setSelect(true);
                                typeId = questionFeedbackBean.getTypes().get(position).getId();
                            }
                        }
                    } else if (suggestBean != null) {
                        if (type.equals("question")) {
                            if (suggestBean.getOptions().get(position).isSelect() == true) {
                                //取消选中
                                for (QSSuggestBean.OptionsBean o : suggestBean.getOptions()) {
                                    o.setSelect(false);
                                }
                                optionId = "";
                            } else {
                                //选中
                                for (QSSuggestBean.OptionsBean o : suggestBean.getOptions()) {
                                    o.setSelect(false);
                                }
                                suggestBean.getOptions().get(position).setSelect(true);
                                optionId = suggestBean.getOptions().get(position).getId();
                            }
                        } else if (type.equals("type")) {
                            if (suggestBean.getTypes().get(position).isSelect() == true) {
                                //取消选中
                                for (QSSuggestBean.TypesBean t : suggestBean.getTypes()) {
                                    t.setSelect(false);
                                }
                                typeId = "";
                            } else {
                                //选中
                                for (QSSuggestBean.TypesBean t : suggestBean.getTypes()) {
                                    t.setSelect(false);
                                }
                                suggestBean.getTypes().get(position).setSelect(true);
                                typeId = suggestBean.getTypes().get(position).getId();
                            }
                        }
                    }
                    // Redraws the list so every checkbox matches the new select flags.
                    notifyDataSetChanged();
                }
            });
            // Title and checkbox state are read from the bean on each bind, so recycled rows show
            // the current item.
            if (questionFeedbackBean != null) {
                if (type.equals("question")) {
                    holder.tvTitle.setText(questionFeedbackBean.getOptions().get(position).getValue());
                    holder.cbSelected.setChecked(questionFeedbackBean.getOptions().get(position).isSelect());
                } else if (type.equals("type")) {
                    holder.tvTitle.setText(questionFeedbackBean.getTypes().get(position).getValue());
                    holder.cbSelected.setChecked(questionFeedbackBean.getTypes().get(position).isSelect());

                }
            } else if (suggestBean != null) {
                if (type.equals("question")) {
                    holder.tvTitle.setText(suggestBean.getOptions().get(position).getValue());
                    holder.cbSelected.setChecked(suggestBean.getOptions().get(position).isSelect());

                } else if (type.equals("type")) {
                    holder.tvTitle.setText(suggestBean.getTypes().get(position).getValue());
                    holder.cbSelected.setChecked(suggestBean.getTypes().get(position).isSelect());

                }
            }
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout llBg;
            private TextView tvTitle;
            private CheckBox cbSelected;
        }
    }

    private String path = "";

    private AdapterView.OnItemClickListener picsItemListener = new AdapterView.OnItemClickListener() {

        // Same mapping as the thumbnail popup: 0 starts the camera through the permission check, 1
        // starts the gallery, and the window is then dismissed.
        private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // 拍照
                        QSListFragmentPermissionsDispatcher.startTakeCameraWithPermissionCheck(QSListFragment.this);
                        break;
                    case 1: // 图片
                        startTakePicture();
                        break;
                }
                window.dismiss();
            }
        };

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 查看已选图片
            if (position < 1 && position != Bimp.bmp.size()) {
                // The camera action is set before the preview opens.
                AppContext.getInstance().setCameraAction("start_from_qa");
                UIhelper.lookPictureAtIndex(getActivity(), position);
            }
        }
    };

    private void addPictureToNote(String path) {
    }

    /**
     * Non-null only while a photo is attached. It is set together with curPhotoPath by
     * onActivityResult and setCameraPic, and cleared together with it by the delete button.
     */
    private Uri curPhotoUri = null;
    private String curPhotoPath = null;

    private int uploadTag = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whichever of the four tasks is still running when the fragment is destroyed.
        if (qsGetQuestionFeedbackTask != null && qsGetQuestionFeedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            qsGetQuestionFeedbackTask.cancel(true);
        }
        if (qsGetSuggestTask != null && qsGetSuggestTask.getStatus() == AsyncTask.Status.RUNNING) {
            qsGetSuggestTask.cancel(true);
        }
        if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            uploadTask.cancel(true);
        }
        if (postFeedbackTask != null && postFeedbackTask.getStatus() == AsyncTask.Status.RUNNING) {
            postFeedbackTask.cancel(true);
        }
        // Bimp is reached through static members shared beyond this fragment, including the
        // oriCameraPaths list appended to above. clearRecords is called on it at teardown.
        Bimp.clearRecords();
    }
}
