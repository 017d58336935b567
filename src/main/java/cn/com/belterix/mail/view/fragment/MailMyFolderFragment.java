/*
 * Lists the user's own mail folders, fetched in one request and cached per host and district
 * setting. onCreate builds the cache key, showCachedMailList fills the shared datas list from the
 * cache, and cacheMailList writes fresh results back.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.torrevio.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailMyFolderFragment extends MailListFragment {

	private CacheUtils cacheUtils = new CacheUtils();
	private String CACHE_KEY = "_MAIL_MY_FOLDER_LIST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds a prefix to the key so that accounts and district modes do not share a cache. For
		// example, host id 42 with isDistrict false gives "42_false_MAIL_MY_FOLDER_LIST".
		CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict + CACHE_KEY;
	}

	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View content) {
	    super.onCreateView(inflater, content);
        titleTv.setText(R.string.mail_folder);
    }

	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		try {
			// The whole folder list comes back at once, and page is not passed. A connection
			// failure is printed and returned as null rather than thrown.
			return api.getFolderList();
		} catch (HttpConnectException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void showCachedMailList() {
		try {
			// If reading throws, the exception is printed and datas keeps its earlier contents.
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

	}

	@Override
	protected MailListAdapter getAdapter() {
		// Created once and given datas right away.
		if (mAdapter == null) {
			mAdapter = new MailListAdapter(baseActivity, getMailType(null));
			mAdapter.setList(datas);
		}
		return mAdapter;
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		return "myfolder";
	}
}
