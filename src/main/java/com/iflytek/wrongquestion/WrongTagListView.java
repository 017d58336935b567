/*
 * Lets the user pick wrong-question tags from a server list and returns the choice to the calling
 * activity. onCreate reads comma-separated ids from the launch extras into selectedList and builds
 * the header and list. getList then fetches the tags, marks the preselected ones and fills
 * mTagList and the adapter. A tap toggles a tag in both its selected flag and selectedList. The
 * footer row adds a tag and a long press may delete one, and each successful add or delete fetches
 * the list again. The confirm button joins the chosen tags' ids and names into the result Intent.
 */
package com.iflytek.wrongquestion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.EmojiFilter;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.InsideActivity;
import com.iflytek.eclass.views.dialogs.EditDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.adapter.WrongTagAdapter;
import com.iflytek.wrongquestion.model.WrongTagModel;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class WrongTagListView extends InsideActivity {

	private Activity ctx;
	private EClassApplication app;// 应用程序
	/**
	 * Launch extra holding comma-separated ids of tags to show as already selected.
	 */
	public static final String KEY_TAGS = "key_tags";
	/**
	 * Result extras: ids are joined by commas, and names are joined by "@##@" in the same order.
	 */
	public static final String KEY_FOR_WRONG_TAG_IDS = "key_tag_id";
	public static final String KEY_FOR_WRONG_TAG_NAMES = "key_tag_name";

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.tv_back)
	TextView tvBack;
	@Bind(R.id.header_operate)
	TextView headerOperate;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.lv_wrong_question_tag)
	ListView lvWrongQuestionTag;
	private EditDialog mEditDialog;
	private MenuDialog mMenuDialog;
	LoadingDialog dialogLoading;
	private WrongTagAdapter mAdapter;
	private Resources res;
	private String selectedIds = "";

	private Gson gson = new Gson();
	/**
	 * Tags from the last successful fetch. Click positions index into this list, and the adapter
	 * is given this same object.
	 */
	private List<WrongTagModel.DataBean> mTagList = new ArrayList<>();
	/**
	 * Ids of the chosen tags in the order they were picked. It is kept in step with each bean's
	 * selected flag and is used to restore the marks after a refetch.
	 */
	private List<String> selectedList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrong_question_tag_list_view);
		app = (EClassApplication) getApplication();
		ctx = this;
		res = getResources();
		dialogLoading = new LoadingDialog(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// For example "3,7" gives selectedList ["3","7"]. The beans are marked only once
			// getList's response arrives.
			selectedIds = bundle.getString(KEY_TAGS);
			if (!StringUtils.isEmpty(selectedIds)) {
				String[] split = selectedIds.split(",");
				if (split.length > 0) {
					for (String s : split) {
						selectedList.add(s);
					}
				}
			}
		}
		// init must run first because the response handler in getList calls setList on the adapter
		// that init creates.
		init();
		getList();
	}

	private void showLoadingDialog() {
		if (null != dialogLoading) {
			dialogLoading.show();
		}
	}

	private void hideLoadingDialog() {
		if (null != dialogLoading) {
			dialogLoading.hide();
		}
	}

	private void init() {
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setText(R.string.dialog_ok);
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result follows the order of selectedList, not the list order. An id with no
				// matching tag in mTagList, such as one for a deleted tag, is dropped.
				List<WrongTagModel.DataBean> result = new ArrayList<>();
				for (String selected : selectedList) {
					for (WrongTagModel.DataBean dataBean : mTagList) {
						if (dataBean.getId().equals(selected)) {
							result.add(dataBean);
						}
					}
				}
				int size = result == null ? 0 : result.size();
				StringBuilder ids = new StringBuilder();
				StringBuilder names = new StringBuilder();
				for (int i = 0; i < size; i++) {
					WrongTagModel.DataBean dataBean = result.get(i);
					names.append(dataBean.getName());
					ids.append(dataBean.getId());
					// The separator goes only between items. Tags 3 and 7 named A and B give ids
					// "3,7" and names "A@##@B", and an empty selection gives two empty strings.
					if (i != size - 1) {
						names.append("@##@");
						ids.append(",");
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString(KEY_FOR_WRONG_TAG_IDS, ids.toString());
				bundle.putString(KEY_FOR_WRONG_TAG_NAMES, names.toString());
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		headerTitle.setText(R.string.wq_wrong_question_tag);
		// The add row is attached as a footer, so it sits after every tag at position
		// mTagList.size().
		View headerView = LayoutInflater.from(ctx).inflate(
				R.layout.item_wrong_tag_add, null);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showEditDialog(res.getString(R.string.wq_add_tag),
						res.getString(R.string.cancel), res
								.getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DialogUtil.cancelDialog(mEditDialog);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The name is trimmed and emoji-filtered before the checks. A
								// duplicate name is rejected first and then an empty one, and in
								// both cases the dialog stays open.
								String name = mEditDialog.getEditContent()
										.trim();
								name = EmojiFilter.filterEmoji(name);
								for (WrongTagModel.DataBean dataBean : mTagList) {
									if (dataBean.getName().equals(name)) {
										ToastUtil.showErrorToast(app,
												R.string.wq_tag_is_exist);
										return;
									}
								}
								if (StringUtils.isEmpty(name)) {
									ToastUtil.showErrorToast(app,
											R.string.wq_tag_not_be_blank);
									return;
								}
								// The dialog closes as soon as the request is started. The list
								// changes only when the add succeeds and getList fetches it again.
								addWrongTag(name);
								DialogUtil.cancelDialog(mEditDialog);
							}
						});
			}
		});
		lvWrongQuestionTag.addFooterView(headerView);
		mAdapter = new WrongTagAdapter(ctx);
		lvWrongQuestionTag.setAdapter(mAdapter);
		lvWrongQuestionTag
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions past the last tag belong to the footer add row and are
						// ignored.
						if (position - lvWrongQuestionTag.getHeaderViewsCount() < mTagList
								.size()) {//footerview
							WrongTagModel.DataBean dataBean = mTagList
									.get(position);
							boolean isSelected = dataBean.isSelected();
							boolean pendingSelect = !isSelected;
							// The flag and selectedList change together so the confirm button and
							// later refetches see the same choice. Tapping tag 7 twice adds "7"
							// and then removes it.
							if (isSelected) {
								selectedList.remove(dataBean.getId());
							} else {
								selectedList.add(dataBean.getId());
							}
							dataBean.setSelected(pendingSelect);
							mAdapter.notifyDataSetChanged();
						}
					}
				});

		lvWrongQuestionTag
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (position - lvWrongQuestionTag.getHeaderViewsCount() < mTagList
								.size()) {
							final WrongTagModel.DataBean dataBean = mTagList
									.get(position);
							mMenuDialog = DialogUtil.createMenuDialog(ctx,
									res.getString(R.string.delete),
									res.getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only tags whose type is "1" are sent for deletion.
											// Any other type shows an error toast instead, and the
											// menu closes either way.
											if ("1".equals(dataBean.getType())) {
												deleteWrongTag(dataBean.getId());
											} else {
												ToastUtil
														.showErrorToast(
																app,
																R.string.wq_should_not_delete_default_tag);
											}
											DialogUtil.cancelDialog(mMenuDialog);
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											DialogUtil.cancelDialog(mMenuDialog);
										}
									}, null);
							mMenuDialog.show();
						}
						// Returning true consumes the long press, including one on the footer, so
						// no ordinary click follows it.
						return true;
					}
				});
	}

	/**
	 * 显示编辑Dialog
	 * 
	 * @param title
	 *            Dialog的标题
	 * @param mCancelName
	 *            左按钮的名字
	 * @param mConfirmName
	 *            右按钮的名字
	 * @param cancelClickListener
	 *            左按钮的点击事件监听器
	 * @param confirmClickListener
	 *            右按钮的点击事件监听器
	 */
	private void showEditDialog(String title, String mCancelName,
			String mConfirmName, DialogInterface.OnClickListener cancelClickListener,
			DialogInterface.OnClickListener confirmClickListener) {
		// Any earlier edit dialog is cancelled first so that mEditDialog, which the confirm
		// listener reads, refers to the dialog now shown.
		DialogUtil.cancelDialog(mEditDialog);

		mEditDialog = DialogUtil.createEditDialog(WrongTagListView.this, title,
				mCancelName, mConfirmName, cancelClickListener,
						confirmClickListener);

		/** 设置编辑框的最大输入值 */
		mEditDialog.setEditContentMaxCharacterNum(10);
		// The hint describes the 10-character input limit set just above.
		mEditDialog.setHint(getString(R.string.wq_tag_maxlength));

		mEditDialog.show();
	}

	// 获取标签列表
	public void getList() {
		// Without a network the method only shows a toast and returns, and the current list stays
		// as it is.
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		showLoadingDialog();
		RequestParams params = new RequestParams();
		app.getClient().get(this, UrlConfig.CTB_GET_WRONG_TAG_LIST, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						hideLoadingDialog();
						WrongTagModel model = gson.fromJson(content,
								new TypeToken<WrongTagModel>() {
								}.getType());
						// Only code 0 updates the list. An empty data list returns early, so
						// mTagList keeps its old entries.
						if (model.getCode() == 0) {
							List<WrongTagModel.DataBean> beans = model
									.getData();
							if (CollectionUtils.isEmpty(beans)) {
								return;
							}
							// Every flag is cleared and then set again from selectedList, so the
							// user's picks survive the refetch after an add or delete. Ids with no
							// matching tag stay in selectedList but mark nothing.
							if (!StringUtils.isEmpty(selectedList)) {
								for (WrongTagModel.DataBean bean : beans) {
									bean.setSelected(false);
								}
								for (int i = 0; i < selectedList.size(); i++) {
									for (WrongTagModel.DataBean bean : beans) {
										if (bean.getId().equals(
												selectedList.get(i))) {
											bean.setSelected(true);
										}
									}
								}
							}
							// mTagList is refilled in place, so it stays the same object that the
							// listeners and the adapter hold.
							mTagList.clear();
							mTagList.addAll(beans);
							mAdapter.setList(mTagList);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						hideLoadingDialog();
					}
				});
	}

	// 添加标签
	public void addWrongTag(String name) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		showLoadingDialog();
		RequestParams params = new RequestParams();
		params.put("name", name);
		app.getClient().get(this, UrlConfig.CTB_WRONG_TAG_ADD, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						hideLoadingDialog();
						// The response body is not inspected, and any success fetches the list
						// again so the new tag appears.
						getList();
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						hideLoadingDialog();
					}
				});
	}

	// 删除标签
	public void deleteWrongTag(String id) {
		if (!Util.isNetOn()) {
			NetAlertEnum.NO_NET.showToast();
			return;
		}
		// The id goes to the server unchanged. A selected tag that gets deleted keeps its id in
		// selectedList, and confirm drops it because it no longer matches a tag.
		RequestParams params = new RequestParams();
		params.put("id", id);
		showLoadingDialog();
		app.getClient().get(this, UrlConfig.CTB_WRONG_TAG_DELETE, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						hideLoadingDialog();
						// As with adding, success is not checked against a response code, and the
						// refetch shows the server's current list.
						getList();
					}

					@Override
					public void onFailure(int statusCode, Throwable throwable) {
						hideLoadingDialog();
					}
				});
	}
}
