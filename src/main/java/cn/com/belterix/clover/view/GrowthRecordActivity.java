/*
 * Shows a user's growth record counts for one year and lets the user pick another year. The year
 * starts as the current calendar year. Tapping the year label opens a year-only picker, and a
 * chosen year updates mYear and the label and then sends a new request. Each request shows a
 * spinning loading overlay and passes the year as text to GrowthRecordTask, whose doInBackground
 * parses the JSON reply into a GrowthRecordModel. The listener then either fills the five counters
 * or shows a warning, and it hides the overlay in both cases.
 */
package cn.com.belterix.clover.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApi;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.model.GrowthRecordModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.MDatePickerPop;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.GrowthRecordView;
import cn.com.belterix.clover.widget.HeaderView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseActivity;

import java.util.Calendar;

public class GrowthRecordActivity extends BaseActivity {

    private HeaderView mHeaderView;
    @Bind(R.id.view_growth_record)
    GrowthRecordView growthRecordView;
    @Bind(R.id.tv_year)
    TextView tvYear;
    @Bind(R.id.loading_box)
    View vLoading;
    @Bind(R.id.loading)
    ImageView ivLoading;
    private Animation animCircle;
    private int mYear;

    private MDatePickerPop mDatePickerDiaolg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_record);
        mHeaderView = new HeaderView(this);
        mHeaderView.onCreate(savedInstanceState);
        mHeaderView.setTitle(getString(R.string.Growth_record));
        // Loaded once and reused by every request to spin ivLoading.
        animCircle = AnimationUtils.loadAnimation(this, R.anim.circle);
        initData();
    }

    private void initData(){
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // The picker callback reuses this same format, so the label is built the same way in both
        // places.
        final String format = getString(R.string.growth_year);
        tvYear.setText(String.format(format, mYear));

        tvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picker is created on the first tap and kept. Later taps only reset its year
                // and title before showing it.
                if(mDatePickerDiaolg == null) {
                    mDatePickerDiaolg = new MDatePickerPop(GrowthRecordActivity.this, tvYear);
                    mDatePickerDiaolg.setOnDateChangeListener(new MDatePickerPop.OnDateChangeListener() {
                        @Override
                        public void onChange(int mYear, int month, int day) {
                            // The parameter hides the field, so the field is assigned through the
                            // outer instance; month and day are ignored.
                            GrowthRecordActivity.this.mYear = mYear;
                            tvYear.setText(String.format(format, GrowthRecordActivity.this.mYear));
                            requestData();
                        }
                    });
                }
                mDatePickerDiaolg.setOnlyShowYear(mYear);
                mDatePickerDiaolg.setTitle(getString(R.string.growth_select_year));
                mDatePickerDiaolg.show();
            }
        });
        requestData();
    }

    private void requestData(){
        vLoading.setVisibility(View.VISIBLE);
        ivLoading.startAnimation(animCircle);
        GrowthRecordTask gTask = new GrowthRecordTask(this);
        gTask.setTaskListener(new BaseTask.TaskListener<GrowthRecordModel>() {
            @Override
            public void onSuccess(GrowthRecordModel model) {
                if(!model.isSuccess()){
                    FoxToast.showWarning(GrowthRecordActivity.this, model.getMsg(), 2000);
                }else {
                    // Each count becomes a String by concatenation with "". They are passed in the
                    // order exam, homework, micro, activity, essay.
                    growthRecordView.setText(""+model.getExam(),""+model.getHomework(),
                            ""+model.getMicro(),""+model.getActivity(),
                            ""+model.getEssay());
                }
                // The animation is stopped and the overlay hidden after either branch, so a
                // server-side failure does not leave the spinner running.
                ivLoading.clearAnimation();
                vLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                FoxToast.showException(GrowthRecordActivity.this, exception.getMessage(), 2000);
                ivLoading.clearAnimation();
                vLoading.setVisibility(View.GONE);
            }
        });
        // The year goes in as text, e.g. 2024 becomes "2024", and arrives as params[0].
        gTask.execute(""+mYear);
    }

    /**
     * As an inner class it belongs to this activity instance; mContext is inherited from BaseTask,
     * not declared here.
     */
    private class GrowthRecordTask extends BaseTask<String, GrowthRecordModel> {

        public GrowthRecordTask(Context context) {
            super(context);
        }

        @Override
        protected GrowthRecordModel doInBackground(String... params) {
            ClassRoomApi api = new ClassRoomApiImpl();
            Gson gson = new Gson();
            GrowthRecordModel model = null;
            // Any exception from the request or from Gson parsing is caught, and the task then
            // returns null.
            try {
                String growth = api.getGrowthRecord(mContext, params[0]);
                model = gson.fromJson(growth, new TypeToken<GrowthRecordModel>(){}.getType());
            }catch (Exception e){
                model = null;
            }
            return model;
        }
    }
}
