/*
 * Shows one class's page: a header with the class name, head teacher and member count above a
 * swipeable pager of picture, file and, in some builds, class-record tabs. onCreate wires the
 * header buttons and calls loadClasses, whose async result fills classModels, picks the starting
 * class and calls initPager to build the tabs once. Choosing another class from the title
 * drop-down sets classIndex, and refreshView then points each tab fragment at that class. The plus
 * button opens an action menu whose items depend on school type, user role and the current tab
 * (curPosition), with a storage permission check before the per-tab menu.
 */
package com.iflytek.eclass.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.classcenter.ClassFileFiles;
import cn.com.belterix.classcenter.ClassFilePictures;
import cn.com.belterix.classcenter.ClassFileVideo;
import cn.com.belterix.classcenter.ClassPictureCreate;
import cn.com.belterix.classcenter.ClassPicturesFragement;
import cn.com.belterix.classcenter.FileManagerView;
import cn.com.belterix.classcenter.PublishPicture;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollViewPager;
import cn.com.belterix.schoolreport.ClassModel;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.eclass.fragments.ClassFileFragment;
import com.iflytek.eclass.fragments.ClassrRecordFragment;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.widget.ViewPagerIndicatorForClassCenter;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

/**
 * 班级成员主页
 */
@RuntimePermissions
public class ClassCenterView extends InsideActivity implements View.OnClickListener{


    /**
     * 班级图片
     */

    ClassPicturesFragement classPicturesFragement;
    /**
     * 班级文件
     */
    ClassFileFragment fileFragment;

    /**
     * 课堂实录
     */
    ClassrRecordFragment recordFragment;


    @Bind(R.id.back)
    ImageView back;

    @Bind(R.id.tv_back)
    TextView tvBack;

    @Bind(android.support.design.R.id.title)
    TextView title;

    @Bind(R.id.plus)
    ImageView plusAction;

    @Bind(R.id.search)
    ImageView searchAction;

    @Bind(R.id.directorName)
    TextView directorNameTv;

    @Bind(R.id.person_num)
    TextView personCountTv;

    /**
     * 指示器
     */
    @Bind(R.id.id_stickynavlayout_indicator)
    ViewPagerIndicatorForClassCenter pagerIndicator;

    @Bind(R.id.id_stickynavlayout_viewpager)
    NoScrollViewPager viewPager;

    /**
     * Cached menu for the JXT plus button; it is set back to null on dismiss, so the next tap
     * rebuilds its items from the current roles.
     */
    RTListWindow operWindow;

	/**
	 * Tab fragments in pager order (pictures, files, optional record); filled once by initPager
	 * and read by the pager adapter.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();


	/**
	 * Tab index from the launching intent's defPage extra, shown first by initPager; 0 when
	 * absent.
	 */
	private int defPage;

	/** 筛选adapter */
	private FilterAdapter adapter;

	private PopupListWindow mFiterWindow;

	private AppContext appContext = AppContext.getInstance();

	private int windowYOffset;

	/** 标题最大长度 */
	private int titleMaxWidth2;

	/**
	 * Classes returned by FindClassesTask; the same list object backs FilterAdapter, so addAll in
	 * onSuccess also fills the drop-down.
	 */
	private ArrayList<ClassModel> classModels = new ArrayList<ClassModel>();

	/** 当前班级编号 */
	private int classIndex;

	/** 当前班级id */
	private long classid;

	/**
	 * Intent extra isFromRecentMsg; when it is 3 the title drop-down is disabled regardless of
	 * class count.
	 */
	private int isFromRecentMsg;
	
	private LoadingWindow mLoading;

	/**
	 * Toggled by each title tap and reset to false when the drop-down closes, mirroring the
	 * title's selected state.
	 */
	private boolean isSelected;

	/**
	 * xjClassId of the current class, used for the picture and record tabs and for record search.
	 */
	private String xjClassId;

	/**
	 * True only while the record tab (position 2) is selected with a valid class; decides which
	 * fragment the search button opens.
	 */
	private boolean isWhere = false;

    /**
     * Current pager tab, set in onPageSelected and read by showXFOperWindow to choose its menu
     * items.
     */
    private int curPosition =0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_center);
		adapter = new FilterAdapter(classModels);

		// Title width left after four header-height slots and four small paddings; for example a
		// 1080 px screen, 120 px header and 8 px padding give 1080 - 480 - 32 = 568 px.
		titleMaxWidth2 = UIhelper.getScreenWidth()
				- getResources().getDimensionPixelSize(
				R.dimen.widget_header_height)
				* 4
				- getResources().getDimensionPixelSize(R.dimen.padding_small)
				* 4;
		Intent intent = getIntent();
		// Intent extras default to 0: classid 0 means show the first loaded class, and defPage 0
		// means the pictures tab.
		isFromRecentMsg = intent.getIntExtra("isFromRecentMsg", 0);
		classid = intent.getLongExtra("classid", 0);
		defPage = intent.getIntExtra("defPage", 0);
		searchAction.setOnClickListener(this);

		plusAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// JXT schools get the cached role-based menu; other types first pass the generated
				// READ_EXTERNAL_STORAGE check, which calls showCamera, and so the per-tab menu,
				// once the permission is granted.
				if(Constants.SCHOOL_TYPE == CustomVersion.JXT){
					showOperWindow();
				}else{
					ClassCenterViewPermissionsDispatcher.showCameraWithPermissionCheck(ClassCenterView.this);
				}
			}
		});

		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the title selected while the drop-down is open; the popup's dismiss
				// listener clears it again.
				isSelected = !isSelected;
				v.setSelected(isSelected);
				showFilterListPopup(classModels);
			}
		});

		title.setMaxWidth(titleMaxWidth2);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The pager is built only after this async load succeeds, so the tab fragments do not
		// exist until then.
		loadClasses();
	}

    /**
     * Menu items are added conditionally, so a position means different actions per user: a
     * teacher sees upload picture (0), upload video (1) and, if OperAuthorVerify passes, create
     * album (2); a non-teacher sees only create album at 0, which is why case 0 branches on the
     * teacher role.
     */
    public void showOperWindow() {
        if (operWindow == null) {
            List<OperItem> list = new ArrayList<OperItem>();
            if(appContext.getHost().isTeacher()){
                list.add(new OperItem(R.string.upload_picture, R.drawable.ic_upload_pic));
                list.add(new OperItem(R.string.upload_video, R.drawable.ic_upload_video));
            }
            if(appContext.OperAuthorVerify()){
            	list.add(new OperItem(R.string.album_creates, R.drawable.ic_create_album));
            }
            operWindow = new RTListWindow(this);
            operWindow.setList(list);
            operWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                	operWindow.dismiss();
    				switch (position) {
    				case 0:
                        if(appContext.getHost().isTeacher()){
                            // Guards the index because classModels is empty until loadClasses
                            // succeeds.
                            if ((classIndex >= 0) && (classIndex < classModels.size())) {
                                Intent intent = new Intent(ClassCenterView.this, JXTPublishPicture.class);
                                intent.putExtra("key_class_id", String.valueOf(classModels.get(classIndex).getId()));
                                intent.putExtra("KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE", true);
                                startActivity(intent);
                            }
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(ClassCenterView.this,
                                    ClassPictureCreate.class);
                            startActivity(intent);
                        }
    					break;
    				case 1:
    					Intent intent = new Intent();
                        intent.setClass(ClassCenterView.this,
                                ClassFileVideo.class);
                        startActivity(intent);
                        break;
    				case 2:		// 创建相册
    					Intent clPicIntent = new Intent();
    					clPicIntent.setClass(ClassCenterView.this, ClassPictureCreate.class);
    					startActivity(clPicIntent);
    					break;
    				}
                }
            });
        }
        // Set on every show, not only at creation; clearing operWindow on dismiss forces the list
        // to be rebuilt next time.
        operWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                operWindow.dismiss();
                operWindow = null;
            }
        });
        operWindow.show(plusAction);
    
    }

    /**
     * Runs only after the permission library confirms READ_EXTERNAL_STORAGE, via the dispatcher
     * call in the plus button listener.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showCamera() {
		showXFOperWindow();
    }

	/**
	 * Builds a new menu on each call from the current tab: the pictures tab offers upload picture
	 * and create album, and the files tab offers picture, file, video and the file manager entry;
	 * any other tab gets an empty list. Click positions are decoded against the same curPosition.
	 */
	public void showXFOperWindow() {
			List<OperItem> list = new ArrayList<OperItem>();
			if(curPosition==0){
				list.add(new OperItem(R.string.upload_picture, R.drawable.ic_upload_pic));
				list.add(new OperItem(R.string.album_creates, R.drawable.ic_create_album));
			}else if(curPosition==1){
				list.add(new OperItem(R.string.upload_picture, R.drawable.ic_upload_pic));
				list.add(new OperItem(R.string.classfile_tv_file, R.drawable.icon_upload_file));
				list.add(new OperItem(R.string.upload_video, R.drawable.ic_upload_video));
				list.add(new OperItem(R.string.delete_file, R.drawable.ic_create_album));
			}
			final RTListWindow xfoperWindow = new RTListWindow(this);
			xfoperWindow.setList(list);
			xfoperWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					xfoperWindow.dismiss();
					if(curPosition==0){
						switch (position) {
							case 0:
								Intent intent = new Intent();
								intent.setClass(ClassCenterView.this,
										PublishPicture.class);
								startActivity(intent);
								break;
							case 1:		// 创建相册
								if ((classIndex < 0) || (classIndex >= classModels.size())) {
									break;
								}
								Intent clPicIntent = new Intent();
								clPicIntent.setClass(ClassCenterView.this, ClassPictureCreate.class);
								// Both branches pass the class name and id; only isXFNormal() adds
								// xjClassId.
								if(Constants.isXFNormal()){
									clPicIntent.putExtra("className", classModels.get(classIndex).getLevel()+classModels.get(classIndex).getName());
									clPicIntent.putExtra("classId", String.valueOf(classModels.get(classIndex).getId()));
									clPicIntent.putExtra("xjClassId", classModels.get(classIndex).getXjClassId());
								}else{
									clPicIntent.putExtra("className", classModels.get(classIndex).getLevel()+classModels.get(classIndex).getName());
									clPicIntent.putExtra("classId", String.valueOf(classModels.get(classIndex).getId()));
								}

								startActivity(clPicIntent);
								break;
						}
					}else if(curPosition==1){
						switch (position) {
							case 0:
								Intent intent = new Intent(ClassCenterView.this, ClassFilePictures.class);
								intent.putExtra("key_class_id", String.valueOf(classModels.get(classIndex).getId()));
								intent.putExtra("KEY_UPLOAD_CLASS_PIC_TYPE_TEACHER_FILE", true);
								startActivity(intent);
								break;
							case 1:
								Intent sIntent = new Intent(ClassCenterView.this,
										ClassFileFiles.class);
								startActivity(sIntent);
								break;
							case 2:
								Intent clPicIntent = new Intent();
								clPicIntent.setClass(ClassCenterView.this,
										ClassFileVideo.class);
								startActivity(clPicIntent);
								break;
							// Opens the file manager for a result, passing the whole class list
							// and the current class id; onActivityResult refreshes the files tab
							// when it returns RESULT_OK.
							case 3:
								Intent fIntent = new Intent(ClassCenterView.this,
										FileManagerView.class);
								if(classModels.size()>0) {
									fIntent.putExtra("class", classModels);
									fIntent.putExtra("current_class", String.valueOf(classModels.get(classIndex).getId()));
								}
								startActivityForResult(fIntent, REQ_FILE_MANAGER);
								break;
						}
					}

				}
			});
			xfoperWindow.show(plusAction);
		}
    
	/**
	 * Request code tying the file manager launch in showXFOperWindow to onActivityResult.
	 */
	private static final int REQ_FILE_MANAGER = 0x01;

	/**
	 * 加载班级信息
	 */
	private void loadClasses() {
		//loading
		if(mLoading==null)mLoading=new LoadingWindow(this, getWindow().getDecorView());
		// The loading window is created once and reused; both task callbacks dismiss it.
		mLoading.show();
		FindClassesTask task = new FindClassesTask(this);
		task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {

			@Override
			public void onSuccess(List<ClassModel> result) {
				// Results are applied only while getStatus() is below 6 and the list is non-empty;
				// the loading window is dismissed first for every result, as in onFailed.
				mLoading.dismiss();
				if (getStatus() < 6
						&& !CollectionUtils.isEmpty(result)) {
					classModels.addAll(result);
					int size = result.size();
					// The drop-down arrow and clickability follow the class count, since with one
					// class there is nothing to switch to; isFromRecentMsg 3 always disables it.
					if(isFromRecentMsg == 3){
						title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						title.setClickable(false);
					}else{
						if (size > 1) {
							title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_expand, 0);
							title.setClickable(true);
						} else {
							title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							title.setClickable(false);
						}
					}

					// classid 0 shows the first class and leaves classIndex at 0; otherwise the
					// loop selects the matching class in both classIndex and the adapter.
					if (classid == 0 ) {
						ClassModel first = classModels.get(0);
						xjClassId = first.getXjClassId();
						initPager(result.get(0).getId());
						title.setText(first.getLevel() + first.getName());
						directorNameTv.setText(TextUtils.isEmpty(first.getDirector()) ? "班主任：无" : "班主任：" + first.getDirector());
						personCountTv.setText("人数：" + first.getMemberCount());
					} else {
						// No break, so if ids repeat the last match wins; if none matches,
						// classIndex keeps its previous value and the header texts are not set
						// here.
						for (int i = 0; i < classModels.size(); i++) {
							if (classModels.get(i).getId() == classid) {
								classIndex = i;
								adapter.setClick(i);
								ClassModel first = classModels.get(i);
								title.setText(first.getLevel() + first.getName());
								directorNameTv.setText(TextUtils.isEmpty(first.getDirector()) ? "班主任：无" : "班主任：" + first.getDirector());
								personCountTv.setText("人数：" + first.getMemberCount());
							}
						}
						xjClassId = classModels.get(classIndex).getXjClassId();
						// initPager gets the id from the intent, while xjClassId comes from the
						// model at classIndex.
						initPager(classid);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				mLoading.dismiss();
				FoxToast.showWarning(ClassCenterView.this, R.string.ex_request_error, Toast.LENGTH_SHORT);
			}
		});
		// The query is keyed on the logged-in host's id.
		task.asyncExecute(appContext.getHost().getId(), "");
	}

	/**
	 * Called after a drop-down pick; relies on initPager having created the tab fragments.
	 */
	private void refreshView() {
		if ((classIndex >= 0) && (classIndex < classModels.size())) {
			ClassModel classModel = classModels.get(classIndex);
			title.setText(classModel.getLevel() + classModel.getName());
			directorNameTv.setText(TextUtils.isEmpty(classModel.getDirector()) ? "班主任：无" : "班主任：" + classModel.getDirector());
			personCountTv.setText("人数：" + classModel.getMemberCount());
			String classId = String.valueOf(classModel.getId());
			fileFragment.startRefresh(classId);
			xjClassId = classModel.getXjClassId();
			// In builds with the record tab, isXFNormal() decides whether pictures get the numeric
			// id or xjClassId, and whether records get xjClassId or the id mapped by getClassName;
			// other builds have no record fragment to refresh.
			if (Constants.isXunFeiVersion()) {
				if(Constants.isXFNormal()){
					classPicturesFragement.startRefresh(classId, classModel.getLevel()+classModel.getName());
					recordFragment.startRefresh(classModel.getXjClassId());
				}else{
					classPicturesFragement.startRefresh(xjClassId, classModel.getLevel()+classModel.getName());
					recordFragment.startRefresh(getClassName(classModel.getXjClassId()));
				}
			}else{
				classPicturesFragement.startRefresh(classId, classModel.getLevel()+classModel.getName());
			}
		}
	}

	// 按班级名称在用户班级列表中查找对应的班级id
	private String getClassName(String xjClassId){
		// Despite the method name, returns a class id: it takes the name of the last class whose
		// xjClassId matches, then the id of the first user class with that name, or an empty
		// string when either step finds nothing.
		String name = null;
		for(ClassModel model:classModels){
			if(xjClassId.equals(model.getXjClassId())){
				name = model.getName();
			}
		}
		List<UserClazzModel> classList = appContext.getClassList();
		for(int i=0;i<classList.size();i++){
			if(name != null && name.equals(classList.get(i).getClassName())){
				return classList.get(i).getClassId();
			}
		}
		return "";
	}


	/**
	 * Builds the tab fragments and pager once per successful load; the tab order here must match
	 * the indicator titles and the position checks in onPageSelected and showXFOperWindow (0
	 * pictures, 1 files, 2 record).
	 */
	private void initPager(long classId) {
		Bundle dataBundle = new Bundle();
		dataBundle.putString("key_class_id", String.valueOf(classId));
		fileFragment = new ClassFileFragment();
		fileFragment.setArguments(dataBundle);

		Bundle photoBundle = new Bundle();
		// Picture tab arguments: isXFNormal() sends the numeric id, xjClassId and display name;
		// the other mode of this build sends only xjClassId as key_class_id; other builds send the
		// numeric id and name.
		if (Constants.isXunFeiVersion()) {
			if (Constants.isXFNormal()) {
				photoBundle.putString("key_class_id", String.valueOf(classId));
				photoBundle.putString("XJ_CLASS_ID", xjClassId);
				// On first load classIndex is the requested class, else 0 (the first class).
				photoBundle.putString("className", classModels.get(classIndex).getLevel() + classModels.get(classIndex).getName());
			}else{
				photoBundle.putString("key_class_id", xjClassId);
			}
		} else {
			photoBundle.putString("key_class_id", String.valueOf(classId));
			photoBundle.putString("className", classModels.get(classIndex).getLevel()+classModels.get(classIndex).getName());
		}

		classPicturesFragement = new ClassPicturesFragement();
		classPicturesFragement.setArguments(photoBundle);


		fragmentList.add(classPicturesFragement);
		fragmentList.add(fileFragment);
		if (Constants.isXunFeiVersion()) {
			// 仅此版本添加课堂实录
			recordFragment = new ClassrRecordFragment();
			if(Constants.isXFNormal()) {
				// The record tab reuses dataBundle, adding key_class_name as either xjClassId or
				// the id mapped by getClassName.
				dataBundle.putString("key_class_name", String.valueOf(xjClassId));
			}else{
				dataBundle.putString("key_class_name",  getClassName(String.valueOf(xjClassId)));
			}
			recordFragment.setArguments(dataBundle);	// 传值
			fragmentList.add(recordFragment);

			pagerIndicator.setTitles(new int[]{
					R.string.view_title_class_picture,
					R.string.classfile_share,
					R.string.class_record
			});
		}else {
			pagerIndicator.setTitles(new int[]{
					R.string.view_title_class_picture,
					R.string.classfile_share
			});
		}
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int arg0) {
				return fragmentList.get(arg0);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}

		};
		// Each indicator title carries its tab index as an Integer tag.
		pagerIndicator.setOnPageTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem((Integer) v.getTag());
			}
		});
		viewPager.setNoScroll(false);
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				// Feeds the position and offset to the indicator so it follows the swipe.
				pagerIndicator.scroll(position, positionOffset);
				pagerIndicator.updateTextColor(position);
			}

			@Override
			public void onPageSelected(int position) {
				pagerIndicator.updateTextColor(position);

				// Reset on every page change; only the record-tab branch below sets it true again.
				isWhere = false;
                curPosition = position;
				if(position==1 || position==2){
					searchAction.setVisibility(View.VISIBLE);
				}else{
					searchAction.setVisibility(View.GONE);
				}
				// Record tab: plus is hidden and search moved to the right edge, then the record
				// fragment is refreshed for the current class.
				if (position == 2) {
					((RelativeLayout.LayoutParams) searchAction.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					plusAction.setVisibility(View.GONE);
					if ((classIndex < 0) || (classIndex >= classModels.size())) {
						return;
					}
					ClassModel classModel = classModels.get(classIndex);
					if (Constants.isXunFeiVersion()) {
						if (Constants.isXFNormal()) {
							recordFragment.startRefresh(classModel.getXjClassId());
						} else {
							recordFragment.startRefresh(getClassName(classModel.getXjClassId()));
						}
					}
					isWhere = true;
				} else if (position == 1 && (appContext.getHost().isStudent() ||
						appContext.getHost().isParent())) {//学生|家长
					((RelativeLayout.LayoutParams) searchAction.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					plusAction.setVisibility(View.GONE);
				} else {
					// Otherwise plus is visible and search sits to its left; the
					// ALIGN_PARENT_RIGHT rule added by the other branches is cleared first.
					plusAction.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) searchAction.getLayoutParams();
					param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					param.addRule(RelativeLayout.LEFT_OF, R.id.plus);
				}
			}
		});
		// The listener is registered first so a non-zero defPage passes through onPageSelected and
		// sets the buttons; for defPage 0 no page change fires and the layout's initial button
		// state stands.
		viewPager.setCurrentItem(defPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// isWhere picks the search target: file search for the current class, or record search
			// using the same key_class_name rule as initPager; in builds without the record tab
			// nothing happens in that case.
			case R.id.search://班级文件搜索
				if(!isWhere){
				ClassFileFragment filesFragment = new ClassFileFragment();
				Bundle dataBundle = new Bundle();
				dataBundle.putString("key_class_id", String.valueOf(classModels.get(classIndex).getId()));
				dataBundle.putBoolean("searchAble", true);
				filesFragment.setArguments(dataBundle);
				UIhelper.addFragmentToStack(this, filesFragment);
				}else{
					if(Constants.isXunFeiVersion()){
						ClassrRecordFragment fragment = new ClassrRecordFragment();
						Bundle dataBundle = new Bundle();
						if(Constants.isXFNormal()) {
							dataBundle.putString("key_class_name", String.valueOf(xjClassId));
						}else{
							dataBundle.putString("key_class_name",  getClassName(String.valueOf(xjClassId)));
						}
						dataBundle.putBoolean("searchAble", true);
						fragment.setArguments(dataBundle);	// 传值
						UIhelper.addFragmentToStack(this, fragment);
					}
				}
				break;
		}
	}

	/**
	 * The popup is built once and reuses the shared adapter, whose list is classModels; showing it
	 * dims the window to 0.8, and dismissing it restores 1 and clears the title's selected state.
	 */
	private void showFilterListPopup(List<ClassModel> list) {
		if (mFiterWindow == null) {
			windowYOffset = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
			mFiterWindow = new PopupListWindow(this);
			mFiterWindow.setAdapter(adapter);
			mFiterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mFiterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mFiterWindow.setWindowAlpha(1f);
					isSelected = false;
					title.setSelected(false);
				}
			});
			mFiterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
					// Drop-down rows map one-to-one to classModels, so the row position becomes
					// the new classIndex.
					classIndex = position;
					mFiterWindow.dismiss();
					adapter.setClick(position);
					refreshView();
				}
			});
		}
		// 调暗背景
		mFiterWindow.setWindowAlpha(0.8f);
		mFiterWindow.showAsDropDown(title, 0, 0);
	}


	/**
	 * Drop-down rows for the class list, marking the row at select with the theme color and check
	 * icon; select follows classIndex via setClick.
	 */
	class FilterAdapter extends BaseAdapter {

		List<ClassModel> list;
		int select = 0;

		public FilterAdapter(List<ClassModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setClick(int position) {
			select = position;
			// Redraws the rows so the highlight moves to the new selection.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView,	ViewGroup parent) {
			ClassModel model = (ClassModel) getItem(position);
			ViewHolder holder;
			// Rows are recycled through the ViewHolder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ClassCenterView.this)
						.inflate(R.layout.textview, null);
				holder.textView = (TextView) convertView.findViewById(android.support.design.R.id.text);
				holder.ivGou = (ImageView) convertView.findViewById(R.id.iv_gou);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(model.getLevel() + model.getName());
			// Both branches reset color and icon because a recycled row may carry the previous
			// row's state.
			if (position == select) {
				holder.textView.setTextColor(getResources().getColor(R.color.theme_color));
				holder.ivGou.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.main_text));
				holder.ivGou.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			ImageView ivGou;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns refresh; a cancelled file manager session leaves the files tab
		// as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_FILE_MANAGER:
					ClassModel model = classModels.get(classIndex);
					fileFragment.startRefresh(String.valueOf(model.getId()));
					break;
			}
		}
	}

	/**
	 * Called by the permission library when storage access was denied with never-ask-again; passes
	 * the storage explanation string to UIhelper.showLauncherSetting.
	 */
	@OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
	public void StorageNeverAsk() {
		UIhelper.showLauncherSetting(this,appContext.getString(R.string.permission_for_storage));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards results to the generated dispatcher, which runs showCamera on a grant or
		// StorageNeverAsk on a permanent denial.
		ClassCenterViewPermissionsDispatcher.onRequestPermissionsResult(ClassCenterView.this, requestCode, grantResults);
	}
}
