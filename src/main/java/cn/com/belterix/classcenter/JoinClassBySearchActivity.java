/*
 * Lets a user pick a school level, then a grade, then a class from server lists, and send a
 * request to join that class. Each choice is gated on the one before it: the grade picker needs
 * levelId and the class picker needs gradeId. Changing an earlier choice clears the later ones and
 * their cached lists. Fetched lists are kept so reopening a picker does not fetch again, and every
 * task is registered with taskManager and cancelled in onDestroy. A refused join shows a dialog
 * from which a student can resend with cover set to "1".
 */
package cn.com.belterix.classcenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.classcenter.bean.JoinClassModel;
import cn.com.belterix.classcenter.bean.JoinGradeModel;
import cn.com.belterix.classcenter.bean.JoinLevelModel;
import cn.com.belterix.classcenter.task.JoinClassByIdTask;
import cn.com.belterix.classcenter.task.JoinGetClassTask;
import cn.com.belterix.classcenter.task.JoinGetGradeTask;
import cn.com.belterix.classcenter.task.JoinGetLevelTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.SuccessMessageModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.TaskManager;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.AlbumDialog;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索加入班级
 */
public class JoinClassBySearchActivity extends BaseActivity {

    @Bind(R.id.join_level_layout)
    LinearLayout  levelView;
    @Bind(R.id.join_grade_layout)
    LinearLayout  gradeView;
    @Bind(R.id.join_class_layout)
    LinearLayout  classView;

    @Bind(R.id.join_level_tv)
    TextView      levelTextView;
    @Bind(R.id.join_grade_tv)
    TextView      gradeTextView;
    @Bind(R.id.join_class_tv)
    TextView      classTextView;

    @Bind(R.id.remarkText)
    View          remarkText;

    /**
     * Holds the most recently built picker; each show*Dialog replaces it, and the item listeners
     * dismiss whichever dialog it refers to.
     */
    private AlbumDialog          albumDialog;
    private HeaderView           headerView;
    private SettingManager       setting;
    FoxConfirmDialog             coverDialog;
    /**
     * Created lazily by buttonListener on the first row click, anchored on the clicked view.
     * pululishClickListener reaches show() only when classId is set, which needs an earlier row
     * click, so the window exists by then.
     */
    LoadingWindow                loadingWindow;

    private TaskManager          taskManager;

    /**
     * Cached picker contents. An empty list means the next click on that row fetches from the
     * server, and clearing a list forces a new fetch for the new parent choice.
     */
    List<JoinClassModel>         classModels     = new ArrayList<JoinClassModel>();
    List<JoinLevelModel>         levelModels     = new ArrayList<JoinLevelModel>();
    List<JoinGradeModel>         gradeModels     = new ArrayList<JoinGradeModel>();

    /**
     * Ids of the current choices, where null means not chosen yet; schoolId is read once in
     * onCreate and sent with the level and grade requests.
     */
    String                       classId         = null, gradeId = null, levelId = null,
            schoolId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_bysearch);
        this.setting = AppContext.getInstance().getSettingManager();
        // The school id comes from shared preferences under this key and is not read again while
        // the activity lives.
        schoolId = AppContext.getSharedPreferenceUtils()
                .getString("key_user_school_id");
        // initView reads setting, so it runs after setting is assigned; taskManager is assigned
        // afterwards but is only used by tasks started from later clicks.
        initView(savedInstanceState);
        taskManager = TaskManager.getInstance();
    }

    private void initView(Bundle savedInstanceState) {
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getOperateTextView().setVisibility(View.VISIBLE);
        headerView.getOperateTextView().setText(R.string.confirm);
        // The header's operate text acts as the confirm button that starts the join.
        headerView.getOperateTextView().setOnClickListener(pululishClickListener);
        headerView.setTitle(R.string.join_code_title);
        headerView.setOnButtonClickListener(buttonClickListener);

        levelView.setOnClickListener(buttonListener);
        gradeView.setOnClickListener(buttonListener);
        classView.setOnClickListener(buttonListener);

        // When setting.isDaXingVersion() is true the remark view is hidden.
        if (setting.isDaXingVersion())
            remarkText.setVisibility(View.GONE);
    }

    /**
     * The header's other button, like the back key, opens JoinClassByCodeActivity and finishes
     * this screen instead of returning to the previous one.
     */
    private HeaderView.OnButtonClickListener buttonClickListener = new HeaderView.OnButtonClickListener() {
        @Override
        public boolean onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(JoinClassBySearchActivity.this, JoinClassByCodeActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
    };

    /**
     * Handles the join reply, which arrives as a JSON string parsed into SuccessMessageModel.
     */
    private BaseTask.TaskListener<String> joinTaskListener = new BaseTask.TaskListener<String>() {

        @Override
        public void onFailed(HttpConnectException e) {
            loadingWindow.dismiss();
            FoxToast.showWarning(JoinClassBySearchActivity.this, e.getCause().getMessage(), 1000);
        }

        @Override
        public void onSuccess(String result) {
            loadingWindow.dismiss();
            SuccessMessageModel message = new Gson().fromJson(result, SuccessMessageModel.class);
            // On success the screen finishes and TYPE_RELOAD_CLASSES is broadcast so observers
            // reload their class lists; finish only schedules the close, so the broadcast still
            // runs. On refusal the server message goes into the cover dialog.
            if (message.isSuccess() == true) {
                FoxToast.showToast(JoinClassBySearchActivity.this, message.getMsg(), 1000);
                finish();
                MsgObservable.getInstance().sendEmptyMessage(MsgObservable.TYPE_RELOAD_CLASSES);
            } else {
                popCoverDialog(message.getMsg());
            }
        }
    };

    private View.OnClickListener pululishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // classId is only set by picking from the class dialog, so this blocks confirm until a
            // full level, grade and class chain is chosen.
            if (StringUtils.isEmpty(classId)) {
                FoxToast.showWarning(JoinClassBySearchActivity.this, R.string.join_class_hint, 1000);
                return;
            }
            loadingWindow.show();
            joinClassTask();
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (loadingWindow == null)
                loadingWindow = new LoadingWindow(JoinClassBySearchActivity.this, v);
            // Each row either fetches its list, showing the loading window until the listener
            // dismisses it, or opens the picker straight away when the list is already cached.
            switch (v.getId()) {
                case R.id.join_level_layout:
                    if (CollectionUtils.isEmpty(levelModels)) {
                        loadingWindow.show();
                        initLevelTask();
                    } else {
                        showLevelDialog();
                    }
                    break;
                case R.id.join_grade_layout:
                    // Grades depend on the level, so this row refuses to open until a level is
                    // chosen; the class row below does the same with gradeId.
                    if (StringUtils.isEmpty(levelId)) {
                        FoxToast.showWarning(JoinClassBySearchActivity.this, R.string.join_level_hint, 1000);
                        return;
                    }
                    if (CollectionUtils.isEmpty(gradeModels)) {
                        loadingWindow.show();
                        initGradeTask();
                    } else {
                        showGradeDialog();
                    }
                    break;
                case R.id.join_class_layout:
                    if (StringUtils.isEmpty(gradeId)) {
                        FoxToast.showWarning(JoinClassBySearchActivity.this, R.string.join_grade_hint, 1000);
                        return;
                    }
                    if (CollectionUtils.isEmpty(classModels)) {
                        loadingWindow.show();
                        initClassTask();
                    } else {
                        showClassDialog();
                    }
                    break;
            }
        }
    };

    /**
     * All three fetch listeners share one pattern: dismiss the loading window, then warn and keep
     * the list empty when the result is empty so the next click retries, otherwise append to the
     * cached list and open the picker.
     */
    private BaseTask.TaskListener<List<JoinLevelModel>> levelTaskListener = new BaseTask.TaskListener<List<JoinLevelModel>>() {

        @Override
        public void onFailed(HttpConnectException e) {
            loadingWindow.dismiss();
            FoxToast.showWarning(JoinClassBySearchActivity.this, e.getCause().getMessage(), 1000);
        }

        @Override
        public void onSuccess(List<JoinLevelModel> result) {
            loadingWindow.dismiss();
            if (CollectionUtils.isEmpty(result)) {
                FoxToast.showWarning(JoinClassBySearchActivity.this, R.string.join_get_fail, 1000);
                return;
            }
            // addAll is enough because a list is only fetched while empty, and a level or grade
            // change clears the dependent lists first.
            levelModels.addAll(result);
            showLevelDialog();
        }
    };

    private BaseTask.TaskListener<List<JoinGradeModel>> gradeTaskListener = new BaseTask.TaskListener<List<JoinGradeModel>>() {

        @Override
        public void onFailed(HttpConnectException e) {
            loadingWindow.dismiss();
            FoxToast.showWarning(JoinClassBySearchActivity.this, e.getCause().getMessage(), 1000);
        }

        @Override
        public void onSuccess(List<JoinGradeModel> result) {
            loadingWindow.dismiss();
            if (CollectionUtils.isEmpty(result)) {
                FoxToast.showWarning(JoinClassBySearchActivity.this, R.string.join_get_fail, 1000);
                return;
            }
            gradeModels.addAll(result);
            showGradeDialog();
        }
    };

    private BaseTask.TaskListener<List<JoinClassModel>> classTaskListener = new BaseTask.TaskListener<List<JoinClassModel>>() {

        @Override
        public void onFailed(HttpConnectException e) {
            loadingWindow.dismiss();
            FoxToast.showWarning(JoinClassBySearchActivity.this, e.getCause().getMessage(), 1000);
        }

        @Override
        public void onSuccess(List<JoinClassModel> result) {
            loadingWindow.dismiss();
            if (CollectionUtils.isEmpty(result)) {
                FoxToast.showWarning(JoinClassBySearchActivity.this, R.string.join_get_fail, 1000);
                return;
            }
            classModels.addAll(result);
            showClassDialog();
        }
    };

    private AdapterView.OnItemClickListener levelItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking the level already chosen just closes the dialog and keeps the grade and
            // class. A different level clears both: with level A, grade G and class C chosen,
            // picking level B sets gradeId and classId to null, blanks their labels and empties
            // gradeModels and classModels, so the next grade click fetches grades for B.
            if (levelModels.get(position).getId().equals(levelId)) {
                albumDialog.dismiss();
                return;
            } else {
                gradeId =null;
                classId=null;
                gradeTextView.setText("");
                classTextView.setText("");
                gradeModels.clear();
                classModels.clear();
            }
            levelId = levelModels.get(position).getId();
            levelTextView.setText(levelModels.get(position).getLevelName());
            albumDialog.dismiss();
        }
    };

    private AdapterView.OnItemClickListener gradeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same rule one step down: a new grade clears only the class choice and class list,
            // keeping the level.
            if (gradeModels.get(position).getId().equals(gradeId)) {
                albumDialog.dismiss();
                return;
            }
            else {
                classId=null;
                classTextView.setText("");
                classModels.clear();
            }
            gradeId = gradeModels.get(position).getId();
            gradeTextView.setText(gradeModels.get(position).getGradeName());
            albumDialog.dismiss();
        }
    };

    private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes classModels directly because getClassNames builds the dialog's rows
            // from that list in the same order.
            classId = classModels.get(position).getId();
            classTextView.setText(classModels.get(position).getClassName());
            albumDialog.dismiss();
        }
    };

    /**
     * This task is added to taskManager, so cancelAll in onDestroy reaches it.
     */
    private void joinClassTask() {
        JoinClassByIdTask joinClassByIdTask = new JoinClassByIdTask(this);
        joinClassByIdTask.setTaskListener(joinTaskListener);
        // cover is null on the first attempt and becomes "1" only after a student accepts the
        // cover dialog; it is never reset afterwards.
        joinClassByIdTask.execute(classId, cover);
        taskManager.addObserver(joinClassByIdTask);
    }

    String cover;

    private void popCoverDialog(String msg) {
        // The dialog is built again on each call, so it always shows the latest refusal's msg.
        if (coverDialog != null)
            coverDialog.dismiss();
        coverDialog = null;
        if (coverDialog == null) {
            coverDialog = new FoxConfirmDialog(JoinClassBySearchActivity.this,
                    getString(R.string.network_notice), msg);
            coverDialog.setCanceledOnTouchOutside(true);
            coverDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a student account resends; for any other account the positive click
                    // starts no request.
                    if (AppContext.getInstance().getHost().isStudent()) {
                        cover = "1";
                        joinClassTask();
                    }
                }
            });
            coverDialog.setOnNegativeButtonClickListener(null);
        }
        coverDialog.show();
    }

    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, JoinClassByCodeActivity.class);
        startActivity(intent);
        finish();
    }

    private void initLevelTask() {
        JoinGetLevelTask joinGetLevelTask = new JoinGetLevelTask(this);
        joinGetLevelTask.setTaskListener(levelTaskListener);
        // Levels are requested per school; grades use school and level, while classes use level
        // and grade only.
        joinGetLevelTask.execute(schoolId);
        taskManager.addObserver(joinGetLevelTask);
    }

    private void initGradeTask() {
        JoinGetGradeTask joinGetGradeTask = new JoinGetGradeTask(this);
        joinGetGradeTask.setTaskListener(gradeTaskListener);
        joinGetGradeTask.execute(schoolId, levelId);
        taskManager.addObserver(joinGetGradeTask);
    }

    private void initClassTask() {
        JoinGetClassTask joinGetClassTask = new JoinGetClassTask(this);
        joinGetClassTask.setTaskListener(classTaskListener);
        joinGetClassTask.execute(levelId, gradeId);
        taskManager.addObserver(joinGetClassTask);
    }

    /**
     * Each show method builds a fresh AlbumDialog from the current cached list and wires the
     * matching item listener. The dialog's row order follows the list order, which the item
     * listeners use to map a position back to a model.
     */
    private void showLevelDialog() {
        albumDialog = new AlbumDialog(this);
        albumDialog.setTitle(R.string.join_level_hint);
        albumDialog.setAdapter(getLevelNames());
        albumDialog.setListViewItemListern(levelItemClickListener);
        albumDialog.show();
    }

    private void showGradeDialog() {
        albumDialog = new AlbumDialog(this);
        albumDialog.setTitle(R.string.join_grade_hint);
        albumDialog.setAdapter(getGradeNames());
        albumDialog.setListViewItemListern(gradeItemClickListener);
        albumDialog.show();
    }

    private void showClassDialog() {
        albumDialog = new AlbumDialog(this);
        albumDialog.setTitle(R.string.join_class_hint);
        albumDialog.setAdapter(getClassNames());
        albumDialog.setListViewItemListern(classItemClickListener);
        albumDialog.show();
    }

    private List<String> getLevelNames() {
        List<String> levelName = new ArrayList<String>();
        for (int i = 0; i < levelModels.size(); i++) {
            levelName.add(levelModels.get(i).getLevelName());
        }
        return levelName;
    }

    private List<String> getGradeNames() {
        List<String> gradeName = new ArrayList<String>();
        for (int i = 0; i < gradeModels.size(); i++) {
            gradeName.add(gradeModels.get(i).getGradeName());
        }
        return gradeName;
    }

    private List<String> getClassNames() {
        List<String> className = new ArrayList<String>();
        for (int i = 0; i < classModels.size(); i++) {
            className.add(classModels.get(i).getClassName());
        }
        return className;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tasks registered with taskManager by the init*Task methods and
        // joinClassTask.
        taskManager.cancelAll();
    }
}
