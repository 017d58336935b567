/*
 * Base fragment for a paged question list; subclasses only choose the answered flag sent to the
 * server. onCreateView builds the list and asks QuestionListPresenter for page 1 with LIMIT rows
 * for the host's school. The presenter reports back through the PersonalCenterView callbacks,
 * which replace or extend the shared list one QuestionBean at a time and refresh the adapter.
 */
package cn.com.belterix.askanswer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.belterix.askanswer.QestionDetailsActivity;
import cn.com.belterix.askanswer.adapter.QuetionListAdapter;
import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.askanswer.mvp.presenter.QuestionListPresenter;
import cn.com.belterix.askanswer.mvp.view.PersonalCenterView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;

import java.util.ArrayList;

/**
 * 已回答/未回答问题列表的共同部分：按页加载，点击进入问题详情。
 */
public abstract class AnswerListFragment extends Fragment implements PersonalCenterView {

	private static final int LIMIT = 20;

	private ListView listView;
	private QuetionListAdapter adapter;
	/**
	 * Shared with the adapter by reference, so the callbacks change it in place.
	 */
	private final ArrayList<QuestionBean> list = new ArrayList<QuestionBean>();
	private QuestionListPresenter presenter;

	/** 传给服务器的 answered 参数 */
	protected abstract String getAnswered();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_question_list, container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		adapter = new QuetionListAdapter(list, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), QestionDetailsActivity.class);
				// Only the question text is passed, under the key "QuestionBean", not the bean
				// itself.
				intent.putExtra("QuestionBean", list.get(position).getQuestion());
				startActivity(intent);
			}
		});
		presenter = new QuestionListPresenter(this);
		// Runs after the adapter is attached, so any callback from the presenter finds the list
		// and adapter ready.
		presenter.alreadyOrUnAnswserList(getAnswered(), 1, LIMIT, AppContext.getInstance().getHost().getSchoolId());
		return view;
	}

	@Override
	public void onRefresh(QuestionBean questionBean) {
		// A refresh resets the list to at most the one question passed in; a null question leaves
		// it empty.
		list.clear();
		if (questionBean != null) {
			list.add(questionBean);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore(QuestionBean questionBean) {
		// A null question is ignored and no redraw is made.
		if (questionBean != null) {
			list.add(questionBean);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadError(String error) {
		// The fragment may already be detached when an error arrives; getActivity is then null and
		// the toast is skipped.
		if (getActivity() != null) {
			FoxToast.showWarning(getActivity(), error, Toast.LENGTH_SHORT);
		}
	}
}
