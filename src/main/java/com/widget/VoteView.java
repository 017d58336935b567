/*
 * Renders a poll as a vertical layout and rebuilds it in one of three modes each time showVote
 * runs: a read-only result list with percentage bars and a refresh button, radio buttons for types
 * 0 and 2, or checkboxes for type 1. The user's picks are kept in selectedVoteIds, a comma-joined
 * id string that the check listeners from createVoteItemView update and that getAnswerIds trims
 * for the caller. The vote and refresh buttons only hand the Vote to a VoteInterface, and the
 * caller reports back through onVoteSuccess or onVoteFail. isOwnVote must be called before
 * showVote to affect the result rows.
 */
package com.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import java.util.List;

public class VoteView extends LinearLayout {

	TextView tvVoteTitle;//投票标题
	LinearLayout llVoteItems;//选项
	RadioGroup rgVoteItems;
	TextView tvVoteTotalCount;
	View vVoteButtonBox;
	TextView tvVoteLimit;
	Button btnVote;//投票按钮
	Button btnRefresh;

	private Context mContext;
	private Vote vote;
	private boolean isVoting;
	private VoteInterface voteInterface;
	/**
	 * Radio mode stores one bare id, such as "3", and checkbox mode stores each id followed by a
	 * comma, such as "3,7,". It stays null until something is checked, and showVote does not reset
	 * it, so rebuilt rows restore their checked state from it.
	 */
	private String selectedVoteIds = null;
	/**
	 * These two fields only change result rows of type 0 or 2, and only the first id in selectIds
	 * is compared.
	 */
	private boolean isOwnVote = false;

	private List<Long> selectIds;
	public VoteView(Context context) {
		super(context);
		init(context);
	}

	public VoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoteView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		// The layout is attached to this view here, so the findViewById lookups below depend on
		// running after it.
		View.inflate(getContext(), R.layout.layout_vote, this);
		tvVoteTitle = (TextView) findViewById(R.id.item_tweet_vote_title);
		llVoteItems = (LinearLayout) findViewById(R.id.item_tweet_vote_items);
		rgVoteItems = (RadioGroup) findViewById(R.id.item_tweet_vote_radio_buttons);
        tvVoteTotalCount = (TextView) findViewById(R.id.item_tweet_vote_total_count);
        vVoteButtonBox = findViewById(R.id.item_tweet_vote_button_box);
        tvVoteLimit = (TextView) findViewById(R.id.item_tweet_vote_limit);
        btnVote = (Button) findViewById(R.id.item_tweet_vote_button);
        btnRefresh = (Button) findViewById(R.id.item_tweet_vote_refresh);
	}

	/**
	 * Every row and button state is rebuilt from the given vote, so this is also the call that
	 * makes a changed isVoting visible.
	 */
	public void showVote(Vote vote) {
		this.setVisibility(VISIBLE);
		this.vote = vote;
		initVote();
	}
	public void isOwnVote(Boolean isOwnVote, List<Long> selectIds){
		this.isOwnVote = isOwnVote;
		this.selectIds = selectIds;
	}
	private void initVote() {
		tvVoteTitle.setText(vote.getTitle());
		//如果查看投票的结果
		if (vote.isShowResult()) {
			vVoteButtonBox.setVisibility(View.GONE);
			tvVoteTotalCount.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
			rgVoteItems.setVisibility(View.GONE);
			llVoteItems.setVisibility(View.VISIBLE);
			btnVote.setOnClickListener(null);
			llVoteItems.removeAllViews();
			View view = null;
			for (Vote.VoteItem voteItem : vote.getAnswerList()) {
					view = createVoteItemView(vote.getId(), voteItem.getId(),
							voteItem.getTitle(), voteItem.getCount(),
							vote.getCount(), vote.isShowResult(), false);
				if (view != null) {
					llVoteItems.addView(view);
				}
			}
			// Refresh only passes the current vote to the interface and redraws nothing itself.
			// New counts appear when showVote is called again.
			btnRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voteInterface != null) {
						voteInterface.refresh(vote);
					}
				}
			});
			//投票总数
			tvVoteTotalCount.setText(mContext.getString(
					R.string.item_tweet_vote_total_count, vote.getCount()));

		} else if (vote.getType() == 0 || vote.getType() == 2) {
			vVoteButtonBox.setVisibility(View.VISIBLE);
			tvVoteTotalCount.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.GONE);
			//Vote类中，type=0:单选，type=1:多选
			llVoteItems.setVisibility(View.GONE);
			rgVoteItems.setVisibility(View.VISIBLE);
			tvVoteLimit.setText(mContext.getString(R.string.item_tweet_vote_limit, 1));

			// The old rows are cleared first so repeated showVote calls do not stack duplicate
			// options.
			rgVoteItems.removeAllViews();
			View view = null;
			for (Vote.VoteItem voteItem : vote.getAnswerList()) {
				view = createVoteItemView(vote.getId(), voteItem.getId(),
						voteItem.getTitle(), voteItem.getCount(),
						vote.getCount(), vote.isShowResult(), false);
				if (view != null) {
					rgVoteItems.addView(view);
				}
			}
				// onVoteSuccess and onVoteFail clear isVoting, and the button state is only refreshed when
				// initVote runs again.
				if (isVoting) {
					btnVote.setEnabled(false);
					btnVote.setText(R.string.item_tweet_voting);
					btnVote.setOnClickListener(null);
				} else {
					btnVote.setEnabled(true);
					btnVote.setText(R.string.item_tweet_vote);
					btnVote.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							isVoting = true;
							vote();
						}
					});
				}

		} else if (vote.getType() == 1) {
			vVoteButtonBox.setVisibility(View.VISIBLE);
			tvVoteTotalCount.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.GONE);
			//Vote类中，type=0:单选，type=1:多选
			llVoteItems.setVisibility(View.VISIBLE);
			rgVoteItems.setVisibility(View.GONE);
			if (vote.getAnswerLimit() == -1) {
				tvVoteLimit.setText("");
            }else {
				tvVoteLimit
						.setText(mContext.getString(R.string.item_tweet_vote_limit, vote.getAnswerLimit()));
			}

			llVoteItems.removeAllViews();
			View view = null;
			for (Vote.VoteItem voteItem : vote.getAnswerList()) {
					view = createVoteItemView(vote.getId(), voteItem.getId(),
							voteItem.getTitle(), voteItem.getCount(),
							vote.getCount(), vote.isShowResult(), true);
					if (view != null) {
						llVoteItems.addView(view);
					}

			}

			if (isVoting) {
				btnVote.setEnabled(false);
				btnVote.setText(R.string.item_tweet_voting);
				btnVote.setOnClickListener(null);
			} else {
					btnVote.setEnabled(true);
					btnVote.setText(R.string.item_tweet_vote);
					btnVote.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// split drops trailing empty pieces, so "3,7," counts as 2. With a
							// limit of 2, "3,7,9," counts 3 and only shows the warning. An empty
							// selection skips this check and reaches vote(), which shows its own
							// warning.
							int limit = vote.getAnswerLimit();
							if (limit != -1 && !StringUtils.isEmpty(selectedVoteIds)
									&& selectedVoteIds.split(",").length != limit) {
								FoxToast.showWarning(mContext,
										mContext.getString(R.string.item_tweet_vote_warning, limit), Toast.LENGTH_SHORT);
							} else {
								isVoting = true;
								vote();
							}
						}
					});

			}
		}
	}

	public void showVoteTotalCount(boolean show) {
		if(show) {
			tvVoteTotalCount.setVisibility(View.VISIBLE);
		} else {
			tvVoteTotalCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Result rows are used whenever showResult is true. Otherwise isCheckBox chooses between a
	 * RadioButton and a CheckBox.
	 */
	private View createVoteItemView(final String voteId,
									final String voteItemId, final String voteItemTitle,
									int count, int totalCount, boolean showResult,boolean isCheckBox) {
		View view = null;
		if (showResult) {
			//显示结果用于，去掉选项前面的点
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_vote, null);
			RelativeLayout rlVoteItem = (RelativeLayout) view.findViewById(R.id.item_vote);
			final TextView tvVoteItemTitle = (TextView) view
					.findViewById(R.id.item_vote_title);
			ProgressBar pbVoteItemPersent = (ProgressBar) view
					.findViewById(R.id.item_vote_pb);
			TextView tvVoteItemPersent = (TextView) view
					.findViewById(R.id.item_vote_persent);

			// XML转义问题（输入的内容在android端中解析xml后显示异常的解决办法）
			// Escaped so Html.fromHtml shows the title as text instead of reading it as markup. For
			// example, "a<b" becomes "a&lt;b".
			String title = TextUtils.htmlEncode(voteItemTitle);

			// This default escaped title with a grey count suffix is overwritten by the type
			// branch below.
			tvVoteItemTitle.setText(Html
					.fromHtml(title
							+"<font color=\"#9da1a7\"> ("
							+ count
							+ mContext.getString(R.string.vote_item_title_suffix)+")</font>"));
			// For types 0 and 2, the row whose id matches the first selected id gets a selected
			// marker. Owners also see counts on every row, while others see the marker only, and
			// unmarked rows show the raw unescaped title.
			if(vote.getType()==0||vote.getType()==2) {
				if(isOwnVote){
					if (CollectionUtils.isEmpty(selectIds)){
						tvVoteItemTitle.setText(Html
								.fromHtml(title
										+"<font color=\"#9da1a7\"> ("
										+ count
										+ mContext.getString(R.string.vote_item_title_suffix)+")</font>"));
					}else if(voteItemId.equals(String.valueOf(selectIds.get(0)))){
						tvVoteItemTitle.setText(Html
								.fromHtml(title
										+"<font color=\"#9da1a7\"> ("
										+ count
										+ mContext.getString(R.string.vote_item_title_suffix)+")("+ mContext.getString(R.string.vote_select)+")</font>"));
					}else {
						tvVoteItemTitle.setText(Html
								.fromHtml(title
										+"<font color=\"#9da1a7\"> ("
										+ count
										+ mContext.getString(R.string.vote_item_title_suffix)+")</font>"));
					}
				}else{
					if(CollectionUtils.isEmpty(selectIds)){
						tvVoteItemTitle.setText(voteItemTitle);
					}else if(voteItemId.equals(String.valueOf(selectIds.get(0)))){
						tvVoteItemTitle.setText(Html
								.fromHtml(title
										+"<font color=\"#9da1a7\"> ("+ mContext.getString(R.string.vote_select)+")</font>"));
					}else {
						tvVoteItemTitle.setText(voteItemTitle);
					}
				}

			}else {
				tvVoteItemTitle.setText(Html
						.fromHtml(title
								+"<font color=\"#9da1a7\"> ("
								+ count
								+ mContext.getString(R.string.vote_item_title_suffix)+")</font>"));
			}
			// For example, 1 of 3 votes gives 33.33, which rounds to 33%. The totalCount check
			// avoids dividing by zero when nobody has voted.
			if (totalCount > 0) {
				int percent = Math.round(count * 100f / totalCount);
				pbVoteItemPersent.setProgress(percent);
				tvVoteItemPersent.setText(percent + "%");
			} else {
				pbVoteItemPersent.setProgress(0);
				tvVoteItemPersent.setText("0%");
			}
			// Clicking a result row passes the raw, unescaped title to the listener, not the
			// HTML-built text.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(v, voteItemId, voteItemTitle);
					}
				}
			});
		} else if(!isCheckBox){
			RadioButton itemRadioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_radiobutton, null);
			view = itemRadioButton;
			itemRadioButton.setText(voteItemTitle);
			itemRadioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The checked state is restored before the listener is attached, so this setChecked
			// does not rewrite selectedVoteIds.
			if(StringUtils.containsId(selectedVoteIds, voteItemId)){
				itemRadioButton.setChecked(true);
			}
			itemRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only check events write here, and the RadioGroup unchecks the other buttons,
					// so one id always replaces the previous one.
					if(true == isChecked){
						selectedVoteIds = voteItemId;
					}
				}
			});
		} else {
			if(true == isCheckBox){
				CheckBox itemRadioButton = (CheckBox)LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_checkbox, null);
				view = itemRadioButton;
				itemRadioButton.setText(voteItemTitle);
				itemRadioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if(StringUtils.containsId(selectedVoteIds, voteItemId)){
					itemRadioButton.setChecked(true);
				}
				itemRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(true == isChecked){
							// The first pick gives "3," and a second gives "3,7,". containsId
							// keeps a repeated check from adding a duplicate, and unchecking
							// removes the id through removeId.
							if(StringUtils.isEmpty(selectedVoteIds)){
								selectedVoteIds = voteItemId+",";
							} else if(!StringUtils.containsId(selectedVoteIds, voteItemId)) {
								selectedVoteIds += voteItemId+",";
							}
						} else {
							selectedVoteIds = StringUtils.removeId(selectedVoteIds, voteItemId);
						}
					}
				});
			}
		}
		return view;
	}

	private void vote() {
		// An empty selection stops here with a warning. Otherwise the interface receives the vote
		// and can read the ids through getAnswerIds.
		if (StringUtils.isEmpty(selectedVoteIds)) {
			FoxToast.showWarning(mContext,
					R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
		} else {
			if (voteInterface != null) {
				voteInterface.vote(vote);
			}
		}
	}
	public TextView getTvVoteTitle(){
		return tvVoteTitle;
	}
	/**
	 * Exactly one trailing comma is removed, so "3,7," becomes "3,7" and a radio pick such as "3"
	 * is returned unchanged. vote() only calls the interface once selectedVoteIds is non-empty.
	 */
	public String getAnswerIds() {
		String answerIds = selectedVoteIds;
		if (selectedVoteIds.endsWith(",")) {
			answerIds = selectedVoteIds.substring(0, selectedVoteIds.length() - 1);
		}
		return answerIds;
	}

	public void setVoteInterface(VoteInterface voteInterface) {
		this.voteInterface = voteInterface;
	}

	public void onVoteSuccess(Vote vote) {
		isVoting = false;
	}

	/**
	 * The failure message is shown as a warning toast after the flag is cleared.
	 */
	public void onVoteFail(String msg) {
		isVoting = false;
		FoxToast.showWarning(mContext, msg, Toast.LENGTH_SHORT);
	}

	public interface ItemClickListener {
		void onItemClick(View v, String itemId, String itemTitle);
	}

	/**
	 * vote is called only after the local selection checks pass, and refresh only from the result
	 * mode's refresh button.
	 */
	public interface VoteInterface {
		void vote(Vote vote);

		void refresh(Vote vote);
	}
	/**
	 * This field is public and may be null. Only result rows call it, from their click handler.
	 */
	public ItemClickListener listener;

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
}
