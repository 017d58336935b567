package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingReceiveDetailAdapter;
import cn.com.belterix.documentrouting.model.DocumentRoutingRecordNotifyReadDetailBean;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the read-detail pager. from selects which kind of list the adapter renders.
 */
public class DocumentRoutingReadDetailFragment extends BaseFragment {

    private Activity ctx;
    private AppContext appContext;

    @Bind(R.id.lv_transmit)
    ListView listView;
    @Bind(R.id.empty_view)
    View empty_view;
    private DocumentRoutingReceiveDetailAdapter adapter;
    private int from;//0 未签阅，1 已签阅
    private List<DocumentRoutingRecordNotifyReadDetailBean.DetailBean> datas = new ArrayList<DocumentRoutingRecordNotifyReadDetailBean.DetailBean>();

    /**
     * Needs onCreateView to have run, since the adapter is created there. An empty list only shows
     * the empty view, and the adapter keeps its previous rows.
     */
    public void setDatas(List<DocumentRoutingRecordNotifyReadDetailBean.DetailBean> datas) {
        this.datas = datas;
        if (CollectionUtils.isEmpty(datas)) {
            updateEmptyStatus(true);
        } else {
            updateEmptyStatus(false);
            adapter.setList(datas);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so ctx is already set when the adapter is built.
        ctx = getActivity();
        appContext = AppContext.getInstance();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_routing_read_detail, null);
        Bundle arg = getArguments();
        if (arg != null) {
            // Read before the adapter is built, because the adapter takes from at construction.
            // Without arguments from stays 0.
            from = arg.getInt("pageFrom");
        }
        adapter = new DocumentRoutingReceiveDetailAdapter(ctx, from);
        listView.setAdapter(adapter);

        return view;
    }

    private void updateEmptyStatus(boolean show) {
        if (show) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }
}
