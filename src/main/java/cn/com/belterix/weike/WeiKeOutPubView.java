/*
 * Shows a paged, filterable and searchable list of published WeiKe items, and opens a player or a
 * filter picker from it. A refresh resets page to 1, scrolls to the top through a handler and asks
 * WeikePubPresenter for LIMIT items with the four filter ids and the search text. The view
 * callbacks onRefresh(list), onLoadMore(list) and showError then update the shared datas list and
 * the adapter. Tapping a filter label opens NewSiftView; its result code 10001 replaces the filter
 * state and refreshes. Tapping an item checks pay status and network type before opening
 * WeikePlayerActivity, and result code 8 adds one to that item's view count.
 */
package cn.com.belterix.weike;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.dto.SiftDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DisplayHeaderViewListener;
import cn.com.belterix.clover.view.NewSiftView;
import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.clover.widget.FleafSearchView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.weike.bean.WeiKeDTO;
import cn.com.belterix.weike.mvp.presenter.WeikePubPresenter;
import cn.com.belterix.weike.mvp.view.IWeikeView;

import com.torrevio.view.BaseFragment;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeiKeOutPubView extends ListFragment<ArrayList<WeiKeDTO>, WeiKeDTO>
        implements
        View.OnClickListener,
        IWeikeView.IWeikePubView{

    /**
     * Page size sent with every load; a reply shorter than this is taken as the last page, e.g. 15
     * requested and 9 returned turns pull-to-load off.
     */
    private static final int LIMIT = 15;

    @Bind(R.id.tvLevelSort)
    TextView            tvLevelSort;
    @Bind(R.id.tvGradeSort)
    TextView            tvGradeSort;
    @Bind(R.id.tvSubjectSort)
    TextView            tvSubjectSort;
    @Bind(R.id.tvVersionSort)
    TextView            tvVersionSort;

    @Bind(R.id.search)
    FleafSearchView         searchView;

    private LoadingDialog           dialogLoading;
    private FoxConfirmDialog        dialogIntent;
    private LayoutInflater          inflater;	//视图容器
    private AppContext              appContext;
    private Activity                act;
    private HttpUtils               httpUtils;
    private BitmapManager           bitmapManager;
    private String                  tvWeiKeScanStr;

    /**
     * Null means no search; set by a submitted query and dropped by a cancel on an empty box or by
     * a new filter result.
     */
    private String searchParam = null;
    /**
     * Index of the chosen entry at each filter level, sent to NewSiftView so it reopens on the
     * same choice, and replaced from its result.
     */
    private int curLevelPos = 0;
    private int curSubjectPos = 0;
    private int curVersionPos = 0;
    private int curGradePos = 0;

    /**
     * Level lists that NewSiftView returned last time; each is cleared and refilled on a 10001
     * result and sent back as it is on the next open.
     */
    private ArrayList<SiftDTO> tempLevelList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempSubjectList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempVersionList = new ArrayList<SiftDTO>();
    private ArrayList<SiftDTO> tempGradeList = new ArrayList<SiftDTO>();

    /**
     * Filter ids sent to the presenter; null means that level is not filtered.
     */
    private String newLevelId;
    private String newSubjectId;
    private String newGradeId;
    private String newVersionId;

    private SiftDTO curLevel;
    private SiftDTO curSubject;
    private SiftDTO curVersion;
    private SiftDTO curGrade;
    /**
     * Built during field initialisation with this fragment as its view, so it exists before
     * onCreate runs.
     */
    private WeikePubPresenter mPresenter = new WeikePubPresenter(this);
    private DefaultAdapter adapter;
    private MyHandler mHandler = new MyHandler(this);

    private DisplayHeaderViewListener mDisplayHeaderViewListener;
    private static final int REFRESH_TYPE_PALY_TIME = 8;

    /**
     * Caches the activity, application context, HTTP helper, bitmap manager, inflater and scan
     * label; onCreateView and the adapter use these, so they must be set first.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        act = getActivity();
        appContext = (AppContext) act.getApplication();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils" );
        bitmapManager = AppContext.getInstance().getBitmapManager();
        inflater=(LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvWeiKeScanStr = act.getResources().getString(R.string.tv_item_pub_weike_scan);
    }

    /**
     * 获取实例
     * @param index
     * @return
     */
    public static  WeiKeOutPubView newInstance(int index){
        WeiKeOutPubView fragment = new  WeiKeOutPubView();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View view) {
        super.onCreateView(inflater, view);

        view.findViewById(R.id.header_seacher_layout);
        dialogLoading = new LoadingDialog(getActivity());
        dialogLoading.setCanceledOnTouchOutside(false);

        // The search hint depends on which course structure the application reports.
        if (appContext.isNewStructCourse()) {
            searchView.setHintText(R.string.et_new_weike_search_hint);
        } else {
            searchView.setHintText(R.string.et_pubweike_search_hint);
        }
        // A submit stores the query and starts a list refresh, so the next load sends it as
        // searchParam.
        searchView.setOnQueryTextListener(new FleafSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchParam = query;
                mListView.startRefresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The button, relabelled 取消 below, is shown once the box holds any text.
                if(!"".equals(newText)){
                    searchView.getmSearchButton().setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        searchView.getmSearchButton().setText("取消");
        // Cancel hides the button and always clears the box, but drops searchParam and reloads
        // only when the box was already empty: after submitting math, the first cancel only
        // empties the box and keeps math, and a second cancel reloads without a search.
        searchView.supportCancelNoStart(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchView.getmSearchButton().setVisibility(View.GONE);
                if(searchView.getSearchText().equals("")){
                    searchParam = null;
                    mListView.startRefresh();
                }
                searchView.clearSearchText();
            }
        });

        init();

        // Paired with the unregister in onDestroy; the receiver only raises a flag that onResume
        // acts on.
        IntentFilter payReceiverFilter = new IntentFilter();
        payReceiverFilter.addAction("action_pay_success");
        getActivity().registerReceiver(payReceiver, payReceiverFilter);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // List positions count header views, so they are removed to index datas: with one header,
        // position 3 is datas index 2.
        int mPostion = position - mListView.getHeaderViewsCount();
        // Items that need payment show the pay dialog and go no further.
        if (datas.get(mPostion).isNeedPay()) {
            UIhelper.showNeedPayDialog(getActivity());
            return;
        }

        // -1 shows the network warning, 1 (wifi) opens the player at once, and any other value
        // asks for confirmation first.
        int netType = httpUtils.getNetworkType();
        if (-1 == netType) {
            FoxToast.showWarning(act, R.string.ex_network_error, Toast.LENGTH_SHORT);
        } else if (1 == netType) {
            // wifi 网络
            gotoPlayerView(datas.get(mPostion), mPostion);
        } else {
            // A new dialog is built on every such tap; onDestroyView dismisses it if it is still
            // showing.
            dialogIntent = new FoxConfirmDialog(act, R.string.network_notice, R.string.network_not_wifi);
            dialogIntent.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gotoPlayerView(datas.get(mPostion), mPostion);
                    dialogIntent.hide();
                }
            }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialogIntent.hide();
                }
            }).setPositiveButtonText(R.string.dialog_ok).setNegativeButtonText(R.string.dialog_cancle);
            if (dialogIntent != null) {
                dialogIntent.show();
            }
        }
    }

    /**
     * 初始化筛选按钮的点击监听
     */
    void init() {
        tvGradeSort.setOnClickListener(this);
        tvSubjectSort.setOnClickListener(this);
        tvVersionSort.setOnClickListener(this);
        tvLevelSort.setOnClickListener(this);
    }

    private void clearETSearch() {
        searchParam = null;
        searchView.clearSearchText();
    }

    /**
     * Sends the current page, LIMIT, the four filter ids and searchParam, so callers set page
     * first: onRefresh() sets it to 1 and onLoadMore() increments it.
     */
    private void loadWeike(final int type) {
        mPresenter.loadPubWeike(page, LIMIT, newLevelId, newSubjectId, newVersionId, newGradeId, searchParam);
    }

    /**
     * Replaces the whole list; the empty state follows the reply size and both loading indicators
     * are stopped before the data changes.
     */
    @Override
    public void onRefresh(ArrayList<WeiKeDTO> datas) {
        if (datas.size() == 0) {
            updateEmptyStatus(true);
        } else updateEmptyStatus(false);

        mListView.stopRefresh();
        mListView.stopLoadMore();
            // Fewer than LIMIT items turns pull-to-load off; a full page turns it back on, with
            // this fragment as the listener.
            if (datas.size() < LIMIT) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        this.datas.clear();
        this.datas.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a further page; the LIMIT check decides again whether more can be loaded.
     */
    @Override
    public void onLoadMore(ArrayList<WeiKeDTO> datas) {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        if (datas.size() < LIMIT) {
            mListView.disablePullLoad();
        } else {
            mListView.setPullLoadEnable(this);
        }
        this.datas.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * Steps page back after a failed load-more, so the retry asks for the same page: a failed page
     * 3 sets page to 2, and the next onLoadMore asks for 3 again. Page 1 is left as it is. The
     * empty state is shown only when nothing is loaded yet.
     */
    @Override
    public void showError(String message) {
        if (datas.size() == 0) {
            updateEmptyStatus(true);
        }

        if (page > 1) {
            page--;
        }
        mListView.setLoadFailed();
        mListView.stopRefresh();
        FoxToast.showWarning(getActivity(), message, Toast.LENGTH_SHORT);
    }

    /**
     * 点击事进入多级树选择界面
     */
    public void startActivity() {
        if(act == null)return;
        Intent data=new Intent();
        data.setClass(act, NewSiftView.class);
        data.setAction("action_open_weik");
        Bundle bundle = new Bundle();
        bundle.putInt("curLevelIndex", curLevelPos);
        bundle.putInt("curSubjectIndex", curSubjectPos);
        bundle.putInt("curVersionIndex", curVersionPos);
        bundle.putInt("curGradeIndex", curGradePos);
        bundle.putSerializable("tempLevel", tempLevelList);
        bundle.putSerializable("tempSubject", tempSubjectList);
        bundle.putSerializable("tempVersion", tempVersionList);
        bundle.putSerializable("tempGrade", tempGradeList);
        data.putExtras(bundle);

        startActivityForResult(data, 0);
    }

    //进入详细页面
    private void gotoPlayerView(WeiKeDTO dto, int position) {
        Intent intent = new Intent() ;
        Bundle bundle = new Bundle() ;
        // Copies the view count as text into clicks when it is above zero, before the item is sent
        // to the player.
        if(dto != null && dto.getViews() > 0){
            dto.setClicks(dto.getViews() + "");
        }
        bundle.putParcelable("WeiKeDTO", dto) ;
        bundle.putString("MicroId", dto.getResourceModuleId()) ;
        bundle.putInt("Position", position) ;
        // The player also receives the item's list index as Position, which matches the position
        // extra that result code 8 reads back.
        bundle.putInt("PubWeiKe", 1);
        intent.setClass(act, WeikePlayerActivity.class) ;
        intent.putExtras(bundle) ;
        startActivityForResult(intent, 0);
    }

    /**
     * Both activities are started with request code 0, so only resultCode tells their results
     * apart; a null Intent is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case 8:
                Bundle extras = data.getExtras();
                if (extras == null ) {
                    return;
                }
                int position = extras.getInt("position");
                // The bounds check skips the update if the list has shrunk since the player was
                // opened, e.g. after a refresh.
                if (datas != null && datas.size() > position) {
                    datas.get(position).setViews(datas.get(position).getViews() + 1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 10001:
                // Runs before the extras check, so any filter result drops the search, even one
                // with no extras.
                clearETSearch();

                Bundle extra = data.getExtras();
                if (extra == null) {
                    return;
                }

                // Each of the four levels is handled alike: read its position and chosen item and
                // refill its list; a chosen item shows its name on the label and sets its id,
                // while null hides the label and clears the id.
                curLevelPos		= extra.getInt("curLevelIndex");
                curLevel		= (SiftDTO) extra.getSerializable("curLevel");

                tempLevelList.clear();
                Object  level = extra.getSerializable("tempLevel");
                if(level != null){
                    tempLevelList.addAll((ArrayList<SiftDTO>) extra.getSerializable("tempLevel"));
                }

                if(this.curLevel != null){
                    tvLevelSort.setVisibility(View.VISIBLE);
                    tvLevelSort.setText(curLevel.getName());
                    this.newLevelId = curLevel.getId();
                }else{
                    tvLevelSort.setVisibility(View.GONE);
                    this.newLevelId = null;
                }

                curSubjectPos	= extra.getInt("curSubjectIndex");
                curSubject		= (SiftDTO) extra.getSerializable("curSubject");

                tempSubjectList.clear();
                level = extra.getSerializable("tempSubject");
                if(level != null){
                    tempSubjectList.addAll((ArrayList<SiftDTO>) extra.getSerializable("tempSubject"));
                }

                if(this.curSubject != null){
                    tvSubjectSort.setVisibility(View.VISIBLE);
                    tvSubjectSort.setText(curSubject.getName());
                    this.newSubjectId = curSubject.getId();
                }else{
                    tvSubjectSort.setVisibility(View.GONE);
                    this.newSubjectId = null;
                }

                curVersionPos		= extra.getInt("curVersionIndex");
                curVersion			= (SiftDTO) extra.getSerializable("curVersion");

                tempVersionList.clear();
                level = extra.getSerializable("tempVersion");
                if(level != null){tempVersionList.addAll((ArrayList<SiftDTO>) extra.getSerializable("tempVersion"));}

                if(this.curVersion != null){
                    tvVersionSort.setVisibility(View.VISIBLE);
                    tvVersionSort.setText(curVersion.getName());
                    this.newVersionId = curVersion.getId();
                }else{
                    tvVersionSort.setVisibility(View.GONE);
                    this.newVersionId = null;
                }

                curGradePos	    	= extra.getInt("curGradeIndex");
                curGrade			= (SiftDTO) extra.getSerializable("curGrade");

                tempGradeList.clear();
                level = extra.getSerializable("tempGrade");
                if(level != null){tempGradeList.addAll((ArrayList<SiftDTO>) extra.getSerializable("tempGrade"));}

                if(this.curGrade != null){
                    tvGradeSort.setVisibility(View.VISIBLE);
                    tvGradeSort.setText(curGrade.getName());
                    this.newGradeId	= curGrade.getId();
                }else{
                    tvGradeSort.setVisibility(View.GONE);
                    this.newGradeId = null;
                }
                // Reloads with the new filter ids and no search text.
                mListView.startRefresh();
                break ;
            default:
                break ;
        }
    }

    public void onClick(View view) {
        // All four labels open the same picker, which covers every level at once.
        switch (view.getId()) {
            case R.id.tvLevelSort:
            case R.id.tvGradeSort:
            case R.id.tvSubjectSort:
            case R.id.tvVersionSort:
                startActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment through a WeakReference, so messages still in the queue do not keep the
     * fragment alive.
     */
    static class MyHandler extends Handler{
        WeakReference<WeiKeOutPubView> reference ;
        public MyHandler(WeiKeOutPubView t){
            this.reference = new WeakReference<WeiKeOutPubView>(t) ;
        }

        @Override
        public void handleMessage(Message msg) {
            WeiKeOutPubView t = reference.get() ;
            // Scrolls to the first row; onRefresh() sends this message when a refresh starts.
            if(msg.what == R.id.VIEW_TWEETS_REFRESH_TOP ){
                t.mListView.setSelection(0);
            }
            super.handleMessage(msg);
        }
    };

    public DisplayHeaderViewListener getDisplayHeaderViewListener() {
        return mDisplayHeaderViewListener;
    }

    public void setDisplayHeaderViewListener(
            DisplayHeaderViewListener mDisplayHeaderViewListener) {
        this.mDisplayHeaderViewListener = mDisplayHeaderViewListener;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a network dialog that is still open before the view is destroyed, so it is not
        // left on the activity's window.
        if (dialogIntent != null && dialogIntent.isShowing()) {
            dialogIntent.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions are ignored, e.g. the IllegalArgumentException thrown when the receiver was
        // never registered because onCreateView did not run.
        try {
            getActivity().unregisterReceiver(payReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tweet_pub_weike_layout;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Builds a single adapter on first use and returns that same one every time after.
        if (adapter == null) {
            adapter = new DefaultAdapter();
        }
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1, hides the empty state and posts a scroll-to-top to the handler
        // before loading.
        page = 1;
        updateEmptyStatus(false);
        mHandler.sendEmptyMessage(R.id.VIEW_TWEETS_REFRESH_TOP);
        loadWeike(273);
    }

    @Override
    public void onLoadMore() {
        // showError undoes this increment if the load fails.
        page++;
        loadWeike(272);
    }

    /**
     * Only records the payment; the refresh waits for onResume, so the list reloads once the
     * fragment is shown again.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("action_pay_success".equals(intent.getAction())){
                refreshDataAfterPay = true;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if(refreshDataAfterPay){
            mListView.startRefresh();
            refreshDataAfterPay = false;
        }
    }

    /**
     * Set by payReceiver and cleared in onResume just after it starts the refresh.
     */
    private boolean refreshDataAfterPay = false;

    /**
     * Reads the fragment's datas directly, so each change to that list must be followed by
     * notifyDataSetChanged, as the callbacks above do.
     */
    class DefaultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ((datas==null)?0:datas.size());
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when none is offered for reuse; its child views are
            // stored once in a ViewHolder kept in the row's tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_pub_weike_layout, null);
                holder = new ViewHolder();
                holder.img_video_thumb = (ImageView)convertView.findViewById(R.id.img_video_thumb);
                holder.iv_isvip = (ImageView)convertView.findViewById(R.id.iv_isvip);
                holder.tv_video_name = (TextView)convertView.findViewById(R.id.tv_video_name);
                holder.tv_author = (TextView)convertView.findViewById(R.id.tv_author);
                holder.tv_school = (TextView)convertView.findViewById(R.id.tv_school);
                holder.tv_scan = (TextView)convertView.findViewById(R.id.tv_scan);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            WeiKeDTO dto = datas.get(position);
            String resourceId = dto.getResourceId();
            // The thumbnail URL is built from the resource id, and bg_weike_default is passed to
            // displayImage for that image.
            String thumbnailUrl = Constants.buildVideoThumbnailUrl(httpUtils, resourceId);
            bitmapManager.displayImage(	thumbnailUrl,
                    holder.img_video_thumb,
                    R.drawable.bg_weike_default);
            // The VIP mark is shown only when getIsVip() returns 1.
            if(dto.getIsVip() == 1){
                holder.iv_isvip.setVisibility(View.VISIBLE);
            }else{
                holder.iv_isvip.setVisibility(View.GONE);
            }
            holder.tv_video_name.setText(dto.getResourceName());
            holder.tv_author.setText(dto.getName());
            holder.tv_school.setText(dto.getSchoolName());
            // tvWeiKeScanStr is a format string loaded in onCreate, filled with the view count as
            // its one argument.
            holder.tv_scan.setText(String.format(tvWeiKeScanStr, dto.getViews())+"");
            return convertView;
        }

    }

    /**
     * Child views of one list row, cached so getView avoids repeated findViewById calls when rows
     * are reused.
     */
    private static class ViewHolder{
        private ImageView img_video_thumb;
        private ImageView iv_isvip;
        private TextView tv_video_name;
        private TextView tv_author;
        private TextView tv_school;
        private TextView tv_scan;
    }

}
