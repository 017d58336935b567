/*
 * Shows one row per upload record, labelled as homework or feed post, with its status and, for
 * failed items, a retry button. Retry follows one of two paths by origin: homework is resubmitted
 * through the asynchronous commit helper and reports back through ReHomworkCommit, while feed
 * posts retry their files directly and get a result at once. On success the item is marked
 * uploading and the list refreshes; when the files are gone, the fragment is asked to delete the
 * record.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.eclass.api.ApiHttpManager;
import com.iflytek.eclass.api.asyncupload.HomeworkAsyncCommitImple;
import com.iflytek.eclass.db.upload.EclassDbManager;
import com.iflytek.eclass.fragments.UploadTaskListFragment;
import com.iflytek.eclass.models.upload.UploadFailInfoBO;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;

import java.util.List;

/**
 * 上传任务列表：每行显示动态或作业的内容与上传状态，上传失败的任务可重新上传。
 */
public class UploadTaskListAdapter extends BaseAdapter {

	/** 上传中 */
	private static final int STATUS_UPLOADING = 2;
	/** 上传失败 */
	private static final int STATUS_FAILED = 3;

	/**
	 * 作业重新提交的结果：0 已开始重传，-1 失败，-10000 附件文件已被删除。
	 */
	public interface ReHomworkCommit {
		/**
		 * The handler in retry treats 0 as started, -10000 as missing files, and any other value
		 * as failure.
		 */
		void onCallBack(int result);
	}

	private final Context mContext;
	/**
	 * Held by reference: retry changes an item's status in place, while removing a record goes
	 * through the fragment.
	 */
	private final List<UploadFailInfoBO> mList;
	private final UploadTaskListFragment mFragment;

	public UploadTaskListAdapter(Context context, List<UploadFailInfoBO> list, UploadTaskListFragment fragment) {
		mContext = context;
		mList = list;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public UploadFailInfoBO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UploadFailInfoBO item = mList.get(position);
		// Any record that is not a homework upload is labelled as a feed post.
		String type = item.getUploadFrom() == UploadFailInfoBO.UPLOAD_FROM_HOMEWORK ? "作业" : "动态";
		holder.content.setText("[" + type + "] " + (item.getContent() == null ? "" : item.getContent()));
		// Only status 3 counts as failed. Every other value is shown as uploading, with no retry
		// button.
		if (item.getStatus() == STATUS_FAILED) {
			holder.status.setText("上传失败");
			holder.status.setTextColor(Color.RED);
			holder.retry.setVisibility(View.VISIBLE);
			// Rows are recycled, so the listener is replaced on each bind; the other branch clears
			// it so a reused row cannot retry a stale item.
			holder.retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retry(item);
				}
			});
		} else {
			holder.status.setText("上传中");
			holder.status.setTextColor(Color.GRAY);
			holder.retry.setVisibility(View.GONE);
			holder.retry.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * 重新上传：动态重新获取上传信息后上传失败的文件；作业整体重新提交。
	 */
	private void retry(final UploadFailInfoBO item) {
		// Only the feed branch writes the new status to the database; the homework branch changes
		// only the in-memory item.
		final EclassDbManager dbManager = EclassDbManager.getDbManager(mContext);
		if (item.getUploadFrom() == UploadFailInfoBO.UPLOAD_FROM_HOMEWORK) {
			HomeworkAsyncCommitImple.getInstance(mContext).reHomeworkCommit(mContext, item.getHomeworkInfo(),
					new ReHomworkCommit() {
						@Override
						public void onCallBack(int result) {
							// Runs when the commit helper reports back: 0 marks the row uploading,
							// -10000 shows a message and removes the record, and anything else
							// only shows an error.
							if (result == 0) {
								item.setStatus(STATUS_UPLOADING);
								notifyDataSetChanged();
							} else if (result == -10000) {
								ToastUtil.showErrorToast(mContext, "重传文件不存在，重传失败");
								mFragment.deleteData(item);
							} else {
								ToastUtil.showErrorToast(mContext, "重新上传失败");
							}
						}
					});
		} else {
			String uid = EClassApplication.getApplication().getCurrentUser().getUserId();
			// The feed retry returns its code at once; on 0, the status is saved to the database
			// before the row is updated.
			int result = ApiHttpManager.getManager().asyncUploadRetryFiles(mContext, item.getId(), uid);
			if (result == 0) {
				dbManager.updateTweetStatus(STATUS_UPLOADING, item.getId());
				item.setStatus(STATUS_UPLOADING);
				notifyDataSetChanged();
			} else if (result == -10000) {
				mFragment.deleteData(item);
			}
		}
	}

	private View createRow(ViewHolder holder) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mContext.getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);

		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		holder.content = new TextView(mContext);
		holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		holder.content.setTextColor(Color.BLACK);
		holder.content.setMaxLines(2);
		holder.status = new TextView(mContext);
		holder.status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		texts.addView(holder.content);
		texts.addView(holder.status);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		holder.retry = new Button(mContext);
		holder.retry.setText("重新上传");
		// A non-focusable button keeps the list row itself clickable, because a focusable child
		// would take row clicks away.
		holder.retry.setFocusable(false);
		row.addView(holder.retry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	private static class ViewHolder {
		TextView content;
		TextView status;
		Button retry;
	}
}
