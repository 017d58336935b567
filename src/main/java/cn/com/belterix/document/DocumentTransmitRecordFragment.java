/*
 * Lists a document's transmit records in a ListView and opens the sign-off details of a record
 * when it is tapped. onCreateView reads the transmitList argument and either fills
 * DocumentTransmitAdapter or shows the empty view. It then registers a click listener that starts
 * DocumentTransmitRecordDetailActivity with the tapped record's detail list. This fragment
 * inflates the same layout as the detail fragment, so both find their list and empty view under
 * the same ids.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.document.adapter.DocumentTransmitAdapter;
import cn.com.belterix.document.bean.DocumentTransmitModel;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocumentTransmitRecordFragment extends BaseFragment {

	@Bind(R.id.lv_transmit)
	ListView lvTransmit;
	@Bind(R.id.empty_view)
	View empty_view;

	private List<DocumentTransmitModel> datas = new ArrayList<DocumentTransmitModel>();
	private DocumentTransmitAdapter adapter;
	private Activity ctx;
	private AppContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this.getActivity();
		appContext = AppContext.getInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);

		Bundle bundle = getArguments();
		if (bundle != null) {
			datas = (List<DocumentTransmitModel>) bundle.getSerializable("transmitList");
		}

		adapter = new DocumentTransmitAdapter(ctx);
		lvTransmit.setAdapter(adapter);

		if (!CollectionUtils.isEmpty(datas)) {
			adapter.setList(datas);
		} else {
			showEmptyView(true);
		}

		// The listener is set after the data, and it is set whether or not any rows were given.
		adapter.setListener(new DocumentTransmitAdapter.ClickListener() {
			@Override
			public void onItemShortClick(DocumentTransmitModel item, int pos, View v) {
				// The record's detail list is sent under the key jsDetail, which
				// DocumentTransmitRecordDetailActivity reads back and splits by sign. The local
				// Bundle named datas hides the datas field only inside this method.
				Intent intent = new Intent(ctx, DocumentTransmitRecordDetailActivity.class);
				Bundle datas = new Bundle();
				datas.putSerializable("jsDetail", (Serializable) item.getJsDetail());
				intent.putExtras(datas);
				startActivity(intent);
			}
		});

		return view;
	}

	private void showEmptyView(boolean toShow) {
		if (toShow) {
			empty_view.setVisibility(View.VISIBLE);
		} else {
			empty_view.setVisibility(View.GONE);
		}
	}
}
