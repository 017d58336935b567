/*
 * Shows albums grouped by class and returns the picked album to the calling activity. A background
 * task fetches a JSON list of classes with their albums. The listener flattens that list into
 * title rows and album rows and gives it to the adapter. Picking an album row sets it as the
 * result and finishes, while the list's header row opens ClassPictureCreate instead.
 * Pull-to-refresh reloads the whole list, and load-more ends at once because there is no paging.
 */
package cn.com.belterix.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.ClassAlbumList;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshListView;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrevio.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassAlbum extends BaseActivity {

	@Bind(R.id.listView) RefreshListView mListView;
	private ChooseClassAlbumAdapter mAdapter;
	private BaseTask<Void, List<ClassAlbumList>> mTask;

	/**
	 * Rows backing the adapter. Item clicks index into this list, so it is replaced together with
	 * the adapter's list.
	 */
	private List<AlbumModel> list = new ArrayList<AlbumModel>();
	private HeaderView headerView;

	private BaseTask.TaskListener<List<ClassAlbumList>> albumTaskListener = new BaseTask.TaskListener<List<ClassAlbumList>>() {

		@Override
		public void onSuccess(List<ClassAlbumList> result) {
			if(null != mAdapter) {
				// A null result becomes an empty list through getList.
				list = getList(result);
				mAdapter.setList(list);
			}
			mListView.refreshingDataComplete();
		}

		@Override
		public void onFailed(HttpConnectException e) {
			FoxToast.showWarning(ChooseClassAlbum.this,getString(R.string.request_has_failed),1000);
			mListView.refreshingDataComplete();
		}

	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Positions count the header row, so the header count is subtracted to get an index
			// into list.
			AlbumModel model = list.get(position-mListView.getHeaderViewsCount());
			// Title rows carry id -1 and do nothing when clicked.
			if(model != null && model.getId() != -1){
				Intent intent = new Intent();
				intent.putExtra("model", model);
				// The request-code constant serves as the result code here.
				setResult(PublishPicture.RERUESTCODE_FROM_CHOOSE_CLASS_ALBUM,intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_class_album);
		initHeaderView(savedInstanceState);
		initListView();
	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.getTitleTv().setText(getString(R.string.class_album_choose));
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseClassAlbum.this.finish();
			}
		});
	}

	private void initListView(){
		final View view =View.inflate(ChooseClassAlbum.this, R.layout.choose_class_album_first, null);
		mListView.addHeaderView(view);
		mListView.noMoreDataToBeLoaded();
		mAdapter = new ChooseClassAlbumAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.showHeaderView();
		mListView.startLoadingAnimation();
		mListView.noMoreDataToBeLoaded();
		mListView.setOnItemClickListener(itemClickListener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseClassAlbum.this,ClassPictureCreate.class);
				intent.putExtra("isFromClassNormal",true);
				startActivity(intent);
				finish();
			}
		});
		mListView.setOnTaskDoingListener(new RefreshListView.OnTaskDoingListener() {
			@Override
			public void refreshingData(RefreshListView refreshListView) {
				loadData();
			}
			@Override
			public void loadMoreData(RefreshListView refreshListView) {
				mListView.refreshingDataComplete();
			}
		});
		loadData();
	}

	private void loadData(){
		mTask = new BaseTask<Void, List<ClassAlbumList>>() {

			@Override
			protected List<ClassAlbumList> doInBackground(Void... params) {
				PhotoAlbumApiImpl photoAlbumApi = new PhotoAlbumApiImpl();
				try {
					String result = photoAlbumApi.findPowerAlbumList(mContext);
					// Empty or non-JSON responses and any exception return null, which getList
					// turns into an empty list.
					if(!StringUtils.isEmpty(result) && StringUtils.isJson(result)){
						Gson gson = new Gson();
						List<ClassAlbumList> albumList = gson.fromJson(result, new TypeToken<List<ClassAlbumList>>(){}.getType());
						return albumList;
					}
				} catch (Exception e) {}
				return null;
			}
		};
		mTask.setTaskListener(albumTaskListener);
		mTask.execute();
	}

	private List<AlbumModel> getList(List<ClassAlbumList> result){
		List<AlbumModel> list = new ArrayList<AlbumModel>();
		if(result != null){
			AlbumModel item;
			// For example, one class X with albums a and b gives the rows [title X (id -1), a, b].
			for(ClassAlbumList classModel: result){
				// class title row, marked by id -1
				item = new AlbumModel();
				item.setName(classModel.getClassFullName());
				item.setId(-1);
				list.add(item);
				for (int i = 0; i < classModel.getAlbumList().size(); i++) {
					// Each album is stamped with its class name, which changes the album objects
					// inside result.
					classModel.getAlbumList().get(i).setClassFullName(classModel.getClassFullName());
				}
				list.addAll(classModel.getAlbumList());
			}
		}
		return list;
	}
}
