/*
 * Fragment that lists the user's book courses in a refreshable list, with load-more turned off. A
 * refresh calls getBookList, and its callback replaces the list data and rewrites the shared
 * book-code list in AppContext with the fetched codes. From onCreate to onDestroy the fragment
 * observes MsgObservable. A posted BookBean is put at the top of the list, and a posted String
 * array raises the complete count of the book it names. Item clicks open a detail fragment, the
 * add button opens the book chooser, and back pops the fragment stack.
 */
package cn.com.belterix.xiaona;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.BookAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.homework.bean.BookBean;
import cn.com.belterix.homework.ui.BookChooseActivity;
import cn.com.belterix.xiaona.api.XiaoNaApi;
import cn.com.belterix.xiaona.api.XiaoNaApiImpl;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;

import http.WebCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Response;

public class BookListFragment extends ListFragment<ArrayList<BookBean>, BookBean> implements View.OnClickListener, Observer {
	
	private BookAdapter mAdapter;
	private XiaoNaApi service = new XiaoNaApiImpl();
	
	@Bind(R.id.header_title)
	TextView titleTv;
	@Bind(R.id.header_back)
	View backV;
	@Bind(R.id.empty_view)
	TextView emptyTips;
	@Bind(R.id.add_book)
	View addAction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MsgObservable.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MsgObservable.getInstance().deleteObserver(this);
		// Leaves the shared book-code list null once this screen is destroyed.
		AppContext.getInstance().setBookCodeList(null);
	}

	@Override
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View rootView) {
		super.onCreateView(inflater, rootView);
		titleTv.setText(R.string.xiaona);
		
		addAction.setOnClickListener(this);
		backV.setOnClickListener(this);
	}
	
	@Override
	protected boolean isPullLoadEnable() {
		return false;
	}

	@Override
	protected boolean needRecycle() {
		return true;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.xiaona_book_list;
	}

	@Override
	protected BaseAdapter getAdapter() {
		// The adapter is built once around datas, so later changes to datas show after
		// notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new BookAdapter(datas, getActivity());
		}
		return mAdapter;
	}

	@Override
	public void onRefresh() {
		getBookList();
	}

	@Override
	public void onLoadMore() {
		
	}

	private void getBookList() {
		service.getBookList(new WebCallback.SimpleCallback<List<BookBean>>(){

			@Override
			public List<BookBean> parseNetworkResponse(Response response) throws Exception {
				String json = response.body().source().readUtf8();
				// Gson fills the wrapper by field name, so the book array must arrive under the
				// key spokenCourseList.
				BookList bookList = new Gson().fromJson(json, BookList.class);
				return bookList.spokenCourseList;
			}

			@Override
			public void onSuccess(List<BookBean> t) {
				mListView.stopRefresh();
				if (t.size() > 0) {
					emptyTips.setVisibility(View.GONE);
					// A non-empty result replaces both datas and the code list in AppContext, and
					// the two keep the same order.
					datas.clear();
					List<String> codes = AppContext.getInstance().getBookCodeList();
					codes.clear();
					for (BookBean bookBean : t) {
						codes.add(bookBean.getBookCode());
					}
					datas.addAll(t);
					mAdapter.notifyDataSetChanged();
				} else {
					emptyTips.setVisibility(View.VISIBLE);
					emptyTips.setText(R.string.book_list_empty_tips);
				}
			}
			
			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				mListView.stopRefresh();
			}
		});
	}

	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
		// datas runs one behind the list position, so the first book is at position 1.
		BookBean bookBean = datas.get(position - 1);
		BookDetailFragment fragment = new BookDetailFragment();
		Bundle bundle = new Bundle();
		// Copies the code from getBookCode into the field set by setBookcode, so the bean passed
		// on carries it in both.
		bookBean.setBookcode(bookBean.getBookCode());
		bundle.putSerializable("book", bookBean);
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(getActivity(), fragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_book:
			Intent intent = new Intent(getActivity(), BookChooseActivity.class);
			intent.setAction("action_course_center");
			startActivity(intent);
			break;
		case R.id.header_back:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof BookBean) {
			BookBean bookBean = (BookBean) data;
			// Incoming beans carry the code in the other field, so it is copied across before the
			// bean is listed, and the code lookup below can then find it.
			bookBean.setBookCode(bookBean.getBookcode());
			datas.add(0, bookBean);
			mAdapter.notifyDataSetChanged();
		} else if(data instanceof String[]){
			// The first element is a book code, as in the array UpdateRecordService posts. Only
			// the first book with that code gets one added to its count, and the second element is
			// not read.
			String bookCode = ((String[])data)[0];
			for (BookBean bookBean : datas) {
				if (bookCode.equals(bookBean.getBookCode())) {
					bookBean.setCompleteCount(bookBean.getCompleteCount() + 1);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	class BookList extends MsgResult{
		List<BookBean> spokenCourseList;
	}
}
