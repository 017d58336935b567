/*
 * Screen for buying a learning-bean package, paid through the Alipay helper. initConfig fetches
 * the package list in the background and shows the first package. The bean row opens a picker that
 * can replace it. Submit requests an order, and on success pays with the selected method. The pay
 * callback then reports the recharge to the server. When that succeeds, the bought amount is
 * passed to the target fragment and the screen pops itself. The id, price, count and gift fields
 * carry the chosen package through this whole chain.
 */
package cn.com.belterix.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.pay.aipay.AiPayUtils;
import cn.com.belterix.pay.api.AiPayApi;
import cn.com.belterix.pay.api.AiPayImpl;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AipayFragment extends BaseFragment implements OnClickListener, AiPayUtils.Callback{

	private static final int REQUEST_WE_PAY			= 0x1;

	@Bind(R.id.beansCountText)	TextView beansCountText;
	@Bind(R.id.beansNumber)		TextView beansNumberText;
	@Bind(R.id.needToPayText)	TextView needPayText;
	
	@Bind(R.id.submit_order)	View submit;
	@Bind(R.id.aipay)			TextView aipaySelect;
	@Bind(R.id.wepay)			TextView wepaySelect;

	@Bind(R.id.header_back)		View backBtn;
	@Bind(R.id.header_title)	TextView titleText;

	private AppContext app		= AppContext.getInstance();
	private FragmentActivity activity;
	private BottomPopuWindow beansSelectWindow;
	private BaseTask<Void, LearningConfig> mInitTask;
	private BaseTask<String, OrderBean> mOrderTask;
	private BaseTask<Void, String> mPayTask;

	/**
	 * Set only by initConfigView from the chosen package. getTradeNo orders with id and price, and
	 * the recharge result reports count plus gift.
	 */
	private String id;
	private float price;
	private long count, gift;
	/**
	 * Package list from the last successful config load; it stays null until then, which makes the
	 * picker a no-op.
	 */
	private List<LearningBean> beansList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ai_pay,null);
		titleText.setText(R.string.learning_bean_recharge);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getSupportFragmentManager().popBackStack();
			}
		});
		
		beansCountText.setOnClickListener(this);
		submit.setOnClickListener(this);
		aipaySelect.setOnClickListener(this);
		wepaySelect.setOnClickListener(this);
		initConfig();
		return view;
	}

	/**
	 * Copies the package into the order state and refreshes the three labels, two of them as HTML.
	 * Every later order uses the package shown here.
	 */
	private void initConfigView(LearningBean learningBean) {
		id = learningBean.id;
		price = learningBean.price;
		count = learningBean.amount;
		gift = learningBean.gift;
		beansCountText.setText(Html.fromHtml(app.getString(R.string.beans_price,String.valueOf(learningBean.amount), String.valueOf(learningBean.gift))));
		String str = app.getString(R.string.sub_total_price, learningBean.price);
		beansNumberText.setText(str);
		needPayText.setText(Html.fromHtml(app.getString(R.string.need_to_pay,learningBean.price)));
	}

	private void popSelectWindow(){
		if(CollectionUtils.isEmpty(beansList))
			return;
		// Built once and then reused, so its labels come from beansList as it was on first
		// opening.
		if(beansSelectWindow == null){
			beansSelectWindow = new BottomPopuWindow(activity, beansCountText);
			List<String> selectList = new ArrayList<String>();
			for (LearningBean learningBean: beansList) {
				selectList.add(app.getString(R.string.beans_price,String.valueOf(learningBean.amount),String.valueOf(learningBean.gift)));
			}
			beansSelectWindow.setInitAdapter(selectList);
			beansSelectWindow.setListViewItemListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Keeps a row index beyond the list from selecting anything, but the window is
					// still dismissed.
					if(position < beansList.size())
						initConfigView(beansList.get(position));
					beansSelectWindow.dismiss();
				}
			});
		}
		beansSelectWindow.show();
	}
	
	/**
	 * Loads the package config off the main thread. On success the first package becomes the
	 * default selection. A failed server flag shows the server message instead.
	 */
	private void initConfig() {
		// A still-running earlier load is cancelled, so only the newest result can reach the
		// listener.
		if(mInitTask != null && mInitTask.getStatus() == Status.RUNNING)
			mInitTask.cancel(true);
		mInitTask = new BaseTask<Void, LearningConfig>(){
			@Override
			protected LearningConfig doInBackground(Void... params) {
				AiPayApi api = new AiPayImpl();
				try {
					String result = api.learningBeanConfig();
					return new Gson().fromJson(result, LearningConfig.class);
				} catch (Exception e) {
					// Network or parse errors are handed on as progress, and null is returned.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		mInitTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		mInitTask.setTaskListener(new BaseTask.TaskListener<LearningConfig>() {
			@Override
			public void onSuccess(LearningConfig config) {
				if(config.isSuccess()){
					beansList = config.list;
					// An empty list leaves the earlier selection and labels untouched.
					if(!CollectionUtils.isEmpty(config.list)){
						LearningBean learningBean = config.list.get(0);
						initConfigView(learningBean);
					}
				}
				else
					FoxToast.showWarning(activity,config.getMsg(), Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailed(HttpConnectException error) {
				
			}
		});
		mInitTask.execute();
		
	}

	/**
	 * Requests an order for the current package id. A second tap while a request is running is
	 * ignored rather than queued.
	 */
	private void getTradeNo(){
		if(mOrderTask != null && mOrderTask.getStatus() == Status.RUNNING)
			return;
		mOrderTask = new LoadTradeNoTask();
		mOrderTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		mOrderTask.setTaskListener(new BaseTask.TaskListener<OrderBean>() {
			@Override
			public void onSuccess(OrderBean result) {
				// Payment is chosen by the selected state of the two method views; if neither is
				// selected, the order is created but nothing is paid.
				if(result.isSuccess()){
					if(aipaySelect.isSelected()) {
						AiPayUtils.pay(getActivity(), String.valueOf(price), result.payId
								, app.getString(R.string.learning_beans)
								, app.getString(R.string.learning_beans_details)
								, AipayFragment.this);
					}else if(wepaySelect.isSelected()){
						wepay(result.id, price, result.payId);
					}
				}
				else
					FoxToast.showWarning(activity,result.getMsg(), Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailed(HttpConnectException error) {

			}
		});
		// The channel argument is always "alipay", whichever method is selected.
		mOrderTask.execute(id, "alipay");
	}

	/**
	 * The recharge is reported with the package id stored by initConfigView, not with the trade
	 * number passed in.
	 */
	@Override
	public void onPaySuccess(String tradeNo) {
		syncRechargeId(id);
	}

	/**
	 * Reports the recharge in the background. On success it hands the amount to the fragment that
	 * opened this one, then closes this screen.
	 */
	private void syncRechargeId(String rechargeId) {
		SyncRechargeTask rechargeTask = new SyncRechargeTask();
		rechargeTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		rechargeTask.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult msgResult) {
				Fragment fragment = getTargetFragment();
				if(fragment != null){
					Intent intent = new Intent();
					// Amount bought plus bonus; a package of 100 with gift 10 sends 110 as a long.
					intent.putExtra("amount", count + gift);
					fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				}
				// Pops even when no target fragment is set.
				activity.getSupportFragmentManager().popBackStack();
			}

			@Override
			public void onFailed(HttpConnectException error) {

			}
		});
		rechargeTask.execute(rechargeId);
	}

	/**
	 * Static, so it keeps no reference to the fragment; params[0] is the package id and params[1]
	 * the pay channel.
	 */
	private static class LoadTradeNoTask extends BaseTask<String, OrderBean> {

		@Override
		protected OrderBean doInBackground(String... params) {
			AiPayApi aiPayApi = new AiPayImpl();
			try {
				String result = aiPayApi.loadTradeNo(params[0], params[1]);
				return new Gson().fromJson(result, OrderBean.class);
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
			return null;
		}
	}

	private static class SyncRechargeTask extends BaseTask<String, MsgResult> {

		@Override
		protected MsgResult doInBackground(String... params) {
			AiPayApi aiPayApi = new AiPayImpl();
			try {
				String result = aiPayApi.recharge(params[0]);
				// A null response gives a null result without any progress being published.
				if(result != null)
					return new Gson().fromJson(result, MsgResult.class);
			} catch (Exception e) {
				publishProgress(new HttpConnectException(e.getMessage()));
			}
			return null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beansCountText:
			popSelectWindow();
			break;
		// The two method views act as a pair of radio buttons: selecting one clears the other.
		case R.id.aipay:
			aipaySelect.setSelected(true);
			wepaySelect.setSelected(false);
			break;
		case R.id.wepay:
			wepaySelect.setSelected(true);
			aipaySelect.setSelected(false);
			break;
		case R.id.submit_order:
			getTradeNo();
			break;
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void wepay(String id, float price, String payId) {
	}

    public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Gson fills list from the config JSON; the success flag and message come from MsgResult.
	 */
	private class LearningConfig extends MsgResult{
		List<LearningBean> list;
	}

	private class LearningBean{
		String id;
		float price;
		long amount, gift;
	}

	private class OrderBean extends MsgResult{
		String id, payId;
	}
}
