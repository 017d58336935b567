/*
 * Shows the result screen after a face or voiceprint capture. It reads the captured image path and
 * a type from the intent extras. For type 0 it shows the image as a round avatar; for type 1 it
 * shows a voice icon and voice texts. Either button closes the screen, and the image file at that
 * path is deleted when the screen is destroyed.
 */
package cn.com.belterix.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

public class AttendanceResgistSuccessActivity extends BaseActivity {

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.userHeadImage)
    ImageView userHeadImage;
    @Bind(R.id.voiceImage)
    ImageView voiceImage;
    @Bind(R.id.face_success_text)
    TextView tvSuccessText;
    @Bind(R.id.faceRegAginBtn)
    Button faceRegAginBtn;

    /**
     * Path of a local image file; this screen deletes the file in onDestroy, so callers must not
     * reuse it afterwards.
     */
    private String mUserHeadImgPath;

    /**
     * 0是人脸，1是声纹
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_resgist_success);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserHeadImgPath = bundle.getString("mUserHeadImgPath");
            // A missing "type" extra reads as 0, which is the face layout.
            type = bundle.getInt("type");
        }

        if (StringUtils.isNotEmpty(mUserHeadImgPath)) {
            AppContext.getInstance().getBitmapManager()
                    .cancelDisplayTask(userHeadImage);
            AppContext.getInstance().getBitmapManager()
                    .displayCircleAvatarImage("file:///" + mUserHeadImgPath,
                            userHeadImage,
                            R.drawable.default_avatar);
        }

        // Only 1 switches to the voice layout; every other value keeps the face layout and only
        // sets its title.
        if (type == 1) {
            userHeadImage.setVisibility(View.GONE);
            voiceImage.setVisibility(View.VISIBLE);
            tvSuccessText.setText("恭喜,声纹采集成功！");
            headerTitle.setText("声纹采集");
        } else {
            headerTitle.setText("面部采集");
        }

        // The "again" button only closes this screen.
        faceRegAginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (StringUtils.isNotEmpty(mUserHeadImgPath)) {
            FileUtils.deleteFile(mUserHeadImgPath);
        }
    }
}
