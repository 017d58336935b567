/*
 * Backs a mail list, or a folder list when the flag is "myfolder". setList passes mails through
 * init, which places a date header row before each group (today, yesterday, earlier) and fills
 * each mail's display date, so mList holds header rows and mail rows side by side. getItemViewType
 * and getViewTypeCount keep the two row kinds apart when views are recycled. getView then builds a
 * header row, a folder row or a mail row, and the mail row depends on the flag, the edit mode and
 * fields of the mail. Star clicks and selection clicks go out to the listeners set by the caller.
 */
package cn.com.belterix.mail.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MailListAdapter extends ArrayListAdapter<MailInfo> {
	/**
	 * View type returned for header rows; every other row uses the parent class's type.
	 */
	private static final int TAG_ITEM = 1;
	private ItemSelectListener itemSelectListener;
	private ItemMarkStarListener itemMarkStarListener;
	private boolean isEdit;
	private String mailTypeFlag;
	/**
	 * Parses each mail's send date; the four formats below only format dates for display.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	private SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
	private SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天HH:mm",Locale.CHINA);
	private SimpleDateFormat earlierFormat = new SimpleDateFormat("MM-dd",Locale.CHINA);
	private SimpleDateFormat previousYearsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
	/**
	 * Computed once in the constructor; for mails older than yesterday it decides between the
	 * "MM-dd" and the full-date display.
	 */
	private long firstDayOfYear;
	public MailListAdapter(Activity context, String mailTypeFlag) {
		super(context);
		this.mailTypeFlag = mailTypeFlag;
		firstDayOfYear = DateUtils.getCurrYearFirst().getTime();
	}

	@Override
	public void setList(List<MailInfo> list) {
		// After init, positions count header rows too, so getView and getItem index the list with
		// headers included.
		this.mList = init(list);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Two types make ListView recycle header rows and mail rows separately, so the ViewHolder
		// cast in getView never gets a header view.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MailInfo mail = (MailInfo) getItem(position);
		if (mail.isTag()) {
			return TAG_ITEM;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled and cannot be clicked.
		return !((MailInfo) getItem(position)).isTag();
	}
	
	/**
	 * Inserts date section headers (today / yesterday / earlier) before the mails
	 * and fills in each mail's display date.
	 */
	private List<MailInfo> init(List<MailInfo> originList){
		// Folder lists get no headers and no converted dates.
		if(mailTypeFlag.equals("myfolder")){
			return originList;
		}
		// dest is created on the first mail only, so an empty input list returns null.
		List<MailInfo> dest = null;
		int index = 0;
		int oldTimeSort = 0;
		for(MailInfo mailInfo : originList){
			long sendTime = 0;
			try{
				sendTime = sdf.parse(mailInfo.getSendDate()).getTime();
			}catch(ParseException e){
				// One unparsable date returns the input unchanged, with no headers, though mails
				// handled before it already have their converted date set.
				return originList;
			}
			if(index == 0){
				MailInfo tag = new MailInfo();
				tag.setTag(true);
				oldTimeSort = DateUtils.getTimeSort(sendTime);
				tag.setMessage(transformTimeSort(oldTimeSort));
				// Capacity covers one header for each section still ahead; e.g. if the first
				// mail's sort is 1, there is room for n mails plus 2 headers.
				dest = new ArrayList<MailInfo>(originList.size() + 3 - oldTimeSort);
				dest.add(tag);
			}else if(oldTimeSort < 2){
				int currentTimeSort = DateUtils.getTimeSort(sendTime);
				if(currentTimeSort > oldTimeSort){
					MailInfo tag = new MailInfo();
					tag.setTag(true);
					tag.setMessage(transformTimeSort(currentTimeSort));
					dest.add(tag);
					oldTimeSort = currentTimeSort;
				}
			}
			index++;
			// The date is set only once per mail, and it is formatted with the current section's
			// sort value, not the mail's own.
			if(null == mailInfo.getConvertedDate()){
				mailInfo.setConvertedDate(getDateString(sendTime, oldTimeSort));
			}
			dest.add(mailInfo);
		}
		return dest;
	}
	/**
	 * 0 maps to the "today" label and 1 to "yesterday"; any other value gives the "earlier" label.
	 */
	private String transformTimeSort(int sort){
		switch(sort){
		case 0:
			return mContext.getString(R.string.classfile_today);
		case 1:
			return mContext.getString(R.string.yesterday);
		}
		return mContext.getString(R.string.classfile_earlier);
	}
	private String getDateString(long time,int sort){
		switch(sort){
		case 0:
			return todayFormat.format(new Date(time));
		case 1:
			return yesterdayFormat.format(new Date(time));
		}
		// E.g. with sort 2, a mail sent before the first day of this year shows "yyyy-MM-dd
		// HH:mm", and one sent later this year shows only "MM-dd".
		if(firstDayOfYear > time){
			return previousYearsFormat.format(new Date(time));
		}else{
			return earlierFormat.format(new Date(time));
		}
	}
	/**
	 * Only the "all" list adds a bracketed folder label; for folder " inbox " the result is
	 * "[<inbox label>]subject" after trimming. An empty folder gives "", and getView turns that
	 * into the no-subject text. An unknown folder keeps the subject unchanged.
	 */
	private String wrapSubject(String folder, String subject){
		if("all".equals(mailTypeFlag)){
			if(TextUtils.isEmpty(folder)){
				return "";
			}else if(folder.trim().equals("inbox")){
				return new StringBuilder("[").append(mContext.getString(R.string.mail_inbox)).append("]").append(subject).toString();
			}else if(folder.trim().equals("sendbox")){
				return new StringBuilder("[").append(mContext.getString(R.string.mail_sendbox)).append("]").append(subject).toString();
			}else if(folder.trim().equals("groupbox")){
				return new StringBuilder("[").append(mContext.getString(R.string.mail_groupbox)).append("]").append(subject).toString();
			}else if(folder.trim().equals("star")){
				return new StringBuilder("[").append(mContext.getString(R.string.mail_star)).append("]").append(subject).toString();
			}else if(folder.trim().equals("draftbox")){
				return new StringBuilder("[").append(mContext.getString(R.string.mail_draftbox)).append("]").append(subject).toString();
			}else if(folder.trim().equals("garbage")){
				return new StringBuilder("[").append(mContext.getString(R.string.mail_garbagebox)).append("]").append(subject).toString();
			}
		}
		return subject;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MailInfo item = mList.get(position);
		int viewType = getItemViewType(position);
		if (viewType == TAG_ITEM) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_category_exam_header, null);
			}
			TextView header = (TextView) convertView
					.findViewById(R.id.header);
			header.setText(item.getMessage());
			convertView.setBackgroundColor(Color.parseColor("#f6f6f6"));
			return convertView;
		}
		// The flag is fixed per adapter, so folder rows and mail rows never share recycled views.
		if ("myfolder".equals(mailTypeFlag)) {
			FolderViewHolder holder;
			if (convertView == null) {
				holder = new FolderViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_folder_list, null);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.label_name);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
			}
			if (item == null)
				return convertView;
			holder.tvName.setText(item.getFolderName());
			return convertView;
		} else {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_mail_list,
						null);
				holder.ivMailSelect = (ImageView) convertView
						.findViewById(R.id.iv_mail_selected);
				holder.ivMailRead = (ImageView) convertView
						.findViewById(R.id.iv_mail_read);
				holder.ivMailStar = (ImageView) convertView
						.findViewById(R.id.iv_mail_star);
				holder.tvMailTitle = (TextView) convertView
						.findViewById(R.id.tv_mail_title);
				holder.tvMailTime = (TextView) convertView
						.findViewById(R.id.tv_mail_time);
				holder.tvMailSubject = (TextView) convertView
						.findViewById(R.id.tv_mail_subject);
				holder.ll_mail_attach = (LinearLayout) convertView
						.findViewById(R.id.ll_mail_attach);
				holder.ll_mail_read = (LinearLayout) convertView
						.findViewById(R.id.ll_mail_read);
				holder.ll_zhanwei = convertView.findViewById(R.id.ll_zhanwei);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (item == null)
				return convertView;
			String title = "";
			// Sent and draft lists show the receivers, using each name or, if it is empty, the
			// receiver name. Other lists show the sender name, then the sender, then a
			// placeholder.
			if ("sendbox".equals(mailTypeFlag) || "draftbox".equals(mailTypeFlag)) {
				// sent and draft mails show their receivers instead of the sender
				if(item.getReceiverList() != null && item.getReceiverList().size() > 0){
					String rsList = "";
					for(int i = 0 ; i < item.getReceiverList().size();i++){
						if(!TextUtils.isEmpty(item.getReceiverList().get(i).getName())){
							rsList += item.getReceiverList().get(i).getName() +",";
						}else{
							rsList += item.getReceiverList().get(i).getReceiverName() +",";
						}
					}
					// Drops the trailing comma left by the loop.
					if (rsList.length() > 0) {
						rsList = rsList.substring(0,rsList.length()-1);
					}
					title = rsList;
				}else{
					title = mContext.getString(R.string.mail_no_title);
				}
			}else{
				if (!TextUtils.isEmpty(item.getSenderName())){
					title = item.getSenderName();
				}else if (!TextUtils.isEmpty(item.getSender())){
					title = item.getSender();
				}else{
					title = mContext.getString(R.string.mail_no_title);
				}
			}
			holder.tvMailTitle.setText(title);
			String subject = wrapSubject(item.getFolder(), item.getSubject());
			if(TextUtils.isEmpty(subject)){
				subject = mContext.getString(R.string.mail_no_subject);
			}
			// The subject is escaped before the urgent marker is added, so its own text is not
			// read as HTML; only the red "!" is markup.
			subject = TextUtils.htmlEncode(subject);
			if(item.getUrgent() == 1){
				subject = "<font color=red>!</font>" + subject;
			}
			holder.tvMailSubject.setText(Html.fromHtml(subject));
			try {
				holder.tvMailTime.setText(item.getConvertedDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (item.getAttachmentCount() > 0) {
				holder.ll_mail_attach.setVisibility(View.VISIBLE);
			} else {
				holder.ll_mail_attach.setVisibility(View.INVISIBLE);
			}
			// The "all" list hides the star. Elsewhere, a click passes the current star state to
			// the listener and does not change the mail itself.
			if("all".equals(mailTypeFlag))holder.ivMailStar.setVisibility(View.GONE);
			else{
				holder.ivMailStar.setSelected(1 == item.getStar());
				holder.ivMailStar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(null != itemMarkStarListener){
							itemMarkStarListener.markStar(1 == item.getStar(), item);
						}
					}
				});
			}
			// Starred drafts, sent mails and drafts hide the unread marker. ll_zhanwei is shown
			// whenever ll_mail_read is gone, and hidden when it is visible.
			if ("star".equals(mailTypeFlag)
					&& "draftbox".equals(item.getFolder())) {
				holder.ivMailRead.setVisibility(View.INVISIBLE);
				holder.ll_mail_read.setVisibility(View.GONE);
				holder.ll_zhanwei.setVisibility(View.VISIBLE);
			} else if ("sendbox".equals(mailTypeFlag)
					|| "draftbox".equals(mailTypeFlag)) {
				holder.ivMailRead.setVisibility(View.INVISIBLE);
				holder.ll_mail_read.setVisibility(View.GONE);
				holder.ll_zhanwei.setVisibility(View.VISIBLE);
			} else {
				holder.ivMailRead
						.setVisibility(item.getReaded() == 0 ? View.VISIBLE
								: View.INVISIBLE);
				holder.ll_mail_read
						.setVisibility(item.getReaded() == 0 ? View.VISIBLE
								: View.GONE);
				holder.ll_zhanwei
						.setVisibility(item.getReaded() == 0 ? View.GONE
								: View.VISIBLE);
			}
			// In edit mode, a click flips the mail's checked flag, shows the new state and tells
			// the listener.
			if(isEdit){
				holder.ivMailSelect.setVisibility(View.VISIBLE);
				holder.ivMailSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						item.setChecked(!item.isChecked());
						v.setSelected(item.isChecked());
						if(itemSelectListener != null){
							itemSelectListener.onSelect(item.isChecked(), item);
						}
					}
				});
			}
			else holder.ivMailSelect.setVisibility(View.GONE);
			// Applied on every bind so a recycled row shows this mail's checked state and not the
			// previous mail's.
			holder.ivMailSelect.setSelected(item.isChecked());
			return convertView;
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Does not refresh the list; rows show the change the next time they are bound.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setItemSelectListener(ItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	public void setItemMarkStarListener(ItemMarkStarListener itemMarkStarListener) {
		this.itemMarkStarListener = itemMarkStarListener;
	}

	public interface ItemSelectListener{
		void onSelect(boolean isSelected, MailInfo mailInfo);
	}
	
	public interface ItemMarkStarListener{
		void markStar(boolean isStar, MailInfo mailInfo);
	}
	class FolderViewHolder {
		TextView tvName;
	}

	class ViewHolder {
		ImageView ivMailSelect;
		ImageView ivMailRead;
		ImageView ivMailStar;
		TextView tvMailTitle;
		TextView tvMailTime;
		TextView tvMailSubject;
		LinearLayout ll_mail_attach;
		LinearLayout ll_mail_read;
		View ll_zhanwei;
	}
}
