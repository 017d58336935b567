/*
 * Collects a recorded video, a course and a description, validates them, and hands an upload job
 * to the app's remote manager before opening WeikeUploadProgressActivity. Tapping the add button
 * or the preview starts video capture through UIhelper, and the capture result (request code 0)
 * fills classFilePathDTO and the thumbnail. The course comes either from the
 * "courseName"/"courseId" extras, which also lock the selector, or from WeikeSelectCourseActivity.
 * The header's operate text starts the upload, and the back button asks for confirmation before
 * finishing.
 */
package cn.com.belterix.weike;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.ClassFilePathDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.PathParser;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.bean.ClassCourse;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeikeUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for WeikeSelectCourseActivity. Video capture uses 0, which keeps the two
     * results apart in onActivityResult.
     */
    private final static int REQUEST_TYPE_SELECT_COURSE = 1;


    @Bind(R.id.view_weike_publish_words)
    EditText etWords;
    @Bind(R.id.view_weike_publish_tag)
    TextView textView;
    @Bind(R.id.view_weike_publish_to)
    LinearLayout selectCourse;
    @Bind(R.id.video_preview)
    ImageView videoPreview;
    @Bind(R.id.prviewIcon)
    ImageView previewIcon;
    @Bind(android.support.design.R.id.add)
    ImageView addWeik;

    /**
     * Micro-kind thumbnail of the captured video, shown in the preview and passed on as the
     * "bitmap" extra. It stays null until a capture produces a thumbnail.
     */
    private Bitmap bitmap = null;

    private HeaderView headerView;

    private String action;

    private HttpUtils httpUtils;

    private FoxConfirmDialog dialog;

    /**
     * Describes the captured video. It is null until a capture result arrives, and checkUploadAble
     * then reports no file.
     */
    private ClassFilePathDTO classFilePathDTO ;

    /**
     * Selected course. It is null until set from the intent extras or the selection result, and
     * the upload is refused while it is null.
     */
    private ClassCourse course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_weike);
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        headerView = new HeaderView(this,ViewType.TWEET_PUB_NOTE);
        headerView.setOnButtonClickListener(backClickListener);
        headerView.onCreate(savedInstanceState);
        TextView operateTextView = headerView.getOperateTextView();
        operateTextView.setVisibility(View.VISIBLE);
        operateTextView.setText(R.string.headerview_upload_text);
        operateTextView.setOnClickListener(this);
        headerView.setTitle(R.string.publish_weike_title);
        selectCourse.setOnClickListener(this);
        action = getIntent().getAction();
        // With the "upload" action and an upload state from AppContext other than -1,
        // UIhelper.toUploadWeikeView is opened. The rest of onCreate still runs.
        if("upload".equals(action)) {
            if(AppContext.getInstance().getUploadWeikeState() != -1) {
                UIhelper.toUploadWeikeView(this);
            }
        }
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String clsName = (String) bundle.get("courseName");
            Long cid = (Long) bundle.get("courseId");
            // Both extras are needed to preset the course. Removing the click listener set above
            // stops the preset course from being changed.
            if (!StringUtils.isEmpty(clsName) && cid != null) {
                course = new ClassCourse();
                course.setId(cid);
                course.setCourseName(clsName);
                textView.setText(course.getCourseName());
                selectCourse.setOnClickListener(null);
            }
        }
        addWeik.setOnClickListener(this);
        videoPreview.setOnClickListener(this);
        // Confirmation for leaving: the positive button dismisses and finishes, while the negative
        // one only dismisses.
        dialog = new FoxConfirmDialog(this,R.string.sys_exit_title,R.string.publish_weike_cancel_warning);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The header's back button shows the confirm dialog instead of leaving at once.
     */
    private HeaderView.OnButtonClickListener backClickListener = new HeaderView.OnButtonClickListener() {

        @Override
        public boolean onClick(View view) {
            dialog.show();
            return true;
        }
    };

    private void startSelectCourse(){
        Intent intent = new Intent(WeikeUploadActivity.this, WeikeSelectCourseActivity.class);
        startActivityForResult(intent, REQUEST_TYPE_SELECT_COURSE);
    }

    private void startUpLoadAction(){
        // The check order decides which warning appears first: file, then course, then a non-empty
        // description.
        if(!checkUploadAble(classFilePathDTO)){
            return;
        }
        if(course == null){
            FoxToast.showWarning(this,R.string.publish_weike_select_course,1000);
            return;
        }
        if(StringUtils.isEmpty(etWords.getText().toString())){
            FoxToast.showWarning(this,R.string.publish_weike_tips_hint,1000);
           return;
        }
        ClassFileDTO dto = new ClassFileDTO();
        dto.setModelId(RemoteJob.WEIKE_ID);
        // The upload URL is built from httpUtils' host and the id of AppContext's host, and a
        // fresh random UUID identifies this job.
        dto.setUrl(Constants.buildUpLoadWeikeUrl(httpUtils.getHost(), AppContext.getInstance().getHost().getId()));
        dto.setFilePath(classFilePathDTO.getPath());
        dto.setAction("upload");
        dto.setResName(classFilePathDTO.getName());
        dto.setSuffix(classFilePathDTO.getSuffix());
        dto.setId(UUID.randomUUID().toString());
        dto.setSize(classFilePathDTO.getSize());
        dto.setFileType(2);
        dto.setUid(AppContext.getInstance().getHost().getId());
        // 参数
        Map<String, Object> p = new HashMap<>();
        p.put("courseId",course.getId());
        p.put("isCanView",1);
        p.put("description",etWords.getText().toString());
        dto.setParamas(p);
        // After the remote manager takes the job, this screen opens the progress view and
        // finishes, so every check must happen before this call.
        AppContext.getInstance().getRemoteManager().remoteLoad(dto);
        toUploadWeike();
    }

    private void toUploadWeike() {
        Intent intent = new Intent(this,WeikeUploadProgressActivity.class);
        // Passed as an extra whether or not a thumbnail was made, so it may be null.
        intent.putExtra("bitmap",bitmap);
        startActivity(intent);
        this.finish();
    }

    /**
     * Returns true only for an existing regular file of at most 500 MiB with a video suffix. Each
     * rejection shows its own warning.
     */
    private boolean checkUploadAble(ClassFilePathDTO file) {
        if (file == null) {
            FoxToast.showWarning(this,R.string.publish_weike_no_file,1000);
            return false;
        }
        String path = file.getPath();
        if (StringUtils.isEmpty(path)) {
            FoxToast.showWarning(this,R.string.publish_weike_support_fileType,1000);
            return false;
        }
        File f = new File(path);
        if ((!f.exists()) || (!f.isFile())) {
            FoxToast.showWarning(this,R.string.ex_file_file_not_found,1000);
            return false;
        }
        long sz = f.length();

        // 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int. A file of exactly
        // that size is accepted.
        if (sz > 500 * 1024 * 1024) {
            FoxToast.showWarning(this,R.string.publish_weike_unsupport_filesize,1000);
            return false;
        }
        if (isVideo(file.getSuffix())) {
            return true;
        }
        FoxToast.showWarning(this,R.string.publish_weike_support_fileType,1000);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            // 0: result of the video capture started by UIhelper.startTakeVideo
            if(requestCode == 0) {
                // The DTO is created and the add button hidden before the path is resolved. If the
                // path is null, the empty DTO stays and checkUploadAble later rejects it for
                // having no path.
                classFilePathDTO = new ClassFilePathDTO();
                addWeik.setVisibility(View.GONE);
                addWeik.setOnClickListener(null);
                previewIcon.setVisibility(View.VISIBLE);
                String path = PathParser.getPath(this,data.getData());
                if(path == null)
                    return;
                classFilePathDTO.setPath(path);
                File file = new File(path);
                classFilePathDTO.setSize(file.length());
                // The name is the text after the last "/", so "/sdcard/DCIM/a.mp4" gives "a.mp4".
                // FileUtils.getExt supplies the suffix that isVideo checks.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                classFilePathDTO.setName(fileName);
                classFilePathDTO.setSuffix(FileUtils.getExt(path));
                bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                if(bitmap != null) {
                    videoPreview.setImageBitmap(bitmap);
                }
                // Validates right after capture, and an unusable video closes this screen.
                boolean res = checkUploadAble(classFilePathDTO);
                if(!res) {
                    finish();
                }
            }else if(requestCode == REQUEST_TYPE_SELECT_COURSE){
                // Reads the course that WeikeSelectCourseActivity puts under the "course" key
                // before finishing.
                course = (ClassCourse) data.getSerializableExtra("course");
                textView.setText(course.getCourseName());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the add button, the preview, the course row and the header's operate
        // text, all of which are registered to this activity in onCreate.
        int id = v.getId();
        if(id == android.support.design.R.id.add || id == R.id.video_preview) {
            UIhelper.startTakeVideo(this);
        } else if (id == R.id.view_weike_publish_to){
            startSelectCourse();
        }else if(id == R.id.widget_header_tweet_text_operate){
            startUpLoadAction();
        }
    }

    /**
     * Pipe-separated lowercase video extensions that isVideo matches against.
     */
    private final String VIDEOS = "3gp|mp4|avi|mov|wmv|rmvb|flv";

    private boolean isVideo(String suffix) {
        if(StringUtils.isBlank(suffix)) {
            return false;
        } else {
            // Wrapping both sides in pipes makes only whole entries match: "mp4" becomes "|mp4|"
            // and is found, while "mp" becomes "|mp|" and is not. Lowercasing lets "MP4" match.
            return (("|" + VIDEOS + "|").indexOf("|" + suffix.toLowerCase() + "|") >= 0);
        }
    }
}
