/*
 * Lets the user pick one routing link and, for it, check handlers on a people page and a group
 * page of a ViewPager, then returns the choice as an activity result. onCreate reads the extras,
 * wires the link list, the two fragments and the search box, and starts an async load. When the
 * load succeeds, it fills the link list and both fragments. The handlers coordinate through shared
 * fields: the loaded result, the clicked link's index, whether the current-node lists are showing,
 * and the select-all toggle. The confirm button packs the link and both fragments' selections into
 * a LinkSelectModel.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingLinkAdapter;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectDataBean;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;
import cn.com.belterix.documentrouting.model.LinkModel;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.GetLinkAndSelectorsTask;
import cn.com.belterix.documentrouting.widget.DocumentRoutingLinkGroupFragment;
import cn.com.belterix.documentrouting.widget.DocumentRoutingLinkPeopleFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentChooseLinkPeopleActivity extends BaseActivity {


    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(android.support.design.R.id.search_src_text)
    EditText searchSrcText;
    @Bind(R.id.search_clear_button)
    ImageView searchClearButton;
    @Bind(R.id.tv_select_people)
    TextView tvSelectPeople;
    @Bind(R.id.tv_select_school)
    TextView tvSelectSchool;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tv_switch_people)
    TextView tvSwitchPeople;
    @Bind(R.id.tv_choose_all)
    TextView tvChooseAll;
    @Bind(R.id.iv_clear)
    ImageView ivClear;
    /**
     * Pager adapter that serves the fragments held in listfrag.
     */
    private SectionsPagerAdapter mAdapter;

    /**
     * Index 0 is the people fragment and index 1 is the group fragment. These indexes match the
     * pager positions used by the tab clicks and by MyOnPageChangeListener.
     */
    private List<Fragment> listfrag = new ArrayList<Fragment>();
    private LoadingWindow loadingWindow;
    private Activity activity;
    private AppContext appContext;
    private DocumentRoutingLinkAdapter adapter;
    /**
     * Null until the load succeeds. The link click and switch handlers read its category list and
     * current-node data.
     */
    private DocumentChoooseSelectResult result;
    private DocumentRoutingLinkPeopleFragment peopleFragment;
    private DocumentRoutingLinkGroupFragment groupFragment;
    private GetLinkAndSelectorsTask getLinkAndSelectorsTask;
    /**
     * True while the fragments show the current node's users and groups instead of the selected
     * link's.
     */
    private boolean isQitaPage;
    private String gwId;//	公文ID
    private String userTaskId;
    private String taskId;
    /**
     * Index into result's category list of the last clicked link. The switch button uses it to
     * restore that link's users and groups.
     */
    private int catagoryPosition;
    /**
     * When this is 999, confirming with nothing checked just closes the screen with no result,
     * instead of warning.
     */
    private int operate_type;
    /**
     * True means the next tap on the select-all label checks everything. The label text is kept in
     * step with this value.
     */
    private boolean isChooseAll = true;
    private DocumentRoutingChooseAgentResult chooseAgentResult;//选经办人接口返回的数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_choose_link_people);
        appContext = AppContext.getInstance();
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gwId = bundle.getString("gwId");
            userTaskId = bundle.getString("userTaskId");
            taskId = bundle.getString("taskId");
            operate_type = bundle.getInt("operate_type");
            chooseAgentResult = (DocumentRoutingChooseAgentResult) bundle.getSerializable("chooseAgentResult");

        }
        // With isNext 0 and isJumpLink 1, there is no switch to the current node's handlers.
        if (chooseAgentResult.getIsNext() == 0 && chooseAgentResult.getIsJumpLink() == 1) {
            tvSwitchPeople.setVisibility(View.GONE);
        }
        adapter = new DocumentRoutingLinkAdapter(activity);
        listview.setAdapter(adapter);
        // Clicking a link that is not yet selected makes it the only selected one and unchecks
        // both fragments. It then loads that link's users and groups and resets the switch and
        // select-all state. Clicking the already selected link does nothing.
        adapter.setListener(new DocumentRoutingLinkAdapter.ClickListener() {
            @Override
            public void onItemShortClick(LinkModel item, int position, View view) {
                catagoryPosition = position;
                if (!item.isSelect()) {
                    adapter.clearChoose();
                    item.setSelect(true);
                    adapter.notifyDataSetChanged();
                    peopleFragment.chooseAll(false);
                    groupFragment.chooseAll(false);
                    // If the link has no category data, the fragments keep their previous lists,
                    // though their checks were already cleared above.
                    if (result.getCategoryList().get(position).getCategoryData() != null) {
                        peopleFragment.setGroupList(result.getCategoryList().get(position).getCategoryData().getAllUsers());
                        groupFragment.setGroupList(result.getCategoryList().get(position).getCategoryData().getAllGroups());
                    }

                    tvSwitchPeople.setText("切换为其他经办人");
                    isQitaPage = false;
                    tvChooseAll.setText("全选");
                    isChooseAll = true;
                }
            }
        });
        initHeader();


        // The fragments are created before the load starts below, because onSuccess and every
        // handler call into peopleFragment and groupFragment directly.
        peopleFragment = new DocumentRoutingLinkPeopleFragment();
        Bundle bundlePeople = new Bundle();
        peopleFragment.setArguments(bundlePeople);
        groupFragment = new DocumentRoutingLinkGroupFragment();
        Bundle bundleGroup = new Bundle();
        groupFragment.setArguments(bundleGroup);

        listfrag.add(peopleFragment);
        listfrag.add(groupFragment);
        // listfrag must already hold both fragments here, since the adapter's getCount and getItem
        // read it.
        mAdapter = new SectionsPagerAdapter(this.getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(new MyOnPageChangeListener());
        tvSelectPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeopleItem();
                viewpager.setCurrentItem(0);
            }
        });
        tvSelectSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGroupItem();
                viewpager.setCurrentItem(1);
            }
        });
        // The loading window stays up until onSuccess or onFailed hides it.
        showLoading();
        getLinkAndSelectors(gwId, userTaskId, taskId);

        // Starts on the people tab so the highlighted label matches page 0.
        selectPeopleItem();
        viewpager.setCurrentItem(0);

        // Toggles checking in both fragments. For example, isChooseAll true calls chooseAll(true),
        // flips the flag to false and shows the cancel label. The next tap calls chooseAll(false)
        // and restores the select-all label.
        tvChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peopleFragment.chooseAll(isChooseAll);
                groupFragment.chooseAll(isChooseAll);
                isChooseAll = !isChooseAll;
                if (isChooseAll) {
                    tvChooseAll.setText("全选");
                } else {
                    tvChooseAll.setText("取消全选");
                }
            }
        });
        // Unchecks everything, clears any search filter and resets the select-all toggle, then
        // flips between the current node's lists and the selected link's lists.
        tvSwitchPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView();
                peopleFragment.searchList(false, "");
                groupFragment.searchList(false, "");
                tvChooseAll.setText("全选");
                isChooseAll = true;
                // For example, after one tap isQitaPage is true and the current node's data is
                // shown. A second tap sets it false and reloads the link at catagoryPosition, if
                // that link has data.
                if (isQitaPage) {
                    tvSwitchPeople.setText("切换为其他经办人");
                    isQitaPage = false;
                    if (result.getCategoryList().get(catagoryPosition).getCategoryData() != null) {
                        peopleFragment.setGroupList(result.getCategoryList().get(catagoryPosition).getCategoryData().getAllUsers());
                        groupFragment.setGroupList(result.getCategoryList().get(catagoryPosition).getCategoryData().getAllGroups());
                    }
                } else {
                    isQitaPage = true;
                    tvSwitchPeople.setText("切换为环节经办人");
                    peopleFragment.setGroupList(result.getThisNodeCategoryData().getAllUsers());
                    groupFragment.setGroupList(result.getThisNodeCategoryData().getAllGroups());
                }


            }
        });
        // Runs the search with the trimmed box text. Blank or whitespace-only text is ignored,
        // leaving the lists as they are.
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = searchSrcText.getText().toString().trim();
                if (StringUtils.isNotEmpty(content)) {
                    peopleFragment.searchList(true, content);
                    groupFragment.searchList(true, content);
                }
            }
        });
        // Shows ivClear while there is text. When the box becomes empty, both fragments drop their
        // search filter and show full lists again.
        searchSrcText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                    peopleFragment.searchList(false, "");
                    groupFragment.searchList(false, "");
                }

            }
        });
        // Returning false lets the editor's default handling of the action continue after the
        // search.
        searchSrcText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchSrcText.getText().toString().trim();
                    if (StringUtils.isNotEmpty(content)) {
                        peopleFragment.searchList(true, content);
                        groupFragment.searchList(true, content);
                    }
                }
                return false;
            }
        });
        // Hides itself, clears the box and unfilters both lists. Setting empty text also fires
        // afterTextChanged, which repeats the unfiltering.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                searchSrcText.clearFocus();
                searchSrcText.setText("");
                peopleFragment.searchList(false, "");
                groupFragment.searchList(false, "");
            }
        });
    }

    /**
     * Unchecks both fragments and marks the toggle false. The switch handler sets the toggle back
     * to true right after calling this.
     */
    private void initView() {
        peopleFragment.chooseAll(false);
        groupFragment.chooseAll(false);
        isChooseAll = false;
    }

    /**
     * Sets the title, makes back close the screen, and makes the confirm button return the
     * selection.
     */
    private void initHeader() {
        headerTitle.setText("选择环节和经办人");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        headerOperate.setText("确认");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkSelectModel linkSelectModel = new LinkSelectModel();
                // Confirming needs at least one checked person or group, unless operate_type is
                // 999.
                if (CollectionUtils.isEmpty(peopleFragment.getSelect()) && CollectionUtils.isEmpty(groupFragment.getSelect())) {
                    if (operate_type == 999) {
                        finish();
                    } else {
                        FoxToast.showWarning(activity, "请先选择经办人或者审批组", Toast.LENGTH_SHORT);
                    }

                } else {
                    // Takes the link name and ID from the list adapter's selected item. Outside
                    // the empty case, the person and group lists are passed as the fragments
                    // return them.
                    linkSelectModel.setLink(adapter.getSelect().getCategoryName());
                    linkSelectModel.setLinkId(adapter.getSelect().getCategoryId());
                    linkSelectModel.setPeople(peopleFragment.getSelect());
                    linkSelectModel.setGroup(groupFragment.getSelect());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LinkSelectModel", linkSelectModel);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }


            }
        });
    }

    /**
     * A previous load that is still running is cancelled before a new task replaces it. Without
     * this, two listeners could write result and the fragments.
     */
    private void getLinkAndSelectors(String gwId, String userTaskId, String taskId) {
        if (getLinkAndSelectorsTask != null && getLinkAndSelectorsTask.getStatus() == AsyncTask.Status.RUNNING) {
            getLinkAndSelectorsTask.cancel(true);
        }
        getLinkAndSelectorsTask = new GetLinkAndSelectorsTask(gwId, userTaskId, taskId);
        getLinkAndSelectorsTask.setTaskListener(new BaseTask.TaskListener<DocumentChoooseSelectResult>() {
            @Override
            public void onSuccess(DocumentChoooseSelectResult docResult) {
                hideLoading();
                result = docResult;
                // A null result or a null category list leaves the screen empty, with only the
                // loading window hidden.
                if (result != null && result.getCategoryList() != null) {

                    // With no links, a single default link with ID "0" is built from the current
                    // node's data and preselected. The switch button is hidden because there is
                    // nothing else to switch to.
                    if (result.getCategoryList().size() == 0) {
                        //说明环节信息为空 只能选当前环节经办人
                        tvSwitchPeople.setVisibility(View.GONE);
                        List<LinkModel> linkModels = new ArrayList<LinkModel>();
                        LinkModel linkModel = new LinkModel();
                        linkModel.setCategoryId("0");
                        linkModel.setCategoryName("默认环节");
                        linkModel.setCategoryData(result.getThisNodeCategoryData());
                        linkModel.setSelect(true);
                        linkModels.add(linkModel);
                        adapter.setList(linkModels);
                        peopleFragment.setGroupList(result.getThisNodeCategoryData().getAllUsers());
                        groupFragment.setGroupList(result.getThisNodeCategoryData().getAllGroups());

                    } else if (chooseAgentResult.getIsNext() == 1 && chooseAgentResult.getIsJumpLink() == 0) {
                        List<LinkModel> linkModels = new ArrayList<LinkModel>();
                        LinkModel linkModel = new LinkModel();
                        linkModel.setCategoryId("0");
                        linkModel.setCategoryName("默认环节");
                        linkModel.setCategoryData(result.getThisNodeCategoryData());
                        linkModel.setSelect(true);
                        linkModels.add(linkModel);
                        adapter.setList(linkModels);
                        peopleFragment.setGroupList(result.getThisNodeCategoryData().getAllUsers());
                        groupFragment.setGroupList(result.getThisNodeCategoryData().getAllGroups());

                    } else {
                        //说明环节信息不为空
                        if (result.getCategoryList().size() > 0) {
                            // The first link is preselected so that it matches the users and
                            // groups loaded into the fragments below. This also matches
                            // catagoryPosition's initial value of 0.
                            result.getCategoryList().get(0).setSelect(true);
                            adapter.setList(result.getCategoryList());
                        }

                        try {
                            // Each link's category data is looked up in the map by its category ID
                            // and attached to the link. A link whose ID is not in the map gets no
                            // data from this lookup.
                            Map<String, DocumentChoooseSelectDataBean> map = result.getCategoryId2Map();
                            for (int i = 0; i < result.getCategoryList().size(); i++) {

                                DocumentChoooseSelectDataBean bean = map.get(result.getCategoryList().get(i).getCategoryId());
                                result.getCategoryList().get(i).setCategoryData(bean);

                            }
                            peopleFragment.setGroupList(result.getCategoryList().get(0).getCategoryData().getAllUsers());
                            groupFragment.setGroupList(result.getCategoryList().get(0).getCategoryData().getAllGroups());
                        } catch (Exception e) {
                            FoxToast.showWarning(activity, "获取经办人数据失败", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoading();
                FoxToast.showWarning(appContext, e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool, not the serial default executor, so it does not wait
        // behind other queued tasks.
        getLinkAndSelectorsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Highlights the people tab label and unhighlights the group one.
     */
    private void selectPeopleItem() {
        tvSelectPeople.setSelected(true);
        tvSelectSchool.setSelected(false);
    }

    private void selectGroupItem() {
        tvSelectPeople.setSelected(false);
        tvSelectSchool.setSelected(true);
    }

    /**
     * Keeps the tab labels in step when the user swipes instead of tapping a label. Positions
     * other than 0 and 1 change nothing.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    selectPeopleItem();
                    break;
                case 1:
                    selectGroupItem();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Pages come straight from listfrag, so getCount is 2 here.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listfrag.get(position);
        }

        @Override
        public int getCount() {
            return listfrag.size();
        }

        /**
         * Left empty, so the superclass never removes a page's fragment when that page leaves the
         * pager's range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

        }
    }


    /**
     * Dismisses any window still showing before creating a new one over the decor view, so only
     * one is ever referenced.
     */
    private void showLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
        loadingWindow = new LoadingWindow(activity, activity.getWindow()
                .getDecorView());
        loadingWindow.show();
    }

    private void hideLoading() {
        if (loadingWindow != null) {
            loadingWindow.dismiss();
        }
    }

    /**
     * Cancels the load and dismisses the loading window before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (getLinkAndSelectorsTask != null) {
            getLinkAndSelectorsTask.cancel(true);
        }
        hideLoading();
        super.onDestroy();
    }


}
