/*
 * Screen where a teacher or a student records a wrong question: question and answer pictures,
 * subject, class (teacher only) or wrong-reason tags, understanding and a rethink note (student
 * only), plus optional difficulty and knowledge point. The two picture lists are static and shared
 * with setList; onResume pads each with a trailing null placeholder, so real counts are size() -
 * 1. Saving runs check() and then uploadQuestion, which uploads each picture through uploadOneFile
 * on a background task. Once every picture has a URL, uploadQuestionInfo sends the question JSON.
 * Teacher subjects and classes come from the server at start, student subjects come from
 * SubjectGetter, and class selection goes through TransDataManager and is read back in onResume.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.bean.ClassThirdModel;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.EmojiFilter;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.events.EventsConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzModel;
import com.iflytek.eclass.models.SubjectModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.upload.PrepareInfo;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.StandardShareToTrendsActivity;
import com.iflytek.eclass.views.dialogs.AttachUploadProgressDialog;
import com.iflytek.eclass.views.dialogs.BottomListDialog;
import com.iflytek.eclass.views.dialogs.ChooseDialog;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.SlipButton;
import com.iflytek.utilities.TransDataManager;
import com.iflytek.utilities.camera.CameraConfig;
import com.iflytek.wrongquestion.adapter.AddQuestionPicAdapter;
import com.iflytek.wrongquestion.model.CollectionArrayModel;
import com.iflytek.wrongquestion.model.PicFileBean;
import com.iflytek.wrongquestion.model.TeacherSubjectModel;
import com.iflytek.wrongquestion.utils.SubjectGetter;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * One onClick switch handles every tappable row and button. onTouch is registered only on the
 * rethink field.
 */
public class WrongQuestionAddView extends InsideActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Each code tags a startActivityForResult call so onActivityResult knows which result arrived.
     * The wrong-tag and knowledge pickers are started here; the two album-pager codes are only
     * handled in onActivityResult.
     */
    public static final int REQUEST_CODE_FOR_KNOWLEDGE = 10000;
    public static final int REQUEST_CODE_FOR_WRONG_TAG = 10001;
    public static final int REQUEST_CODE_FOR_CONTENT_ALBUM_PAGER = 10002;
    public static final int REQUEST_CODE_FOR_ANSWER_ALBUM_PAGER = 10003;

    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_save_and_share)
    TextView tvSaveAndShare;
    @Bind(R.id.tv_save)
    TextView tvSave;

    @Bind(R.id.tv_content_label)
    TextView tvContentLabel;
    @Bind(R.id.et_content)
    EditText etContent;
    @Bind(R.id.gridview_content_pic)
    MyGridView gridviewContentPic;

    @Bind(R.id.tv_anw_label)
    TextView tvAnwLabel;
    @Bind(R.id.et_answer)
    EditText etAnswer;
    @Bind(R.id.gridview_answer_pic)
    MyGridView gridviewAnswerPic;
    @Bind(R.id.answer_view)
    LinearLayout answerView;

    @Bind(R.id.tv_subject)
    TextView tvSubject;
    @Bind(R.id.rl_choose_subject)
    RelativeLayout rlChooseSubject;
    @Bind(R.id.rl_choose_class)
    RelativeLayout rlChooseClass;
    @Bind(R.id.tv_class)
    TextView tvClass;

    @Bind(R.id.tv_wrong_reason)
    TextView tvWrongReason;
    @Bind(R.id.rl_wrong_reason)
    RelativeLayout rlWrongReason;

    @Bind(R.id.rb_more)
    SlipButton rbMore;
    @Bind(R.id.rl_more)
    RelativeLayout rlMore;
    @Bind(R.id.tv_not_required_input_label)
    TextView tvNotRequiredInputLabel;
    @Bind(R.id.rl_choose_difficulty)
    RelativeLayout rlChooseDifficulty;
    @Bind(R.id.tv_difficulty_des)
    TextView tvDifficultyDes;
    @Bind(R.id.iv_star1)
    ImageView ivStar1;
    @Bind(R.id.iv_star2)
    ImageView ivStar2;
    @Bind(R.id.iv_star3)
    ImageView ivStar3;
    @Bind(R.id.iv_star4)
    ImageView ivStar4;
    @Bind(R.id.iv_star5)
    ImageView ivStar5;
    @Bind(R.id.ll_stars)
    LinearLayout llStars;
    @Bind(R.id.tv_knowledge)
    TextView tvKnowledge;
    @Bind(R.id.rl_choose_knowledge)
    RelativeLayout rlChooseKnowledge;
    @Bind(R.id.ll_more_settings)
    LinearLayout llMoreSettings;
    @Bind(R.id.ll_rethink)
    LinearLayout llRethink;
    @Bind(R.id.et_rethink_content)
    EditText etRethinkContent;
    @Bind(R.id.tv_rethink_char_left)
    TextView tvRethinkCharLeft;
    @Bind(R.id.rl_choose_understand)
    RelativeLayout rlChooseUnderstand;
    @Bind(R.id.rb_understood)
    RadioButton rbUnderstood;
    @Bind(R.id.rb_not_understand)
    RadioButton rbNotUnderstand;
    @Bind(R.id.rg_understand)
    RadioGroup rgUnderstand;
    @Bind(R.id.root)
    RelativeLayout root;
    /**
     * Read once in onCreate; a parent counts as a student. Layout, validation and the upload URL
     * branch on these flags, and the teacher check is tested first.
     */
    private boolean isTeacher = false;
    private boolean isStudent = false;

    /**
     * Student's default class id, taken from the first class in setDefaultClassAndSubject.
     */
    private String classId = "";
    /**
     * An empty value means no difficulty was chosen, and questionInfo then leaves the field out.
     * Star taps set it to a code from "05" to "01".
     */
    private String difficulty = "";
    /**
     * "0" means not understood and "1" means understood. No path sets it to empty, so it is
     * included in every student userInfo.
     */
    private String understand = "0";
    /**
     * tags holds the wrong-reason ids returned by WrongTagListView; tagsNames holds the text shown
     * for them.
     */
    private String tags = "";
    private String tagsNames = "";
    //当前所选学科的code
    private String subjectCode = "";
    //当前所选班级的学段code
    private String phaseCode = "";
    /**
     * Subjects offered by the subject dialog; entry 0 becomes the default choice after loading.
     */
    private List<SubjectModel> subjectModels = new ArrayList<>();

    private List<UserClazzModel> classModels = new ArrayList<>();
    /**
     * Maps a subject id to the teacher's classes for it, built by fillData. resetClassModels
     * points classModels at one of these lists, so selection flags set later live on these same
     * objects.
     */
    private Map<String, List<UserClazzModel>> map_subjectId_classModels = new HashMap<>();

    /**
     * Chosen position at each of the four levels of the knowledge picker, with -1 meaning none.
     * The values are passed to ChooseKnowledgeView, taken back from its result, and reset to -1
     * when the subject changes.
     */
    private int curPos0 = -1;
    private int curPos1 = -1;
    private int curPos2 = -1;
    private int curPos3 = -1;
    private String knowledgeId = "";
    private String knowledgeName = "";

    BottomListDialog subjectListDialog;
    BottomListDialog classListDialog;

    private EClassApplication app;
    private Activity ctx;
    private Gson gson;
    private Resources res;

    LoadingDialog dialogLoading;

    /**
     * Static so the static setList can fill them without an instance. They outlive the activity
     * and are emptied in onDestroy. Real entries are PicFileBeans, and a null last entry is the
     * placeholder added by onResume.
     */
    public static ArrayList<PicFileBean> contentPicList = new ArrayList<>();
    public static ArrayList<PicFileBean> answerPicList = new ArrayList<>();

    /**
     * Holds the paths from the most recent setList call, split on "&".
     */
    private static String[] imagePaths;

    /**
     * Both adapters wrap the static lists themselves, so list changes show after
     * notifyDataSetChanged.
     */
    private AddQuestionPicAdapter contentPicAdapter;
    private AddQuestionPicAdapter answerPicAdapter;
    /**
     * Set by whichever save button was pressed. The success path of uploadQuestionInfo reads it to
     * decide between opening the share screen and simply finishing.
     */
    private boolean toShare = false;
    private String collectionId;
    private String shareUrl;

    /**
     * Used when a student taps the subject row. It shows the loading dialog during the fetch,
     * hides it when the fetch completes, rebuilds subjectModels from the returned codes and names,
     * and then opens the dialog. If the fetch fails or returns null data, the old list is kept and
     * no dialog opens.
     */
    private SubjectGetter.GetListener getListener = new SubjectGetter.GetListener() {
        @Override
        public void onStart() {
            showLoadingDialog();
        }

        @Override
        public void onCompleted(boolean on, List<SubjectGetter.ResultBean> data, String msg) {
            hideLoadingDialog();
            if (on && data != null) {
                subjectModels.clear();
                for (SubjectGetter.ResultBean resultBean : data) {
                    SubjectModel subjectModel = new SubjectModel();
                    subjectModel.setSubjectId(resultBean.getCode());
                    subjectModel.setSubjectName(resultBean.getName());
                    subjectModels.add(subjectModel);
                }
                showSubjectDialog();
            }
        }
    };

    /**
     * The role flags and the loading dialog are set up before initView, because initView branches
     * on the roles and its last step can show the loading dialog for students.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wrong_question_add_view);
        this.app = (EClassApplication) getApplication();
        this.ctx = this;
        this.res = getResources();
        gson = new Gson();
        isTeacher = AppContext.getInstance().getHost().isTeacher();
        isStudent = AppContext.getInstance().getHost().isStudent()||AppContext.getInstance().getHost().isParent() ;
        dialogLoading = new LoadingDialog(this);

        initView();
    }

    /**
     * Null check guards the short window before onCreate has created the dialog.
     */
    private void showLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.show();
        }
    }

    /**
     * hide() keeps the dialog object so it can be shown again on the next fetch.
     */
    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.hide();
        }
    }

    /**
     * Sets up listeners, then shapes the form by role. Teachers get class selection and the
     * optional-input label, but no understanding, rethink, wrong-reason or more-settings rows.
     * Students get those rows, with the extra settings folded behind the rbMore switch. If neither
     * flag is set, only the shared steps after the role branches run. It ends by loading the
     * default subject and class and by hooking keyboard scrolling.
     */
    private void initView() {
        headerBack.setOnClickListener(this);
        headerTitle.setText(R.string.wq_add_question);

        rlWrongReason.setOnClickListener(this);
        rlChooseClass.setOnClickListener(this);
        ivStar1.setOnClickListener(this);
        ivStar2.setOnClickListener(this);
        ivStar3.setOnClickListener(this);
        ivStar4.setOnClickListener(this);
        ivStar5.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSaveAndShare.setOnClickListener(this);
        rlChooseKnowledge.setOnClickListener(this);
        rlChooseSubject.setOnClickListener(this);

        // Keeps understand in step with the radio buttons; any other checked id leaves the value
        // unchanged.
        rgUnderstand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //没听会
                    case R.id.rb_not_understand:
                        understand = "0";
                        break;
                    //听会了
                    case R.id.rb_understood:
                        understand = "1";
                        break;
                }
            }
        });

        // The numbers match setList: 15 is the value it treats as question pictures, and 16 (any
        // value other than 15) goes to the answer list.
        contentPicAdapter = new AddQuestionPicAdapter(contentPicList, ctx, 15);
        gridviewContentPic.setAdapter(contentPicAdapter);
        answerPicAdapter = new AddQuestionPicAdapter(answerPicList, ctx, 16);
        gridviewAnswerPic.setAdapter(answerPicAdapter);
        //老师
        if (isTeacher) {
            //选择班级
            rlChooseUnderstand.setVisibility(View.GONE);
            llRethink.setVisibility(View.GONE);
            rlWrongReason.setVisibility(View.GONE);
            rlChooseClass.setVisibility(View.VISIBLE);
            tvNotRequiredInputLabel.setVisibility(View.VISIBLE);
            rlMore.setVisibility(View.GONE);
            etContent.setHint(R.string.wq_input_content_teacher);
            //学生
        } else if (isStudent) {
            rlChooseUnderstand.setVisibility(View.VISIBLE);
            llRethink.setVisibility(View.VISIBLE);
            rlWrongReason.setVisibility(View.VISIBLE);
            rlChooseClass.setVisibility(View.GONE);
            tvNotRequiredInputLabel.setVisibility(View.GONE);
            rlMore.setVisibility(View.VISIBLE);
            llMoreSettings.setVisibility(View.GONE);
            rbMore.setCheck(false);
            // Turning the switch off hides the extra settings and returns each of them to its
            // default, so nothing chosen while it was open is uploaded.
            rbMore.SetOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public void OnChanged(boolean checkState) {
                    if (checkState) {
                        llMoreSettings.setVisibility(View.VISIBLE);
                    } else {
                        llMoreSettings.setVisibility(View.GONE);
                        //重置默认选项
                        difficulty = "";
                        understand = "0";
                        knowledgeId = "";
                        knowledgeName = "";
                        tvKnowledge.setText(R.string.please_choose);
                        etRethinkContent.setText("");
                        rbNotUnderstand.setChecked(true);

                        // Called with the now-empty difficulty so the stars and description show
                        // the unset state.
                        WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, difficulty);
                    }
                }
            });
            etContent.setHint(R.string.wq_input_content_student);
        }
        // Lets the rethink field scroll its own text inside the scrolling form; see onTouch.
        etRethinkContent.setOnTouchListener(this);
        // The counter starts at the full allowance, for example 200 of 200.
        tvRethinkCharLeft.setText(getResources().getString(R.string.char_left, maxTextLength, maxTextLength));
        etRethinkContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the whole text on each change, so 30 typed characters give 170
                // of 200. Past 200 the remaining count goes negative, and check() then refuses to
                // save.
                tvRethinkCharLeft.setText(getResources().getString(R.string.char_left, maxTextLength - etRethinkContent.getText().toString().length(), maxTextLength));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //隐藏掉原来的输入框，以新的照片来代替
        etContent.setVisibility(View.GONE);
        // check() and uploadQuestionInfo still read etContent and etAnswer, so their text is sent
        // even though they are hidden.
        etAnswer.setVisibility(View.GONE);
        if (isTeacher) {
            tvContentLabel.setText(R.string.wq_content_label_teacher);
        } else if (isStudent) {
            tvContentLabel.setText(R.string.wq_content_label_student);
        }
        // Applied to both roles; only the content label differs by role.
        tvAnwLabel.setText(R.string.wq_answer_label_new);

        //学生不需要分享
        if (isStudent) {
            // Students have only the plain save button.
            tvSaveAndShare.setVisibility(View.GONE);
        }

        // Runs after the views are configured, because its callbacks write into tvSubject and
        // tvClass.
        setDefaultClassAndSubject();
        // tvRethinkCharLeft sits below the rethink field, so keeping it visible also keeps the
        // field above the keyboard.
        controlKeyboardLayout(root, tvRethinkCharLeft);
    }

    /**
     * Pads each picture list so it ends in exactly one null placeholder: [] becomes [null], [p1,
     * p2] becomes [p1, p2, null], and [p1, null] is left as it is. It also runs after returning
     * from pickers and from the class selection screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //如果包含的图片张数为空，或者列表的最后一个有图片，则说明此时需要添加上一张占位图
        if (contentPicList.size() == 0) {
            contentPicList.add(null);
        } else {
            //最后一个有图片，添加一个
            if (contentPicList.get((contentPicList.size() - 1)) != null)
                contentPicList.add(null);
        }
        // The adapter reads the static list directly, so it only needs a refresh after padding.
        contentPicAdapter.notifyDataSetChanged();

        if (answerPicList.size() == 0) {
            answerPicList.add(null);
        } else {
            if (answerPicList.get((answerPicList.size() - 1)) != null)
                answerPicList.add(null);
        }
        answerPicAdapter.notifyDataSetChanged();

        // The class selection screen flips isSelectedWhileIsTeacher on the shared classModels
        // objects. For example, selecting classes named A and B shows "A,B", and selecting none
        // shows the placeholder. phaseCode ends up as the phase of the last selected class in list
        // order.
        if (TransDataManager.getInstance().getFromSelectClass()) {
            List<String> selectClassList = new ArrayList<>();
            for (int i = 0; i < classModels.size(); i++) {
                UserClazzModel userClazzModel = classModels.get(i);
                if (userClazzModel.isSelectedWhileIsTeacher()) {
                    phaseCode = userClazzModel.getPhase();
                    selectClassList.add(userClazzModel.getClassName());
                }
            }
            if (selectClassList.size() > 0) {
                String useString = StringUtil.join(selectClassList, ",");
                tvClass.setText(useString);
            } else {
                tvClass.setText(R.string.please_choose);
            }

        }
    }

    /**
     * Takes picture paths joined by "&", removes the last entry of the target list (the
     * placeholder onResume adds, when present), and appends one bean per path. For example,
     * "a.jpg&b.jpg" on [p1, null] gives [p1, a.jpg, b.jpg], and the next onResume re-adds the
     * placeholder. setFrom marks each bean as question (0) or answer (1), which uploadQuestionInfo
     * uses to sort the uploaded URLs.
     */
    public static void setList(String arrayStr, int from) {
        imagePaths = arrayStr.split("&");
        if (from == 15) {
            if (contentPicList.size() > 0) {
                contentPicList.remove(contentPicList.size() - 1);
            }
            for (int i = 0; i < imagePaths.length; i++) {
                PicFileBean picFileBean = new PicFileBean();
                picFileBean.setFrom(0);
                picFileBean.setFilePath(imagePaths[i]);
                contentPicList.add(picFileBean);
            }

        } else {
            if (answerPicList.size() > 0) {
                answerPicList.remove(answerPicList.size() - 1);
            }
            for (int i = 0; i < imagePaths.length; i++) {
                PicFileBean picFileBean = new PicFileBean();
                picFileBean.setFrom(1);
                picFileBean.setFilePath(imagePaths[i]);
                answerPicList.add(picFileBean);
            }
        }
    }


    /**
     * Single click handler for the header, the pickers, the stars and both save buttons; only ids
     * registered in initView reach it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                onCancelEdit();
                break;

            case R.id.rl_wrong_reason:
                // The current tag ids are sent under key_tags. The result comes back through
                // REQUEST_CODE_FOR_WRONG_TAG in onActivityResult.
                Intent intentTag = new Intent(ctx, WrongTagListView.class);
                intentTag.putExtra("key_tags", tags);
                startActivityForResult(intentTag, REQUEST_CODE_FOR_WRONG_TAG);
                break;

            //选择难度
            case R.id.iv_star1:
                // The first star maps to "05" and the fifth to "01". WrongQuestionHelper redraws
                // the stars and the description from this code.
                difficulty = "05";
                WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, difficulty);

                break;
            case R.id.iv_star2:
                difficulty = "04";
                WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, difficulty);

                break;
            case R.id.iv_star3:
                difficulty = "03";
                WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, difficulty);

                break;
            case R.id.iv_star4:
                difficulty = "02";
                WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, difficulty);

                break;
            case R.id.iv_star5:
                difficulty = "01";
                WrongQuestionHelper.showDifficultyStar(ctx, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, tvDifficultyDes, difficulty);

                break;

            case R.id.rl_choose_knowledge:
                // The knowledge tree depends on both subject and phase. phaseCode comes from the
                // chosen or default class, so a teacher without classes cannot open the picker.
                if (StringUtils.isEmpty(subjectCode) || StringUtils.isEmpty(phaseCode)) {
                    ToastUtil.showNoticeToast(ctx, R.string.please_choose_one_subject);
                    return;
                }
                Intent intent = new Intent(ctx, ChooseKnowledgeView.class);
                intent.putExtra("key_subject", subjectCode);
                intent.putExtra("key_phase", phaseCode);
                intent.putExtra("key_knowledge_pos0", curPos0);
                intent.putExtra("key_knowledge_pos1", curPos1);
                intent.putExtra("key_knowledge_pos2", curPos2);
                intent.putExtra("key_knowledge_pos3", curPos3);
                startActivityForResult(intent, REQUEST_CODE_FOR_KNOWLEDGE);
                break;

            //发布
            case R.id.tv_save:
                // Nothing is sent unless check() passes; check() shows its own error toast.
                if (check()) {
                    toShare = false;
                    uploadQuestion();
                }
                break;
            //分享
            case R.id.tv_save_and_share:
                if (check()) {

                    // The same upload path as plain save; only the success handling differs.
                    toShare = true;
                    uploadQuestion();
                }
                break;

            case R.id.rl_choose_class:
                // Opens the class selection screen, not a dialog, despite the method name.
                getClassAndShowClassDialog();
                break;
            case R.id.rl_choose_subject:
                // Teachers reuse the subjects loaded at start, while students fetch them again
                // through getListener.
                getSubject(getListener);
                break;

        }
    }

    /**
     * Consumes the back key so the confirm dialog decides whether to leave. Every other key is
     * reported as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancelEdit();
            return true;
        }
        return false;
    }

    private ChooseDialog mBackDialog;

    /**
     * Any earlier confirm dialog is cancelled before a new one is built, so repeated back presses
     * never stack dialogs. Confirming deletes the camera output directory and finishes; the static
     * picture lists are emptied later in onDestroy.
     */
    private void onCancelEdit() {
        DialogUtil.cancelDialog(mBackDialog);
        mBackDialog = DialogUtil.createChooseDialog(WrongQuestionAddView.this,
                getString(R.string.wq_upload_cancle_tip), getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.cancelDialog(mBackDialog);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //如果有缓存的图片，则删除
                        CameraConfig.delete(new File(CameraConfig.OUTPUT_PIC_PATH));
                        DialogUtil.cancelDialog(mBackDialog);
                        finish();
                    }
                });
        mBackDialog.show();
    }

    /**
     * Only RESULT_OK results are handled. Each branch replaces the related state and its display
     * text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            if (requestCode == REQUEST_CODE_FOR_WRONG_TAG) {

                // Tag names arrive joined with "@##@" and are shown comma-separated, so "A@##@B"
                // becomes "A,B". An empty id string resets the row to the placeholder text.
                tagsNames = b.getString("key_tag_name", "");
                tags = b.getString("key_tag_id", "");
                if (!StringUtils.isEmpty(tags)) {
                    tagsNames = tagsNames.replaceAll("@##@", ",");
                } else {
                    tagsNames = res.getString(R.string.please_choose);
                }
                tvWrongReason.setText(tagsNames);

            } else if (requestCode == REQUEST_CODE_FOR_KNOWLEDGE) {
                // Missing positions fall back to -1, the same value as no choice.
                curPos0 = b.getInt("key_knowledge_pos0", -1);
                curPos1 = b.getInt("key_knowledge_pos1", -1);
                curPos2 = b.getInt("key_knowledge_pos2", -1);
                curPos3 = b.getInt("key_knowledge_pos3", -1);
                knowledgeName = b.getString("key_knowledge_name");
                knowledgeId = b.getString("key_knowledge_id");
                tvKnowledge.setText(knowledgeName);

            } else if (requestCode == REQUEST_CODE_FOR_CONTENT_ALBUM_PAGER) {
                // The album pager returns the full list of remaining paths, which replaces the
                // question pictures without a placeholder. onActivityResult runs before onResume,
                // which then adds the placeholder back.
                ArrayList<String> mLocalStrUrls = data.getStringArrayListExtra("urls");
                contentPicList.clear();
                for (int i = 0; i < mLocalStrUrls.size(); i++) {
                    PicFileBean picFileBean = new PicFileBean();
                    picFileBean.setFrom(0);
                    picFileBean.setFilePath(mLocalStrUrls.get(i));
                    contentPicList.add(picFileBean);
                }

            } else if (requestCode == REQUEST_CODE_FOR_ANSWER_ALBUM_PAGER) {
                // Same as the question album, but the beans are marked as answer pictures (from
                // 1).
                ArrayList<String> mLocalStrUrls = data.getStringArrayListExtra("urls");
                answerPicList.clear();
                for (int i = 0; i < mLocalStrUrls.size(); i++) {
                    PicFileBean picFileBean = new PicFileBean();
                    picFileBean.setFrom(1);
                    picFileBean.setFilePath(mLocalStrUrls.get(i));
                    answerPicList.add(picFileBean);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For teachers it only opens the dialog when the start-up query has already filled
     * subjectModels. For students it asks SubjectGetter, using the school id of the first class in
     * the auth token, and the listener handles the outcome.
     */
    public void getSubject(SubjectGetter.GetListener listener) {
        if (isTeacher) {
            if (subjectModels.size() > 0) {
                showSubjectDialog();
            }
        } else if (isStudent) {
            SubjectGetter.getStudentSubject(AppContext.getInstance().getAuthToken().getClasses().get(0).getSchoolId() + "", listener);
        }
    }

    /**
     * Teachers get subjects and classes from the server and default to the first subject. Students
     * default to their first class and then fetch subjects, defaulting to the first one.
     */
    private void setDefaultClassAndSubject() {
        //如果是老师，则从服务器中取得老师的课程的数据
        if (isTeacher) {
            DataProvider.querySubjectAndClassInfoOfTeacher(app, this, AppContext.getInstance().getAuthToken().getOpenId(), getClass().getName(), new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    ToastUtil.showNoticeToast(ctx, R.string.get_teacher_subject_class_fail);
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    LogUtil.error("获取老师的任教科目与班级信息", "onSuccess: " + response);
                    try {
                        // Every failure path ends in onFailure, which only shows a toast: a null
                        // parse, a non-zero code, empty data or any exception. The subject row
                        // then stays unset.
                        TeacherSubjectModel obj = gson.fromJson(response, TeacherSubjectModel.class);
                        if (obj != null) {
                            if (obj.getCode() == 0) {
                                if (obj.getData() != null && obj.getData().size() > 0) {
                                    List<SubjectModel> userSubjectList = new ArrayList<>();
                                    // convert() yields one SubjectModel per subject and class
                                    // pair; fillData groups these pairs.
                                    userSubjectList.addAll(obj.convert());

                                    List<UserClazzModel> realUserSubjectList = app.getClassList();
                                    // Matches the teacher's pairs against the app's class list.
                                    // fillData appends to subjectModels without clearing it first.
                                    fillData(userSubjectList, realUserSubjectList);

                                    // The first subject becomes the default. Its classes start
                                    // unselected, and phaseCode takes the first class's phase so
                                    // the knowledge picker works before any class is chosen.
                                    subjectCode = subjectModels.get(0).getSubjectId();
                                    tvSubject.setText(subjectModels.get(0).getSubjectName());
                                    // 取出当前学科对应的班级并重置选中状态
                                    resetClassModels();
                                    if (!CollectionUtils.isEmpty(classModels)) {
                                        tvClass.setText(R.string.please_choose);
                                        phaseCode = classModels.get(0).getPhase();
                                    }
                                } else {
                                    onFailure(0, null);
                                }
                            } else {
                                onFailure(0, null);
                            }
                        } else {
                            onFailure(0, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(0, e);
                    }
                }
            });
            //学生
        } else {
            // The app's class list is only loaded when none is held yet. With no classes the
            // student gets no default class and no subject fetch.
            if (CollectionUtils.isEmpty(classModels)) {
                classModels = app.getUserSubjectList();
            }
            if (CollectionUtils.isEmpty(classModels)) {
                return;
            }
            // The first class supplies the default class, phase and class label.
            classId = classModels.get(0).getClassId();
            phaseCode = classModels.get(0).getPhase();
            tvClass.setText(classModels.get(0).getClassName());
            // Same loading as getListener, except that it picks the first subject quietly instead
            // of opening the dialog.
            getSubject(new SubjectGetter.GetListener() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onCompleted(boolean on, List<SubjectGetter.ResultBean> data, String msg) {
                    hideLoadingDialog();
                    if (on && data != null) {
                        subjectModels.clear();
                        for (SubjectGetter.ResultBean resultBean : data) {
                            SubjectModel subjectModel = new SubjectModel();
                            subjectModel.setSubjectId(resultBean.getCode());
                            subjectModel.setSubjectName(resultBean.getName());
                            subjectModels.add(subjectModel);
                        }
                        if (!CollectionUtils.isEmpty(subjectModels)) {
                            subjectCode = subjectModels.get(0).getSubjectId();
                            tvSubject.setText(subjectModels.get(0).getSubjectName());
                        }
                    }
                }
            });

        }
    }

    /**
     * Builds the distinct subject list and the subject-to-classes map from subject and class
     * pairs. For example, (math, c1), (math, c2), (english, c1) gives subjectModels [math,
     * english] and the map math -> [c1, c2], english -> [c1]. A duplicate pair adds nothing the
     * second time.
     */
    private void fillData(List<SubjectModel> userSubjectList, List<UserClazzModel> classList) {
        List<String> subjectIdList = new ArrayList<>();
        Map<String, List<String>> map_subjectId_classId = new HashMap<>();
        for (SubjectModel subjectModel : userSubjectList) {
            String subjectId = subjectModel.getSubjectId();
            if (!subjectIdList.contains(subjectId)) {
                subjectIdList.add(subjectId);
                subjectModels.add(subjectModel);
            }
            List<String> classIdList = map_subjectId_classId.get(subjectId);
            if (classIdList == null) {
                classIdList = new ArrayList<>();
                map_subjectId_classId.put(subjectId, classIdList);
            }
            // The lists stored here are the ones classModels later points to, so they must hold
            // the app's UserClazzModel objects and not copies of them.
            List<UserClazzModel> realClassList = map_subjectId_classModels.get(subjectId);
            if (realClassList == null) {
                realClassList = new ArrayList<>();
                map_subjectId_classModels.put(subjectId, realClassList);
            }
            String classId = subjectModel.getClassId();
            if (!classIdList.contains(classId)) {
                classIdList.add(classId);
                for (UserClazzModel clazz : classList) {
                    // Only the first class with a matching id is taken. A class id absent from
                    // classList adds nothing, so that subject can end up with an empty class list.
                    if (classId.equals(clazz.getClassId())) {
                        realClassList.add(clazz);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Points classModels at the chosen subject's class list and clears its selection flags.
     */
    private void resetClassModels() {
        classModels = map_subjectId_classModels.get(subjectCode);
        for (UserClazzModel userClazzModel : classModels) {
            userClazzModel.setSelectedWhileIsTeacher(false);
        }
    }

    /**
     * Rebuilds the dialog on each call. With more than 5 subjects the list is fixed at 200 dp and
     * scrolls.
     */
    private void showSubjectDialog() {
        DialogUtil.cancelDialog(subjectListDialog);
        subjectListDialog = new BottomListDialog(ctx);
        if (subjectModels.size() > 5) {
            subjectListDialog.setListHeight(MathUtils.dip2px(ctx, 200));
        }
        subjectListDialog.setAdapter(new QuickAdapter<SubjectModel>(
                app, R.layout.subject_list_item,
                subjectModels) {

            @Override
            protected void convert(BaseAdapterHelper helper,
                                   SubjectModel item) {
                helper.setText(R.id.subjectName, item.getSubjectName());
            }
        });

        subjectListDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a subject invalidates the knowledge point, which belongs to a subject.
                // For teachers the class choice is also cleared.
                DialogUtil.cancelDialog(subjectListDialog);
                SubjectModel subjectModel = subjectModels.get(position);
                subjectCode = subjectModel.getSubjectId();
                tvSubject.setText(subjectModel.getSubjectName());
                clearKnowledgeDate();
                if(isTeacher){
                    // The order matters: clearClassData resets the flags on the old subject's
                    // classes before resetClassModels switches to the new subject's list and
                    // clears that list too.
                    clearClassData();
                    resetClassModels();
                }
            }
        });
        subjectListDialog.show();
    }

    /**
     * Resets the label and the flags on the current classModels only.
     */
    private void clearClassData() {
        tvClass.setText(R.string.please_choose);
        for (int i = 0; i<classModels.size(); i++) {
            classModels.get(i).setSelectedWhileIsTeacher(false);
        }
    }

    /**
     * Resets every knowledge field to its initial value, so the next picker opens with no
     * position.
     */
    private void clearKnowledgeDate() {
        curPos0 = -1;
        curPos1 = -1;
        curPos2 = -1;
        curPos3 = -1;
        knowledgeId = "";
        knowledgeName ="";
        tvKnowledge.setText(R.string.please_choose);
    }

    /**
     * The same list objects are handed over, so selections made on the other screen show up in
     * classModels when onResume reads them.
     */
    private void getClassAndShowClassDialog() {
        Intent intent = new Intent(this, WrongQuestionSelectClassActivity.class);
        TransDataManager.getInstance().store(TransDataManager.MyKey.CLASS_FOR_SELECT, classModels);
        startActivity(intent);
    }

    private String getSubjectName() {
        for (SubjectModel s : subjectModels) {
            if (subjectCode.equals(s.getSubjectId()))
                return s.getSubjectName();
        }
        return "";
    }

    /**
     * The static picture lists would otherwise carry into the next instance of this screen. Open
     * dialogs are also cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁时，清空图片列表
        contentPicList.clear();
        answerPicList.clear();
        DialogUtil.cancelDialog(subjectListDialog);
        DialogUtil.cancelDialog(mBackDialog);
        DialogUtil.cancelDialog(classListDialog);
        DialogUtil.cancelDialog(uploadProgressDialog);
    }

    /**
     * Declared below its first use, but field initializers run when the instance is created,
     * before onCreate, so it is already 200 in initView.
     */
    private int maxTextLength = 200;

    /**
     * Checks run in order and the first failure shows its toast and returns false. The rules are:
     * question text or at least one question picture, each text at most 200 characters, a subject,
     * and for teachers at least one selected class.
     */
    private boolean check() {
        String contentString = etContent.getText().toString();
        // Assumes the trailing placeholder. With [null] and no question text, size is 0 and saving
        // is blocked.
        int size = contentPicList.size() - 1;
        boolean isNullList = StringUtils.isEmpty(contentString) && size == 0;

        if (isNullList) {
            ToastUtil.showErrorToast(ctx, R.string.wq_content_not_be_blank_tip);
            return false;
        }
        if (!StringUtils.isEmpty(contentString) && contentString.length() > maxTextLength) {
            String toastStr = getString(R.string.wq_content_length_tip, maxTextLength);
            ToastUtil.showErrorToast(ctx, toastStr);
            return false;
        }
        String answerContent = etAnswer.getText().toString();
        if (!StringUtils.isEmpty(answerContent) && answerContent.length() > maxTextLength) {
            String toastStr = getString(R.string.wq_answer_length_tip, maxTextLength);
            ToastUtil.showErrorToast(ctx, toastStr);
            return false;
        }

        if (StringUtils.isEmpty(subjectCode)) {
            ToastUtil.showErrorToast(ctx, R.string.please_choose_one_subject);
            return false;
        }
        // 老师需选择班级
        if (isTeacher && CommonUtil.noClassSelected(classModels)) {
            ToastUtil.showErrorToast(ctx, R.string.please_choose_one_class);
            return false;
        }

        String rethinkString = etRethinkContent.getText().toString();
        if (!StringUtils.isEmpty(rethinkString) && rethinkString.length() > maxTextLength) {
            String toastStr = getString(R.string.wq_rethink_length_tip, maxTextLength);
            ToastUtil.showErrorToast(ctx, toastStr);
            return false;
        }
        return true;
    }

    /**
     * Blocking upload of one picture, run on the upload task's worker thread. Step one asks the
     * server for upload credentials for the file's extension, step two posts the file to the
     * returned host, and step three reports completion. Any exception or non-zero code stops at
     * that step with success false. On success, the message holds the URL from the prepare step.
     */
    private Result uploadOneFile(String newStrFilePath) {
        Result result = new Result();
        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        boolean isSuccess;
        PrepareInfo prepareInfo = null;

        try {
            RequestParams requestParams = new RequestParams();
            requestParams = UrlConfig.preRequestParams(UrlConfig.PREPARE_RESOURCE_TO_DISK, requestParams);
            String extension = FileUtils.getExt(newStrFilePath);
            // The file extension is added after the signed parameters, so the prepare step can
            // tell the server the file type.
            String url = UrlConfig.PREPARE_RESOURCE_TO_DISK + "&" + requestParams.toString().trim() + "&extension=" + extension;
            String responseStr = httpUtils.httpGetForString(app, url);
            JSONObject responseJson = new JSONObject(responseStr);
            // Only a code of 0 with a data.prepareInfo object counts. A missing key throws and is
            // caught below.
            if (responseJson.getInt("code") == 0) {
                JSONObject data = responseJson.getJSONObject("data");
                JSONObject jsonPrepare = data.getJSONObject("prepareInfo");
                prepareInfo = gson.fromJson(jsonPrepare.toString(), new TypeToken<PrepareInfo>() {
                }.getType());
                isSuccess = prepareInfo != null;
            } else {
                prepareInfo = null;
                isSuccess = false;
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        if (!isSuccess) {
            result.setSuccess(false);
            return result;
        }
        //上传文件
        isSuccess = false;
        try {
            File file = new File(newStrFilePath);
            String fileName = FileUtils.getFileName(file);
            LinkedHashMap<String, File> files = new LinkedHashMap<>();
            files.put("file", file);
            LinkedList<String> pathList = new LinkedList<>();
            pathList.add(fileName);
            // Only the first upload slot from the prepare response is used.
            PrepareInfo.UploadsBean.ParamsBean paramsBean = prepareInfo.getUploads().get(0).getParams();
            Map<String, Object> parames = new HashMap<>();
            parames.put("appKey", paramsBean.getAppKey());
            parames.put("contextId", paramsBean.getContextId());
            parames.put("expires", paramsBean.getExpires());
            parames.put("token", paramsBean.getToken());
            String response = httpUtils.httpPostForString("", ctx, prepareInfo.getUploads().get(0).getHost(), parames, files, pathList, null);
            // The response is only parsed, so a reply that is not JSON throws and counts as a
            // failure.
            JSONObject jsonObject = new JSONObject(response);
            isSuccess = true;
        } catch (Exception e) {
        }
        if (!isSuccess) {
            result.setSuccess(false);
            return result;
        }


        // complete上传人状态
        isSuccess = false;
        try {
            RequestParams requestParams = new RequestParams();
            requestParams = UrlConfig.preRequestParams(UrlConfig.COMPLETE_RESOURCE_TO_DISK, requestParams);
            PrepareInfo.UploadsBean.ParamsBean paramsBean = prepareInfo.getUploads().get(0).getParams();
            requestParams.put("platForm", paramsBean.getAppKey());
            requestParams.put("contextId", paramsBean.getContextId());
            // The completion call counts as successful whenever the request itself returns,
            // whatever the reply says.
            String url = UrlConfig.COMPLETE_RESOURCE_TO_DISK + "&" + requestParams.toString();
            String resourceStr = httpUtils.httpGetForString(app, url);
            isSuccess = true;
        } catch (Exception e) {
        }
        if (!isSuccess) {
            result.setSuccess(false);
            return result;
        }
        // The URL comes from the prepare response, so it is known before the file is sent.
        result.setMsg(prepareInfo.getUrl());
        result.setSuccess(true);
        return result;
    }

    /**
     * Called from the upload worker. The title change is posted through getHandler() instead of
     * touching the dialog from that thread.
     */
    private void notifyUploadProgress(final int finishCount, final int totalCount) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                uploadProgressDialog.setTitle2(getString(R.string.attach_upload_progress,
                        finishCount, totalCount));
            }
        });
    }

    /**
     * Posted the same way. It switches the dialog from picture progress to the question-uploading
     * message.
     */
    private void notifyUploadQuestion() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                uploadProgressDialog.setTitle2(getString(R.string.wrong_question_uploading));
            }
        });
    }

    // 上传附件进度框
    private AttachUploadProgressDialog uploadProgressDialog;

    /**
     * Replaces any open progress dialog with a new one that cannot be dismissed by back or an
     * outside tap. A total above zero shows "finished of total"; zero shows the question-uploading
     * message. Cancel stops whichever task is running and closes the dialog.
     */
    private void showUploadDialog(int finishCount, int totalCount) {
        DialogUtil.cancelDialog(uploadProgressDialog);
        uploadProgressDialog = new AttachUploadProgressDialog(ctx);
        uploadProgressDialog.setSingleButtonMode(true);
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setCanceledOnTouchOutside(false);
        if (totalCount > 0) {
            uploadProgressDialog.setTitle2(getString(R.string.attach_upload_progress,
                    finishCount, totalCount));
        } else {
            uploadProgressDialog.setTitle2(getString(R.string.wrong_question_uploading));
        }
        uploadProgressDialog.setButtonRight(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (uploadAttachTask != null && uploadAttachTask.getStatus() == AsyncTask.Status.RUNNING) {
                            uploadAttachTask.cancel(true);
                        }
                        if (uploadQuestionInfoTask != null && uploadQuestionInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
                            uploadQuestionInfoTask.cancel(true);
                        }
                        DialogUtil.cancelDialog(uploadProgressDialog);
                    }
                });
        uploadProgressDialog.show();
    }


    // 上传耗时任务
    private BaseTask<Void, String> uploadQuestionInfoTask;
    /**
     * Only one of each task runs at a time; starting a new one cancels a running one.
     */
    private BaseTask<Void, Boolean> uploadAttachTask;

    private static final int DELAY_SHARE_TIME = 5 * 1000;


    private ChooseDialog reUploadDialog;

    /**
     * Offered when some pictures lack a URL. Retrying passes the same bean list, so pictures that
     * already have URLs are skipped.
     */
    private void showReUploadDialog(final List<PicFileBean> all) {
        DialogUtil.cancelDialog(reUploadDialog);
        reUploadDialog = DialogUtil.createChooseDialog(ctx,
                getString(R.string.wq_upload_attach_fail_tip), getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.cancelDialog(reUploadDialog);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.cancelDialog(reUploadDialog);
                        // The dialog restarts at 0 of all.size(), and the worker then reports the
                        // real count, including pictures that finished earlier.
                        showUploadDialog(0, all.size());
                        uploadAttach(all);
                    }
                });
        reUploadDialog.show();
    }

    /**
     * Collects the real pictures and starts the upload. For example, question [p1, p2, null] and
     * answer [null] give sizes 2 and 0, a total of 2 and all = [p1, p2]. With no pictures it goes
     * straight to uploadQuestionInfo(null).
     */
    private void uploadQuestion() {
        int contentSize = contentPicList.size() - 1;
        int answerSize = answerPicList.size() - 1;
        //问题集合
        List<PicFileBean> all = new ArrayList<>();

        int totalCount = contentSize + answerSize;
        showUploadDialog(0, totalCount);

        if (totalCount > 0) {
            if (contentSize > 0)
                all.addAll(contentPicList.subList(0, contentSize));
            if (answerSize > 0)
                all.addAll(answerPicList.subList(0, answerSize));
            uploadAttach(all);
        } else {
            uploadQuestionInfo(null);
        }
    }

    /**
     * Uploads every picture without a URL on a worker thread, then decides between retrying and
     * sending the question.
     */
    public void uploadAttach(final List<PicFileBean> all) {

        if (uploadAttachTask != null && uploadAttachTask.getStatus() == AsyncTask.Status.RUNNING) {
            uploadAttachTask.cancel(true);
        }
        uploadAttachTask = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Starts from the pictures that already have URLs, so on a retry the progress
                // count includes earlier successes.
                int successCount = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (!StringUtils.isEmpty(all.get(i).getUrl())) {
                        successCount++;
                    }
                }
                //上传
                for (int i = 0; i < all.size(); i++) {
                    PicFileBean picFileBean = all.get(i);
                    // A successful upload stores its URL on the bean itself, which is how the next
                    // check and any retry see it.
                    if (StringUtils.isEmpty(all.get(i).getUrl())) {
                        Result result = uploadOneFile(picFileBean.getFilePath());
                        if (result.isSuccess()) {
                            successCount++;
                            picFileBean.setUrl(result.getMsg());
                            // Progress moves only on success, so failed pictures keep the count
                            // below the total.
                            notifyUploadProgress(successCount, all.size());
                        }
                    }
                }
                // The return value is not used for the outcome; onSuccess judges by the URLs on
                // the beans.
                return true;
            }
        };
        uploadAttachTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //上传成功的图片数量
                int successCount = 0;
                // Recounts from the beans on the main side. For example, with 3 pictures of which
                // 2 got URLs, 2 < 3 closes the progress dialog and offers a retry. With 3 of 3 the
                // question upload starts.
                for (int i = 0; i < all.size(); i++) {
                    if (!StringUtils.isEmpty(all.get(i).getUrl())) {
                        successCount++;
                    }
                }
                if (successCount < all.size()) {
                    DialogUtil.cancelDialog(uploadProgressDialog);
                    showReUploadDialog(all);
                } else {
                    notifyUploadQuestion();
                    uploadQuestionInfo(all);

                }
            }

            @Override
            public void onFailed(HttpConnectException e) {

            }
        });
        uploadAttachTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The three texts are read on the calling thread before the task starts, because the worker
     * must not touch the views. Emoji are stripped from the rethink note only.
     */
    public void uploadQuestionInfo(final List<PicFileBean> result) {
        //问题的文本
        final String contentText = etContent.getText().toString();
        //答案的文本
        final String answerText = etAnswer.getText().toString();
        //回顾与思考
        final String rethinkText = EmojiFilter.filterEmoji(etRethinkContent.getText().toString());
        if (uploadQuestionInfoTask != null && uploadQuestionInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            uploadQuestionInfoTask.cancel(true);
        }
        uploadQuestionInfoTask = new BaseTask<Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String response = "";

                //云盘返回的问题图片与答案图片地址
                final List<String> contentUrls = new ArrayList<>();
                final List<String> answerUrls = new ArrayList<>();
                // Each URL goes to the question or answer list according to the bean's from value;
                // null input leaves both lists empty.
                if (!CollectionUtils.isEmpty(result)) {
                    for (PicFileBean s : result) {
                        if (s.getFrom() == 0) {
                            contentUrls.add(s.getUrl());
                        } else {
                            answerUrls.add(s.getUrl());
                        }
                    }
                }
                //问题-文本内容
                String contentText2 = "";
                //问题-内容类型
                int contentType = 2;
                //答案-文本内容
                String answerText2 = "";
                //答案-内容类型
                int answerType = 2;

                //收藏问题文本是否不为空
                boolean isContentTextEmpty = !StringUtils.isEmpty(contentText);
                //收藏问题是否包含图片
                boolean isContentPicEmpty = contentPicList.size() > 1;

                // Builds [{"url":u1},{"url":u2}] from the question URLs; the last pass through the
                // loop leaves the full array string.
                if (isContentPicEmpty) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < contentUrls.size(); i++) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("url", contentUrls.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(obj);
                        contentText2 = jsonArray.toString();
                    }
                }
                //文字+图片
                //内容类型 1：文字，2：图片（内容为json格式[{"url":"..."}]）
                if (isContentTextEmpty && isContentPicEmpty) {
                    contentType = 2;
                    contentText2 = contentText2;
                    //只有图片
                } else if (!isContentTextEmpty && isContentPicEmpty) {
                    contentType = 2;
                    contentText2 = contentText2;
                    //只有文字
                } else if (isContentTextEmpty && !isContentPicEmpty) {
                    contentType = 1;
                    contentText2 = contentText;
                }
                //答案的文本是否不为空
                final boolean isAnswerTextEmpty = !StringUtils.isEmpty(answerText);
                //答案是否包含图片
                final boolean isAnswerPicEmpty = answerPicList.size() > 1;
                // Answer pictures are serialised the same way, but only once, after the loop.
                if (isAnswerPicEmpty) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < answerUrls.size(); i++) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("url", answerUrls.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(obj);
                    }
                    answerText2 = jsonArray.toString();
                }
                // Same rule as the question, plus type 0 when the answer has neither text nor
                // pictures.
                if (isAnswerTextEmpty && isAnswerPicEmpty) {
                    answerType = 2;
                    answerText2 = answerText2;
                    //有文字，没图片
                } else if (isAnswerTextEmpty && !isAnswerPicEmpty) {
                    answerType = 1;
                    answerText2 = answerText;
                    //只有图片
                } else if (!isAnswerTextEmpty && isAnswerPicEmpty) {
                    answerType = 2;
                    answerText2 = answerText2;
                    //没有文字，没有图片
                } else if (!isAnswerTextEmpty && !isAnswerPicEmpty) {
                    answerType = 0;
                    answerText2 = "";
                }

                // Example of a student question with one picture:
                // {"source":4,"subject":code,"contentType":2,"content":"[{\"url\":...}]"}.
                // Difficulty and knowledge are added only when chosen, and the answer pair only
                // when an answer exists.
                String questionInfo = "";
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("source", 4);
                    obj.put("subject", subjectCode);
                    if (!StringUtils.isEmpty(difficulty)) {
                        obj.put("difficulty", difficulty);
                    }
                    //是否有知识点
                    if (!StringUtils.isEmpty(knowledgeId)) {
                        obj.put("knowledge", knowledgeId);
                    }
                    obj.put("contentType", contentType);
                    obj.put("content", contentText2);
                    if (isAnswerTextEmpty || isAnswerPicEmpty) {
                        obj.put("answerType", answerType);
                        obj.put("answer", answerText2);
                    }
                    questionInfo = obj.toString();
                } catch (Exception e) {

                }

                // Teachers and students post to different endpoints. Teachers send the selected
                // class ids, students send userInfo.
                String url = isTeacher ? UrlConfig.CTB_ADD_TEACHER_WRONG_QUESTION : UrlConfig.CTB_ADD_STUDENT_WRONG_QUESTION;
                RequestParams params = new RequestParams();
                params.put("questionInfo", questionInfo);
                if (isTeacher) {
                    params.put("classId", CommonUtil.getSelectedClassIdText(classModels));
                } else {
                    // Only non-empty values go into userInfo; understand is never empty, so it is
                    // always present.
                    String userInfo = "";
                    try {
                        JSONObject obj = new JSONObject();
                        if (!StringUtils.isEmpty(understand)) {
                            obj.put("understand", understand);
                        }
                        if (!StringUtils.isEmpty(rethinkText)) {
                            obj.put("rethink", rethinkText);
                        }
                        if (!StringUtils.isEmpty(tags)) {
                            obj.put("tags", tags);
                        }
                        userInfo = obj.toString();
                    } catch (JSONException e) {

                    }
                    params.put("userInfo", userInfo);
                }


                // The parameters are signed for this URL and appended as a query string, so the
                // whole question travels in a GET URL.
                params = UrlConfig.preRequestParams(url, params);
                url = url + "&" + params.toString();
                HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
                try {
                    response = httpUtils.httpGetForString(ctx, url);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));//手动触发onFailed
                }
                return response;
            }
        };
        uploadQuestionInfoTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override
            public void onSuccess(String s) {
                // A code of 0 means saved. Any other code, or a reply that cannot be parsed,
                // closes the progress dialog and keeps the screen open so the user can try again.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") == 0) {
                        ToastUtil.showHookToast(ctx, R.string.wrong_question_upload_success);
                        // Other screens subscribed on EventBus can refresh their question lists.
                        EventBus.getDefault().post(new BaseEvents(EventsConfig.WQ_ADD_QUESTION_SUCCESS));
                        //错题返回值
                        if (isTeacher) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            collectionId = array.getString(0);
                        } else {
                            //错题的data返回的直接是collectionId
                            collectionId = jsonObject.getString("data");
                        }
                        // Either way the screen finishes. Sharing first opens the share screen
                        // with the new collectionId.
                        if (toShare) {
                            Intent intent = new Intent(ctx, StandardShareToTrendsActivity.class);
                            intent.putExtra("from_type", "ctb_add");
                            String title = (String) tvKnowledge.getText();
                            // Compares against the literal placeholder text so an unchosen
                            // knowledge point gives an empty title. The title then becomes
                            // "{username}"; otherwise it is "-" followed by the knowledge name.
                            if (title.equals("请选择")) {
                                title = "";
                            }
                            if (TextUtils.isEmpty(title)) {
                                intent.putExtra("filename", "{username}");
                            } else {
                                intent.putExtra("filename", "-" + title);
                            }
                            intent.putExtra("shareUrl", "");
                            //分享时，需要提供特定的collectionId
                            intent.putExtra("collectionId", collectionId);
                            intent.putExtra("defaultContent", getString(R.string.wq_share_contents, tvClass.getText().toString()));
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        DialogUtil.cancelDialog(uploadProgressDialog);
                        ToastUtil.showErrorToast(ctx, R.string.wrong_question_upload_fail);
                    }
                } catch (Exception e) {
                    DialogUtil.cancelDialog(uploadProgressDialog);
                    ToastUtil.showErrorToast(ctx, R.string.wrong_question_upload_fail);
                }
            }

            @Override
            public void onFailed(HttpConnectException e2) {
                ToastUtil.showErrorToast(ctx, R.string.wrong_question_upload_fail);
            }
        });
        uploadQuestionInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void shareBefore(String result) {
        String url = UrlConfig.CTB_SHARE_BEFORE;
        JSONObject queryInfo = new JSONObject();
        try {
            queryInfo.put("collectionIds", result);
        } catch (Exception e) {

        }
        RequestParams params = new RequestParams();
        // 0老师，1学生
        int role = isTeacher ? 0 : 1;
        params.put("role", role);
        params.put("queryInfo", queryInfo.toString());
        app.getClient().get(app, url, params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        try {
                            if (StringUtils.isJson(responseString)) {
                                CollectionArrayModel collectionArrayModel = gson.fromJson(responseString, new TypeToken<CollectionArrayModel>() {
                                }.getType());
                                if (collectionArrayModel.getCode() == 0) {
                                    if (collectionArrayModel.getData() != null) {
                                        String collectionArrayId = collectionArrayModel.getData().getCollectionArrayId();
                                        shareUrl = WrongQuestionHelper.buildShareUrl(isTeacher, collectionArrayId, AppContext.getInstance().getAuthToken().getOpenId());
                                        LogUtils.d("share ...prepare..." + System.currentTimeMillis());
                                        doShare(shareUrl);
                                    }
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        hideLoadingDialog();
                        ToastUtil.showErrorToast(ctx,
                                R.string.wrong_question_share_fail);
                    }
                });
    }

    private void doShare(String url) {
        RequestParams params = new RequestParams();
        params.put("ownerId", app.getCurrentUser().getUserId());
        params.put("content", getString(R.string.wq_share_contents, tvClass.getText().toString()));
        //老师时，分享到的是所选班级
        if (isTeacher) {
            params.put("classIds", CommonUtil.getSelectedClassIdText(classModels));
        } else {
            //学生时，分享到的是所在的全部班级
            List<String> allClassIdList = new ArrayList<>();
            for (ClazzModel clazzModel : app.getUserSubjectList()) {
                String classId = clazzModel.getClassId();
                allClassIdList.add(classId);
            }
            params.put("classIds", StringUtil.join(allClassIdList, ","));
        }
        String infoExt = "";
        try {
            JSONObject obj = new JSONObject();
            String title = (String) tvKnowledge.getText();
            if (title.equals("请选择")) {
                title = "";
            }
            if (TextUtils.isEmpty(title)) {
                obj.put("title", "{username}");
            } else {
                obj.put("title", "-" + title);
            }
            obj.put("url", url);
            infoExt = obj.toString();
        } catch (Exception e) {

        }
        params.put("infoExt", infoExt);
        params.put("typeExt", "7");
        url = UrlConfig.SHARE_TO_TWEET_EX;
        app.getClient().post(app, url, params,
                new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        LogUtils.d("share ...failure..." + System.currentTimeMillis());
                        ToastUtil.showErrorToast(ctx,
                                R.string.wrong_question_share_fail);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString) {
                        LogUtils.d("share ...success..." + System.currentTimeMillis());
                        ToastUtil.showNoticeToast(ctx,
                                R.string.wrong_question_share_success);
                        if (dialogLoading != null) {
                            dialogLoading.dismiss();
                        }
                        finish();
                    }

                });

    }

    /**
     * Only the rethink field is handled. While a finger is down the parent is asked not to
     * intercept, so drags scroll the field's text instead of the form, and lifting the finger
     * hands control back. Returning false lets the EditText still handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_rethink_content:
                // 解决ScrollView中EditText的滚动问题(与EditText外的其他view)
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return false;
    }

    /**
     * Re-runs on every global layout. The keyboard is treated as shown when more than 100 px at
     * the bottom of the window are hidden. For example, with rect.bottom 1100 and scrollToView's
     * top at 1200 with a height of 40, root scrolls by 1240 - 1100 = 140 px, so that view's bottom
     * meets the visible edge. When the keyboard closes, the scroll returns to 0.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标,location[0]为x坐标，location[1]为y坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域
                    int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, scrollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }
}
