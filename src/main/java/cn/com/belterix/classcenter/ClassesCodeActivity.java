/*
 * Shows the signed-in user's classes as swipeable pages, each holding a QR image of its class
 * code, and offers join and create actions. `loadClasses` runs a `FindClassesTask` behind a
 * loading window, and its listener passes the result to `init`. `init` inflates one page per
 * class, sets up the pager, the arrow buttons and a page listener that fills the header text
 * fields. It reloads after a join or create screen returns, on a new intent, and on a reload
 * message from `MsgObservable`. Long-pressing a QR image opens a one-item dialog that saves that
 * image as a JPEG on external storage.
 */
package cn.com.belterix.classcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.view.BaseStackActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.CreateQRImage;
import com.google.zxing.WriterException;
import com.elrazo.multiselectalbum.Bimp;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ClassesCodeActivity extends BaseStackActivity implements Observer{
	
	@Bind(R.id.parent_layout)
	View parent_layout;
	@Bind(R.id.mViewPager)
	ViewPager mViewPager;	
	@Bind(R.id.btnLeftSlide)
	ImageView btnLeftSlide;
	@Bind(R.id.btnRightSlide)
	ImageView btnRightSlide;
	@Bind(R.id.view_load_fail)
	View view_load_fail;
	@Bind(R.id.className)
	TextView classNameTv;
	@Bind(R.id.directorName)
	TextView directorNameTv;
	@Bind(R.id.classCode)
	TextView classCodeTv;
	@Bind(R.id.classMembers)
	TextView classMembersTv;
	@Bind(R.id.navText)
	TextView navTextTv;
	@Bind(R.id.joinClass)
	TextView joinClassTv;
	@Bind(R.id.createClass)
	TextView createClassTv;
	@Bind(R.id.b_linear)
	View bLinear;
	
	/**
	 * Pages built by `init`, one per class in list order. The pager adapter reads them by
	 * position.
	 */
	private ArrayList<View> views;
	private int mScreenWidth;
	private LayoutInflater inflater;
	/**
	 * Shared by the arrow buttons and the page listener. The arrows change it first and then move
	 * the pager to it.
	 */
	private int currentIndex;
	private String classCodeString;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private AppContext appContext;
	private SettingManager setting;
	
	private boolean joinClass;
	
	private LoadingWindow mLoading;
	private HeaderView mHeaderView;
	
	private FoxListViewDialog dialog;
	private ListDialogAdapter dialogAdapter;
	private List<TagItem> operationsList = new ArrayList<TagItem>();
	/**
	 * The QR `ImageView` that was last long-pressed. The dialog's item click saves this view.
	 */
	private View saveView;
	private List<ClassModel> classModes = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		classCodeString = appContext.getString(R.string.class_code);
		setting = appContext.getSettingManager();
		setContentView(R.layout.class_code_layout);
		// When opened with the `"join_class"` action, the back key and the header back button both
		// finish with `RESULT_OK` through `backToPerInfo`.
		joinClass = "join_class".equals(getIntent().getAction());
		initHeader(savedInstanceState);
		// Half the screen width in pixels, used as both sides of each QR bitmap. For example, a
		// 1080 px wide screen gives a 540×540 code.
		mScreenWidth = this.getScreenWidth() / 2;
		inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// Runs before the dialog is built. The task result is delivered later through
		// `classTaskListener`, so the dialog exists by the time a page can be long-pressed.
		loadClasses();
		TagItem item = new TagItem(getString(R.string.view_oper_dialog_item_save));
		operationsList.add(item);
		dialogAdapter = new ListDialogAdapter(operationsList, false, this,false);
		dialog = new FoxListViewDialog(ClassesCodeActivity.this, R.string.view_oper_dialog_title,
				dialogAdapter);
		dialog.setOnItemClickListener(onItemClickListener);
	}
	
	private void loadClasses() {
		showLoadingDialog();
		FindClassesTask findClassesTask = new FindClassesTask(this);
		findClassesTask.setTaskListener(classTaskListener);
		findClassesTask.execute(appContext.getHost().getId(),"1");
	}
	
	/**
	 * The join button shows only if joining is allowed and the host is a teacher, or a student
	 * when `isDaXingVersion` is false. The create button depends only on `isCanCreateClass`.
	 */
	void initHeader(Bundle savedInstanceState){
		mHeaderView = new HeaderView(this);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(R.string.view_settings_class_code);
		final ContactItem host = appContext.getHost();
		if(setting.isCanJoinClass() && (host.isTeacher() || (host.isStudent() && !setting.isDaXingVersion()))){
			joinClassTv.setVisibility(View.VISIBLE);
			joinClassTv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// A student who already has a class gets a refusal toast instead of the join
					// screen.
					if(host.isStudent() && setting.isHaveClass()){
						FoxToast.showToast(ClassesCodeActivity.this, R.string.refuse_join_class, Toast.LENGTH_SHORT);
						return;
					}
					Intent intent = new Intent(ClassesCodeActivity.this, JoinClassByCodeActivity.class);
					intent.setAction("join_class");
					startActivityForResult(intent, 11);
				}
			});
		}
		if (setting.isCanCreateClass()) {
			createClassTv.setVisibility(View.VISIBLE);
			// With no join button beside it, the create button is drawn without its compound
			// drawables.
			if(joinClassTv.getVisibility()!= View.VISIBLE)
				createClassTv.setCompoundDrawables(null, null, null, null);
			createClassTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ClassesCodeActivity.this,ClassCreateActivity.class);
					startActivityForResult(intent,1);
				}
			});
		}
		if(joinClass){
			mHeaderView.getRivBack().setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					backToPerInfo();
				}
				
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either result code from the join or create screens triggers a full reload. Any other
		// result leaves the pages as they are.
		if(resultCode == 1 || resultCode == Activity.RESULT_OK)
			loadClasses();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadClasses();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the join flow, the activity finishes with `RESULT_OK` and the key event still passes
		// on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && joinClass){
			backToPerInfo();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void backToPerInfo(){
		setResult(Activity.RESULT_OK, null);
		finish();
	}

	/**
	 * With an empty list, only the load-failure view is shown. The pager, the arrows and `views`
	 * keep whatever the previous load set.
	 */
	private void init(final List<ClassModel> classes) {
		classModes.clear();
		classModes.addAll(classes);
		if (classes.size() > 0) {
			views = new ArrayList<View>();
			final int viewSize = classes.size();
			final Gson gson = new Gson();
			// One `GroupQRModel` is reused for every class. This works because it is serialised to
			// JSON within the same iteration.
			final GroupQRModel qrModel = new GroupQRModel();
			for (int i = 0; i < viewSize; i++) {
				ClassModel classModel = classes.get(i);
				View layout = inflater.inflate(R.layout.item_class_code_layout, null);
				ImageView iv_code = (ImageView) layout.findViewById(R.id.iv_code);
				TextView tv_class_title = (TextView) layout.findViewById(R.id.tv_class_title);
				// A class with no code gets the `to_examine` title and no QR bitmap or long-press
				// handler, so its page cannot be saved.
				boolean emptyCode = TextUtils.isEmpty(classModel.getClassCode());
				if(emptyCode){
					tv_class_title.setText(Html.fromHtml(getString(R.string.to_examine, classCodeString)));
				}else{
					tv_class_title.setText(classCodeString);
				}
				try {
					qrModel.setId(classes.get(i).getClassCode());
					qrModel.setType("classCode");
					if(!emptyCode){
						iv_code.setImageBitmap(CreateQRImage.createQRBitmap(gson.toJson(qrModel), 
								mScreenWidth,mScreenWidth));
						iv_code.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								saveView = v;
								dialog.show(false);
								return true;
							}
						});
					}
				} catch (WriterException e) {
					e.printStackTrace();
				}
				views.add(layout);
			}
			mPagerAdapter pa = new mPagerAdapter();
			mViewPager.setAdapter(pa);
			// With one class, both arrows are hidden. With more, only the right arrow is shown
			// here, and `setOperateBtnState` handles the left arrow after page changes.
			if (1 == viewSize) {
				btnLeftSlide.setVisibility(View.GONE);
				btnRightSlide.setVisibility(View.GONE);
			} else {
				btnRightSlide.setVisibility(View.VISIBLE);
			}
			// Closes over this load's `classes` and `viewSize`. A later load replaces the listener
			// along with the adapter.
			pageChangeListener = new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
	
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
	
				@Override
				public void onPageSelected(int arg0) {
					currentIndex = arg0;
					setOperateBtnState(viewSize, currentIndex);
					// Shows a one-based position, for example `"2/5"` on the second of five pages.
					navTextTv.setText((arg0 + 1) + "/" + viewSize);
					classNameTv.setText(getString(R.string.format_class_name,
							classes.get(arg0).getLevel(),classes.get(arg0).getName()));
					classMembersTv.setText(getString(R.string.format_class_member,
							classes.get(arg0).getMemberCount()));
					String classCode = classes.get(arg0).getClassCode();
					// An empty class code or director name is shown as the `no_code` text.
					if(TextUtils.isEmpty(classCode))
						classCode=getString(R.string.no_code);
					classCodeTv.setText(getString(R.string.format_class_code,
							classCode));	
					String director = classes.get(arg0).getDirector();
				    if(TextUtils.isEmpty(director))
				    	director=getString(R.string.no_code);
					directorNameTv.setText(getString(R.string.format_director_name,director));				
				}
			};
			mViewPager.setOnPageChangeListener(pageChangeListener);
			btnLeftSlide.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {					
					// Stops at page 0, so pressing left on the first page only re-applies the
					// arrow state.
					if (currentIndex > 0)
						currentIndex = currentIndex -1;					
					setCurrentPager(classes,viewSize,currentIndex);
				}
			});
			btnRightSlide.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {				
					if (currentIndex < viewSize )
						currentIndex = currentIndex+1;
					setCurrentPager(classes,viewSize,currentIndex);
				}
			});
			parent_layout.setVisibility(View.VISIBLE);
			view_load_fail.setVisibility(View.GONE);
		}else{
			view_load_fail.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * Pages over the inflated class code views.
	 */
	private class mPagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// `POSITION_NONE` tells the `ViewPager` that no page keeps its position when the data
			// changes, so every page is rebuilt.
			return POSITION_NONE;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {			
			// Pages are keyed by the view itself, because `instantiateItem` returns the view it
			// added.
			return arg0 == arg1;
		}
		
	}
	
	private void setCurrentPager(List<ClassModel> classes,int viewSize,int index){
		setOperateBtnState(viewSize,index);
		mViewPager.setCurrentItem(currentIndex);
		
	}
	/**
	 * Hides the left arrow on index 0 and the right arrow on index `viewSize - 1`. For example,
	 * with three classes, index 2 shows only the left arrow.
	 */
	private void setOperateBtnState(int viewSize,int index){
		if (index == 0)
			btnLeftSlide.setVisibility(View.GONE);
		else
			btnLeftSlide.setVisibility(View.VISIBLE);
		if (viewSize-1 == index)
			btnRightSlide.setVisibility(View.GONE);
		else
			btnRightSlide.setVisibility(View.VISIBLE);
	}
	private int getScreenWidth() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	/**
	 * Creates the loading window once and reuses it for later loads. `hideLoadingDialog` relies on
	 * it existing.
	 */
	private void showLoadingDialog() {
		if (mLoading == null) 
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		mLoading.show();
	}
	private void hideLoadingDialog() {
		mLoading.dismiss();
	}
	
	/**
	 * On success, calls `onPageSelected(0)` directly so the header fields show the first class as
	 * soon as loading ends. The listener is null only until some load has returned a non-empty
	 * list. Both outcomes hide the loading window and show `bLinear`.
	 */
	private BaseTask.TaskListener<List<ClassModel>> classTaskListener = new BaseTask.TaskListener<List<ClassModel>>() {

		@Override
		public void onSuccess(List<ClassModel> result) {
			init(result);
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(0);
			}
			hideLoadingDialog();
			bLinear.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailed(HttpConnectException e) {
			hideLoadingDialog();
			bLinear.setVisibility(View.VISIBLE);
			FoxToast.showException(ClassesCodeActivity.this, e.getCause().getMessage(), Toast.LENGTH_LONG);
		}
	};
	
	
	/**
	 * The dialog's only item is "save", so any position saves `saveView`.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				saveViewToSd(saveView);
				dialog.dismiss();
		}

	};
	
	/**
	 * Stops with a warning when `buildSavePicturePath` returns an empty path. Otherwise it writes
	 * the view's drawing cache as `<current millis>.jpg` in that directory, then runs
	 * `Bimp.scanPhoto` on the new file so it shows up in the gallery.
	 */
	private void saveViewToSd(View view) {
		String sdcardPath = Constants.buildSavePicturePath();
		if (StringUtils.isEmpty(sdcardPath)) {
			FoxToast.showWarning(ClassesCodeActivity.this, R.string.sd_card_no_mound,
					1000);
			return;
		}
		String filename = System.currentTimeMillis() + ".jpg";
		view.setDrawingCacheEnabled(true);
		if (BitmapUtils.persistImageToSdCard(sdcardPath, filename, view.getDrawingCache())) {
			FoxToast.showToast(ClassesCodeActivity.this,
					getString(R.string.view_oper_result_success_tips),
					1000);
			Bimp.scanPhoto(this,sdcardPath + filename);
		} else {
			FoxToast.showToast(ClassesCodeActivity.this,
					R.string.view_oper_result_fail_tips,
					1000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and removed only in `onDestroy`, so reload messages also
		// arrive while the activity is in the background.
		MsgObservable.getInstance().addObserver(this);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MsgObservable.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Null data and any message type other than `TYPE_RELOAD_CLASSES` are ignored. The reload
		// case recycles the message after starting the load.
		if(data != null){
			Message msg = (Message) data;
			switch(msg.what){
				// class list changed
				case MsgObservable.TYPE_RELOAD_CLASSES:
					loadClasses();
					msg.recycle();
					break;
			}
		}
		
	}
}
