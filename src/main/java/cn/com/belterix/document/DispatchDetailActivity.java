/*
 * Deprecated screen for a dispatched document's details: it inflates its layout, binds the header
 * and the seven detail rows through Butter Knife, sets the header title and closes on back.
 */
package cn.com.belterix.document;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

@Deprecated
public class DispatchDetailActivity extends BaseActivity {

    /**
     * Fields are package-private because the companion ViewBinder in this package assigns them
     * directly.
     */
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_schoolNum)
    TextView tvSchoolNum;
    @Bind(R.id.ll_schoolNum)
    LinearLayout llSchoolNum;
    @Bind(R.id.tv_docType)
    TextView tvDocType;
    @Bind(R.id.ll_docType)
    LinearLayout llDocType;
    @Bind(R.id.tv_urgentLevel)
    TextView tvUrgentLevel;
    @Bind(R.id.ll_urgentLevel)
    LinearLayout llUrgentLevel;
    @Bind(R.id.tv_privacyLevel)
    TextView tvPrivacyLevel;
    @Bind(R.id.ll_privacyLevel)
    LinearLayout llPrivacyLevel;
    @Bind(R.id.tv_docNum)
    TextView tvDocNum;
    @Bind(R.id.ll_docNum)
    LinearLayout llDocNum;
    @Bind(R.id.tv_writeDept)
    TextView tvWriteDept;
    @Bind(R.id.ll_writeDept)
    LinearLayout llWriteDept;
    @Bind(R.id.tv_writer)
    TextView tvWriter;
    @Bind(R.id.ll_writer)
    LinearLayout llWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_detail);
        // Must follow setContentView, because binding looks up required views in the inflated
        // layout and fails if they are not there yet.
        ButterKnife.bind(this);
        initHeader();
    }

    private void initHeader() {
        headerTitle.setText("发文信息");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back simply finishes the activity; no result is set.
                finish();
            }
        });
    }
}
