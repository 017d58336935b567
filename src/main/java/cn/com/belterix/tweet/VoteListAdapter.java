/*
 * Binds a list of tweets that each carry a poll, showing either per-option results or radio
 * buttons (type 0) or check boxes (type 1) for voting. Toggling an option records the poll id and
 * a comma-separated string of chosen option ids in adapter fields shared by every row. The vote
 * button checks that state, marks the row as voting and rebinds, then runs the request on the app
 * executor. The result comes back through a Handler that updates the row and clears or keeps the
 * selection. A refresh button fetches a poll again through a task whose listener swaps the new
 * poll into the item waiting in a map.
 */
package cn.com.belterix.tweet;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.api.TweetApi;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.entity.VoteBean;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Every row shares one selection, one pending-vote index and one refresh flag, so only one poll
 * can be voted on at a time.
 */
public class VoteListAdapter extends ArrayListAdapter<TweetItem> {

    /**
     * Chosen option ids. A radio pick stores one bare id, while check boxes add "id," per item, so
     * "a,b," means two picks. It is null until something is picked and again after a successful
     * vote.
     */
    private String selectedVoteIds = null;
    /**
     * Id of the poll whose option was last toggled; canVote refuses any other poll's button.
     */
    private String currentVoteId = null;
    /**
     * True from createTask until the refresh listener reports success or failure.
     */
    private boolean isRefreshVote;
    /**
     * A Handler made with no Looper argument binds to the thread that builds the adapter, so
     * results from the executor thread are handled there.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Poll id to the item waiting for its refreshed poll; filled by the refresh click and emptied
     * by a successful refresh.
     */
    private Map<String, TweetItem> tweetItemMap = new HashMap<String, TweetItem>();
    /**
     * List position of the item whose vote is in flight; -1 when none.
     */
    private int currentVoteTweetIndex = -1;

    private TweetApi tweetService = new TweetApiImpl();
    private AppContext appContext = AppContext.getInstance();
    /**
     * Runs on the executor thread. It strips the trailing comma ("a,b," becomes "a,b"), sends the
     * vote and posts either the returned poll or the exception message to mHandler.
     */
    private Runnable voteRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedVoteIds.endsWith(",")) {
                selectedVoteIds = selectedVoteIds.substring(0, selectedVoteIds.length() - 1);
            }
            try {
                Vote vote = tweetService.vote(appContext.getHost().getId(), currentVoteId, selectedVoteIds, mContext);

                Message msg = new Message();
                msg.obj = vote;
                msg.what = R.id.VIEW_STATE_VOTE_SUCCESS;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.obj = e.getMessage();
                msg.what = R.id.VIEW_STATE_VOTE_FAIL;
                mHandler.sendMessage(msg);
            }
        }
    };


    public VoteListAdapter(Activity context) {
        super(context);
    }

    /**
     * Rows are recycled, so each branch below sets every visibility, text and listener it needs
     * again, and clears the option containers before refilling them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vote_list, null);
            holder.tvVoteTitle = (TextView) view.findViewById(R.id.item_tweet_vote_title);
            holder.vVote = view.findViewById(R.id.item_tweet_vote);
            holder.llVoteItems = (LinearLayout) view.findViewById(R.id.item_tweet_vote_items);
            holder.rgVoteItems = (RadioGroup) view.findViewById(R.id.item_tweet_vote_radio_buttons);
            holder.tvVoteTotalCount = (TextView) view.findViewById(R.id.item_tweet_vote_total_count);
            holder.vVoteButtonBox = view.findViewById(R.id.item_tweet_vote_button_box);
            holder.tvVoteLimit = (TextView) view.findViewById(R.id.item_tweet_vote_limit);
            holder.btnVote = (Button) view.findViewById(R.id.item_tweet_vote_button);
            holder.btnRefresh = (Button) view.findViewById(R.id.item_tweet_vote_refresh);

            holder.ll_photo_box = (LinearLayout)view.findViewById(R.id.ll_photo_box);
            holder.rivOwenerPhoto = (ImageView) view.findViewById(R.id.item_tweet_photo);
            holder.tvOwenerName = (TextView) view.findViewById(R.id.item_tweet_username);
            holder.relationView= (RelationView)view.findViewById(R.id.relation_view);
            holder.tvPublishDate = (TextView) view.findViewById(R.id.item_tweet_publish_date);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // The poll is read from the item each time, so replacing it with setVote and calling
        // notifyDataSetChanged redraws the row.
        final TweetItem tweetItem = mList.get(position);
        final Vote vote = tweetItem.getVote();
        holder.tvVoteTitle.setText(vote.getTitle());
        holder.ll_photo_box.setVisibility(View.VISIBLE);
        holder.rivOwenerPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.rivOwenerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIhelper.toSinature(mContext,tweetItem.getUid(),tweetItem.getRole(),tweetItem.getOwenerName());
            }
        });
        // With no photo the default drawable is used. Otherwise the avatar URL is built from the
        // host of the httpUtils field.
        if(tweetItem.getPhoto() == null) {
            holder.rivOwenerPhoto.setImageResource(R.drawable.photo_default);
        } else {
            AppContext.getInstance().getBitmapManager().displayAvatarImage(Constants.buildAvatarUrl(httpUtils.getHost(), tweetItem.getPhoto().getId()), holder.rivOwenerPhoto);
        }
        holder.tvOwenerName.setText(tweetItem.getOwenerName()+" ");
        holder.relationView.attachRelation(tweetItem);
        String date = DateUtils.getDateToStr(tweetItem
                .getCreateDate().getTime());
        holder.tvPublishDate.setText(date);

        // Result mode: only the counting rows, the total and the refresh button are shown.
        if (vote.isShowResult()) {
            holder.vVoteButtonBox.setVisibility(View.GONE);

            holder.tvVoteTotalCount.setVisibility(View.VISIBLE);
            holder.btnRefresh.setVisibility(View.VISIBLE);

            holder.rgVoteItems.setVisibility(View.GONE);
            holder.llVoteItems.setVisibility(View.VISIBLE);

            // Drops any vote listener left on the recycled button.
            holder.btnVote.setOnClickListener(null);

            holder.llVoteItems.removeAllViews();
            for (Vote.VoteItem vi : vote.getAnswerList()) {
                View v = createVoteItemView(vote.getId(), vi.getId(), vi.getTitle(), vi.getCount(), vote.getCount(), vote.isShowResult(), false);
                if (null != v) {
                    holder.llVoteItems.addView(v);
                }
            }

            // createTask checks tweetItemMap before this click stores the item, so the map guard
            // only catches a repeated click.
            holder.btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    createTask(tweetItem.getVote().getId());
                    tweetItemMap.put(tweetItem.getVote().getId(), tweetItem);
                }
            });

            holder.tvVoteTotalCount.setText(mContext.getString(R.string.item_tweet_vote_total_count, vote.getCount()));
        } else {
            // Single-choice poll: radio buttons go in the RadioGroup, which keeps at most one
            // checked.
            if (vote.getType() == 0) {
                holder.vVoteButtonBox.setVisibility(View.VISIBLE);

                holder.tvVoteTotalCount.setVisibility(View.GONE);
                holder.btnRefresh.setVisibility(View.GONE);

                holder.llVoteItems.setVisibility(View.GONE);
                holder.rgVoteItems.setVisibility(View.VISIBLE);

                // A single-choice poll always shows a limit of 1.
                holder.tvVoteLimit.setText(mContext.getString(R.string.item_tweet_vote_limit, 1));

                holder.rgVoteItems.removeAllViews();
                for (Vote.VoteItem vi : vote.getAnswerList()) {
                    View v = createVoteItemView(vote.getId(), vi.getId(), vi.getTitle(), vi.getCount(), vote.getCount(), vote.isShowResult(), false);
                    if (null != v) {
                        holder.rgVoteItems.addView(v);
                    }
                }

                // While a vote for this item is pending, the button is disabled and shows the
                // voting text.
                if (true == tweetItem.isVoting()) {
                    holder.btnVote.setEnabled(false);
                    holder.btnVote.setText(R.string.item_tweet_voting);
                    holder.btnVote.setOnClickListener(null);
                } else {
                    holder.btnVote.setEnabled(true);
                    holder.btnVote.setText(R.string.item_tweet_vote);
                    holder.btnVote.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (!canVote(vote)) {
                                return;
                            }
                            // The index is saved before the rebind so vote() can clear the flag of
                            // this row if the selection turns out empty.
                            currentVoteTweetIndex = position;
                            tweetItem.setVoting(true);
                            notifyDataSetChanged();

                            vote();
                        }
                    });
                }
            } else {
                // Multi-choice poll. Types other than 0 and 1 with results hidden change nothing
                // here and keep what the recycled row showed.
                if (vote.getType() == 1) {
                    holder.vVoteButtonBox.setVisibility(View.VISIBLE);

                    holder.tvVoteTotalCount.setVisibility(View.GONE);
                    holder.btnRefresh.setVisibility(View.GONE);

                    holder.llVoteItems.setVisibility(View.VISIBLE);
                    holder.rgVoteItems.setVisibility(View.GONE);

                    // A limit of -1 shows no limit text and skips the count check at click time.
                    if (vote.getAnswerLimit() == -1) {
                        holder.tvVoteLimit.setText("");
                    } else {
                        holder.tvVoteLimit.setText(mContext.getString(R.string.item_tweet_vote_limit, vote.getAnswerLimit()));
                    }

                    holder.llVoteItems.removeAllViews();
                    for (Vote.VoteItem vi : vote.getAnswerList()) {
                        View v = createVoteItemView(vote.getId(), vi.getId(), vi.getTitle(), vi.getCount(), vote.getCount(), vote.isShowResult(), true);
                        if (null != v) {
                            holder.llVoteItems.addView(v);
                        }
                    }

                    if (true == tweetItem.isVoting()) {
                        holder.btnVote.setEnabled(false);
                        holder.btnVote.setText(R.string.item_tweet_voting);
                        holder.btnVote.setOnClickListener(null);
                    } else {
                        holder.btnVote.setEnabled(true);
                        holder.btnVote.setText(R.string.item_tweet_vote);
                        holder.btnVote.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (!canVote(vote)) {
                                    return;
                                }
                                // The selection must have exactly the limit's number of ids. With
                                // limit 2 and "a,b,c,", split gives three parts (Java drops the
                                // trailing empty part), so the warning shows. An empty selection
                                // passes here and is caught in vote().
                                int remaining = tweetItem.getVote().getAnswerLimit();
                                if (remaining != -1 && !StringUtils.isEmpty(selectedVoteIds)
                                        && selectedVoteIds.split(",").length != remaining) {
                                    FoxToast.showWarning(mContext, mContext.getString(R.string.item_tweet_vote_warning, remaining), Toast.LENGTH_SHORT);
                                } else {
                                    tweetItem.setVoting(true);
                                    notifyDataSetChanged();

                                    currentVoteTweetIndex = position;
                                    vote();
                                }
                            }
                        });
                    }
                }
            }
        }
        return view;
    }

    /**
     * The selection belongs to the vote last picked in, and one request runs at a time.
     */
    private boolean canVote(Vote vote) {
        // With nothing picked yet, currentVoteId is null and equals returns false, so this warning
        // also covers a poll with no selection.
        if (!vote.getId().equals(currentVoteId)) {
            FoxToast.showWarning(mContext, R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
            return false;
        }
        // The bounds check keeps this safe after the list shrinks below a stale index.
        if (currentVoteTweetIndex >= 0 && currentVoteTweetIndex < mList.size()
                && mList.get(currentVoteTweetIndex).isVoting()) {
            FoxToast.showWarning(mContext, R.string.item_tweet_voting, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Starts the request only when both the poll id and the selection are set. Otherwise it undoes
     * the voting flag set by the click and warns.
     */
    private void vote() {
        if (StringUtils.isEmpty(currentVoteId) || StringUtils.isEmpty(selectedVoteIds)) {
            if (currentVoteTweetIndex >= 0) {
                mList.get(currentVoteTweetIndex).setVoting(false);

                notifyDataSetChanged();
            }
            FoxToast.showWarning(mContext, R.string.ex_vote_msg_not_found, Toast.LENGTH_SHORT);
            return;
        } else {
            // The result arrives later through mHandler, so the row stays in the voting state
            // until then.
            appContext.getExecutor().execute(voteRunnable);
        }
    }

    /**
     * 投票成功后执行
     */
    private void onVoteSuccess(Vote vote) {
        // An index out of range, for example after the list changed, makes the result be ignored,
        // and the voting flag and selection are kept.
        if (currentVoteTweetIndex >= 0 && currentVoteTweetIndex < mList.size()) {
            mList.get(currentVoteTweetIndex).setVoting(false);
            mList.get(currentVoteTweetIndex).setVote(vote);

            notifyDataSetChanged();

            // Clearing the selection means the next vote needs fresh picks, and canVote rejects
            // every button until an option is toggled.
            selectedVoteIds = null;
            currentVoteId = null;
            currentVoteTweetIndex = -1;

            // Other observers of poll changes receive the new poll, and the tweet cache is flushed
            // so later loads see the updated counts.
            MsgObservable.getInstance().sendMessage(MsgObservable.TYPE_VOTE_REFRESH, vote);
            appContext.flushTweetCache();// 刷新动态缓存
        }
    }

    /**
     * 投票失败后执行
     */
    private void onVoteFail(String msg) {
        // The selection is kept so the user can try again without picking again.
        if (currentVoteTweetIndex >= 0 && currentVoteTweetIndex < mList.size()) {
            mList.get(currentVoteTweetIndex).setVoting(false);

            notifyDataSetChanged();

            // Puts back the comma that voteRunnable stripped, so "a,b" becomes "a,b," again and
            // check-box appends keep the "id," format.
            selectedVoteIds += ",";

            FoxToast.showWarning(mContext, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 通过当前voteId创建一条刷新任务
     *
     * @param voteId 投票Id
     */
    private void createTask(String voteId) {
        if (isRefreshVote) {
            // The refresh click stores the item in tweetItemMap after calling here, so while a
            // refresh of this vote is pending, a second one returns early.
            if (tweetItemMap.containsKey(voteId)) {
                return;
            }
        }
        //刷新投票数据
        RefreshVoteTask task = RefreshVoteTask.class.cast(TaskFactory.getTaskInstance(mContext, 7));
        // Results come back through mTaskListener, which updates the item stored in tweetItemMap.
        task.setTaskListener(mTaskListener);
        task.execute(voteId);

        // Set after execute, so it stays true until a listener callback clears it, whichever poll
        // that callback belongs to.
        isRefreshVote = true;
    }


    /**
     * Handles refresh results. Success swaps the fetched poll into the waiting item. Failure only
     * clears the flag and shows the cause message, leaving the map entry in place.
     */
    private BaseTask.TaskListener<VoteBean> mTaskListener = new BaseTask.TaskListener<VoteBean>() {

        @Override
        public void onSuccess(VoteBean result) {
            isRefreshVote = false;
            Vote vote = result.getVote();
            // A response without a poll leaves the map entry and the row unchanged.
            if (null == vote) {
                return;
            }
            // The item is found by the id of the returned poll, so it relies on the server echoing
            // the id that was requested.
            TweetItem tweetItem = tweetItemMap.get(vote.getId());
            tweetItem.setVote(vote);
            tweetItemMap.remove(vote.getId());
            notifyDataSetChanged();
        }

        @Override
        public void onFailed(HttpConnectException ex) {
            isRefreshVote = false;
            // Shows the message of the exception's cause, so it relies on every failure having a
            // cause.
            String errorMessage = ex.getCause().getMessage();
            FoxToast.showWarning(mContext, errorMessage, 1000);

        }

    };


    /**
     * Builds one option row: a result bar when showResult is set, a radio button for a
     * single-choice poll, or a check box for a multi-choice one. It restores the checked state
     * from selectedVoteIds, and its listeners write the selection back into the shared fields.
     */
    private View createVoteItemView(final String voteId, final String voteItemId, String text, int votedCount, int totalCount, boolean showResult, boolean multi) {
        View view = null;
        if (showResult) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_vote, null);
            TextView tv_title = (TextView) view.findViewById(R.id.item_vote_title);
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.item_vote_pb);
            TextView tv_persent = (TextView) view.findViewById(R.id.item_vote_persent);
            // Escapes the title so it is not parsed as markup by Html.fromHtml. Only the suffix
            // appended below is meant to carry a font tag.
            text = TextUtils.htmlEncode(text);
            tv_title.setText(Html.fromHtml(text + "<font color=\"#56CAB2\"> ( " +
                    votedCount + mContext.getString(R.string.vote_item_title_suffix) + " )</font>"));
            // Percent is rounded from the option's share of the total, so 3 of 7 votes gives
            // 42.86, shown as 43%. A total of 0 shows 0% and avoids dividing by zero.
            if (totalCount > 0) {
                int percent = Math.round(votedCount * 100.0f / totalCount);
                pb.setProgress(percent);
                tv_persent.setText(percent + "%");
            } else {
                pb.setProgress(0);
                tv_persent.setText("0%");
            }
        } else if (!multi) {
            RadioButton rbLimVoteItem = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_radiobutton, null);
            view = rbLimVoteItem;
            rbLimVoteItem.setText(text);
            // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the option fills the row
            // width.
            rbLimVoteItem.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            // The checked state is restored before the listener is attached, so restoring does not
            // rewrite the selection.
            if (StringUtils.containsId(selectedVoteIds, voteItemId)) {
                rbLimVoteItem.setChecked(true);
            }
            rbLimVoteItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The poll id is recorded on any toggle, including an uncheck. Only a check
                    // replaces the selection with this single id, so the RadioGroup's own uncheck
                    // of the previous option leaves the new pick in place.
                    currentVoteId = voteId;
                    if (true == isChecked) {
                        selectedVoteIds = voteItemId;
                    }
                }
            });
        } else {
            if (true == multi) {
                CheckBox cbUnLimVoteItem = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_checkbox, null);
                view = cbUnLimVoteItem;
                cbUnLimVoteItem.setText(text);
                cbUnLimVoteItem.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                if (StringUtils.containsId(selectedVoteIds, voteItemId)) {
                    cbUnLimVoteItem.setChecked(true);
                }
                cbUnLimVoteItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        currentVoteId = voteId;
                        if (true == isChecked) {
                            // Appends "id," and skips an id already in the string, so a re-check
                            // after a rebind does not add it twice.
                            if (StringUtils.isEmpty(selectedVoteIds)) {
                                selectedVoteIds = voteItemId + ",";
                            } else {
                                if (!StringUtils.containsId(selectedVoteIds, voteItemId)) {
                                    selectedVoteIds += (voteItemId + ",");
                                }
                            }
                        } else {
                            // Unchecking removes this option's id from the selection string.
                            selectedVoteIds = StringUtils.removeId(selectedVoteIds, voteItemId);
                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Caches the row's views in the view tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvVoteTitle;
        View vVote;
        LinearLayout llVoteItems;
        RadioGroup rgVoteItems;
        TextView tvVoteTotalCount;
        View vVoteButtonBox;
        TextView tvVoteLimit;
        Button btnVote;
        Button btnRefresh;

        public LinearLayout ll_photo_box;
        public ImageView rivOwenerPhoto;
        public TextView tvOwenerName;
        public RelationView relationView;
        public TextView tvPublishDate;

    }

    /**
     * Holds the adapter weakly so queued results do not keep it alive. Once the adapter is
     * collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<VoteListAdapter> context;

        private MyHandler(VoteListAdapter activity) {
            context = new WeakReference<VoteListAdapter>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (context.get() == null) return;

            switch (msg.what) {
                case R.id.VIEW_STATE_VOTE_SUCCESS:
                    context.get().onVoteSuccess(Vote.class.cast(msg.obj));
                    break;
                // Any message other than success is treated as a failure. A null payload becomes
                // an empty warning text.
                default:
                    context.get().onVoteFail(msg.obj != null ? msg.obj.toString() : "");
                    break;
            }

        }
    }


    /**
     * Field initializers run before the constructor body, so this is set before getView can use it
     * for the avatar host.
     */
    private HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
}
