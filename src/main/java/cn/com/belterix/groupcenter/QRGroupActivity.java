/*
 * Shows a group read from a scanned QR code and lets the user join it. onCreate takes the
 * GroupQRModel from the "groupCode" extra, shows the group's avatar, and starts requestDatas. On
 * success, requestDatas fills in the name and member count, keeps both in fields, and enables the
 * add button. Pressing add disables the button and runs addGroup. On success, addGroup builds a
 * ForumDTO from those stored values, opens the chat screen and finishes the activity. Both tasks
 * share a single loading spinner.
 */
package cn.com.belterix.groupcenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.R;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.SuccessMessageModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.ForumMemberDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.tweet.api.TweetApi;

import com.google.gson.Gson;
import com.torrevio.view.BaseActivity;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.Exceptions;

public class QRGroupActivity extends BaseActivity{
	private HeaderView mHeaderView;
	private AppContext appContext;
	private HttpUtils httpUtils;
	private TweetApi tweetService;
	/**
	 * These fields are filled by QRGroupActivity$$ViewBinder.bind and cleared by its unbind.
	 */
	@Bind(permissions.dispatcher.R.id.icon)
	ImageView icon;
	@Bind(us.zoom.videomeetings.R.id.name)
	TextView tvName;
	@Bind(cn.com.belterix.clover.R.id.number)
	TextView tvNumber;
	@Bind(R.id.add)
	Button btAdd;
	@Bind(cn.com.belterix.clover.R.id.loading)
	ImageView loading;

	private GroupQRModel groupQRModel;
	private BitmapManager bitmapManager;
	private Animation animLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.com.belterix.clover.R.layout.qr_group_activity);
		appContext=AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetApi) BeanFactoryProxy.getBean("tweetService");
		animLoading = AnimationUtils.loadAnimation(appContext, cn.com.belterix.clover.R.anim.circle);
		mHeaderView=new HeaderView(this);
		mHeaderView.onCreate(savedInstanceState);
		mHeaderView.setTitle(cn.com.belterix.clover.R.string.group_code_add);
		// The extra must be present, because its id and uid are used right away to build the
		// avatar URL and to request the group info.
		groupQRModel = (GroupQRModel) getIntent().getSerializableExtra("groupCode");
		bitmapManager =appContext.getBitmapManager();
		String logo = Constants.buildGroupAvatarUrl(httpUtils.getHost(), groupQRModel.getId());
		bitmapManager.displayForumAvatarImage(logo, icon);
		requestDatas(groupQRModel.getId(),groupQRModel.getUid());
		//群聊
		btAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addGroup();
				// Disabling the button stops repeated join requests until one of the callbacks
				// enables it again.
				btAdd.setEnabled(false);
				showLoading();
			}
		});
	}
	private void showLoading() {
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(animLoading);
	}

	private void hideLoading() {
		loading.clearAnimation();
		loading.setVisibility(View.GONE);
	}
	
	private BaseTask<Void, SuccessMessageModel> addGroupTask;
	/** 扫码加入群聊 */
	private void addGroup() {
		// Only one join request runs at a time: a running earlier task is cancelled before a new
		// one starts.
		if (addGroupTask != null && addGroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			addGroupTask.cancel(true);
		}
		addGroupTask = new BaseTask<Void, SuccessMessageModel>() {

			@Override
			protected SuccessMessageModel doInBackground(Void... params) {
				SuccessMessageModel message = null;
				String respond;
				try {
					respond = tweetService.addGroupById(QRGroupActivity.this, appContext.getHost().getId(), groupQRModel.getId(), groupQRModel.getUid());
					Gson gson = new Gson();
					message = gson.fromJson(respond, SuccessMessageModel.class);
				} catch (Exception e) {
					// Errors are published as an HttpConnectException and null is returned. A null
					// result in onSuccess only hides the spinner and re-enables the button.
					this.publishProgress(new HttpConnectException(Exceptions
							.getMessage(e)));
					message = null;
				}
				return message;
			}

		};
		addGroupTask.setTaskListener(new BaseTask.TaskListener<SuccessMessageModel>() {
			@Override
			public void onSuccess(SuccessMessageModel result) {
				hideLoading();
				btAdd.setEnabled(true);
				if (result != null) {
					if(result.isSuccess()){
						FoxToast.showToast(getApplicationContext(), cn.com.belterix.clover.R.string.join_succes, Toast.LENGTH_SHORT);
						ForumDTO forumDTO = new ForumDTO();
						// The QR id must be a decimal number, or Long.valueOf throws.
						forumDTO.setId(Long.valueOf(groupQRModel.getId()));
						forumDTO.setFieldId(3L);
						// total and name are the values stored by requestDatas' success callback,
						// and one is added for the user who just joined. For example, a group
						// shown with 5 members is passed on with a total of 6.
						forumDTO.setTotal(total+1);
						forumDTO.setName(name);
						// 跳转到群聊界面
						UIUtils.toChatView(QRGroupActivity.this, groupQRModel.getId(),forumDTO);
						finish();
					} else {
						FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoading();
				btAdd.setEnabled(true);
				FoxToast.showException(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		addGroupTask.execute();
	}
	
	private BaseTask<Void, ForumMemberDTO> requestDataTask;
	private String name;
	private int total;
	private void requestDatas(final String id,final String uid) {
		showLoading();
		// A running earlier info request is cancelled so that only the newest one updates the
		// views.
		if (requestDataTask != null && requestDataTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestDataTask.cancel(true);
		}
		requestDataTask = new BaseTask<Void, ForumMemberDTO>() {
			@Override
			protected ForumMemberDTO doInBackground(Void... params) {
				ForumMemberDTO respond = null;
				try{
					// The id is parsed with Long.valueOf and 3L is passed as the type, the same
					// value addGroup later gives as the ForumDTO field id.
					respond = tweetService.loadForumInfo(uid, Long.valueOf(id), 3L, QRGroupActivity.this, null);
				} catch (HttpException e) {
					this.publishProgress(new HttpConnectException(e.getMessage()));
				}
				return respond;
			}
		};
		requestDataTask.setTaskListener(new BaseTask.TaskListener<ForumMemberDTO>() {
			@Override
			public void onSuccess(ForumMemberDTO result) {
				hideLoading();
				if (result != null) {
					tvName.setText(result.getName());
					// total and name are kept in fields because the join callback needs them to
					// build the ForumDTO.
					total=result.getTotal();
					tvNumber.setText(result.getTotal()+getString(cn.com.belterix.clover.R.string.member));
					name=result.getName();
					btAdd.setEnabled(true);
					btAdd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailed(final HttpConnectException e) {
				hideLoading();
				FoxToast.showException(getApplicationContext(), e.getMessage(),Toast.LENGTH_SHORT);
			}
		});
		requestDataTask.execute();
	}
}
