/*
 * Shows a refreshable list of the host's courses, classrooms or, for admins, grades, picked by the
 * view type in the starting intent, and opens the matching homework or notification list when a
 * row is tapped. Each load runs as a Runnable on the application's executor and reports back only
 * through Message objects posted to CCHandler, which fills the list, shows an empty notice or
 * shows an error. The adapter's tag list is the shared state that row clicks, the back button and
 * the unread check all read and change. Tapping a row clears its new mark and sets ccTagsChanged,
 * which the back button later uses to decide whether to return result code 3.
 */
package cn.com.belterix.classcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.CCTagDTO;
import cn.com.belterix.clover.manager.tweet.TagService;
import cn.com.belterix.clover.manager.tweet.TagServiceImpl;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.notice.TweetPubView;
import cn.com.belterix.tweet.TweetCommonView;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseChooseActivity extends BaseActivity
	implements RefreshListView.OnTaskDoingListener {

	private AppContext 				appContext;
	private HeaderView 				headerView;
	@Bind(R.id.listView)
	RefreshListView 				mListView;
	private ViewType 				viewType;
	private TagService 				tagService;

	private LayoutInflater 			inflater;
	private boolean 				isAdmin;
	private CCDataAdapter 			ccAdapter;
	private boolean 				ccTagsChanged = false;		//标记课程数据是否发生了改变

	/**
	 * The no-argument Handler binds to the Looper of the thread creating the activity, the main
	 * thread, so worker Runnables post their results here instead of touching views.
	 */
	private CCHandler 				ccHandler = new CCHandler(this);

	/**
	 * Message codes read by CCHandler; grade and classroom loads both use code 2, because either
	 * result only refills the adapter.
	 */
	public static final int VIEW_STATE_ERROR = -2;
	public static final int VIEW_STATE_CLASSROOMS_LOAD_SUCCESS = 2;
	public static final int VIEW_STATE_COURSES_LOAD_SUCCESS = 3;
	public static final int VIEW_STATE_DATA_NOT_FOUND = 4;

	private BroadcastReceiver		receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The HAS_NEW broadcast reloads the course list when the homework view type is active.
			if(viewType == ViewType.TWEET_HOMEWORK && "cn.com.belterix.homework.HAS_NEW".equals(intent.getAction())){
				loadCourses();
			}
		}
	};

	/**
	 * Runs on an executor thread: an HttpException becomes an error message and ends the run, an
	 * empty result becomes a no-data message, and otherwise the course list itself is posted as
	 * code 3.
	 */
	private Runnable loadCoursesTask = new Runnable() {
		@Override
		public void run() {
			List<CCTagDTO> courses;
			try {
				courses = tagService.loadTeacherCourses(appContext.getHost().getId(), ClassCourseChooseActivity.this);
			} catch (HttpException e) {
				sendErrorMessage(e.getMessage());
				e.printStackTrace();
				return;
			}
			if(!CollectionUtils.isEmpty(courses)) {
				Message msg = new Message();
				msg.what = VIEW_STATE_COURSES_LOAD_SUCCESS;
				msg.obj = courses;
				ccHandler.sendMessage(msg);
			} else {
				sendOnDataMessage(getString(R.string.item_tweet_no_homework_refreshed));
			}
		}
	};

	/**
	 * Same flow as the course task, but for the host's classrooms, posted as code 2 with the
	 * notification no-data text.
	 */
	private Runnable loadClassroomsTask = new Runnable() {
		@Override
		public void run() {
			List<CCTagDTO> classrooms = null;
			try {
				classrooms = tagService.loadClassroomsOfTeacher(appContext.getHost().getId(), ClassCourseChooseActivity.this);
			} catch (HttpException e) {
				sendErrorMessage(e.getMessage());
				e.printStackTrace();
				return;
			}
			if (!CollectionUtils.isEmpty(classrooms)) {
				Message msg = new Message();
				msg.what = VIEW_STATE_CLASSROOMS_LOAD_SUCCESS;
				msg.obj = classrooms;
				ccHandler.sendMessage(msg);
			} else {
				sendOnDataMessage(getString(R.string.item_tweet_no_notification_refreshed));
			}
		}
	};
	
	/**
	 * Admin variant: grades are posted under the classroom success code, so the handler and
	 * adapter treat them exactly like classrooms.
	 */
	private Runnable loadGradesTask = new Runnable() {
		@Override
		public void run() {
			List<CCTagDTO> grades = null;
			try {
				grades = tagService.loadGradeOfAdmin(appContext.getHost().getId(), ClassCourseChooseActivity.this);
			} catch (HttpException e) {
				sendErrorMessage(e.getMessage());
				e.printStackTrace();
				return;
			}
			if (!CollectionUtils.isEmpty(grades)) {
				Message msg = new Message();
				msg.what = VIEW_STATE_CLASSROOMS_LOAD_SUCCESS;
				msg.obj = grades;
				ccHandler.sendMessage(msg);
			} else {
				sendOnDataMessage(getString(R.string.item_tweet_no_notification_refreshed));
			}
		}
	};
	/**
	 * The adapter keeps this list object itself, so later in-place changes to its items show on
	 * the next redraw.
	 */
	private void flushAdapter(List<CCTagDTO> tags) {
		ccAdapter.update(tags);
		mListView.refreshingDataComplete();
		mListView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The rows already shown stay in place; only the refresh state ends and a short toast appears.
	 */
	private void onNotFoundData(String msg){
		FoxToast.showToast(this, msg, Toast.LENGTH_SHORT);
		mListView.refreshingDataComplete();		
	}
	
	private void showErrorMessage(String message) {
		mListView.refreshingDataComplete();
		FoxToast.showWarning(this, message, Toast.LENGTH_SHORT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_classcourse_choose_layout);
		appContext = (AppContext) getApplication();
		tagService = new TagServiceImpl();
		// Read once here; loads, row labels and click handling all use this cached role.
		isAdmin = appContext.getHost().isAdmin();
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only when a tapped row had its mark cleared does it scan the rows. If none still
				// show new (isNew > 0 for homework, isNewNotice otherwise), it sets result 3 with
				// key_flush_boolean 0 for homework or 1 for notices. For example, homework rows
				// with isNew values 0 and 0 give extra 0.
				if(ccTagsChanged) {
					boolean hasNotFound = true;
					List<CCTagDTO> tags = ccAdapter.getTags();
					for(CCTagDTO cc: tags) {
						if(viewType == ViewType.TWEET_HOMEWORK ? cc.getIsNew() > 0 : cc.isNewNotice()) {
							hasNotFound = false;
							break;
						}
					}
					if(hasNotFound) {
						Intent intent = new Intent(ClassCourseChooseActivity.this, Constants.getMainClazz());
						intent.putExtra("key_flush_boolean", viewType == ViewType.TWEET_HOMEWORK ? 0 : 1);
						setResult(3, intent);
					}
				}
				finish();
			}
		});
		showLoadingView();
		// The extras and the key must be present, and the string must name a ViewType constant;
		// otherwise valueOf throws and creation fails.
		viewType = ViewType.valueOf(getIntent().getExtras().getString(
				"key_view_type"));

		ccAdapter = new CCDataAdapter();
		mListView.setAdapter(ccAdapter);
		mListView.showHeaderView();
		// The plus button appears only for teachers or admins. A tap opens the publish screen for
		// homework or notifications, or the join-class dialog when OperAuthorVerify returns false.
		if (appContext.getHost().isTeacher() || isAdmin) {
			headerView.getRivPlus().setVisibility(View.VISIBLE);
			headerView.getRivPlus().setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(appContext.OperAuthorVerify()) {
								if (viewType == ViewType.TWEET_HOMEWORK){
									toTweetPubView(ViewType.TWEET_PUB_HOMEWORK);
								} else {
									toTweetPubView(ViewType.TWEET_PUB_NOTIFACATION);
								}
							} else {
								UIhelper.showJoinClassDialog(ClassCourseChooseActivity.this, null);
							}
						}
					});
		} else {
			headerView.getRivPlus().setVisibility(View.GONE);
		}
		mListView.startLoadingAnimation();
		mListView.removeFooterView();
		mListView.setOnItemClickListener(new mOnItemClickListener());
		mListView.setOnTaskDoingListener(this);
		// Registered once for the screen's life: TweetPubView sends HAS_NEW after a publish while
		// this screen is still paused under it.
		IntentFilter filter = new IntentFilter("cn.com.belterix.homework.HAS_NEW");
		registerReceiver(receiver, filter);

		// For any other view type no load starts and no title is set.
		if (viewType == ViewType.TWEET_HOMEWORK) { 		// 加载我的所有课程
			headerView.setTitle(R.string.view_tweet_course);
			loadCourses();
		} else if (viewType == ViewType.TWEET_NOTIFIFATION) { 	// 加载所有班级
			if(isAdmin){											// 管理员加载所有年级
				headerView.setTitle(R.string.view_tweet_notice);
				loadGrades();
			}
			else {
				headerView.setTitle(R.string.view_tweet_notice);
				loadClassrooms();
			}
		}
	}
	
	private void showLoadingView() {
		mListView.startLoadingAnimation();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	


	/**
	 * 分发加载课程数据
	 */
	private void loadCourses() {
		// Each call queues another run of the same Runnable; the handler applies result messages
		// in arrival order, so the last one to arrive decides what the list shows.
		appContext.getExecutor().execute(loadCoursesTask);
	}

	/**
	 * 分发加载通知班级数据
	 */
	private void loadClassrooms() {
		appContext.getExecutor().execute(loadClassroomsTask);
	}
	
	/**
	 * 分发加载通知年级数据
	 */
	private void loadGrades() {
		appContext.getExecutor().execute(loadGradesTask);
	}

	/**
	 * 发送错误消息
	 * 
	 * @param message
	 */
	private void sendErrorMessage(String message) {
		// Results and errors travel as fresh Messages, so the toast is shown on the handler's
		// thread and not on the worker's.
		Message msg = new Message();
		msg.what = VIEW_STATE_ERROR;
		msg.obj = message;
		ccHandler.sendMessage(msg);
	}

	/**
	 * 发送无数据消息
	 * 
	 * @param message
	 */
	private void sendOnDataMessage(String message) {
		// Used when a load succeeds but returns nothing; the handler turns it into a toast and
		// keeps the old rows.
		Message msg = new Message();
		msg.what = VIEW_STATE_DATA_NOT_FOUND;
		msg.obj = message;
		ccHandler.sendMessage(msg);
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
	 * Both success codes cast obj back to the CCTagDTO list that the tasks posted.
	 */
	private static class CCHandler extends Handler {

		WeakReference<ClassCourseChooseActivity> reference;

		public CCHandler(ClassCourseChooseActivity activity) {
			reference = new WeakReference<ClassCourseChooseActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ClassCourseChooseActivity ccChoose = reference.get();
			switch (msg.what) {
			case VIEW_STATE_CLASSROOMS_LOAD_SUCCESS :
			case VIEW_STATE_COURSES_LOAD_SUCCESS :
				List<CCTagDTO> classroom = (List<CCTagDTO>) msg.obj;
				ccChoose.flushAdapter(classroom);
				break;
			case VIEW_STATE_ERROR :
				ccChoose.showErrorMessage((String) msg.obj);
				break;
			case VIEW_STATE_DATA_NOT_FOUND :
				ccChoose.onNotFoundData((String) msg.obj);
				break;
			default :
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * key_is_have_new is added only for a positive count, so the opened screen finds it missing
	 * rather than 0.
	 */
	private void toNotificationView(String classroomId, int isHaveNew) {
		dismissMsgState();
		Intent intent = new Intent(this, TweetCommonView.class);
		intent.putExtra("key_view_type", ViewType.TWEET_NOTIFIFATION.toString());
		if (isHaveNew > 0) {
			intent.putExtra("key_is_have_new", isHaveNew);
		}
		intent.putExtra("key_classroom_id", classroomId);
		startActivity(intent);
	}

	private void toHomeworkView(String courseId, String courseName, int isHaveNew) {
		dismissMsgState();
		Intent intent = new Intent(this, TweetCommonView.class);
		intent.putExtra("key_view_type", ViewType.TWEET_HOMEWORK.toString());
		intent.putExtra("key_course_id", courseId);
		if (isHaveNew > 0) {
			intent.putExtra("key_is_have_new", isHaveNew);
		}
		intent.putExtra("key_course_title", courseName);
		startActivity(intent);
	}
	
	/**
	 * Sums unread state over all rows: homework adds each isNew count, and notifications add one
	 * per isNewNotice row. For example, isNew values 2, 0 and 1 give 3. Only a total of 0 calls
	 * appContext.dismissMsgState(4). It runs after onItemClick has cleared the tapped row, so
	 * tapping the last unread homework row brings the total to 0.
	 */
	private void dismissMsgState() {
		int size = 0;
		for (CCTagDTO item : ccAdapter.getTags()) {
			if (viewType == ViewType.TWEET_HOMEWORK) {
				size += item.getIsNew();
			}
			if (viewType == ViewType.TWEET_NOTIFIFATION && item.isNewNotice()) {
				++size;
			}
		}
		if (size == 0)
			appContext.dismissMsgState(4);
	}

	/**
	 * Passes the ViewType enum itself as a Serializable extra, while the list screens get the
	 * constant's name as a string.
	 */
	private void toTweetPubView(ViewType viewType) {
		Intent toTweetPubView = new Intent(this, TweetPubView.class);
		toTweetPubView.putExtra("key_tweet_type", viewType);
		startActivity(toTweetPubView);
	}

	/**
	 * The footer is removed in onCreate, so the list never pages and this stays empty.
	 */
	@Override
	public void loadMoreData(RefreshListView refreshListView) {
	}

	/**
	 * Pull-to-refresh repeats the load that onCreate picked for this view type and role.
	 */
	@Override
	public void refreshingData(RefreshListView refreshListView) {
		if(viewType == ViewType.TWEET_HOMEWORK)
			loadCourses();
		else if(viewType == ViewType.TWEET_NOTIFIFATION)
			if(isAdmin)
				loadGrades();
			else
				loadClassrooms();
	}

	/**
	 * Undoes the registerReceiver call made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	class CCDataAdapter extends BaseAdapter {

		private List<CCTagDTO> ccTags = new ArrayList<CCTagDTO>();

		@Override
		public int getCount() {
			return ccTags.size();
		}

		/**
		 * Swaps in the caller's list rather than copying it; getTags hands that same list to the
		 * click and back-button code.
		 */
		public void update(List<CCTagDTO> tags) {
			this.ccTags = tags;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return ccTags.get(position);
		}

		public List<CCTagDTO> getTags() {
			return ccTags;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ApplicationHolder stored as the view tag. Homework rows
		 * show the name and a new mark when isNew > 0. Notification rows show the level before the
		 * name for non-admins, the name alone for admins' grades, and a new mark when isNewNotice
		 * is set.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplicationHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_classcourse_app, null);
				holder = new ApplicationHolder();
				holder.tvCCCName = (TextView) convertView.findViewById(R.id.item_application_ccc_name);
				holder.ivCCCIsNew = (ImageView) convertView.findViewById(R.id.item_application_ccc_new);
				convertView.setTag(holder);
			} else {
				holder = (ApplicationHolder) convertView.getTag();
			}
			if (viewType == ViewType.TWEET_HOMEWORK) {
				holder.tvCCCName.setText(ccTags.get(position).getName());
				if (ccTags.get(position).getIsNew() > 0) {
					holder.ivCCCIsNew.setVisibility(View.VISIBLE);
				} else {
					holder.ivCCCIsNew.setVisibility(View.GONE);
				}
			} else {
				if(isAdmin)
					holder.tvCCCName.setText(ccTags.get(position).getName());
				else
					holder.tvCCCName.setText(ccTags.get(position).getLevel() + ccTags.get(position).getName());
				if (ccTags.get(position).isNewNotice()) {
					holder.ivCCCIsNew.setVisibility(View.VISIBLE);
				} else {
					holder.ivCCCIsNew.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

	}

	static class ApplicationHolder {
		public TextView tvCCCName;
		public ImageView ivCCCIsNew;
	}

	class mOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Click positions count the list's header rows, so the header count is subtracted to
			// index the adapter. For example, with one header, tapping the first course gives
			// position 1 and index 0.
			position = position - mListView.getHeaderViewsCount();
			CCTagDTO cc = ccAdapter.getTags().get(position);
			// For notifications this starts from isNew but becomes 1 when a non-admin taps a row
			// with a new notice, so the opened list receives the flag.
			int isHaveNew = cc.getIsNew();
			if (viewType == ViewType.TWEET_HOMEWORK) {
				if(isHaveNew > 0) {
					// The mark is cleared on the object the adapter holds, so the row's icon
					// disappears on redraw and dismissMsgState counts the lower total.
					ccTagsChanged = true;
					cc.setIsNew(0);
					ccAdapter.notifyDataSetChanged();
				}
				toHomeworkView(cc.getId(), cc.getName(), isHaveNew);
			} else {
				if(!isAdmin && cc.isNewNotice()){
					ccTagsChanged = true;
					isHaveNew = 1;
					cc.setNewNotice(false);
					ccAdapter.notifyDataSetChanged();
				}
				toNotificationView(cc.getId(), isHaveNew);
			}
		}
	}
}
