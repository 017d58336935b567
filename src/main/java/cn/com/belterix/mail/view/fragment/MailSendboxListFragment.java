/*
 * Lists sent mail page by page, with a cache per host and district setting and a popup for
 * starring the selected mails. The popup is built on first use and calls the inherited
 * markMailStar with the current selection. Tapping a mail pushes a detail fragment flagged as sent
 * mail.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.torrevio.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮件
 */
public class MailSendboxListFragment extends MailListFragment {

	private CacheUtils cacheUtils = new CacheUtils();
	private String CACHE_KEY = "_MAIL_SEND_LIST";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds a prefix to the key, for example "42_false_MAIL_SEND_LIST" for host id 42 with
		// isDistrict false, so accounts and modes keep separate caches.
		CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict + CACHE_KEY;
	}

	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View content) {
		super.onCreateView(inflater, content);
		titleTv.setText(R.string.mail_sendbox);
	}

	/**
	 * Built on the first call and kept in markPopupWindow, so later calls return the same window
	 * with its three entries: star, remove star and cancel.
	 */
	protected PopupListWindow getMarkPopupWindow() {
		if (markPopupWindow == null) {
			markPopupWindow = new PopupListWindow(getActivity());
			List<String> values = new ArrayList<>();
			values.add(getActivity().getString(R.string.mail_mark_star));
			values.add(getActivity().getString(R.string.mail_mark_star_cancel));
			values.add(getActivity().getString(R.string.cancel));
			markPopupWindow.setAdapter(new QuickAdapter<String>(getActivity(), R.layout.item_popup_mail_list_mark, values) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(R.id.text, item);
				}
			});
			markPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 passes false and position 1 passes true as the mark flag. The
					// cancel entry at position 2 matches no case.
					switch (position) {
						case 0:
							markMailStar(false, selectList);
							break;
						case 1:
							markMailStar(true, selectList);
							break;
					}
					// Runs for every position, so the window closes after any choice.
					markPopupWindow.dismiss();
				}
			});
		}
		return markPopupWindow;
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
		// A null list is skipped, and a failed cast or write is only printed.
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
		// The detail screen gets the fixed flag "sendbox" along with the mail.
		bundle.putSerializable("mailTypeFlag", "sendbox");
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(getActivity(), fragment);
	}

	@Override
	protected MailListAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new MailListAdapter(getActivity(), getMailType(null));
			mAdapter.setList(datas);
		}
		return mAdapter;
	}

	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		// Requests the current page of sent mail, using the page value held by the base class.
		return api.getMailSendboxList(page);
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		return "sendbox";
	}
}
