/*
 * Lists one group of sign-off detail entries, taken from the fragment arguments, in a ListView.
 * onCreate saves the host activity for the adapter. onCreateView inflates the layout and reads the
 * jsDetail argument. It then either hands the entries to DocumentReceiveDetailAdapter or, when
 * CollectionUtils.isEmpty reports the list empty, shows the empty view instead.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.document.adapter.DocumentReceiveDetailAdapter;
import cn.com.belterix.document.bean.DocumentTransmitJsDetailModel;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitRecordDetailFragment extends BaseFragment {

	@Bind(R.id.lv_transmit)
	ListView listView;
	@Bind(R.id.empty_view)
	View empty_view;

	private List<DocumentTransmitJsDetailModel> datas = new ArrayList<DocumentTransmitJsDetailModel>();
	private DocumentReceiveDetailAdapter adapter;
	private Activity ctx;
	private AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx is set here because onCreate runs before onCreateView, and the adapter created there
		// takes ctx as its context.
		ctx = this.getActivity();
		appContext = AppContext.getInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);

		Bundle bundle = getArguments();
		if (bundle != null) {
			datas = (List<DocumentTransmitJsDetailModel>) bundle.getSerializable("jsDetail");
		}

		adapter = new DocumentReceiveDetailAdapter(ctx);
		listView.setAdapter(adapter);

		// The adapter is attached even when there is no data, so the list view stays in place
		// behind the empty view.
		if (!CollectionUtils.isEmpty(datas)) {
			adapter.setList(datas);
		} else {
			updateEmptyStatus(true);
		}
		return view;
	}

	private void updateEmptyStatus(boolean toShow) {
		if (toShow) {
			empty_view.setVisibility(View.VISIBLE);
		} else {
			empty_view.setVisibility(View.GONE);
		}
	}
}
