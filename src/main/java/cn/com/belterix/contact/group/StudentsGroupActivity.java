/*
 * Shows the user's groups as an expandable list in two titled sections, filters them from a search
 * header, and opens or forwards to a tapped group. A plus button either joins a group by scanning
 * a QR code or offers to create one. onResume either starts RequestTask in the background or, on
 * first display, reads GroupInfoModel's cached list. Both paths end in stepData, which rebuilds
 * groupForumDtos, copies it into temp as the unfiltered master and hands it to the adapter through
 * updateDatas. The search listener always rebuilds groupForumDtos from temp, and scan results
 * return through onActivityResult under request code 4.
 */
package cn.com.belterix.contact.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.manager.ForwardHelper;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.dialog.RTListWindow;
import cn.com.belterix.clover.entity.OperItem;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.view.QRScanActivity;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.RefreshExpListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.groupcenter.QRGroupActivity;
import cn.com.belterix.groupcenter.bean.GroupQRModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.zxing.CaptureActivity;
import com.torrevio.view.BaseActivity;
import com.utils.Exceptions;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentsGroupActivity extends BaseActivity implements RefreshExpListView.OnTaskDoingListener {
	
	@Bind(R.id.listView) RefreshExpListView elvContacts;
    @Bind(R.id.empty_view) View emptyView;
	
	FleafSearchView searchView;

	private HeaderView headerView;
	
	private RotateImageView rivPlus;

    private GroupExpLVAdapter adapter;

	private RTListWindow mListWindow;
	private List<OperItem> operList;

	private AppContext appContext;

    /**
     * "forward_view" forwards to the tapped group and closes; "call" opens the chat, sets result 1
     * and closes; null or any other value just opens the chat.
     */
    private String viewFlag;
    /**
     * Unfiltered sections from the last non-empty stepData; search filters from it and restores it
     * when the query is cleared.
     */
    private ArrayList<GroupForumDto> temp = new ArrayList<>();
    /**
     * The sections currently shown; the adapter and the child click handler both index into it, so
     * its order must match what the adapter was last given.
     */
    private ArrayList<GroupForumDto> groupForumDtos = new ArrayList<>();
    /**
     * Lets the cached-data path in onResume run only once, so later resumes leave the list alone
     * unless the model asks for a reload.
     */
    boolean first = true;
    /**
     * Read once from the "key_org" preference; when true, stepData leaves out the system section
     * and shows only the fieldId 3 section.
     */
    private boolean isOrgAccount;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.students_group_layout);
		appContext = (AppContext) getApplication();
		isOrgAccount = AppContext.getSharedPreferenceUtils().getBoolean("key_org");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
			viewFlag = bundle.getString("viewFlag");
		}

        // The search view is added as a list header before setAdapter, which older ListView
        // versions require for headers.
        searchView = new FleafSearchView(this);
        elvContacts.addHeaderView(searchView);

		// Must follow the search view's creation, which it configures, and the viewFlag read,
		// which decides whether the plus button shows.
		initHeaderView(savedInstanceState);
        // Starts with no data; updateDatas fills it once stepData has run.
        adapter = new GroupExpLVAdapter(this, null);
		elvContacts.setAdapter(adapter);
		// The footer is removed because loadMoreData does nothing.
		elvContacts.removeFooterView();
		elvContacts.setOnTaskDoingListener(this);
		elvContacts.setGroupIndicator(null);
		elvContacts.setFocusableInTouchMode(true);
		elvContacts.setFocusable(true);
        elvContacts.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Positions refer to groupForumDtos, which holds the filtered sections during a
                // search, so a tap maps to the child the user actually sees.
                if ("forward_view".equals(viewFlag)) {
                    ForumDTO childData = groupForumDtos.get(groupPosition).getChildList().get(childPosition);
                    if (childData != null) {
                        ForwardHelper.INSTANCE.get().sendForwardAction(null, null, childData);
                        finish();
                    }
                } else {
                    ForumDTO childData = groupForumDtos.get(groupPosition).getChildList().get(childPosition);
                    UIUtils.toChatView(StudentsGroupActivity.this, String.valueOf(childData.getId()), childData);
                    if ("call".equals(viewFlag)) {
                        setResult(1);
                        finish();
                    }
                }
                // Returning false leaves the click unconsumed for the list's default handling.
                return false;
            }
        });
	}

    @Override
    protected void onResume() {
        super.onResume();
        GroupInfoModel model = GroupInfoModel.sInstance.get();
        // A reload request shows the pull header and fetches in the background; otherwise only the
        // first resume builds sections from the cached list.
        if (model.isNeedLoadCache()) {
            elvContacts.showHeaderView();
            requestData();
        } else if (first) {
            first = false;
            stepData(model.getGroupInfos());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
	 * 初始化头部栏
	 * 
	 * @param savedInstanceState
	 */
	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this, ViewType.STUDENT_GROUP);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(getResources().getString(R.string.interaction_group));
		rivPlus = headerView.getRivPlus();
		    // The plus button is hidden while forwarding, and in the notice version for a host who
		    // is not a teacher.
		    if ((viewFlag != null && "forward_view".equals(viewFlag)) || (appContext.isNoticeVersion() && !appContext.getHost().isTeacher())) {
			rivPlus.setVisibility(View.GONE);
		} else {

			rivPlus.setVisibility(View.VISIBLE);
			rivPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With create permission a popup offers create or scan; without it the QR
					// scanner opens directly.
					if(appContext.isCreateForum()){
						showListPopup();
					}else{
						UIhelper.StartActionForScanQR(StudentsGroupActivity.this);
					}
				}
			});
		}
		
		searchView.setHasOper(false);
		searchView.setHintText(R.string.search_group_hint);
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A non-empty query keeps only matching children in each section of temp and drops
                // sections left empty; pull-to-refresh stays off until the query is cleared.
                if (!TextUtils.isEmpty(newText)) {
                    // Clearing this list leaves temp intact, since stepData copied the sections
                    // into temp's own list with addAll.
                    groupForumDtos.clear();
                    for (GroupForumDto group : temp) {
                        GroupForumDto result = new GroupForumDto();
                        List<ForumDTO> forumDTOs = new ArrayList<>();
                        for (ForumDTO forum : group.getChildList()) {
                            if (filter(forum, newText)) {
                                forumDTOs.add(forum);
                            }
                        }
                        if (forumDTOs.size() > 0) {
                            result.setChildList(forumDTOs);
                            ForumDTO title = new ForumDTO();
                            title.setId(-1);
                            // The section title is taken from the first match's fieldId, using the
                            // same split as stepData: 3 means the other-group title, any other
                            // value the system title.
                            if (forumDTOs.get(0).getFieldId() == 3) {
                                title.setName(getString(R.string.other_group));
                            } else {
                                title.setName(getString(R.string.sys_group));
                            }
                            result.setTitle(title);
                            groupForumDtos.add(result);
                        }
                    }
                    adapter.update(groupForumDtos);
                    elvContacts.setmEnablePullRefresh(false);
                } else {
                    groupForumDtos.clear();
                    groupForumDtos.addAll(temp);
                    adapter.update(groupForumDtos);
                    elvContacts.setmEnablePullRefresh(true);
                }
                // The empty view shows whenever no section survives, for example when a query
                // matches no name.
                if (CollectionUtils.isEmpty(groupForumDtos)) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                //加载所有的组的状态，使之处理展开状态
                for (int j = 0; j < groupForumDtos.size(); j++) {
                    elvContacts.expandGroup(j);
                }
                return false;
            }

            private boolean filter(ForumDTO forumDTO, String searchText) {
                // Title rows (id -1) and entries with an empty name never match.
                if (TextUtils.isEmpty(forumDTO.getName()) || forumDTO.getId() == -1) return false;
                // The query is lowercased with the English locale, like the name, getNameQuanPin
                // and getNamePinYin values it is checked against; "Math" becomes "math" and
                // matches a name like "Math 3A".
                searchText = StringUtils.isEmpty(searchText) ? searchText
                        : searchText.toLowerCase(Locale.ENGLISH);
                return forumDTO.getName().toLowerCase(Locale.ENGLISH).contains(searchText) ||
                        forumDTO.getNameQuanPin().toLowerCase(Locale.ENGLISH).contains(searchText) ||
                        forumDTO.getNamePinYin().toLowerCase(Locale.ENGLISH).contains(searchText);
            }
        });
	}

	/**
	 * 显示群菜单列表
	 */
	private void showListPopup() {
		// The window and its click listener are built only once; later calls just show it again,
		// anchored at the plus icon.
		if(mListWindow == null){
			mListWindow = new RTListWindow(StudentsGroupActivity.this);
			mListWindow.setList(initOperList());
			mListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            // Position 0 is the create entry and position 1 the scan entry, matching the
		            // order in initOperList. Both scan paths use request code 4 and page type 2,
		            // which onActivityResult handles.
		            if(position == 0){
		            	if(appContext.isCreateForum()) {
			            	// The contacts fragment is opened in "group_view" mode on this
			            	// activity's stack.
			            	Fragment fragment = new ContactsFragment();
			            	Bundle bundle = new Bundle();
			            	bundle.putString("ViewFlag", "group_view");
			            	fragment.setArguments(bundle);
			            	UIhelper.addFragmentToStack(StudentsGroupActivity.this, fragment);
		            	} else {
		            		Intent intent = new Intent(StudentsGroupActivity.this, CaptureActivity.class);
							intent.putExtra("key_page_type", 2);
				            startActivityForResult(intent, 4);
		            	}
	            		
		            } else {
		            	Intent resultIntent = new Intent(StudentsGroupActivity.this, CaptureActivity.class);
		            	resultIntent.putExtra("key_page_type", 2);
		                startActivityForResult(resultIntent, 4);
		            }
	            	mListWindow.dismiss();
	            }
	        });
		}
		mListWindow.show(rivPlus);
	}

	/**
	 * @return 菜单list数据
	 */
	private List<OperItem> initOperList() {
		// Items are appended on each call, so the list is only correct because showListPopup calls
		// this once when it creates the window.
		if(operList==null){
			operList = new ArrayList<OperItem>(2);
		}
		operList.add(new OperItem(R.string.pop_create_group, R.drawable.ic_popup_create_form));
		operList.add(new OperItem(R.string.click_join_group, R.drawable.ic_popup_scan));
		return operList;
	}

    private BaseTask<Void, List<ForumDTO>> requestDatasTask;

    /**
     * Static, so it holds no reference to the activity; its result reaches the UI only through the
     * listener that requestData sets.
     */
    private static class RequestTask extends BaseTask<Void, List<ForumDTO>> {

        @Override
        protected List<ForumDTO> doInBackground(Void... params) {
            List<ForumDTO> groupInfos = new ArrayList<>();
            try {
                // Forces the shared model to refresh, then reads its list. Any exception is
                // published as an HttpConnectException, and the list returned is then still empty.
                GroupInfoModel.sInstance.get().refresh(true);
                groupInfos = GroupInfoModel.sInstance.get().getGroupInfos();
            }catch (Exception e) {
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return groupInfos;
        }
    }

    private void requestData() {
		// A running task is cancelled before a new one starts, so a pull refresh and a resume do
		// not run two fetches at once.
		if (requestDatasTask != null
				&& requestDatasTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestDatasTask.cancelTask();
		}

		requestDatasTask = new RequestTask();
		requestDatasTask.setTaskListener(new BaseTask.TaskListener<List<ForumDTO>>() {
            @Override
            public void onSuccess(List<ForumDTO> groupInfos) {
                stepData(groupInfos);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                // On failure the spinner stops and the message is shown, while the list keeps its
                // previous data.
                elvContacts.refreshingDataComplete();
				FoxToast.showException(StudentsGroupActivity.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

		requestDatasTask.execute();
	}

    /**
     * Splits the groups by fieldId: 3 goes to the other-group section and anything else to the
     * system section. Each section gets a title entry with id -1. For fieldIds 1, 3, 2 the system
     * section gets 1 and 2 and the other section gets 3. Sections are kept even if they end up
     * empty. A null or empty input clears the shown list and shows the empty view, but leaves temp
     * as it was.
     */
    private void stepData(List<ForumDTO> groupInfos) {
        groupForumDtos.clear();
        if (null != groupInfos && groupInfos.size() > 0) {
            // This local temp shadows the field; the field is reached below as this.temp.
            List<ForumDTO> temp = new ArrayList<>();
            GroupForumDto groupForumDto = new GroupForumDto();
            GroupForumDto groupForumDto2 = new GroupForumDto();
            ForumDTO title = new ForumDTO();
            title.setId(-1);
            title.setName(getString(R.string.sys_group));
            groupForumDto.setTitle(title);
            List<ForumDTO> temp2 = new ArrayList<>();
            ForumDTO title2 = new ForumDTO();
            title2.setId(-1);
            title2.setName(getString(R.string.other_group));
            groupForumDto2.setTitle(title2);
            for (ForumDTO tem : groupInfos) {
                if (tem.getFieldId() == 3) {
                    temp2.add(tem);
                } else {
                    temp.add(tem);
                }
            }
            groupForumDto.setChildList(temp);
            groupForumDto2.setChildList(temp2);
            // Organisation accounts see only the other-group section.
            if (!isOrgAccount) {
                groupForumDtos.add(groupForumDto);
            }
            groupForumDtos.add(groupForumDto2);
            this.temp.clear();
            this.temp.addAll(groupForumDtos);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        updateDatas();
    }

    private void updateDatas(){
		// Ends any pull-refresh state before updating, since both the fetch and cache paths arrive
		// here.
		elvContacts.refreshingDataComplete();
        // onCreate always creates the adapter, so the else branch only runs if it was somehow left
        // null.
        if (adapter != null) {
            adapter.update(groupForumDtos);
        } else {
            adapter = new GroupExpLVAdapter(this, groupForumDtos);
            elvContacts.setAdapter(adapter);
        }
        //加载所有的组的状态，使之处理展开状态
        for(int i=0;i<groupForumDtos.size();i++){
            elvContacts.expandGroup(i);
        }
	}

	@Override
	public void refreshingData(RefreshExpListView listView) {
		requestData();
	}

	@Override
	public void loadMoreData(RefreshExpListView listView) {
		//do nothing
	}

	/**
	 * One list section: a title entry with id -1 and the groups under it. It is an inner class, so
	 * each instance holds a reference to the activity.
	 */
	class GroupForumDto {
		ForumDTO title ;
		List<ForumDTO> childList ;

		List<ForumDTO> getChildList() {
			return childList;
		}

		void setChildList(List<ForumDTO> childList) {
			this.childList = childList;
		}

		public ForumDTO getTitle() {
			return title;
		}

		public void setTitle(ForumDTO title) {
			this.title = title;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 4, the QR scan started from this screen, is handled. The result must
		// be JSON containing "groupCode". With a non-empty id, the user is either sent to
		// QRGroupActivity with the parsed model or, if the author check fails, shown the
		// join-class dialog. Without an id, the raw text goes to QRScanActivity. Any other scanned
		// text is ignored.
		switch (requestCode) {
		case 4:
		    if (resultCode == RESULT_OK) {
		    	Bundle datas = data.getExtras();
		        String result = datas.getString("result");
				if(StringUtils.isJson(result) && result.contains("groupCode")){
					GroupQRModel resultModel = new Gson().fromJson(result, GroupQRModel.class);
					if(!StringUtils.isEmpty(resultModel.getId())){
						if (!appContext.OperAuthorVerify()) {
							UIhelper.showJoinClassDialog(this, null);
						} else {
							Intent intent2 = new Intent();
							intent2.setClass(this, QRGroupActivity.class);
							intent2.putExtra("groupCode", resultModel);
							startActivity(intent2);
						}
					} else {
						toQrScan(result);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Passes the scanned text unchanged under the "text" extra.
	 */
	private void toQrScan(String text) {
		Intent intent = new Intent();
        intent.setClass(this, QRScanActivity.class);
        intent.putExtra("text", text);
        startActivity(intent);
	}

}
