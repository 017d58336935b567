/*
 * Shows a paged list of comments and likes tied to the current user, fetched through
 * GroupMsgController. onCreate sets the layout and initView wires the header, list listeners and
 * adapter, then starts a refresh. The list's refresh and load-more callbacks reset or advance the
 * page counter and call getComment. On success it replaces or extends the shared data list, hands
 * it to the adapter and toggles the empty view; on failure it rolls back a load-more page. The
 * inner adapter draws either a like row or a comment row, and tapping a row or a user opens
 * another screen.
 */
package com.iflytek.eclass.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.GroupMsgController;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.models.CommentAndLike;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.DateUtil;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.eclass.views.commenviews.MessageInfoView;
import com.iflytek.utilities.CommonUtil;
import com.iflytek.utilities.superEdit.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelativeActivity extends InsideActivity implements View.OnClickListener,IXListViewRefreshListener,IXListViewLoadMore {
    
    /**
     * Passed to getComment as its type, this decides whether a result replaces or extends the data
     * and whether a failure rolls the page back.
     */
    public static final int LOAD_MORE = 1;
    public static final int LOAD_REFREASH = 2;
    
	/**
	 * The ViewBinder assigns these fields directly, so they must stay visible inside the package.
	 */
	@Bind(R.id.header_back)
	View headerBack;
	@Bind(R.id.tv_back)
    View headerBackTv;
	@Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.listview)
    IXListView listView;
    @Bind(R.id.empty_view)
    View emptyView;
    
    EClassApplication  app;
    RelativeAdapter mAdapter;
    /**
     * Rows from every page loaded so far; the same list is handed to the adapter after each
     * successful load.
     */
    private List<CommentAndLike> data = new ArrayList<CommentAndLike>();
    /**
     * Sent as the page parameter, with pageLimit as the limit. A refresh sets page to 1, and each
     * load-more raises it by one before the request.
     */
    int page = 1;
    int pageLimit = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app supplies the current user's id for requests and the rounded avatar options for image
        // loading.
        app = EClassApplication.getApplication();
        setContentView(R.layout.single_ixlistview);
        initView();
    }
	private void initView() {
		titleTv.setText(R.string.view_settings_related_me);
		headerBack.setOnClickListener(this);
		headerBackTv.setVisibility(View.GONE);
		headerBackTv.setOnClickListener(this);
		
		mAdapter = new RelativeAdapter();
		listView.setPullLoadEnable(this);
		listView.setPullRefreshEnable(this);
		listView.setAdapter(mAdapter);
		// The adapter and both pull listeners are set before the refresh starts, so its result has
		// a list to land in.
		listView.startRefresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The item comes from the parent's adapter at the clicked position, and its feed
                // id goes to FeedDetailView under the "feedId" key.
                CommentAndLike  data = (CommentAndLike)parent.getAdapter().getItem(position);
                Intent intent =new Intent();
                // If FeedDetailView is already on the back stack, the activities above it are
                // cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(RelativeActivity.this, FeedDetailView.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("feedId", data.getFeedInfo().getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
	}
	/**
	 * Exactly one of the list and the empty view is visible after each call.
	 */
	private void updateEmptyStatus(boolean isEmpty) {
        if (isEmpty) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

	
	
	@Override
	public void onClick(View v) {
	    // Both header views share this listener, so any click on them closes the screen.
	    finish();
	}
    @Override
    public void onLoadMore() {
        // The page is raised before the request; if it fails, onFailure lowers it again. For
        // example, page 2 becomes 3, a failure restores 2, and the next pull asks for page 3
        // again.
        page++;
        getComment(LOAD_MORE);
    }
    @Override
    public void onRefresh() {
        // A refresh always asks for the first page, and on success the old rows are cleared before
        // the new ones are added.
        page = 1;
        getComment(LOAD_REFREASH);
    }
    private void getComment(final int type){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", app.getCurrentUser().getUserId());
        map.put("page", page);
        map.put("limit", pageLimit);
        // The request carries userId, page and limit; the handler closes over type to know which
        // kind of load this was.
        GroupMsgController.INSTANCE.getComment(this, map,new OnControllerResponseHandler<List<CommentAndLike>>() {

            @Override
            public void onSuccess(MessageModel msg,
                    List<CommentAndLike> tartget) {
                // Both indicators are stopped on every result, whichever one started the load.
                listView.stopLoadMore();
                listView.stopRefresh();
                if(type == LOAD_REFREASH){
                    data.clear();
                }
                // After a refresh of 20 rows, a load-more that returns 20 more leaves data holding
                // 40.
                data.addAll(tartget);
                mAdapter.setList(data);
                updateEmptyStatus(data.size() == 0);
            }

            @Override
            public void onFailure(MessageModel error) {
                listView.stopLoadMore();
                listView.stopRefresh();
                // Only a failed load-more undoes its page step; a failed refresh keeps the rows
                // already shown.
                if(type == LOAD_MORE){
                    page--;
                }
                ToastUtil.showErrorToast(RelativeActivity.this,error.getMessage());
                // The empty view appears on failure only if nothing has been loaded at all.
                updateEmptyStatus(data.size() == 0);
            }
        });
    }
    /**
     * Draws two row kinds from the shared CommentAndLike list: comment rows and like rows.
     */
    private class RelativeAdapter extends ArrayListAdapter<CommentAndLike>{
        
        /**
         * These two values must stay below getViewTypeCount's 2, since ListView requires view
         * types from 0 up to one less than the count.
         */
        int viewTypeLike = 1;
        int viewTypeComment = 0;
        public RelativeAdapter() {
            super(RelativeActivity.this);
        }
        @Override
        public int getItemViewType(int position) {
            // Any item with comment info is drawn as a comment; every other item is drawn as a
            // like.
            CommentAndLike comment = (CommentAndLike)getItem(position);
            if(comment.getCommentInfo() != null){
                return viewTypeComment;
            }else{
                return viewTypeLike;
            }
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        /**
         * Recycling is per view type, so a convertView always has the layout of this row's type,
         * and its tag holds the matching holder. Only comment holders have replyContentView set,
         * and the like branch never touches it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            int type = getItemViewType(position);
            if(type==viewTypeLike){
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.group_message_like_item, null);
                    holder.userAvatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
                    holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
                    holder.replyTimeView = (TextView) convertView.findViewById(R.id.reply_time);
                    holder.messageInfoView = (MessageInfoView) convertView.findViewById(R.id.message_info_layout);
                    holder.imgRole = (ImageView) convertView.findViewById(R.id.role_img);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }else{
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.group_message_comment_item, null);
                    holder.userAvatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
                    holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
                    holder.replyTimeView = (TextView) convertView.findViewById(R.id.reply_time);
                    holder.replyContentView = (SpanTextView) convertView.findViewById(R.id.reply_content);
                    holder.messageInfoView = (MessageInfoView) convertView.findViewById(R.id.message_info_layout);
                    holder.imgRole = (ImageView) convertView.findViewById(R.id.role_img);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            final CommentAndLike message = (CommentAndLike) getItem(position);
            
            if(type==viewTypeLike){
                // setRoleImage runs on every path, with null when there is no user, so a recycled
                // row's role image is always set again.
                if(message.getOperationInfo() != null && message.getOperationInfo().getUser() != null){
                    UIhelper.setRoleImage(holder.imgRole, message.getOperationInfo().getUser().getRoleName());
                } else {
                    UIhelper.setRoleImage(holder.imgRole, null);
                }
                
                // The avatar is loaded only when a middle-size URL exists. Otherwise the image
                // view shows the default avatar, not a recycled row's.
                if(message.getOperationInfo() != null && message.getOperationInfo().getUser() != null && message.getOperationInfo().getUser().getAvatar() != null && message.getOperationInfo().getUser().getAvatar().getMiddle() != null){
                ImageLoader.getInstance().displayImage(
                        message.getOperationInfo().getUser().getAvatar().getMiddle(),
                        holder.userAvatarView,
                        app.getOptionsForRoundRectAvatar());
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.userAvatarView, app.getOptionsForRoundRectAvatar());
                }
                // An empty string is set when no user or operation info exists, so text from a
                // recycled row is overwritten.
                holder.userNameView.setText(message.getOperationInfo() != null && message.getOperationInfo().getUser() != null ? message.getOperationInfo().getUser().getUserName() : "");
                holder.replyTimeView.setText(message.getOperationInfo() != null ? DateUtil.timeShow(message.getOperationInfo().getOperationTime()) : "");
                holder.messageInfoView.initdata(mContext, message.getFeedInfo());
                // Listeners are set again on each getView so they act on this position's message
                // rather than on the one a recycled row last showed. The null checks run at click
                // time.
                holder.userAvatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(message.getOperationInfo() == null || message.getOperationInfo().getUser() == null) return;
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(mContext, intent, message.getOperationInfo().getUser().getUserId(),
								message.getOperationInfo().getUser().getUserName(), message.getOperationInfo().getUser().getRoleName(),
								false, 0);
					}
				});
                holder.userNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(message.getOperationInfo() == null || message.getOperationInfo().getUser() == null) return;
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(mContext, intent, message.getOperationInfo().getUser().getUserId(), 
								message.getOperationInfo().getUser().getUserName(), message.getOperationInfo().getUser().getRoleName(), 
								false, 0);
					}
				});
            }else{
                // A comment whose sender has no role name gets the same null role image as one
                // with no sender.
                if(message.getCommentInfo() != null && message.getCommentInfo().getFromUser() != null && message.getCommentInfo().getFromUser().getRoleName() != null){
                    UIhelper.setRoleImage(holder.imgRole, message.getCommentInfo().getFromUser().getRoleName());
                } else {
                    UIhelper.setRoleImage(holder.imgRole, null);
                }
                
                if(message.getCommentInfo().getFromUser() != null && message.getCommentInfo().getFromUser().getAvatar() != null && message.getCommentInfo().getFromUser().getAvatar().getMiddle() != null){
                ImageLoader.getInstance().displayImage(
                        message.getCommentInfo().getFromUser().getAvatar().getMiddle(),
                        holder.userAvatarView,
                        app.getOptionsForRoundRectAvatar());
                } else {
                    ImageLoader.getInstance().displayImage(null, holder.userAvatarView, app.getOptionsForRoundRectAvatar());
                }
                // As in like rows, the name falls back to an empty string so recycled text is
                // replaced.
                holder.userNameView.setText(message.getCommentInfo().getFromUser() != null ? message.getCommentInfo().getFromUser().getUserName() : "");
                holder.replyTimeView.setText(DateUtil.timeShow(Long.valueOf(message.getCommentInfo().getCreateTime())));
                holder.replyContentView.setText(GroupUtil.fillNonText(message.getCommentInfo().getContent(),message.getCommentInfo().getAttachments()));
                holder.messageInfoView.initdata(mContext, message.getFeedInfo());
                // The same profile action is bound to both avatar and name, and is skipped when
                // the comment has no sender.
                holder.userAvatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(message.getCommentInfo().getFromUser() == null) return;
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(mContext, intent, message.getCommentInfo().getFromUser().getUserId(),
								message.getCommentInfo().getFromUser().getUserName(), message.getCommentInfo().getFromUser().getRoleName(),
								false, 0);
					}
				});
				holder.userNameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(message.getCommentInfo().getFromUser() == null) return;
						Intent intent = new Intent();
						CommonUtil.goPersonalProfilePage(mContext, intent, message.getCommentInfo().getFromUser().getUserId(),
								message.getCommentInfo().getFromUser().getUserName(), message.getCommentInfo().getFromUser().getRoleName(),
								false, 0);
					}
				});
            }
            // The returned row is either the reused convertView or the newly inflated one, filled
            // in for this position.
            return convertView;
        }
        
        /**
         * Caches each row's child views once per inflation, so rebinding a recycled row needs no
         * further findViewById calls.
         */
        class ViewHolder {
            public ImageView userAvatarView;

            public TextView userNameView;

            public TextView replyTimeView;

            public SpanTextView replyContentView;

            public MessageInfoView messageInfoView;
            public ImageView imgRole;

        }
        
    }
}
