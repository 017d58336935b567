/*
 * Shows the equipment of one room. It reads the room name, parent area, room number, an initial
 * equipment list and a code from the intent extras, fills three header lines, and lists the
 * equipment through PropertyRoomAdapter. Scrolling to the last row fetches the next page for that
 * code on a background task and appends it to the list the adapter holds, so item clicks see the
 * new rows too. isLoading allows one fetch at a time, isOver stops fetching after an empty page,
 * and page advances only after a non-empty one.
 */
package cn.com.belterix.property;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;

import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示选中房间的设备列表
 * 
 */
public class PropertyRoomActivity extends BaseActivity{
	private ImageView header_back;// 头部返回按钮
	private TextView header_title;
	private TextView roomTitle,roomFatherTitle,fjbhTitle;//房间标题
	private ListView listview;// 房间中设备列表
	
	private Resources res;
	private Context ctx;
	private PropertyRoomAdapter adapter;
	private String roomName,roomFatherName;
	private String fjbh;
	/**
	 * Equipment shown in the list. The adapter keeps this same reference and appends to it, so
	 * list.get(position) in onItemClick lines up with the rows on screen.
	 */
	private List<CaptureEquip> list;
	private BaseTask<Void, Object> getPropertyTask;
	private PropertyApiImpl propertyApi;
	private LoadingDialog dialogLoading;// 等待对话框
	/**
	 * Passed unchanged to every page request.
	 */
	private String global_code;
	/**
	 * Set once a page comes back empty; after that, scrolling to the bottom never fetches again.
	 */
	private boolean isOver = false;
	/**
	 * True from the moment a fetch starts until onSuccess or onFailed runs, so repeated onScroll
	 * calls at the bottom start only one request.
	 */
	private boolean isLoading = false;
	/**
	 * Page number of the next request. The first fetch asks for 2 and each non-empty page adds 1,
	 * while empty or failed pages leave it unchanged.
	 */
	private int page=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_room_layout);
		ctx=this;
		res=getResources();
		dialogLoading=new LoadingDialog(this);
		Bundle b=getIntent().getExtras();
		if(b!=null){
			roomName=b.getString("RoomName");
			roomFatherName=b.getString("RoomFatherName");
			fjbh=b.getString("fjbh");
			// Stays null when the intent has no extras.
			list=(List<CaptureEquip>) getIntent().getSerializableExtra("list");
			global_code=b.getString("code");
		}
		initView();
	}

	private void initView(){
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(R.string.property_room_detail_title);
		header_back = (ImageView) findViewById(R.id.header_back);
		
		header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		roomTitle=(TextView) findViewById(R.id.title_roomname);
		roomFatherTitle=(TextView) findViewById(R.id.title_room_father_name);
		fjbhTitle=(TextView) findViewById(R.id.title_fjbh);
		
		roomTitle.setText(res.getString(R.string.property_room_fjmc)+roomName);
		roomFatherTitle.setText(res.getString(R.string.property_room_ssqy)+roomFatherName);
		fjbhTitle.setText(res.getString(R.string.property_room_fjbh)+fjbh);
		
		listview=(ListView) findViewById(R.id.captureroom_main_lv);
		// With no items, no adapter is set here; the first non-empty page fetched later creates
		// one in onSuccess.
		if(CollectionUtils.isEmpty(list))
			FoxToast.showToast(getApplicationContext(),R.string.property_room_no_equipment,Toast.LENGTH_SHORT);
		else {
			adapter=new PropertyRoomAdapter(list,ctx);
			listview.setAdapter(adapter);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the activity's list, which is also the adapter's backing list.
				CaptureEquip cer=list.get(position);
				Intent intent=new Intent(ctx, PropertyDetailActivity.class);
				intent.putExtra("code", cer.getLsh());
				startActivity(intent);
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// True when the last row is on screen. An empty list gives 0 + 0 == 0, so a fetch
				// can start with no scrolling at all.
				if((firstVisibleItem+visibleItemCount)==totalItemCount
						&& !isOver 
						&& !isLoading){
					// Set before the call so further onScroll events during the request are
					// ignored.
					isLoading = true;
					getProperty(global_code);
				}
			}
		});
	}
	
	private void getProperty(final String discount){
		showLoadingDialog();
		// Keeps one fetch in flight by cancelling a still-running earlier task before the new one
		// replaces it.
		if (getPropertyTask != null && getPropertyTask.getStatus() == AsyncTask.Status.RUNNING) {
			getPropertyTask.cancel(true);
		}
		getPropertyTask = new BaseTask<Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				Object o = null;
				try {
					// The API object is created on the first fetch and reused for later pages.
					if (propertyApi == null) {
						propertyApi = new PropertyApiImpl();
					}
					o = propertyApi.getPropertyInfo(discount, String.valueOf(page));
				} catch (Exception e) {
					// On any exception the message is wrapped in HttpConnectException and
					// published, and null is returned as the result.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return o;
			}
		};
		getPropertyTask.setTaskListener(new BaseTask.TaskListener<Object>() {

			@Override
			public void onSuccess(Object result) {
				hideLoadingDialog();
				isLoading = false;
				// A null or other result type only clears the dialog and the loading flag, so the
				// next scroll to the bottom retries the same page.
				if (result instanceof CaptureResultFj) {
					CaptureResultFj cre = (CaptureResultFj) result;
					if(cre.getValue().size()>0){
						// Reached when the activity started with no items: a list is created if
						// needed and the adapter attached before anything is appended.
						if (adapter == null) {
							if (list == null) {
								list = new ArrayList<CaptureEquip>();
							}
							adapter = new PropertyRoomAdapter(list, ctx);
							listview.setAdapter(adapter);
						}
						// Appends into the shared list and refreshes the view; the page counter
						// moves only after data was added.
						adapter.add(cre.getValue());
						page+=1;
					} else{
						// An empty page marks the end, so onScroll stops requesting.
						isOver = true;
					}
				} 
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				// Clearing the flag without setting isOver lets a later scroll retry the same
				// page.
				isLoading = false;
				FoxToast.showException(getApplicationContext(),
						R.string.property_no_data, Toast.LENGTH_SHORT);
			}
		});
		getPropertyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.show();
		}
	}

	private void hideLoadingDialog() {
		if (dialogLoading != null) {
			dialogLoading.hide();
		}
	}
	
}
