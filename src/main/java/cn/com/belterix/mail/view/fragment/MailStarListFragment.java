/*
 * Lists starred mail from all boxes and maps each mail's folder name to a type flag for its row
 * and its detail screen. A successful mark with the flag set to true removes those mails from this
 * list at once. The list is cached per host and district setting in the same way as the other mail
 * lists.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailStarListFragment extends MailListFragment {

	private CacheUtils cacheUtils = new CacheUtils();
	private String CACHE_KEY = "_MAIL_STAR_LIST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds a prefix to the key, for example "42_false_MAIL_STAR_LIST" for host id 42 with
		// isDistrict false.
		CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict + CACHE_KEY;
	}

	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View content) {
		super.onCreateView(inflater, content);
		titleTv.setText(R.string.mail_star);
	}

	@Override
	protected MailListAdapter getAdapter() {
		if (mAdapter == null) {
			// The null argument makes getMailType return "star" for the adapter as a whole.
			mAdapter = new MailListAdapter(baseActivity, getMailType(null));
			mAdapter.setList(datas);
		}
		return mAdapter;
	}

	@Override
	protected void onMailMarkStarSuccess(boolean mark, List<MailInfo> selectList) {
		super.onMailMarkStarSuccess(mark, selectList);
		// A null or empty selection changes nothing.
		if (selectList == null || selectList.size() == 0) return;
		// Only a true mark removes mails here, and a false mark leaves the list as it is. Removal
		// depends on MailInfo equality through contains and remove, and the adapter is refreshed
		// once after the loop.
		if (mark) {
			for (MailInfo mailInfo : selectList) {
				if (datas.contains(mailInfo)) {
					datas.remove(mailInfo);
				}
			}
			getAdapter().setList(datas);
		}
	}

	@Override
	protected void showCachedMailList() {
		try {
			List<MailInfo> list = (List<MailInfo>) cacheUtils.readObject(CACHE_KEY);
			datas.clear();
			datas.addAll(list);
			getAdapter().setList(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void cacheMailList(List<MailInfo> list) {
		if (list != null) {
			try {
				cacheUtils.saveObject((Serializable) list, CACHE_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void toMailDetail(MailInfo mailInfo) {
		MailDetailFragment fragment = new MailDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("mailInfo", mailInfo);
		// The flag comes from the mail's own folder, so the detail screen treats a starred mail as
		// part of the box it belongs to.
		bundle.putSerializable("mailTypeFlag", getMailTypeFlag(mailInfo.getFolder()));
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(baseActivity, fragment);
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		// A null mail asks for the type of the whole list. Otherwise the flag follows the mail's
		// folder.
		if (mailInfo == null) {
			return "star";
		} else {
			return getMailTypeFlag(mailInfo.getFolder());
		}
	}

	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		return api.getMailStarList(page);
	}

	/**
	 * 收件箱	inbox
	 * 已发送	sendbox
	 * 班级邮件	groupbox
	 * 星标邮件	star
	 * 草稿箱	draftbox
	 * 文件夹	
	 * 回收站	garbage
	 */
	private String getMailTypeFlag(String mailTypeName) {
		// Only the six listed box names pass through, compared after trimming. For example, "
		// inbox " gives "inbox", while a custom folder name, null or blank gives the empty string.
		String folderId = "";
		if (TextUtils.isEmpty(mailTypeName)) {
			folderId = "";
		} else if (mailTypeName.trim().equals("inbox")) {
			folderId = "inbox";
		} else if (mailTypeName.trim().equals("sendbox")) {
			folderId = "sendbox";
		} else if (mailTypeName.trim().equals("groupbox")) {
			folderId = "groupbox";
		} else if (mailTypeName.trim().equals("star")) {
			folderId = "star";
		} else if (mailTypeName.trim().equals("draftbox")) {
			folderId = "draftbox";
		} else if (mailTypeName.trim().equals("garbage")) {
			folderId = "garbage";
		} else {
			folderId = "";
		}
		return folderId;
	}
}
