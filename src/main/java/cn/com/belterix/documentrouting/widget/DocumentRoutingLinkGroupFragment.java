/*
 * Shows routing groups in a ListView and lets the host filter them by text, check every row, and
 * read back the selected groups. The host supplies the full list through setGroupList. searchList
 * swaps the adapter between a filtered copy and that full list. getSelect always scans the full
 * list, so a selected group still counts while a search hides it. setGroupList, searchList and
 * chooseAll use the adapter, so onCreateView must have run first.
 */
package cn.com.belterix.documentrouting.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.documentrouting.adapter.DocumentRountingLinkGroupAdapter;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DocumentRoutingLinkGroupFragment extends BaseFragment {

	private Activity ctx;
	private AppContext appContext;
	private DocumentRountingLinkGroupAdapter adapter;

	@Bind(R.id.listview)
	ListView listView;
	@Bind(R.id.view_empty)
	View view_empty;
	private List<DocumentChoooseSelectGroupBean> groupList;

	public void setGroupList(List<DocumentChoooseSelectGroupBean> groupList) {
		this.groupList = groupList;
		adapter.setList(this.groupList);
	}
	public void searchList(boolean isSearch, String search){
		if(isSearch){
			List<DocumentChoooseSelectGroupBean> list = new ArrayList<>();
			// Matching is a case-sensitive substring test on name or pinyin. groupList must be set
			// first, and an empty search string matches every group.
			for(int i=0; i<groupList.size(); i++){
				if(groupList.get(i).getName().contains(search) || groupList.get(i).getPinyin().contains(search)){
					list.add(groupList.get(i));
				}
			}
			adapter.setList(list);
		}else{
			adapter.setList(this.groupList);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = getActivity();
		this.appContext = AppContext.getInstance();
	}


	@Override
	public View onCreateView(BaseLayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_document_routing_link_group, container, false);
		Bundle bundle = getArguments();

		adapter = new DocumentRountingLinkGroupAdapter(ctx);
		listView.setAdapter(adapter);


		return rootView;
	}

	public void chooseAll(boolean ischoose){
		adapter.chooseAll(ischoose);
	}

	public List<DocumentChoooseSelectGroupBean> getSelect() {
		List<DocumentChoooseSelectGroupBean> select = new ArrayList<>();
		// An empty or null list gives an empty result.
		if(!CollectionUtils.isEmpty(groupList)) {
            for (int i=0; i<groupList.size(); i++) {
                if (groupList.get(i).isSelect()) {
                    select.add(groupList.get(i));
                }
            }
		}
		return select;
	}
}
