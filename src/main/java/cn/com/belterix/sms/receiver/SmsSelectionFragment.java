/*
 * Lets the user narrow recipients by choosing one level, then a grade within it, then a class
 * within that grade, from a three-tier department tree. The tree for a message comes from
 * SmsConfigs when it is cached; otherwise GetSelectedSectionTask fetches and parses it, and the
 * result is then cached. Each tier is a TagFlowLayout over a TagAdapter whose list the fragment
 * mutates in place. A tap on one tier refills the tiers below it and resets their indices to -1.
 * The three indices, seeded from the arguments, go back through the host activity's Filter on
 * confirm, and the fragment pops itself off the back stack.
 */
package cn.com.belterix.sms.receiver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.TagAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FlowLayout;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.TagFlowLayout;
import cn.com.belterix.sms.SmsConfigs;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.api.SmsApiImpl;
import cn.com.belterix.sms.bean.DepartmentResult;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 共同收信人选定(班级选定，年级选定等)
 */
public class SmsSelectionFragment extends BaseFragment {

    @SuppressWarnings("unused")
    @Bind(R.id.header_title)
    TextView titleTv;
    @SuppressWarnings("unused")
    @Bind(R.id.header_operate)
    TextView operateTv;


    @SuppressWarnings("unused")
    @OnClick(R.id.header_back)
    void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onBackPressed();
        return true;
    }

    @SuppressWarnings("unused")
    @Bind(R.id.id_gv_level)
    TagFlowLayout levelFl;
    @SuppressWarnings("unused")
    @Bind(R.id.id_gv_grade)
    TagFlowLayout gradeFl;
    @SuppressWarnings("unused")
    @Bind(R.id.id_gv_class)
    TagFlowLayout classFl;

    private GetSelectedSectionTask getSelectedSectionTask;

    private String role;
    private String msgId;
    /**
     * These indices use -1 for "nothing picked". They are overwritten in onCreate from the
     * arguments.
     */
    private int lastLevelIndex = -1;
    private int lastGradeIndex = -1;
    private int lastClassIndex = -1;

    /**
     * These lists are created before the adapters further down, because Java runs field
     * initializers in declaration order. That order means each adapter gets a non-null list it
     * keeps sharing.
     */
    private List<DepartmentResult.Department> levelList = new ArrayList<>();
    private List<DepartmentResult.Department> gradeList = new ArrayList<>();
    private List<DepartmentResult.Department> classList = new ArrayList<>();

    public interface Filter {
        void filter(int levelIndex, int gradeIndex, int classIndex);
    }

    /**
     * The host activity must implement Filter, or the cast throws ClassCastException. The indices
     * are sent as they stand, so any of them can still be -1.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.header_operate)
    void doCallback() {
        ((Filter)getActivity()).filter(lastLevelIndex, lastGradeIndex, lastClassIndex);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Use this factory rather than the bare constructor. onCreate reads getArguments() without a
     * null check, so the arguments bundle must be set.
     */
    public static SmsSelectionFragment newInstance(String role, String msgId, int lastLevelIndex, int lastGradeIndex, int lastClassIndex) {
        SmsSelectionFragment fragment = new SmsSelectionFragment();
        Bundle args = new Bundle();
        args.putString("role", role);
        args.putString("msgId", msgId);
        args.putInt("lastLevelIndex", lastLevelIndex);
        args.putInt("lastGradeIndex", lastGradeIndex);
        args.putInt("lastClassIndex", lastClassIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public SmsSelectionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        lastLevelIndex = arguments.getInt("lastLevelIndex");
        lastGradeIndex = arguments.getInt("lastGradeIndex");
        lastClassIndex = arguments.getInt("lastClassIndex");
        role = arguments.getString("role");
        msgId = arguments.getString("msgId");
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_selection, container, false);
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTv.setText(R.string.tv_sort);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText(R.string.tv_ok);
        getSelectedSection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getSelectedSectionTask != null) {
            getSelectedSectionTask.cancelTask();
        }
    }

    private void getSelectedSection() {
        // The tree is cached per msgId, so reopening the fragment for the same message skips the
        // network call.
        DepartmentResult.Department department = SmsConfigs.INSTANCE.getDepartment(msgId);
        if (department != null) {
            initView(department);
            return;
        }
        getSelectedSectionTask = new GetSelectedSectionTask();
        getSelectedSectionTask.setTaskListener(new BaseTask.TaskListener<DepartmentResult>() {
            @Override
            public void onSuccess(DepartmentResult entity) {
                if (entity.isSuccess()) {
                    SmsConfigs.INSTANCE.addDepartment(msgId, entity.getDepartment());
                    initView(entity.getDepartment());
                } else {
                    FoxToast.showWarning(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // The argument order matters: doInBackground reads params[0] as msgId and params[1] as
        // role.
        getSelectedSectionTask.execute(msgId, role);
    }

    private void initView(DepartmentResult.Department department) {
        // addAll appends to whatever levelList already holds. The other two lists are filled only
        // by taps or by the restore block below.
        levelList.addAll(department.getChildren());
        levelFl.setAdapter(levelAdapter);
        levelFl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping the level already chosen changes nothing, so lower choices survive.
                if (lastLevelIndex == position) return false;
                gradeL.setVisibility(View.VISIBLE);
                classL.setVisibility(View.GONE);
                // Every pre-checked mark below is cleared, and grade and class indices go back to
                // -1. Example: with level 0 and grade 1 chosen, tapping level 2 leaves level 2,
                // grade -1, class -1, with the class row hidden.
                gradeAdapter.getPreCheckedList().clear();
                classAdapter.getPreCheckedList().clear();
                gradeList.clear();

                DepartmentResult.Department dpt = levelList.get(position);
                // A level may have no children. The grade row then shows empty.
                if (dpt.getChildren() != null) {
                    gradeList.addAll(dpt.getChildren());
                }
                gradeAdapter.notifyDataChanged();

                // The class list is cleared only if it holds items, which avoids a needless
                // redraw.
                if (classList.size() > 0) {
                    classList.clear();
                    classAdapter.notifyDataChanged();
                }

                lastLevelIndex = position;
                lastGradeIndex = -1;
                lastClassIndex = -1;
                return false;
            }
        });
        gradeFl.setAdapter(gradeAdapter);
        gradeFl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (lastGradeIndex == position) return false;
                // A new grade drops any earlier class mark and refills classList from that grade's
                // children. An empty or null child list leaves it empty.
                classAdapter.getPreCheckedList().clear();

                classL.setVisibility(View.VISIBLE);
                List<DepartmentResult.Department> children = gradeList.get(position).getChildren();
                classList.clear();
                if (!CollectionUtils.isEmpty(children)) {
                    classList.addAll(children);
                }
                classAdapter.notifyDataChanged();

                lastGradeIndex = position;
                lastClassIndex = -1;
                return false;
            }
        });
        classFl.setAdapter(classAdapter);
        classFl.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A class tap only records the position. Nothing below it depends on it.
                lastClassIndex = position;
                return false;
            }
        });

        // This restores the previous choice passed in through newInstance, one tier at a time. A
        // tier is restored only if its index is within range of the list rebuilt above it, and the
        // grade tier only if the level has children. Otherwise the later rows stay hidden.
        if (lastLevelIndex > -1 && lastLevelIndex < levelList.size()) {
            levelAdapter.setSelectedList(lastLevelIndex);
            gradeL.setVisibility(View.VISIBLE);
            List<DepartmentResult.Department> children = levelList.get(lastLevelIndex).getChildren();
            if (!CollectionUtils.isEmpty(children)) {
                gradeList.addAll(children);
                if (lastGradeIndex > -1 && lastGradeIndex < gradeList.size()) {
                    gradeAdapter.setSelectedList(lastGradeIndex);
                    classL.setVisibility(View.VISIBLE);
                    List<DepartmentResult.Department> children2 = gradeList.get(lastGradeIndex).getChildren();
                    if (!CollectionUtils.isEmpty(children2)) {
                        classList.addAll(children2);
                    }
                    // Without a class to mark, the adapter is notified so the refilled classList
                    // is shown.
                    if (lastClassIndex > -1) {
                        classAdapter.setSelectedList(lastClassIndex);
                    } else {
                        classAdapter.notifyDataChanged();
                    }
                } else {
                    gradeAdapter.notifyDataChanged();
                }
            }
        }
    }

    private static class GetSelectedSectionTask extends BaseTask<String, DepartmentResult> {

        @Override
        protected DepartmentResult doInBackground(String... params) {
            // The API object is created in the task itself, unlike the presenter's task, which is
            // given one.
            SmsApi smsApi = new SmsApiImpl();
            try {
                String json = smsApi.getSelectedSection(params[0], params[1]);
                return new Gson().fromJson(json, DepartmentResult.class);
            } catch (Exception e) {
                // On any exception the message is wrapped in HttpConnectException and published as
                // progress, and null is returned.
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return null;
        }
    }

    @SuppressWarnings("unused")
    @Bind(R.id.grade_layout)
    LinearLayout gradeL;
    @SuppressWarnings("unused")
    @Bind(R.id.class_layout)
    LinearLayout classL;

    /**
     * Each adapter inflates a tag_item TextView with its own flow layout as the parent, without
     * attaching it, and shows the department's text.
     */
    TagAdapter<DepartmentResult.Department> levelAdapter = new TagAdapter<DepartmentResult.Department>(levelList) {
        @Override
        public View getView(FlowLayout parent, int position, DepartmentResult.Department item) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_item, levelFl, false);
            tv.setText(item.getText());
            return tv;
        }
    };

    TagAdapter<DepartmentResult.Department> gradeAdapter = new TagAdapter<DepartmentResult.Department>(gradeList) {
        @Override
        public View getView(FlowLayout parent, int position, DepartmentResult.Department item) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_item, gradeFl, false);
            tv.setText(item.getText());
            return tv;
        }
    };

    TagAdapter<DepartmentResult.Department> classAdapter = new TagAdapter<DepartmentResult.Department>(classList) {
        @Override
        public View getView(FlowLayout parent, int position, DepartmentResult.Department item) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tag_item, classFl, false);
            tv.setText(item.getText());
            return tv;
        }
    };
}
