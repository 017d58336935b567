/*
 * Shows one student's result for one exam. The fragment reads class, exam and student ids from its
 * arguments, fetches the result in a background task through ScoreApiImpl, and parses the JSON
 * with Gson into a ScoreResultList. It then shows either a no-score page or a list of subject
 * scores. A ViewSwitcher chooses between the two pages. The list has a header with the exam name,
 * type and a ScoreView total, and a footer with the teacher's message; both are inflated hidden
 * and made visible only once data arrives. refresh reloads for another exam with the same class
 * and student.
 */
package cn.com.belterix.schoolreport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.builder.JsonBuilder;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.schoolreport.api.ScoreApi;
import cn.com.belterix.schoolreport.api.ScoreApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;

import java.util.List;

public class ScoreResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned by the generated ViewBinder from these layout ids; package visibility lets it write
     * them directly.
     */
    @Bind(R.id.switcher) ViewSwitcher switcher;
    @Bind(R.id.no_score) View         noScoreTips;
    @Bind(R.id.score_name) TextView   scoreName;
    @Bind(R.id.score_type) TextView   scoreType;
    @Bind(R.id.header_title) TextView title;
    
    
    private ListView           mListView;
    private ScoreResultAdapter mAdapter;
    private FragmentActivity   mainActivity;

    private ScoreJsonBuilder   jsonBuilder = new ScoreJsonBuilder();

    private ScoreView          score;
    private TextView           examType;
    private TextView           examName;
    View header, footer;

    /**
     * Read from the arguments in onCreate; refresh replaces examId, and the other two stay fixed.
     */
    String classId, examId, studentId;

    /**
     * Keeps the ids in the argument Bundle, which the system restores when it recreates the
     * fragment, unlike constructor arguments.
     */
    public static ScoreResultFragment newInstance(String classId, String examId, String studentId) {
        ScoreResultFragment fragment = new ScoreResultFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("examId", examId);
        args.putString("studentId", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the task callbacks, the adapter and back navigation, which all use the hosting
        // activity.
        mainActivity = getActivity();
        Bundle args = getArguments();
        classId = args.getString("classId");
        examId = args.getString("examId");
        studentId = args.getString("studentId");
    }

    @Override
    public View onCreateView(BaseLayoutInflater baseLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = baseLayoutInflater.inflate(R.layout.view_score_result, null);
        mListView = (ListView) view.findViewById(R.id.score_listview);

        // Header and footer are inflated without a parent, so their XML layout params are dropped;
        // the header therefore gets list layout params set by hand.
        header = getActivity().getLayoutInflater().inflate(R.layout.view_score_header, null);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        score = (ScoreView) header.findViewById(R.id.exam_score);
        examType = (TextView) header.findViewById(R.id.exam_type);
        examName = (TextView) header.findViewById(R.id.exam_name);
        mAdapter = new ScoreResultAdapter(mainActivity);

        header.setVisibility(View.GONE);
        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.addHeaderView(header);

        footer = getActivity().getLayoutInflater().inflate(R.layout.view_teacher_msg, null);
        footer.setVisibility(View.GONE);
        mListView.addFooterView(footer);

        mListView.setAdapter(mAdapter);

        view.findViewById(R.id.header_back).setOnClickListener(this);
        view.findViewById(R.id.header_plus).setVisibility(View.GONE);

        // noScoreTips and title are used here, so the bound fields must already be set when
        // onCreateView runs.
        noScoreTips.setClickable(true);
        
        title.setText(R.string.score_detail);
        
        // Each view creation starts a new load, so a recreated view fetches again.
        loadScore();

        return view;
    }

    /**
     * For example, scores "88.5", "" and "92.5" show sum in the ScoreView if StringUtils.isFloat
     * accepts both numbers; a single non-numeric score, or all scores empty, hides it. examType is
     * hidden when type is null, while name is always set.
     */
    private void initListHeader(ScoreResultList list) {
        boolean flag = loopExamItems(list.list);
        if (flag) {
            score.setText(list.sum);
            score.setVisibility(View.VISIBLE);
        } else
            score.setVisibility(View.GONE);

        if (list.type != null) {
            examType.setText(list.type);
            examType.setVisibility(View.VISIBLE);
        } else examType.setVisibility(View.GONE);

        examName.setText(list.name);

        // The header starts GONE in onCreateView and is shown only after a list with results
        // arrives.
        header.setVisibility(View.VISIBLE);
    }
    
    // True only if at least one score is filled in and every filled-in score is numeric.
    private boolean loopExamItems(List<ScoreResult> list) {
        boolean isEmpty = true;
        for (ScoreResult result : list) {
            if(!TextUtils.isEmpty(result.score)) {
                if(!StringUtils.isFloat(result.score)) {
                    return false;
                }
                isEmpty = false;
            }
        }
        return !isEmpty;
    }

    @Override
    public void onClick(View v) {
        // Registered only on header_back, so a click here pops the activity's support fragment
        // back stack.
        mainActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Keeps classId and studentId, and starts a new task without touching any earlier one.
     */
    public void refresh(String examId) {
        this.examId = examId;
        loadScore();
    }

    private void loadScore() {
        BaseTask<Void, ScoreResultList> task = new BaseTask<Void, ScoreResultList>() {

            @Override
            protected ScoreResultList doInBackground(Void... params) {
                // Runs off the main thread. A null response gives a null result. Any failure,
                // including bad JSON wrapped by ScoreJsonBuilder, is published as an
                // HttpConnectException, and the method then returns null.
                ScoreApi api = new ScoreApiImpl();
                try {
                    String result = api.loadScore(mainActivity, classId, examId, studentId);
                    if (result == null) return null;
                    return jsonBuilder.build(result);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }

        };
        // The feed listener gets the activity's decor view, the root view of the whole window.
        task.setFeedListener(new DefaultFeedListener(mainActivity.getWindow().getDecorView()));
        task.setTaskListener(new BaseTask.TaskListener<ScoreResultList>() {

            @Override
            public void onSuccess(ScoreResultList list) {
                // A failed result shows its message as a toast. On success there are three cases:
                // noScore shows the second page with the exam name and type, and a non-empty list
                // shows the first page with header, footer and rows. An empty list with noScore
                // false leaves the screen unchanged.
                if (list.isSuccess()) {
                    if (list.noScore) {
                        // The list is the first child of the switcher and the no-score page the
                        // second.
                        switcher.setDisplayedChild(1);
                        scoreName.setText(list.name);
                        if (list.type != null) {
                            scoreType.setText(list.type);
                            scoreType.setVisibility(View.VISIBLE);
                        } else scoreType.setVisibility(View.GONE);
                    } else if (!CollectionUtils.isEmpty(list.list)) {
                        switcher.setDisplayedChild(0);
                        initListHeader(list);
                        initListFooter(list);
                        mAdapter.setList(list.list);
                    }
                } else
                    FoxToast.showToast(mainActivity, list.getMsg(), Toast.LENGTH_SHORT);
            }


            @Override
            public void onFailed(HttpConnectException e) {
                // Connection and parse failures are shown as a warning instead of a plain toast.
                FoxToast.showWarning(mainActivity, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }
    
    /**
     * Runs on every successful list load, so a later result without a message hides a footer shown
     * earlier.
     */
    private void initListFooter(ScoreResultList list) {
        
        if (!TextUtils.isEmpty(list.teacherMessage)) {
            footer.setVisibility(View.VISIBLE);
            TextView teacherMsg = (TextView) footer.findViewById(R.id.teacherMsg);
            teacherMsg.setText(list.teacherMessage);
        } else {
            // With no message, the footer is left in the list but hidden.
            footer.setVisibility(View.GONE);
        }
    }


    /**
     * Wraps any Gson error in HttpConnectException, so the task's catch handles bad JSON the same
     * way as a failed request.
     */
    class ScoreJsonBuilder extends JsonBuilder<ScoreResultList> {

        @Override
        public ScoreResultList build(String json) throws HttpConnectException {
            try {
                return gson.fromJson(json, ScoreResultList.class);
            } catch (Exception e) {
                throw new HttpConnectException(e);
            }
        }

    }

    /**
     * One row: a subject name and its score as text, which may be empty or non-numeric.
     */
    static class ScoreResult {
        String subject;
        String score;
    }

    /**
     * Gson fills this from response fields with the same names; isSuccess and getMsg come from
     * MsgResult. noScore selects the no-score page, and sum is the total drawn by the ScoreView.
     */
    class ScoreResultList extends MsgResult {
        boolean           noScore;
        String            name;
        String            type;
        String            teacherMessage;
        String            sum;
        List<ScoreResult> list;
    }

    class ScoreResultAdapter extends ArrayListAdapter<ScoreResult> {

        public ScoreResultAdapter(Activity context) {
            super(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their holder from the view tag. A new row is inflated once, and
            // its two text views are stored in a holder so later calls skip the lookups.
            ExamResultsFragment.ViewHolder holder;
            if (convertView == null) {
                holder = new ExamResultsFragment.ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_2, null);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.text2 = (TextView) convertView.findViewById(android.support.design.R.id.text2);
                convertView.setTag(holder);
            } else {
                holder = (ExamResultsFragment.ViewHolder) convertView.getTag();
            }
            // Positions here exclude the header, which ListView handles outside this adapter.
            ScoreResult result = mList.get(position);
            holder.text1.setText(result.subject);
            holder.text2.setText(result.score);
            return convertView;
        }

    }

}
