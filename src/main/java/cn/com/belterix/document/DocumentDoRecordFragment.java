/*
 * Fragment listing a document's processing records: it takes the list passed under the
 * "processList" argument and hands it to a DocumentDoAdapter on the ListView, or shows the
 * empty-state view instead when there are no records.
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
import cn.com.belterix.document.adapter.DocumentDoAdapter;
import cn.com.belterix.document.bean.DocumentProcessModel;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentDoRecordFragment extends BaseFragment {
	@Bind(R.id.lv_transmit)
	ListView lvTransmit;
    @Bind(R.id.empty_view)
    View empty_view;

	private DocumentDoAdapter adapter;
	private Activity ctx;
	private AppContext appContext;

	/**
	 * Starts as an empty list, so a fragment without arguments falls through to the empty view.
	 */
	private List<DocumentProcessModel> datas = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		appContext = AppContext.getInstance();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_document_transmit_record, null);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// Replaces the default list with the serializable passed by the caller; the unchecked
			// cast assumes it holds DocumentProcessModel items.
			datas = (List<DocumentProcessModel>) bundle.getSerializable("processList");
		}

		// The adapter is attached empty and receives data only in the non-empty branch below.
		adapter = new DocumentDoAdapter(ctx);
		lvTransmit.setAdapter(adapter);

        if (CollectionUtils.isEmpty(datas)) {
            showEmptyView(true);
        }else{
            adapter.setList(datas);
        }

		return view;
	}
    private void showEmptyView(boolean show){
        if(show){
            empty_view.setVisibility(View.VISIBLE);
        }else{
            empty_view.setVisibility(View.GONE);
        }
    }
}
