/*
 * Shows a single homework with its HTML text, pictures, first voice note, other attachments and
 * reference answer, and builds a different bottom bar and header for students, parents and
 * teachers. onCreate reads the homework id from the intent extras and asks
 * HomeworkContentPresenter for the content and, for teachers, a paged list of student submissions.
 * The presenter answers through the IHomeworkContentView callbacks: onRefresh replaces the list,
 * onLoadMore appends to it, and the content callbacks fill the list header. The filter buttons,
 * the load-more listener and the callbacks share currentPage, current_list_type,
 * current_list_correct_type and items. Leaving by back hands the star or submit count back to the
 * caller through setResultIfNeed. A submit-success message from MsgObservable switches the screen
 * to its submitted state.
 */
package cn.com.belterix.homework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.clover.widget.AttachLinearView;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.homework.adapter.HomeWorkPicGridAdapter;
import cn.com.belterix.homework.adapter.HomeWorkStudentListAdapter;
import cn.com.belterix.homework.bean.HWStudentWorksList;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.homework.bean.HomeWorkContentDTO;
import cn.com.belterix.homework.bean.HomeWorkStudentListDTO;
import cn.com.belterix.homework.bean.HomeworkUploadResult;
import cn.com.belterix.homework.presenter.HomeworkContentPresenter;
import cn.com.belterix.homework.ui.view.IHomeworkContentView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.torrevio.view.BaseActivity;
import com.media.FoxAudio;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;
import com.utils.ImageloadingListener;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeWorkContentActivity extends BaseActivity implements Observer,IHomeworkContentView{

	/**
	 * Values compared with getIsAnswered(); a parent is offered the upload button only when it
	 * equals NOT_SUBMIT.
	 */
	public static final int HAS_SUBMIT = 1;
	public static final int NOT_SUBMIT = 0;
	private static final int NO_STAR = 0;
	private static final int STAR = 1;
	/**
	 * Result codes for the caller: RESULT_HW_CONTENT_VIEW on a normal exit, RESULT_HW_HAD_DELETE
	 * when the homework was deleted here or reported as already deleted.
	 */
	public static final int RESULT_HW_CONTENT_VIEW = 1004;
	public static final int RESULT_HW_HAD_DELETE = 1008;
	/**
	 * Page size for every student-list request; a page with fewer rows than this ends paging.
	 */
	private static final int limit = 20;
	private static final int LOAD_MORE =272;
	private static final int LOAD_REFREASH = 273;
	
	private HttpUtils httpUtils;
	private AppContext appContext;
	private Resources res;//资源
	private BitmapManager bitmapManager;
	private int attachIconSize;
	private InputMethodManager imm;
	private boolean isStudent; //学生
	private boolean isParent;
	private boolean isTeacher;
	
	private String homeWorkId; //作业主键标识
   
	private int star; //星标，大于0表示已经星标
	/**
	 * Copied from the "HasCorrected" extra; after an answered homework loads, the corrected button
	 * is shown only when this equals 10.
	 */
	private int HasCorrected;
	
	private LinearLayout view_voice_container;
	
	private RotateImageView headerBack; //标题栏 返回键
	private RotateImageView headerMore; //标题栏 更多按钮
	
	private Activity ctx;
	
	@Bind(R.id.listview) IXListView listview;
	
	private int heightTop;
	
	private long dateline; //作业的日期
	private ImageView imgStar;
	
	private LinearLayout llSubmitSelect; //批改个数帅选
	private Button btnAlreadySubmit; //已提交
	private Button btnNotSubmit; //未提交
	
	//header
	private TextView homeworkDesTv;
	private TextView tvHomeworkPubTime;
	private TextView tvHomeworkPublisher;
	private ImageView ivPortrait; //头像
	@Bind(R.id.tv_owner_homework) TextView btnOwnerHomework;
	@Bind(R.id.tv_owner_becorrected) TextView btnOwnerBecorrected;
	private Button btnSubmitAll; //全部
	private Button btnSubmitHasCorrect; //已批改
	private Button btnSubmitNotCorrect; //未批改
	@Bind(R.id.tv_homework_submit) TextView btnHomeworkSubmit; //提交作业
	
	private LinearLayout llSubmitBox;
	private LinearLayout attachLayout;
	private LinearLayout answerAttachLayout;
	@Bind(R.id.rl_bottom_box) RelativeLayout rlBottomBox;
	
	private NoScrollGridView gridView;
	private NoScrollGridView answerGridView;
	ImageView ivGridOnlyOne;
	ImageView ivAnswerGridOnlyOne;
	private TextView tvHomeworkType;
	private TextView tvHwContent;
	private HomeWorkPicGridAdapter gridAdapter;
	private HomeWorkPicGridAdapter answerGridAdapter;
	private HomeWorkStudentListAdapter adapter;
	private AttachLinearView attachLinearView;
	AttachLinearView answerAttachLinearView;
	private TweetPlayView vVoice;
	private TweetItem mVoiceItem;
	private LoadingWindow mLoading;
	private HeaderView    headerView;
	
	/**
	 * Submitted count from the last content load, returned to a teacher's caller as "SubmitCount".
	 */
	private int submitCount;
	private int stdCount;
	
	private String  subCountStr;
	private RelativeLayout rlPictureGallery;
	private TextView endDate;
	private TextView answerTv;
	private TextView referenceAnswerTitle;
	private TextView answerAttachTitle;
	private BottomPopuWindow hwOperateWindow;
	private FoxConfirmDialog dialogDel;
	/**
	 * The handler holds only a weak reference to this activity, so queued attachment messages
	 * cannot keep a finished screen alive.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private HomeworkContentPresenter mPresenter = new HomeworkContentPresenter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_content_new);
		appContext = AppContext.getInstance();
		ctx = this;
		// The density is multiplied before the cast to int, so fractional densities are kept.
		// For example, 2.75 gives 2.75 * 200 = 550 px.
		heightTop = (int)(appContext.getResources().getDisplayMetrics().density*200);
		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		res = appContext.getResources();
		bitmapManager = appContext.getBitmapManager();
		isStudent = appContext.getHost().isStudent();
		isParent = appContext.getHost().isParent();
		isTeacher = appContext.getHost().isTeacher();
		attachIconSize = res.getDimensionPixelSize(R.dimen.icon_size_medium);
		// With no extras, homeWorkId stays null and the star and correction flags keep their zero
		// defaults, but the content request below is still sent.
		Bundle b = this.getIntent().getExtras();
        if (b != null) {
        	homeWorkId = b.getString("HomeWorkId");
        	star = b.getInt("Star");
        	dateline = b.getLong("dateline");
        	HasCorrected = b.getInt("HasCorrected");
        }
        // The loading overlay stays up until one of the content callbacks hides it.
        showLoadingDialog();
        mPresenter.requestHomeWorkContent(homeWorkId);
        adapter = new HomeWorkStudentListAdapter(this, bitmapManager, httpUtils);
		View headerChild = View.inflate(this, R.layout.homework_content_header, null);
		initListHeader(headerChild);
        // The header is added before setAdapter because older ListView versions reject headers
        // added after an adapter is set.
        listview.addHeaderView(headerChild);
		listview.setDivider(null);
		listview.setAdapter(adapter);
              
        // Must run after initListHeader, since it sets up imgStar and llSubmitSelect, which live
        // in the inflated list header.
        initHeader(savedInstanceState);
        // Only teachers page through student submissions; students and parents never send a list
        // request from this screen.
        if(isTeacher){
        	listview.setPullLoadEnable(new LoadMoreListener());
        	mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the header rows are ignored, and other positions are shifted by the
				// header count to index items; for example, with one header, position 3 maps to
				// items[2].
				if(position< listview.getHeaderViewsCount()){
					return;
				}
				HomeWorkStudentListDTO item = items.get(position - listview.getHeaderViewsCount());
				// Only rows in the submitted list open a student's work, and only once the content
				// has loaded, because the extras read homeworkContent.
				if(current_list_type ==1 && homeworkContent != null){
					Intent intent = new Intent(HomeWorkContentActivity.this,HomeWorkStdWorkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("HomeWorkId", homeWorkId);
					bundle.putString("ReadResource", homeworkContent.getReadResource());
					bundle.putString("homeworkScore", homeworkScore);
					bundle.putBoolean("correct", item.getHasCorrected ()==1?true:false);
					bundle.putString("StudentUid", item.getUid());
					bundle.putString("StudentName", item.getName());
					bundle.putLong("StudentDateline", item.getDateline());
					bundle.putString("stuHid", item.getStuHid());
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	/**
	 * RESULT_OK from the student-work screen reloads the current list page and the content, and
	 * marks that the caller should refresh its own page on exit.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
			needToRefreshLastPage = true;
			showLoadingDialog();
			mPresenter.requestHomeWorkContent(homeWorkId);
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化头部列表View
	 */
	private void initListHeader(View headerChild) {
		
		// Looks up every header widget by id before any listener below refers to them.
		tvHwContent = (TextView)headerChild.findViewById(R.id.tv_hw_content);
		tvHomeworkType = (TextView) headerChild.findViewById(R.id.tv_homework_type);
		attachLayout = (LinearLayout) headerChild.findViewById(R.id.attach_layout);
		endDate = (TextView) headerChild.findViewById(R.id.end_date);
		
		referenceAnswerTitle = (TextView) headerChild.findViewById(R.id.referenceAnswer);
		answerTv = (TextView) headerChild.findViewById(R.id.answerTv);
		answerAttachLayout = (LinearLayout) headerChild.findViewById(R.id.answer_attach_layout);
		answerAttachTitle = (TextView) headerChild.findViewById(R.id.answer_attach_title);
		
		imgStar = (ImageView) headerChild.findViewById(R.id.img_star);
		llSubmitSelect = (LinearLayout) headerChild.findViewById(R.id.ll_submit_select);
		btnAlreadySubmit = (Button) headerChild.findViewById(R.id.btn_already_submit);
		btnNotSubmit = (Button) headerChild.findViewById(R.id.btn_not_submit);
		
		homeworkDesTv = (TextView) headerChild.findViewById(R.id.tv_des_info);
		tvHomeworkPubTime = (TextView) headerChild.findViewById(R.id.tv_homework_pub_time);
		tvHomeworkPublisher = (TextView) headerChild.findViewById(R.id.tv_homework_teacher);
		ivPortrait = (ImageView) headerChild.findViewById(R.id.iv_portrait);
		btnSubmitAll = (Button) headerChild.findViewById(R.id.btn_submit_all);
		btnSubmitHasCorrect = (Button) headerChild.findViewById(R.id.btn_submit_hasCorrect);
		btnSubmitNotCorrect = (Button) headerChild.findViewById(R.id.btn_submit_notCorrect);
		
		llSubmitBox = (LinearLayout) headerChild.findViewById(R.id.ll_submit_box);
		gridView = (NoScrollGridView) headerChild.findViewById(R.id.widget_class_pics_album_gridview);
		ivGridOnlyOne = (ImageView) headerChild.findViewById(R.id.grid_only_one);
		answerGridView = (NoScrollGridView) headerChild.findViewById(R.id.answer_widget_class_pics_album_gridview);
		ivAnswerGridOnlyOne = (ImageView) headerChild.findViewById(R.id.answer_grid_only_one);
		emptyText = (TextView) headerChild.findViewById(R.id.empty_text);
		vVoice = (TweetPlayView) headerChild.findViewById(R.id.view_note_publish_voice_record);
		view_voice_container = (LinearLayout) headerChild.findViewById(R.id.view_voice_container);
		// The initial state shows the "submitted, all" filter, which matches the field defaults
		// current_list_type 1 and current_list_correct_type 2.
		llSubmitBox.setVisibility(View.VISIBLE);
		
		btnAlreadySubmit.setSelected(true);
		btnSubmitAll.setSelected(true);
		btnSubmitHasCorrect.setSelected(false);
		btnSubmitNotCorrect.setSelected(false);
		
		// Switching between submitted and not-submitted resets to page 1, so the next result
		// replaces the list rather than appending to it.
		btnAlreadySubmit.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				btnAlreadySubmit.setSelected(true);
				btnNotSubmit.setSelected(false);
				current_list_type = 1;
				currentPage = 1;
				mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
			}
			
		});
		// For the not-submitted list the correction filter makes no sense, so the box is hidden
		// and 2 ("all") is sent, while current_list_correct_type keeps its last value.
		btnNotSubmit.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				emptyText.setVisibility(View.GONE);
				llSubmitBox.setVisibility(View.GONE);
				btnAlreadySubmit.setSelected(false);
				btnNotSubmit.setSelected(true);
				current_list_type = 0;
				currentPage = 1;
				mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, 2);
			}
			
		});
		// The three correction filters each select the submitted list, set their own correction
		// code (2 all, 1 corrected, 0 not corrected), highlight only their button and reload page
		// 1.
		btnSubmitAll.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				current_list_correct_type = 2;
				btnAlreadySubmit.setSelected(true);
				btnNotSubmit.setSelected(false);
				btnSubmitAll.setSelected(true);
				btnSubmitHasCorrect.setSelected(false);
				btnSubmitNotCorrect.setSelected(false);
				current_list_type = 1;
				currentPage = 1;
				mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
			}
			
		});
		btnSubmitHasCorrect.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				current_list_correct_type = 1;
				btnAlreadySubmit.setSelected(true);
				btnNotSubmit.setSelected(false);
				btnSubmitAll.setSelected(false);
				btnSubmitHasCorrect.setSelected(true);
				btnSubmitNotCorrect.setSelected(false);
				current_list_type = 1;
				currentPage = 1;
				mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
			}
			
		});
		btnSubmitNotCorrect.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				current_list_correct_type = 0;
				btnAlreadySubmit.setSelected(true);
				btnNotSubmit.setSelected(false);
				btnSubmitAll.setSelected(false);
				btnSubmitHasCorrect.setSelected(false);
				btnSubmitNotCorrect.setSelected(true);
				current_list_type = 1;
				currentPage = 1;
				mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
			}
			
		});
		//家长或者学生 --->作业提交信息
		btnOwnerHomework.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reads homeworkContent on click, so this is meant for use after the content has
				// loaded; the button is only made visible in updateHomeworkContent.
				Intent intent=new Intent();  
        		Bundle bundle=new Bundle(); 
				bundle.putString("HomeWorkId", homeWorkId);
				bundle.putString("ReadResource", homeworkContent.getReadResource());
				if(homeworkContent.getEnd()!=null){
					bundle.putString("getEnd", homeworkContent.getEnd());
				}
				bundle.putBoolean("isCanEndUp", homeworkContent.isCanEndUp());
				bundle.putInt("diff", homeworkContent.getDiff());
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), HomeWorkStdWorkActivity.class);
				startActivity(intent);
			}
			
		});
		//作业内容 长按复制
		tvHwContent.setOnLongClickListener(copyLongClickListener);
	}
	/**
	 * Shown by onRefresh when a page comes back empty, and hidden when rows arrive or the
	 * not-submitted filter is chosen.
	 */
	TextView emptyText;
	/**
	 * 初始化头部view
	 * @param savedInstanceState
	 */
	private void initHeader(Bundle savedInstanceState) {
		// Builds the title bar and shows or hides the star, the filter bar and the more button
		// according to the user's role.
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerBack = headerView.getRivBack();
		headerMore = headerView.getRivPlus();
		headerMore.setImageResource(R.drawable.point_more);
		headerView.setTitle(R.string.hw_homework_content_title);
		
		// Parents and students see the star and no filter bar or more menu; any other role is
		// handled as a teacher, with the filter bar and more menu but no star.
		if(isParent) {
			//家长--隐藏提交按钮layout/显示标记按钮
			imgStar.setVisibility(View.VISIBLE);
			if (star==NO_STAR) {
				imgStar.setBackgroundResource(R.drawable.hw_star_default);
			}else {
				imgStar.setBackgroundResource(R.drawable.hw_star_selected);
			}
			llSubmitSelect.setVisibility(View.GONE);
			//设置更多 选项隐藏
			headerMore.setVisibility(View.GONE);
		}else if(isStudent){
			
			//学生--隐藏提交按钮layout/显示标记按钮（星标）
			headerMore.setVisibility(View.GONE);
			imgStar.setVisibility(View.VISIBLE);
			llSubmitSelect.setVisibility(View.GONE);
			if (star==NO_STAR) {
				imgStar.setBackgroundResource(R.drawable.hw_star_default);
			}else {
				imgStar.setBackgroundResource(R.drawable.hw_star_selected);
			}
		}else {
			//老师--显示提交按钮layout/隐藏标记按钮
			headerMore.setVisibility(View.VISIBLE);
			imgStar.setVisibility(View.GONE);
			llSubmitSelect.setVisibility(View.VISIBLE);
		}
		
		headerMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomWindow(v);
			}
		});
		
		// Parents can see the star but only a student's tap sends a request; the new value is the
		// opposite of star, and the icon changes only in onMarkStarSuccess.
		imgStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isStudent){
					//标记/取消标记 为星标作业
					if (star == NO_STAR) {
						// 没有标记为星标
						mPresenter.requestMarkStar(homeWorkId, STAR);
					}else {
						//已标记为星标
						mPresenter.requestMarkStar(homeWorkId, NO_STAR);
					}
				}
			}
		});
		
		// The back arrow returns the same result as the hardware back key.
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultIfNeed();
				finish();
			}
		});
		
		
	}

	/**
	 * Renders content as HTML into the given view through HtmlImageUtils.
	 */
	void buildImageGetter(final TextView tv, String content) {
		HtmlImageUtils.setHtmlText(tv, content);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// java.util.Observable ignores an observer that is already registered, so adding again on
		// every resume does not cause duplicate updates; removal happens in onDestroy.
		MsgObservable.getInstance().addObserver(this);
	}
	
	private void showBottomWindow(View view) {
		// The popup is built once and reused; every item tap dismisses it, and only the first
		// item, delete, acts, after a confirmation dialog.
		if(hwOperateWindow == null){
			hwOperateWindow = new BottomPopuWindow(this,view);
			hwOperateWindow.setTextColor(getResources().getColor(R.color.red));
			List<String> operates = Arrays.asList(getResources().getStringArray(R.array.operate_homework));
			hwOperateWindow.setInitAdapter(operates);
			hwOperateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						//删除
						FoxConfirmDialog dialog = new FoxConfirmDialog(ctx,R.string.sys_exit_title,R.string.homework_delete_confirm_tip);
						dialog.setPositiveButtonText(R.string.confirm)
								.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The overlay is hidden again by onDeleteHomeworkSuccess
										// or onDeleteHomeworkFailed.
										showLoadingDialog();
										mPresenter.doDeleteHomework(homeWorkId);
									}
								});
						dialog.setNegativeButtonText(R.string.cancel).setOnNegativeButtonClickListener(null);
						dialog.show();
					}
					hwOperateWindow.dismiss();
				}
			});
		}
		hwOperateWindow.show();
		// Hides any open keyboard so it does not cover the popup.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Set after a submission or a result from the student-work screen; forwarded as
	 * "NeedToRefreshPage" only when true.
	 */
	private boolean needToRefreshLastPage = false;
	/**
	 * Always uses RESULT_HW_CONTENT_VIEW; a student gets "Star", a teacher gets "SubmitCount", and
	 * a parent gets only the refresh flag when it is set.
	 */
	private void setResultIfNeed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (isStudent) {
			// 传回修改后的“星标”状态
			bundle.putInt("Star", star);
		}else if(isTeacher){
			bundle.putInt("SubmitCount", submitCount);
		}
		if(needToRefreshLastPage){
			bundle.putBoolean("NeedToRefreshPage", needToRefreshLastPage);
		}
		intent.putExtras(bundle);
		setResult(RESULT_HW_CONTENT_VIEW, intent);
	}


	/**
	 * Rows the adapter shows and the click handler indexes; onRefresh replaces this list and
	 * onLoadMore appends to it.
	 */
	private List<HomeWorkStudentListDTO> items = new ArrayList<HomeWorkStudentListDTO>();

	/**
	 * Set only when the end date is "-1" and isCanEndUp() is false; the submit buttons then show a
	 * toast instead of opening a submit screen.
	 */
	private boolean isTimeOut =false;

	/**
	 * Marks a load-more request in flight so that onLoadError knows whether to undo the page
	 * increment.
	 */
	private boolean isLoadingMore = false;


	/**
	 * Replaces the list with a fresh page. A null list counts as empty; a page shorter than limit,
	 * for example 12 rows against 20, marks loading complete and turns pull-to-load off.
	 */
	@Override
	public void onRefresh(HWStudentWorksList list) {
		listview.stopRefresh();
		listview.stopLoadMore();
		adapter.loadCompleted = false;
		List<HomeWorkStudentListDTO> newItems = list.getList() != null ? list.getList() : new ArrayList<HomeWorkStudentListDTO>();
		int temp = newItems.size();
		items = newItems;
		if(temp<limit) adapter.loadCompleted = true;
		// An empty page shows emptyText. The submit box is hidden only for the "all" filter (2)
		// and kept for codes 1 and 0 so the user can switch to another filter.
		if(temp == 0){
			if(current_list_correct_type == 2){
				llSubmitBox.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}else if(current_list_correct_type == 1){
				emptyText.setVisibility(View.VISIBLE);
				llSubmitBox.setVisibility(View.VISIBLE);
			}else if(current_list_correct_type == 0){
				emptyText.setVisibility(View.VISIBLE);
				llSubmitBox.setVisibility(View.VISIBLE);
			}else{
				llSubmitBox.setVisibility(View.VISIBLE);
			}
			adapter.setList(items, current_list_type);
		}else {
			emptyText.setVisibility(View.GONE);
			// The load-more listener is set again on every non-empty page, since an earlier short
			// page turned pull loading off.
			listview.setPullLoadEnable(new LoadMoreListener());
			adapter.setList(items, current_list_type);
			if(current_list_type == 1){
				llSubmitBox.setVisibility(View.VISIBLE);
			}
		}
		if(temp<limit){
			listview.disablePullLoad();
		}		
		// Scrolls so that list position 3 sits heightTop pixels above the bottom of the screen,
		// keeping the header partly visible above the first rows.
		if (temp>0){
			listview.setSelectionFromTop(3, UIhelper.getScreenHeight() - heightTop);
		}
	}

	/**
	 * Appends the next page. A short page ends paging, and an empty one returns without touching
	 * the adapter; for example, 7 new rows after 40 give 47 rows and no further loads.
	 */
	@Override
	public void onLoadMore(HWStudentWorksList list) {
		isLoadingMore = false;
		listview.stopRefresh();
		listview.stopLoadMore();
		adapter.loadCompleted = false;
		List<HomeWorkStudentListDTO> newItems = list.getList() !=null ? list.getList() : new ArrayList<HomeWorkStudentListDTO>();
		int temp = newItems.size();
		if(temp<limit){
			listview.disablePullLoad();
			adapter.loadCompleted = true;
			if(temp==0){
				return;
			}
			items.addAll(newItems);
			adapter.setList(items, current_list_type);
		}else{
			items.addAll(newItems);
			adapter.setList(items, current_list_type);
		}
		
	}

	/**
	 * Advances currentPage before requesting, so the page number always names the page being
	 * fetched.
	 */
	class LoadMoreListener implements IXListViewLoadMore{
		@Override
		public void onLoadMore() {
			currentPage++;
			isLoadingMore = true;
			mPresenter.requestStudentList(homeWorkId, currentPage, limit, current_list_type, current_list_correct_type);
		}
	}
	

	/**
	 * Undoes the increment made by LoadMoreListener, so a failed page 3 leaves currentPage at 2
	 * and the next pull asks for 3 again; page 1 is never lowered.
	 */
	@Override
	public void onLoadError(String message) {
		if(isLoadingMore && currentPage > 1) currentPage--;
		isLoadingMore = false;
		listview.stopLoadMore();
		listview.setLoadFailed();
		FoxToast.showException(ctx, getResources().getString(R.string.ex_network_status_error), Toast.LENGTH_SHORT);
	}


	/**
	 * Stores the content for later click handlers before branching; a non-empty message in the
	 * result is treated as "homework deleted" and shows a dialog in place of the content.
	 */
	@Override
	public void onLoadHomeworkConentSuccess(HomeWorkContentDTO homeworkContent) {
		hideLoadingDialog();
		this.homeworkContent = homeworkContent;
		
		if(homeworkContent != null){
			if(!StringUtils.isEmpty(homeworkContent.getMessage())){
				showHWDeleted(getResources().getString(R.string.hw_result_deleted));
			}else{
				updateHomeworkContent(homeworkContent);
			}
		}else{
			showError(null);
		}
	}

	@Override
	public void onLoadHomeworkConentFailed() {
		hideLoadingDialog();
		showError(null);
	}

	/**
	 * Called after the request made by the star click, which asked for the opposite of star, so
	 * flipping star here keeps it in step with the server and with the icon.
	 */
	@Override
	public void onMarkStarSuccess() {
		if (star == NO_STAR) {
			imgStar.setBackgroundResource(R.drawable.hw_star_selected);
			star = STAR;
		} else {
			star = NO_STAR;
			imgStar.setBackgroundResource(R.drawable.hw_star_default);
		}
	}

	/**
	 * On success the activity closes with RESULT_HW_HAD_DELETE; on a server refusal its message is
	 * shown, and a null result gets the generic network error.
	 */
	@Override
	public void onDeleteHomeworkSuccess(Result result) {
		hideLoadingDialog();
		if (result != null) {
			if(result.isSuccess()){
				setResult(RESULT_HW_HAD_DELETE,new Intent());
				finish();
			}else{
				String msg = result.getMsg();
				FoxToast.showException(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			}
			
		}else{
			showError(null);
		}
	}

	@Override
	public void onDeleteHomeworkFailed() {
		hideLoadingDialog();
		showError(null);
	}
	


	/**
	 * The message argument is ignored; every caller gets the same network-error toast.
	 */
	@Override
	public void showError(String message) {
		FoxToast.showException(getApplicationContext(), R.string.ex_network_status_error, Toast.LENGTH_SHORT);
	}
	
	/**
	 * The dialog's only way forward is to close this screen with RESULT_HW_HAD_DELETE; cancelling
	 * just clears dialogDel and leaves an empty screen open.
	 */
	private void showHWDeleted(String message){
		dialogDel = new FoxConfirmDialog(this, getResources().getString(R.string.sys_exit_title), message);
		dialogDel.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
				setResult(RESULT_HW_HAD_DELETE,intent);
				dialogDel.hide();
				finish();
			}

		}).setPositiveButtonText(R.string.btn_dialog_confirm);
		dialogDel.setOnCancelListener(new DialogInterface.OnCancelListener () {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if(dialogDel!=null){
					dialogDel = null;
				}
			}
		});
		dialogDel.show();
	}

	//<-------------------------------------------------------------------->
	
	private HomeWorkContentDTO homeworkContent;
	/**
	 * Paging and filter state, shared by the filter buttons, LoadMoreListener and the list
	 * callbacks; each filter change resets it to page 1.
	 */
	private int currentPage = 1;
    private int current_list_type = 1;//按提交类型 0、未提交 1、已提交
    private int current_list_correct_type = 2;// 按批改类型 2、全部 1、已批改 0、未批改
	private String homeworkScore; //作业总分
	/**
	 * Rebuilt on every content load; picLists and answerpicLists feed the galleries, and
	 * attachLists and answerAttachLists feed the attachment rows.
	 */
	private ArrayList<HomeWorkAttachDTO> picLists;
	private ArrayList<HomeWorkAttachDTO> attachLists;
	private ArrayList<HomeWorkAttachDTO> answerpicLists;
	private ArrayList<HomeWorkAttachDTO> answerAttachLists;
	/**
	 * Only the first entry of this list is played; any later audio entries stay in attachLists and
	 * appear as plain attachments.
	 */
	private ArrayList<HomeWorkAttachDTO> audioWithLength;//集合
	private HomeWorkAttachDTO audioWithLength_first;//第一个音频

	/**
	 * Fills the list header from the loaded content: filter counts, media split, publisher, text,
	 * end date, role-specific buttons, score and reference answer. It runs on every content load,
	 * so it recreates its lists and attachment views each time.
	 */
	private void updateHomeworkContent(final HomeWorkContentDTO hw) {
		// Only english_read homework shows the type label; it is never hidden again here.
		if ("english_read".equals(hw.getHomeworkType()))
			tvHomeworkType.setVisibility(View.VISIBLE);
		
		btnSubmitAll.setText(res.getString(R.string.homework_submit_all)+" "+hw.getSubmitCount());
		// Not-corrected is derived as submitted minus corrected; for example, 30 submitted and 12
		// corrected show 18.
		btnSubmitNotCorrect.setText(res.getString(R.string.homework_not_correct)+" "+(hw.getSubmitCount() - hw.getCorrectCount()));
		btnSubmitHasCorrect.setText(res.getString(R.string.homework_has_corrected)+" "+hw.getCorrectCount());
		picLists = new ArrayList<HomeWorkAttachDTO>();
		attachLists = new ArrayList<HomeWorkAttachDTO>();
		audioWithLength  = new ArrayList<HomeWorkAttachDTO>();
		audioWithLength_first = new HomeWorkAttachDTO();
		// Sorts each resource. Audio entries with suffix "amr" and a positive duration join
		// audioWithLength; images join picLists. Every resource, whatever its type, is also added
		// to attachLists, and the audio and pictures are removed from it later.
		if(hw.getResList() !=null){
			for(int i=0;i< hw.getResList().size() ;i++){
				if("audio".equals(hw.getResList().get(i).getFileType()) 
						&& hw.getResList().get(i).getDuration()!=0 && "amr".equals(hw.getResList().get(i).getSuffix())){
					if(hw.getResList().get(i).getDuration() >0){
						audioWithLength.add(hw.getResList().get(i));
					}
				}else if("image".equals(hw.getResList().get(i).getFileType())){
					picLists.add(hw.getResList().get(i));
				} 
					attachLists.add(hw.getResList().get(i));
			}	
		}
		if(audioWithLength.size()>0){
			view_voice_container.setVisibility(View.VISIBLE);
			audioWithLength_first = audioWithLength.get(0);
			HomeWorkAttachDTO attach = audioWithLength_first;
			FoxAudio audio = new FoxAudio();
			audio.setResSuffix(attach.getSuffix());
			// getSize() must hold a decimal number here, since Long.parseLong throws
			// NumberFormatException otherwise.
			audio.setLength(Long.parseLong(attach.getSize()));
			audio.setSuffix(attach.getSuffix());
			audio.setId(attach.getId());
			audio.setFileName(audio.getId() + "." + audio.getResSuffix());
			// The attachment duration is multiplied by 1000 for the player; for example, 12
			// becomes 12000.
			audio.setDuration(attach.getDuration() * 1000L);
			// A non-empty transcoded path selects the CDN URL; otherwise the file is fetched from
			// the API host by id.
			if(!StringUtils.isEmpty(attach.getTransPath())){
				audio.setUrl(Constants.buildAttachCDNUrl(attach));
			}else {
				audio.setUrl(Constants.buildFileUrl(httpUtils.getHost(), attach.getId()));
			}
			audio.setFilePath(Constants.buildFilePath());
			audio.setUri(Constants.buildFilePath() + audio.getFileName());
			mVoiceItem = new TweetItem();
			mVoiceItem.setId(audio.getId());
			mVoiceItem.setVoice(audio);
			vVoice.bindListener(mVoiceItem);
			vVoice.setDeleteActionVis(false);
			// The voice note is played by vVoice, so it is taken out of the generic attachment
			// rows.
			attachLists.remove(audioWithLength_first);
		}else{
			view_voice_container.setVisibility(View.GONE);
		}
		// Exactly one picture is shown full width in ivGridOnlyOne; zero or several go to the
		// grid, so an empty grid adapter is set when there are no pictures.
		if(picLists.size()==1){
			ivGridOnlyOne.setVisibility(View.VISIBLE);
			bitmapManager.cancelDisplayTask(ivGridOnlyOne);
			String picUrl = Constants.buildFileUrl(httpUtils.getHost(), picLists.get(0).getResourceId());
			ImageLoaderBuilder builder = new ImageLoaderBuilder();
			builder.build1(R.drawable.half_rect_bg).imageloadingListener(new ImageloadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Images wider than the screen are replaced by a top-left cut of
							// screen width and proportional height; for example, 1440x960 on a
							// 1080 screen gives 1080 x (1080/1440*960) = 1080x720.
							int width = loadedImage.getWidth();
							float realWidth = UIhelper.getScreenWidth();
							if (width>realWidth) {
								Bitmap b = Bitmap.createBitmap(loadedImage,0,0,(int)realWidth,(int) ((realWidth/loadedImage.getWidth())*loadedImage.getHeight()));
								ivGridOnlyOne.setImageBitmap(b);
							}
						}
					});
			bitmapManager.displayImage(picUrl, ivGridOnlyOne , builder);
			ivGridOnlyOne.setOnClickListener (new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					origeView(0, picLists);
				}
			});
		}else {
			ivGridOnlyOne.setVisibility(View.GONE);
			gridAdapter = new HomeWorkPicGridAdapter(this);
			gridView.setAdapter(gridAdapter);
			gridAdapter.setGrid(picLists);
		    gridAdapter.setListener(new HomeWorkPicGridAdapter.ItemClickListener () {
				@Override
				public void onImgClick(View v, int position) {
					//大图
					origeView(position, picLists);
				}
		    });
		}
		// The publish date is multiplied by 1000 before formatting, so 1 becomes 1000.
		String pubDate = DateUtils.getDateToStr(hw.getPublishDate()*1000L);
		tvHomeworkPubTime.setText(pubDate);
		tvHomeworkPublisher.setText(hw.getPublishName());
		String header_url = Constants.buildAvatarUrl(httpUtils.getHost(),hw.getPublishUid());
		bitmapManager.displayAvatarImage(header_url, ivPortrait);
		ivPortrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIhelper.toSinature(HomeWorkContentActivity.this, hw.getPublishUid(), null, hw.getPublishName());
			}
		});
		buildImageGetter(tvHwContent, hw.getContent());
		
		submitCount = hw.getSubmitCount();
		stdCount = hw.getStdCount();
		btnAlreadySubmit.setText("已提交"+submitCount);
		// Not-submitted is the class size minus submissions; for example, 40 students and 30
		// submitted show 10.
		btnNotSubmit.setText("未提交"+(stdCount - submitCount));
		// removeAll drops the pictures, since they are already shown in the picture area; earlier
		// downloads are stopped before the row view is rebuilt.
		if (!CollectionUtils.isEmpty(attachLists)) {
			attachLists.removeAll(picLists);
			attachLayout.setVisibility(View.VISIBLE);
			if(attachLinearView != null)
				attachLinearView.destroyDownload();
			attachLinearView = new AttachLinearView(appContext, mHandler, attachLists, attachLayout);
			attachLinearView.create(httpUtils, attachIconSize);
			attachLinearView.setActivity(this);
		}
		//截止时间
		boolean flag = true;
		// A non-null end date other than "-1" is shown as text; "-1" shows the timeout label and,
		// when isCanEndUp() is false, blocks submitting; null hides the field.
		if (hw.getEnd()!=null&&!"-1".equals(hw.getEnd())) {
			endDate.setText(hw.getEnd()+ "");
		} else if ("-1".equals(hw.getEnd())) {
			if(!hw.isCanEndUp()){
				isTimeOut = true;
				flag = false;
			}
			endDate.setText(R.string.timeout);
		} else {
			endDate.setVisibility(View.GONE);
		}
		if(flag){
			int isAnswered = hw.getIsAnswered();
		}
		
		// Students always get a submit listener, which sends them either to the read-aloud screen
		// or to the generic submit screen. Parents get one only while the homework is unanswered,
		// and the isTimeOut check inside both listeners runs at click time.
		if (isStudent) {
			btnHomeworkSubmit.setVisibility(View.VISIBLE);
			btnHomeworkSubmit.setText(R.string.do_homework);
			btnHomeworkSubmit.setOnClickListener (new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(isTimeOut){
						FoxToast.showException(HomeWorkContentActivity.this,R.string.time_out_submit_exception, Toast.LENGTH_SHORT);
					}else{
						gotoSubmitHomework(hw);
					}
					
				}
				
			});
			if(1 == hw.getIsAnswered()){
				//作业已提交，则不显示提交按钮
				btnHomeworkSubmit.setVisibility(View.GONE);
			}
		} else if (isParent && hw.getIsAnswered() == NOT_SUBMIT) {
			btnHomeworkSubmit.setVisibility(View.VISIBLE);
			btnHomeworkSubmit.setText(R.string.upload_homework_4_child);
			btnHomeworkSubmit.setOnClickListener (new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(isTimeOut){
						FoxToast.showException(HomeWorkContentActivity.this,R.string.time_out_submit_exception, Toast.LENGTH_SHORT);
					}else{
						gotoSubmitHomework(hw);
					}
				}
				
			});
		}
		// Later rules override the visibility set above. Answered homework shows the
		// own-submission button and hides submit; unanswered shows submit. A diff of 1 hides
		// submit in every case, and teachers see none of the three buttons.
		if (isStudent || isParent) {
			if (isStudent) {
				btnOwnerHomework.setText(R.string.tv_owner_homework);
			}else {
				btnOwnerHomework.setText(R.string.tv_owner_homework);
			}
			if(1 == hw.getIsAnswered()){
				//作业已提交，则显示提交信息
				btnOwnerHomework.setVisibility(View.VISIBLE);
				btnHomeworkSubmit.setVisibility(View.GONE);
				// The corrected button is shown from the intent flag rather than from the loaded
				// content, and only when that flag equals 10.
				if(HasCorrected == 10){
					btnOwnerBecorrected.setVisibility(View.VISIBLE);
				}
			}else{
				btnOwnerHomework.setVisibility(View.GONE);
				btnOwnerBecorrected.setVisibility(View.GONE);
				btnHomeworkSubmit.setVisibility(View.VISIBLE);
			}
			if(hw.getDiff() == 1){
				btnHomeworkSubmit.setVisibility(View.GONE);
			}
		}else {
			btnOwnerHomework.setVisibility(View.GONE);
			btnOwnerBecorrected.setVisibility(View.GONE);
			btnHomeworkSubmit.setVisibility(View.GONE);
		}
		// The score is kept only when non-empty; otherwise homeworkScore keeps its previous value,
		// null on the first load, and is passed on as-is to the student-work screen.
		if (!TextUtils.isEmpty(hw.getScore())) {
			homeworkScore = hw.getScore();
			homeworkDesTv.setText(Html.fromHtml(getString(R.string.homework_des,hw.getScore())));
		}
		//参考答案
		uploadAnswerArea(hw.getReferenceAnswer(),hw.getReferenceAnswerAttachs());
		
	}

    /**
     * 跳转 -- 提交/修改作业
     */
    private void gotoSubmitHomework(HomeWorkContentDTO dto){
    	// Read-aloud homework with a read resource opens the recording screen; any other homework,
    	// including english_read with no resource, opens the generic submit screen.
    	if ("english_read".equals(dto.getHomeworkType())
				&&!StringUtils.isEmpty(dto.getReadResource())) {
			// 跳转到 --- 读英语
			Intent intent = new Intent(HomeWorkContentActivity.this, HomeWorkEnglishReadActivity.class);
			intent.putExtra("HomeWorkId", homeWorkId);
			intent.putExtra("ReadResource", dto.getReadResource());
			intent.putExtra("HomeworkType", dto.getHomeworkType());
			startActivity(intent);
		} else {
			// 跳转到 --- 提交作业
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("HomeWorkId", homeWorkId);
			bundle.putString("HomeworkType", dto.getHomeworkType());
			intent.putExtras(bundle);
			intent.setClass(HomeWorkContentActivity.this,HomeWorkSubmitActivity.class);
			startActivity(intent);
		}
    }
	
	/**
	 * Called both from updateHomeworkContent and after a submit succeeds, so it rebuilds both
	 * answer lists from scratch; images go to answerpicLists and every other type to
	 * answerAttachLists.
	 */
	private void uploadAnswerArea(String answer, ArrayList<HomeWorkAttachDTO> resList){
		answerpicLists = new ArrayList<HomeWorkAttachDTO>();
		answerAttachLists = new ArrayList<HomeWorkAttachDTO>();
		if(resList != null){
			for(int i=0;i< resList.size() ;i++){
				if("image".equals(resList.get(i).getFileType())){
					answerpicLists.add(resList.get(i));
				} else{
					answerAttachLists.add(resList.get(i));
				}
			}
		}
		// The title is shown whenever there is at least one answer picture and hidden when there
		// are none; one picture uses the single image view, several use the grid.
		if(answerpicLists.size()>0){
			if(answerpicLists.size()==1){
				if (referenceAnswerTitle.getVisibility() == View.GONE){
					referenceAnswerTitle.setVisibility(View.VISIBLE);
					referenceAnswerTitle.setVisibility(View.VISIBLE);
				}
				ivAnswerGridOnlyOne.setVisibility(View.VISIBLE);
				bitmapManager.cancelDisplayTask(ivAnswerGridOnlyOne);
				String picUrl = Constants.buildFileUrl(httpUtils.getHost(), answerpicLists.get(0).getResourceId());
				ImageLoaderBuilder builder = new ImageLoaderBuilder();
				builder.build1(R.drawable.half_rect_bg).imageloadingListener(new ImageloadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								int width = loadedImage.getWidth();
								float realWidth = UIhelper.getScreenWidth();
								if (width>realWidth) {
									// Wider-than-screen images are cut the same way as in the
									// content area: for example, 1440x960 on a 1080 screen gives
									// 1080x720.
									Bitmap b = Bitmap.createBitmap(loadedImage,0,0,(int)realWidth,(int) ((realWidth/loadedImage.getWidth())*loadedImage.getHeight()));
									ivAnswerGridOnlyOne.setImageBitmap(b);
								}
							}
						});
				bitmapManager.displayImage(picUrl, ivAnswerGridOnlyOne, builder);
				ivAnswerGridOnlyOne.setOnClickListener (new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						origeView(0, answerpicLists);
					}
				});
			}else {
				if (referenceAnswerTitle.getVisibility() == View.GONE) {
					referenceAnswerTitle.setVisibility(View.VISIBLE);
				}
				ivAnswerGridOnlyOne.setVisibility(View.GONE);
				answerGridAdapter = new HomeWorkPicGridAdapter(this);
				answerGridAdapter.setGrid(answerpicLists);
				answerGridView.setAdapter(answerGridAdapter);
				answerGridAdapter.setListener(new HomeWorkPicGridAdapter.ItemClickListener () {
					@Override
					public void onImgClick(View v, int position) {
						//大图
						origeView(position, answerpicLists);
					}
			    });
			}
		}else{
			referenceAnswerTitle.setVisibility(View.GONE);
		}
		// Runs after the picture branch, so answer text brings the title back even when the
		// picture branch hid it; the p tags are replaced before the HTML is rendered.
		if(!TextUtils.isEmpty(answer)){
			referenceAnswerTitle.setVisibility(View.VISIBLE);
			answerTv.setVisibility(View.VISIBLE);
			answer = StringUtils.replacePTag(answer);
			buildImageGetter(answerTv, answer);
		}
		// Earlier downloads are stopped before a new attachment row replaces the old one, and the
		// row is skipped when there are no non-image answer files.
		if (!CollectionUtils.isEmpty(answerAttachLists)) {
			answerAttachTitle.setVisibility(View.VISIBLE);
			answerAttachLayout.setVisibility(View.VISIBLE);
			if(answerAttachLinearView != null)
				answerAttachLinearView.destroyDownload();
			answerAttachLinearView = new AttachLinearView(appContext, mHandler, answerAttachLists, answerAttachLayout);
			answerAttachLinearView.create(httpUtils, attachIconSize);
			answerAttachLinearView.setActivity(this);
		}
	}

	//对话框
	private void showLoadingDialog(){
		// One overlay is created lazily and reused by content loads, deletion and attachment
		// downloads.
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}
	private void hideLoadingDialog(){
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}
	
	/**
	 * Turns attachment-download messages into overlay changes: ATTACH_LOADING shows it and
	 * ATTACH_LOADING_SUCCESS hides it; other message codes are ignored.
	 */
	static class MyHandler extends Handler{
		WeakReference<HomeWorkContentActivity> reference;
		public MyHandler(HomeWorkContentActivity activity){
			reference = new WeakReference<HomeWorkContentActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Drops the message if the activity has already been collected.
			HomeWorkContentActivity activity = reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case AttachLinearView.ATTACH_LOADING:
				activity.showLoadingDialog();
				break;
				
			case AttachLinearView.ATTACH_LOADING_SUCCESS:
				activity.hideLoadingDialog();
				break;
			}
		 }
		
	}
	
	//长按复制
	private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener() {
        // Opens a copy popup over the pressed view and returns true, so the long press is
        // consumed.
        @Override
        public boolean onLongClick(final View tv) {
            final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(HomeWorkContentActivity.this,tv);
            copyPopuWindow.setDismissListener(new CopyPopuWindow.WindowDismissListener() {
                @Override
                public void dismiss() {
                }
            });
            copyPopuWindow.setTvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clip =(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the full text of the pressed TextView to the clipboard when the popup
                    // item is tapped.
                    clip.setText(((TextView) tv).getText());
                    copyPopuWindow.dismiss();
                }
            });
            copyPopuWindow.show();
            return true;
        }
    };
	
	@Override
	protected void onPause() {
		// Playback uses the app-wide player, so it is stopped here to keep the voice note from
		// continuing after the screen leaves the foreground.
		super.onPause();
		stopAudio();
	}

	private void showAddVoiceTag() {
		view_voice_container.setVisibility(View.GONE);	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result as the header arrow and consumes the key; every other key goes
		// to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
			setResultIfNeed();
			finish();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void stopAudio() {
		FleafMediaPlayer<TweetItem> instance = getMediaPlayerInstance();
		// Stops the shared player only while it is playing.
		if(instance.isPlaying()) instance.stop();
	}

	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance() {
		return AppContext.getInstance().getOpenMediaPlayer();
	}
	

	@Override
	protected void onDestroy() {
		// Removes the observer, unbinds the voice view, stops attachment downloads and clears the
		// presenter's tasks, so no later callback reaches this finished activity.
		super.onDestroy();
		MsgObservable.getInstance().deleteObserver(this);
		vVoice.unbindListener();
		if(attachLinearView != null)
			attachLinearView.destroyDownload();
		
		if(answerAttachLinearView != null)
			answerAttachLinearView.destroyDownload();
		
		mPresenter.clearTasks();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Message objects with the submit-success code are handled, and msg.obj is then
		// expected to be a HomeworkUploadResult.
		if(data instanceof Message){
			Message msg = (Message)data;
			if(msg.what == MsgObservable.TYPE_HOMEWORK_SUBMIT_SUCCESS){
				//修改状态，可以重新进入答题
				updateSubmitStatus();
				HomeworkUploadResult result = (HomeworkUploadResult)msg.obj;
				needToRefreshLastPage = true;
				btnOwnerBecorrected.setVisibility(View.GONE);
				// The reference answer area is rebuilt from the upload result rather than reloaded
				// from the server.
				uploadAnswerArea(result.getReferenceAnswer(),result.getReferenceAnswerAttachs());
			}
		}
	}
	
	/**
	 * 提交状态--进入 已提交
	 */
	private void updateSubmitStatus() {
		// Switches to the submitted state: the own-submission button appears, submit disappears,
		// and the button gets the same extras as the listener set in initListHeader, read from
		// homeworkContent at click time.
		btnOwnerHomework.setVisibility(View.VISIBLE);
		btnHomeworkSubmit.setVisibility(View.GONE);
		btnOwnerHomework.setOnClickListener (new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("HomeWorkId", homeWorkId);
				bundle.putString("ReadResource", homeworkContent.getReadResource());
				if(homeworkContent.getEnd()!=null){
					bundle.putString("getEnd", homeworkContent.getEnd());
				}
				bundle.putBoolean("isCanEndUp", homeworkContent.isCanEndUp());
				bundle.putInt("diff", homeworkContent.getDiff());
				intent.putExtras(bundle);
				intent.setClass(HomeWorkContentActivity.this, HomeWorkStdWorkActivity.class);
				startActivity(intent);
			}
		});
		// Hides the header's operate text and removes its click action.
		headerView.getOperateTextView().setVisibility(View.GONE);
		headerView.getOperateTextView().setOnClickListener(null);
	}

	/**
	 * Builds one gallery entry per attachment, each with a "position/total" subtitle (for three
	 * pictures: "1/3", "2/3", "3/3"), and opens the gallery at indext.
	 */
	private void origeView(int indext, ArrayList<HomeWorkAttachDTO> attachs){
		GalleryParam[] params = new GalleryParam[attachs.size()];
		for(int i = 0, j = attachs.size();i<j;i++){
			HomeWorkAttachDTO att = attachs.get(i);
			GalleryParam param = new GalleryParam();
			param.setSubTitle((i+1)+"/"+attachs.size());
			param.setUrl(Constants.buildFileUrl(httpUtils.getHost(), att.getResourceId()));
			params[i] = param;
		}
		UIhelper.showPicInGallery(this, GalleryType.tweetImages.getType(), indext, params);
	}
	
}
