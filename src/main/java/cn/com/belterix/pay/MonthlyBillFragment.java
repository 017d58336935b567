/*
 * Shows a paged list of the user's bill records for one chosen year and month. The first refresh
 * selects the current month, and tapping the selector opens a year-month dialog whose choice
 * updates the label and refreshes the list. A refresh resets to page one and a load-more moves to
 * the next page. Both go through loadBillRecord, which cancels a still-running LoadBillsTask
 * before it starts a new one.
 */
package cn.com.belterix.pay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.widget.wheelview.DateTimeDialog;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthlyBillFragment extends ListFragment<ArrayList<BillList.BillBean>, BillList.BillBean> {

    @Bind(R.id.orderSelect) TextView orderSelect;
    @Bind(R.id.header_title) TextView title;

    private BillsListAdapter mAdapter;
    private FragmentActivity activity;
    private LoadBillsTask billTask;
    private int year, month;
    /**
     * True until the first onRefresh, which then seeds year and month from today's date; after
     * that, only the dialog choice changes them.
     */
    private boolean fristRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        init(view);
        return view;
    }

    private void init(View view) {
        title.setText(R.string.learning_bean_bill);
        view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        orderSelect.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
             DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity());
              dateTimeDialog.init();
              dateTimeDialog.setOnlyShowYearMonth();
              dateTimeDialog.setOnDateTimeChanged(new DateTimeDialog.DateTimeChange(){
                  @Override
                  public void onDateTimeChange(String dateTime){
                      // The dialog only offers year and month, so the value is split on "-" and
                      // its first two parts are read as year and month; a non-numeric part throws
                      // NumberFormatException.
                      String[] times = dateTime.split("-");
                      year = Integer.parseInt(times[0]);
                      month = Integer.parseInt(times[1]);
                      orderSelect.setText(getString(R.string.format_order_select, year, month));
                      // Starts a list refresh so the rows reload for the newly chosen month.
                      mListView.startRefresh();
                  }
              });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.monthly_bills;
    }

    @Override
    public void onRefresh() {
        if(fristRefresh){
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to get the 1 to 12 month that the
            // label and the request use.
            month = cal.get(Calendar.MONTH) + 1;
            fristRefresh = false;
            orderSelect.setText(getString(R.string.format_order_select, year, month));
        }
        // Resetting the page before the request makes a refresh fetch the first page again.
        page = 1;
        updateEmptyStatus(false);
        // refresh command
        loadBillRecord(273);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the task asks for the page after the last one loaded.
        page ++;
        // load-more command
        loadBillRecord(272);
    }

    private void loadBillRecord(int command) {
        // Cancels a task that is still running before starting a new one, so only the latest
        // request is left running.
        if (billTask != null && billTask.getStatus() == AsyncTask.Status.RUNNING) {
            billTask.cancel(true);
        }
        billTask = new LoadBillsTask();
        billTask.setTaskListener(new TaskListenerAdapter(command));
        // The arguments are 0, year, month, page and pageLimit, the order in which
        // AiPayImpl.loadBillRecord reads latest, year, month, page and limit; a first value of 0
        // selects the year-and-month query there.
        billTask.execute(0, year, month, page, pageLimit);
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Created once and then reused, so the list keeps a single adapter over the shared datas
        // list.
        if (mAdapter == null) {
            mAdapter = new BillsListAdapter(app, datas);
        }
        return mAdapter;
    }
}
