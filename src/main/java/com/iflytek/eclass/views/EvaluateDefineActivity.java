/*
 * Lets the user type or pick an evaluation comment, optionally save it as a template item on the
 * server, and delete existing template items, then returns the outcome to the calling activity.
 * The caller supplies owner id, type, item texts and item ids. The texts back the list adapter,
 * and the ids are kept index-aligned with them: both get new entries at index 0 and lose entries
 * at the same position. Tapping a row fills the edit box, long-pressing offers deletion, and the
 * new button finishes either immediately or after a successful add request; back finishes through
 * doBack.
 */
package com.iflytek.eclass.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.google.gson.Gson;
import com.iflytek.eclass.adapters.EvaluateDefineAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.AppraiseItemModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DialogUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.dialogs.EditDialog;
import com.iflytek.eclass.views.dialogs.MenuDialog;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utilities.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluateDefineActivity extends InsideActivity implements View.OnClickListener {

	private final String TAG = EvaluateDefineActivity.class.getSimpleName();
	private LinearLayout define_cancel, add_to_templ;
	private TextView define_new;
	private CheckBox check_to_temp;

	private ListView evaluate_define_list;
	/**
	 * Shared with the adapter, so edits here only need notifyDataSetChanged to show.
	 */
	private ArrayList<String> evaluate_define_data;
	private EvaluateDefineAdapter evaluateDefineAdapter;
	/**
	 * One false flag per initial item, handed to the adapter.
	 */
	private List<Boolean> isSelected;
	/**
	 * Original indices of items deleted in this session, returned to the caller.
	 */
	private ArrayList<Integer> evaluate_define_position;

	String currUid  = "";

	/**
	 * evaluate_position is a fixed snapshot of the initial texts, used to map a deleted text back
	 * to its original index; evaluate_new_content holds texts added this session and
	 * defined_appraise_items holds the raw server responses at the same indices.
	 */
	private ArrayList<String> evaluate_position, evaluate_new_content, defined_appraise_items;
	private String evaluate_new_curr_content;

	String[] items;
	ArrayList<Integer> itemsId;
	private TextView none_define_content;

	private EditDialog mEditDialog;

	private EditText evaluate_say_txt;

	private EClassApplication app;
	private MenuDialog mMenuDialog;

	/**
	 * -1 when the extra is absent; sent unchanged in the add request.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_define);
		
		app = (EClassApplication) getApplicationContext();
		FlowerCollector.setUserID(this, app.getCurrentUser().getUserId());

		Intent intent = getIntent();
		currUid = intent.getStringExtra("ownnerId");
		type = intent.getIntExtra("type", -1);
		items = intent.getStringArrayExtra("items");
		itemsId = intent.getIntegerArrayListExtra("itemsId");

		inits();
	}

	private void inits() {

		// Wrapped in an ArrayList because Arrays.asList is fixed-size and this list is added to
		// and removed from; items must be non-null.
		evaluate_define_data = new ArrayList<String>(Arrays.asList(items));

		// Must follow the list above, since it sizes the flags by it.
		initSelected();

		defined_appraise_items = new ArrayList<String>();
		evaluate_position = new ArrayList<String>();
		evaluate_position.addAll(evaluate_define_data);
		evaluate_new_content = new ArrayList<String>();
		evaluate_define_position = new ArrayList<Integer>();

		define_cancel = (LinearLayout) findViewById(R.id.evaluate_back);
		define_new = (TextView) findViewById(R.id.evaluate_df_new);
		evaluate_define_list = (ListView) findViewById(R.id.evaluate_dedifine_list);
		none_define_content = (TextView) findViewById(R.id.none_define_content);

		define_cancel.setOnClickListener(this);
		define_new.setOnClickListener(this);

		
		// With exactly eight items the list is hidden and the notice shown; any other count shows
		// the list.
		if (items.length == 8) {

			evaluate_define_list.setVisibility(View.GONE);
			none_define_content.setVisibility(View.VISIBLE);
			
		} else {

			evaluate_define_list.setVisibility(View.VISIBLE);
			none_define_content.setVisibility(View.GONE);
		}
		
		evaluateDefineAdapter = new EvaluateDefineAdapter(this, evaluate_define_data, isSelected);
		evaluate_define_list.setAdapter(evaluateDefineAdapter);

		evaluate_define_list.setOnItemLongClickListener(listItemLongClickListener);
		evaluate_define_list.setOnItemClickListener(listItemClickListener);

		evaluate_say_txt = (EditText) findViewById(R.id.evaluate_say_txt);
		evaluate_say_txt.addTextChangedListener(mTextWatch);

		add_to_templ = (LinearLayout) findViewById(R.id.add_to_templ);
		add_to_templ.setOnClickListener(this);
		check_to_temp = (CheckBox) findViewById(R.id.check_to_templ);
	}

	private void initSelected() {
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < evaluate_define_data.size(); i++) {

			isSelected.add(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.evaluate_back:

			doBack();

			break;

		case R.id.evaluate_df_new:
			// Saving needs the network; offline only a toast is shown.
			if (Util.isNetOn()) {
				processComment();
			} else {
				NetAlertEnum.NO_NET.showToast();
			}
			break;

		// add to template
		case R.id.add_to_templ:
			// Unchecking always works; checking is refused when the typed text is longer than 8
			// characters, so 9 characters keep it unchecked.
			if (check_to_temp.isChecked()) {
				check_to_temp.setChecked(false);
				check_to_temp.setBackgroundResource(R.drawable.comm_addtotemplate_nor);
			} else {

				String define_content = evaluate_say_txt.getText().toString();
				if (define_content.length() > 8) {
					ToastUtil.showNoticeToast(this, "点评模板不能超过8个字哦");
				} else {
					check_to_temp.setChecked(true);
					check_to_temp.setBackgroundResource(R.drawable.comm_addtotemplate_pre);
				}

			}

			break;
		}
	}

	private void processComment() {

		String new_content = evaluate_say_txt.getText().toString().trim();

		// A duplicate is rejected only when saving to the template, so an existing text can still
		// be returned without saving.
		if (new_content.isEmpty()) {
			ToastUtil.showNoticeToast(this, "自定义内容不能为空！");
		} else if (evaluate_define_data.contains(new_content) && check_to_temp.isChecked()) {
			ToastUtil.showNoticeToast(this, getResources().getString(R.string.evaluate_item_exists));
		} else {
			try {
				// The emoji check runs on the URL-encoded form of the text.
				String encodedContent = URLEncoder.encode(new_content, "utf-8");
				if (Util.hasEmoji(encodedContent)) {
					ToastUtil.showNoticeToast(this, getResources().getString(R.string.evaluate_item_has_emoji));
				} else {

					// Template path finishes only after the server answers; otherwise the activity
					// finishes at once with id -1.
					if (check_to_temp.isChecked()) {
						
						addEvaluate(new_content);
						
					} else {
						
						evaluate_new_curr_content = new_content;
						setEvalResult(-1);
					}
				}
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}

		}
	}

	/**
	 * Finishes with has_evaluate true, the template flag, the given id (-1 when not saved) and the
	 * session's added and deleted lists.
	 */
	public void setEvalResult(int appraiseId) {

		Intent sendData = new Intent();
		sendData.putExtra("define_content", evaluate_new_curr_content);
		sendData.putExtra("has_evaluate", true);
		sendData.putExtra("has_add_to_templ", check_to_temp.isChecked());
		sendData.putExtra("define_appraiseId", appraiseId);
		sendData.putStringArrayListExtra("defined_appraise_item", defined_appraise_items);
		sendData.putIntegerArrayListExtra("defined_appraise_list", evaluate_define_position);
		this.setResult(RESULT_OK, sendData);
		this.finish();

	}

	private void addEvaluate(final String content) {
		// Disabled to stop repeated submits while the request is in flight; each exit path below
		// re-enables it.
		define_new.setEnabled(false);
		RequestParams params = new RequestParams();
		params.add("ownerId", currUid);
		params.add("content", content);
		params.add("type", "" + type);

		String url = UrlConfig.APPRAISE_ADD_ITEM_URL;

		// Without a token no request is sent.
		if (app.getToken(url) == null) {
			define_new.setEnabled(true);
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;
		}

		app.getClient().get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable arg1) {
				define_new.setEnabled(true);
				NetAlertEnum.showHttpFailureToast(statusCode);
			}

			@Override
			public void onSuccess(int statusCode, String response) {

				define_new.setEnabled(true);
				Gson gson = new Gson();

				// Records the text and raw response, inserts the parsed id and the text at index 0
				// so both lists stay aligned, then finishes with that id.
				evaluate_new_curr_content = content;
				evaluate_new_content.add(evaluate_new_curr_content);
				defined_appraise_items.add(response);

				AppraiseItemModel appraiseItem = gson.fromJson(response, AppraiseItemModel.class);
				itemsId.add(0, appraiseItem.getAppraiseId());

				evaluate_define_data.add(0, evaluate_new_curr_content);

				DialogUtil.cancelDialog(mEditDialog);

				// The first added item makes the list visible.
				if (none_define_content.getVisibility()==View.VISIBLE) {
					none_define_content.setVisibility(View.GONE);
					evaluate_define_list.setVisibility(View.VISIBLE);
				}
				evaluateDefineAdapter.notifyDataSetChanged();

				setEvalResult(appraiseItem.getAppraiseId());

			}

		});

	}

	private void deleteEvaluate(final int position) {

		// The id is captured so the callback re-finds the row by id rather than trusting the
		// position; if the id is gone the callback does nothing.
		final Integer deletedItemId = itemsId.get(position);
		RequestParams params = new RequestParams();
		params.add("userId", currUid);
		params.add("appraiseItemId", ""
				+ String.valueOf(itemsId.get(position)));

		String url = UrlConfig.APPRAISE_DELETE_ITEM_URL;

		if (app.getToken(url) == null) {
			ToastUtil.showErrorToast(this, getResources().getString(R.string.info_token_fail));
			return;
		}

		app.getClient().get(this, url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable arg1) {

				NetAlertEnum.showHttpFailureToast(statusCode);
			}

			@Override
			public void onSuccess(int arg0, String arg1) {

				int position = itemsId.indexOf(deletedItemId);
				if (position < 0) {
					return;
				}

				// -1 when the text was not among the initial items.
				int pos = evaluate_position.indexOf(evaluate_define_data.get(position));

				// 判断在本次ACT中是否被添加进模板
				if (evaluate_new_content.contains(evaluate_define_data.get(position))) {

					// Both session lists are trimmed at the same index, and the returned content
					// falls back to the first remaining added text.
					int pos2 = evaluate_new_content.indexOf(evaluate_define_data.get(position));

					evaluate_new_content.remove(pos2);

					defined_appraise_items.remove(pos2);

					if (evaluate_new_content.size() > 0) {

						evaluate_new_curr_content = evaluate_new_content.get(0);
					}

				}

				evaluate_define_data.remove(position);
				itemsId.remove(position);

				// More than eight remaining items show the list; eight or fewer show the notice.
				if (evaluate_define_data.size() > 8) {

					none_define_content.setVisibility(View.GONE);
					evaluate_define_list.setVisibility(View.VISIBLE);

				} else {

					none_define_content.setVisibility(View.VISIBLE);
					evaluate_define_list.setVisibility(View.GONE);

				}

				evaluateDefineAdapter.initSelected();
				evaluateDefineAdapter.notifyDataSetChanged();
				// Only initial items are recorded; deleting the third item passed in adds 2.
				if (pos >= 0) {

					evaluate_define_position.add(pos);
				}
			}
		});
	}

	/**
	 * Unchecks the template box once the text exceeds 8 characters, keeping the same limit as the
	 * click handler.
	 */
	TextWatcher mTextWatch = new TextWatcher() {
		public CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (temp.length() > 8 && check_to_temp.isChecked()) {
				check_to_temp.setChecked(false);
				check_to_temp.setBackgroundResource(R.drawable.comm_addtotemplate_nor);
			}
		}
	};

	private AdapterView.OnItemLongClickListener listItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

			// Highlights the row while the menu is open; cancel or dismissal clears it again.
			evaluateDefineAdapter.setSelected(true, position);
			evaluateDefineAdapter.notifyDataSetChanged();

			showMenuDialog(getResources().getString(R.string.delete), getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteEvaluate(position);
							DialogUtil.cancelDialog(mMenuDialog);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogUtil.cancelDialog(mMenuDialog);
							evaluateDefineAdapter.setSelected(false, position);
							evaluateDefineAdapter.notifyDataSetChanged();
						}
					}, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							evaluateDefineAdapter.setSelected(false, position);
							evaluateDefineAdapter.notifyDataSetChanged();
						}
					});
			// Returning true consumes the long press so the item click does not also fire.
			return true;
		}

	};

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Copies the row text into the edit box and puts the cursor at its end.
			evaluate_say_txt.setText(evaluate_define_data.get(position));
			evaluate_say_txt.setSelection(evaluate_define_data.get(position).length());
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// doBack finishes the activity with its result; the key is still passed on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			doBack();
		
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMenuDialog(String textItem1, String textItem2, DialogInterface.OnClickListener listener1,
			DialogInterface.OnClickListener listener2, DialogInterface.OnCancelListener listener3) {
		// Any previous menu is cancelled first so only one is shown.
		DialogUtil.cancelDialog(mMenuDialog);
		mMenuDialog = DialogUtil.createMenuDialog(this, textItem1, textItem2, listener1, listener2, listener3);
		mMenuDialog.show();
	}

	/**
	 * Unlike setEvalResult, sends no has_evaluate, template flag or id, only the current content
	 * and the session lists.
	 */
	private void doBack() {
		Intent sendData = new Intent();
		sendData.putExtra("define_content", evaluate_new_curr_content);
		sendData.putStringArrayListExtra("defined_appraise_item", defined_appraise_items);
		sendData.putIntegerArrayListExtra("defined_appraise_list", evaluate_define_position);
		this.setResult(RESULT_OK, sendData);
		this.finish();
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses open dialogs so none outlive the activity.
		DialogUtil.cancelDialog(mMenuDialog);
		DialogUtil.cancelDialog(mEditDialog);
	}
	
	

}
