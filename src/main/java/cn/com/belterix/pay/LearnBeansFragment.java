/*
 * Screen showing a learning-bean balance and a paged list of recent bills. The balance comes in as
 * the float argument "lbCount". Each creation of the view reloads page one; scrolling loads
 * further pages of limit rows until a short or empty page arrives. The recharge button opens
 * AipayFragment with this fragment as target. Its reply adds the bought amount to the balance
 * shown. Leaving by the back button or back key sends the shown balance as text to this fragment's
 * own target.
 */
package cn.com.belterix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.pay.BillList.BillBean;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LearnBeansFragment extends BaseFragment implements OnClickListener, IXListViewLoadMore {
	
	@Bind(R.id.beansCount)		TextView beansCount;
	@Bind(R.id.rechargeBtn)		Button rechargeBtn;
	@Bind(R.id.header_title)	TextView titleText;
	@Bind(R.id.header_back)		View backBtn;
	@Bind(R.id.header_operate)	TextView operateText;
	@Bind(R.id.moreText)		TextView moreBill;
	@Bind(R.id.emptyView)		View emptyView;
	@Bind(R.id.BillList)		IXListView billList;

	private FragmentActivity 	activity;
	private BillsListAdapter 	billAdapter;
	private List<BillBean> 		data = new ArrayList<BillBean>();
	private View 				root;

	/**
	 * page is 1-based and reset on each onCreateView. latest, 30, is the date argument of every
	 * bill request.
	 */
	private int page, limit = 12, latest = 30;
	private float lbCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Bundle bundle = getArguments();
		if(bundle != null)
			lbCount = bundle.getFloat("lbCount");
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root and its listeners are made once. Later calls detach the cached root from its
		// old parent so it can be attached again.
		if(root == null){
			root = inflater.inflate(R.layout.learn_beans,null);
			backBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeTarget();
					activity.getSupportFragmentManager().popBackStack();
				}
			});
			titleText.setText(R.string.learning_beans);
			rechargeBtn.setOnClickListener(this);
			operateText.setText(R.string.view_purpose);
			operateText.setVisibility(View.GONE);
			operateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			operateText.setOnClickListener(this);
			moreBill.setOnClickListener(this);
			if(beansCount != null)
				beansCount.setText(String.valueOf(lbCount));

			billList.disablePullRefreash();
			billList.setPullLoadEnable(this);
			billAdapter = new BillsListAdapter(activity, data);
			billList.setAdapter(billAdapter);
		}else if(root.getParent() instanceof ViewGroup){
			((ViewGroup)root.getParent()).removeAllViews();
		}
		
		// Each new view starts again from page one, so returning to this screen refreshes the
		// bills.
		page=1;
		loadBillList(latest);
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_operate:
			break;
		case R.id.rechargeBtn:
			AipayFragment fragment = new AipayFragment();
			// Request code 1 is the code onActivityResult checks for.
			fragment.setTargetFragment(this, 1);
			UIhelper.addFragmentToStack(activity, fragment);
			break;
		case R.id.moreText:
			//学习币消费明细
			UIhelper.addFragmentToStack(activity, new MonthlyBillFragment());
			break;
		}
	}

	/**
	 * Loads the current page with the date argument. Only page one gets a feed listener, so
	 * loading more pages does not use it.
	 */
	private void loadBillList(int date) {
		LoadBillsTask task = new LoadBillsTask();
		if (page == 1)
			task.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		task.setTaskListener(new BaseTask.TaskListener<ArrayList<BillBean>>() {
			@Override
			public void onSuccess(ArrayList<BillBean> result) {
				billList.stopLoadMore();
				// An empty result ends paging. An empty first page clears the list; rows from earlier pages are kept.
				if (CollectionUtils.isEmpty(result)) {
					if (page == 1) {
						data.clear();
						billAdapter.notifyDataSetChanged();
					}
					billList.disablePullLoad();
					billList.setEmptyView(emptyView);
				} else {
					if (page == 1)
						data.clear();
					data.addAll(result);
					// A short page is the last one; with limit 12, a page of 7 rows turns off
					// further loading.
					if(result.size() < limit)
						billList.disablePullLoad();
					billAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(HttpConnectException error) {
				billList.stopLoadMore();
				// Rolls back the increment from onLoadMore, so the next scroll asks for the same
				// page again.
				if (page > 1)
					page--;
			}
		});
		task.execute(date, -1, -1, page, limit);
	}

    @Override
    public void onLoadMore() {
        page++;
		loadBillList(latest);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1){
				// Adds to the balance from the arguments, not to the text on screen; an amount of
				// 110 with lbCount 50.0 shows 160.
				long amount = (long) (data.getLongExtra("amount", 0) + lbCount);
				beansCount.setText(String.valueOf(amount));
			}
		}
	}

	/**
	 * Sends the balance as it is shown, as a String extra, to the target fragment with its request
	 * code.
	 */
	private void invokeTarget(){
		Fragment fragment = getTargetFragment();
		if(fragment != null){
			Intent intent = new Intent();
			intent.putExtra("amount", beansCount.getText().toString());
			fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result goes out before the base class handles the key, whatever that then does.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			invokeTarget();
		return super.onKeyDown(keyCode, event);
	}
}
