/*
 * List adapter for group notices: each row shows the date, author name, title and content, then
 * splits the notice's attachments into images and other files. Images go into a gallery backed by
 * a new GroupGalleryAdapter that shares one view pool across rows, and a tap on a picture comes
 * back to onGalleryItemClicked, which opens the picture viewer on middle-size URLs. Other
 * attachments become clickable rows that forward to the OnActionListener as link or file clicks.
 * Rows are reused through a ContentHolder stored in the view's tag, so every bind resets each view
 * it touches.
 */
package cn.com.belterix.groupcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.common.listener.OnTweetActionListener;
import cn.com.belterix.clover.manager.dto.AttachmentDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.groupcenter.bean.GroupNoticeListModel;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.utils.PictureViewPool;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.widget.GoogleGallery;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeAdapter extends BaseAdapter implements OnTweetActionListener<List<AttachmentDTO>>{
	private Context context;
	private List<GroupNoticeListModel> list;
	private ImageSpanUtils imageSpanUtils;
	/**
	 * Created once and passed to every row's gallery adapter.
	 */
	private PictureViewPool pool;
	private HttpUtils httpUtils;
	OnActionListener actionListener;
	
	public GroupNoticeAdapter(Context context, List<GroupNoticeListModel> list, HttpUtils httpUtils, OnActionListener actionListener) {
		this.context = context;
		this.list = list;
		this.httpUtils = httpUtils;
		this.actionListener = actionListener;
		imageSpanUtils = new ImageSpanUtils();
		pool = new PictureViewPool(context);
	}

	@Override
	public void onGalleryItemClicked(int position, List<AttachmentDTO> data) {
		// The position indexes the gallery's image list, which is converted into middle-size
		// entries for the viewer.
		UIhelper.showPicInGallery(context, GalleryType.tweetImages.getType(), position, toFoxBitmap(data));
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return 0;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(final int index, View view, ViewGroup viewGroup) {
		ContentHolder holder = null;
		// A new row inflates the layout once and caches its child views in a holder; a reused row
		// takes the holder from its tag.
		if (view == null) {
			view = View.inflate(context, R.layout.group_notice_item, null);
			holder = new ContentHolder();
			holder.ggPictures = (GoogleGallery) view.findViewById(R.id.pictures);
			holder.llAttachments = (LinearLayout) view.findViewById(R.id.attachments);
			holder.rlPictureGallery = (RelativeLayout) view.findViewById(R.id.gallery_ll);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (ContentHolder) view.getTag();
		}
		GroupNoticeListModel item = list.get(index);
		// The dateline is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
		// 1500000000000.
		String time = DateUtils.getDateToStr(item.getDateline() * 1000L);
		holder.date.setText(time);
		holder.name.setText(item.getName());
		holder.title.setText(item.getTitle());
		// Clearing empty content matters because a reused row would otherwise keep the previous
		// notice's text.
		if (!StringUtils.isEmpty(item.getContent())) {
			imageSpanUtils.setImgTextView(holder.content, item.getContent());
		} else {
			holder.content.setText("");
		}

		//显示附件
		List<AttachmentDTO> images = new ArrayList<AttachmentDTO>();
		List<AttachmentDTO> attachments = new ArrayList<AttachmentDTO>();
		// With no attachments both lists stay empty, so the checks below end with the gallery and
		// the attachment container hidden.
		if (CollectionUtils.isEmpty(item.getAttachmentList())) {
			//隐藏图片控件
			holder.rlPictureGallery.setVisibility(View.GONE);
			//显示附件容器
			holder.llAttachments.setVisibility(View.VISIBLE);
			holder.llAttachments.removeAllViews();
		}else {
			//分离附件
			for (int i=0; i<item.getAttachmentList().size();i++) {
				// Only a type of exactly "image" goes to the gallery; any other type, including
				// null, is treated as a file or link.
				if ("image".equals(item.getAttachmentList().get(i).getType())) {
					images.add(item.getAttachmentList().get(i));
				}else {
					attachments.add(item.getAttachmentList().get(i));
				}
			}
		}
					
		// 显示图片附件
		if (CollectionUtils.isEmpty(images)) {
			holder.rlPictureGallery.setVisibility(View.GONE);
		} else {
			holder.rlPictureGallery.setVisibility(View.VISIBLE);
			// A fresh adapter is made on each bind so the gallery shows this notice's images, and
			// its item clicks come back to this adapter.
			GroupGalleryAdapter adapter = new GroupGalleryAdapter(pool);
			adapter.setData(images);
			holder.ggPictures.setAdapter(adapter);
			holder.ggPictures.setOnItemClickListener(this);
		}

		//显示其它附件
		if (!CollectionUtils.isEmpty(attachments)) {
			holder.llAttachments.setVisibility(View.VISIBLE);
			// Old attachment rows are removed first because the container may belong to a reused
			// row.
			holder.llAttachments.removeAllViews();
			for (int i = 0; i < attachments.size(); ++i) {
				// fifteen is true only for the last attachment, so it gets no bottom margin: with
				// three attachments, indices 0 and 1 get the small padding and index 2 gets 0.
				boolean fifteen = false;
				if (i == attachments.size() - 1) {
					fifteen = true;
				}
				AttachmentDTO temp = attachments.get(i);
				holder.llAttachments.addView(createAttachmentView(temp.toAttachment(), fifteen));
			}
		}else {
			holder.llAttachments.setVisibility(View.GONE);
		}
		return view;
	}
	private View createAttachmentView(final Attachment attachment, boolean fifteen) {
		// Inflating with a null parent gives the view no layout parameters, so the fallback below
		// is what normally applies.
		final View attachmentView = LayoutInflater.from(context).inflate(R.layout.item_attachment, null);
		ImageView imageView = (ImageView) attachmentView.findViewById(R.id.item_tweet_attachment_icon);
		TextView title = (TextView) attachmentView.findViewById(R.id.item_tweet_attachment_title);
		title.setText(attachment.getText());
		// Links get a fixed icon; any other type gets an icon that UIhelper picks from the file
		// suffix.
		if (attachment.getType() == Attachment.Type.LINK) {
			imageView.setBackgroundResource(R.drawable.icon_link_green);
		} else {
			imageView.setImageBitmap(UIhelper.getFileBm(context, attachment.getSuffix()));
		}

		if (attachment.getType() == Attachment.Type.LINK) {
			attachmentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks are ignored when no listener was supplied.
					if (actionListener != null) {
						actionListener.onLinkButtonClicked(attachment);
					}
				}
			});
		} else {
			attachmentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onFileButtonClicked(attachment);
					}
				}
			});
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) attachmentView.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if (!fifteen) {
			params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
		} else {
			params.bottomMargin = 0;
		}

		attachmentView.setLayoutParams(params);
		return attachmentView;
    }
	
	/**
	 * Builds thumbnail entries: download state 0, the thumbnail path as file path, and a URL of
	 * the HTTP host plus the img_thumb path and the attachment id.
	 */
	private List<FoxBitmap> toThumbFoxBitmap(List<AttachmentDTO> data) {
		List<FoxBitmap> list = new ArrayList<FoxBitmap>();
		for (AttachmentDTO attachment : data) {
			FoxBitmap bitmap = new FoxBitmap();
			bitmap.setDownloadState(0);
			bitmap.setId(attachment.getId());
			bitmap.setFilePath(Constants.buildThumbPicturePath());
			bitmap.setUrl(httpUtils.getHost() + "resource/view/img_thumb/" + attachment.getId());
			bitmap.setResName(attachment.getResName());
			bitmap.setResPath(attachment.getResPath());
			bitmap.setThumbSuffix(attachment.getThumbSuffix());
			list.add(bitmap);
		}
		return list;
	}

	private List<FoxBitmap> toFoxBitmap(List<AttachmentDTO> data) {
		List<FoxBitmap> list = new ArrayList<FoxBitmap>();
		for (AttachmentDTO attachment : data) {
			FoxBitmap bitmap = new FoxBitmap();
			bitmap.setDownloadState(0);
			bitmap.setId(attachment.getId());
			bitmap.setFilePath(Constants.buildPicturePath());
			// The same thumbnail endpoint is asked for the middle size, and the file path points
			// at the picture folder rather than the thumbnail one.
			bitmap.setUrl(httpUtils.getHost() + "resource/view/img_thumb/" + attachment.getId() + "?size=middle");
			bitmap.setResName(attachment.getResName());
			bitmap.setResPath(attachment.getResPath());
			bitmap.setThumbSuffix(attachment.getThumbSuffix());
			list.add(bitmap);
		}
		return list;
	}

	/**
	 * Caches a row's child views so reused rows skip the lookups.
	 */
	public static class ContentHolder {
		public RelativeLayout rlPictureGallery;
		public GoogleGallery ggPictures;
		public LinearLayout llAttachments;
		public TextView content;
		public TextView date;
		public TextView name;
		public TextView title;
	}
	/**
	 * Callbacks for notice actions; within this adapter only onLinkButtonClicked and
	 * onFileButtonClicked are invoked.
	 */
	public interface OnActionListener{
		void onVoteButtonClicked(String voteId, String optionId, TweetItem tweet, int index);

		void onLinkButtonClicked(Attachment attachment);

		void onFileButtonClicked(Attachment attachment);

		void onPlayButtonClicked(TweetItem tweet, int index);

		void onTweetClicked(TweetItem tweet, int index);

		void onOperationsShow(TweetItem tweet, int index);

		void onPauseButtonClicked(TweetItem tweet, int index);

		void onGalleryItemClicked(int index, String url, String urlThumb);

		void onStartPlayButtonClicked(TweetItem tweet, int index);


	}
}
