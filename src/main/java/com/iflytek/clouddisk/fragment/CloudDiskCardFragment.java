/*
 * Shows a dashboard of six resource cards for the cloud disk, all fed by one scene-data request.
 * onCreateView inflates the layout, wires the cards and the pull-to-refresh control, then fires
 * the first request and switches the spinner on. Each refresh gesture repeats the same request. A
 * reply with code 0 fills every card and hands used space, space limit and total resource count to
 * the hosting HallActivity; any other outcome shows a toast and clears the cached response. A
 * separate download entry opens the file list activity.
 */
package com.iflytek.clouddisk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.utils.Constants;

import com.google.gson.Gson;
import com.iflytek.clouddisk.activity.CloudDiskFileListActivity;
import com.iflytek.clouddisk.activity.HallActivity;
import com.iflytek.clouddisk.bean.netbean.SceneResponse;
import com.iflytek.clouddisk.widget.CardItem;
import com.iflytek.eclass.fragments.BaseFragment;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.network.DataProvider;

public class CloudDiskCardFragment extends BaseFragment {
    private Context context;
    private SwipeRefreshLayout layout_refresh;
    private CardItem item_beike;
    private CardItem item_weike;
    private CardItem item_record;
    private CardItem item_homework;
    private CardItem item_exam;
    private CardItem item_other;
    private SceneResponse resp;
    private HallActivity hallActivity;

    @Override
    public View onCreateView(com.torrevio.view.BaseFragment.BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The host must be a HallActivity; the cast throws otherwise, and the success callback
        // relies on this reference to report capacity.
        hallActivity = (HallActivity)getActivity();
        View view = inflater.inflate(R.layout.fragment_cloud_disk_card, null);
        initView(view);
        getData();

        // Posted rather than called directly, so the spinner is switched on after the view is
        // attached and laid out. The request started just above finishes later on its callback and
        // turns the spinner off.
        layout_refresh.post(new Runnable() {
            @Override
            public void run() {
                layout_refresh.setRefreshing(true);
            }
        });
        return view;
    }

    /**
     * Shared by the first load and every pull-to-refresh. Each call issues a fresh request and
     * does not cancel one already in flight.
     */
    private void getData(){
        DataProvider.getSceneViewData(context, "获取场景视图下的数据", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int status, String content) {
                try {
                    resp = new Gson().fromJson(content, SceneResponse.class);
                    // Only code 0 with a non-null data block counts as success. All of these end
                    // in handleFail: a null body, an unparsable body, any other code, or an
                    // exception thrown while filling the cards, such as a missing capacity block.
                    if(resp != null && resp.getCode() ==0 && resp.getData() != null){
                        SceneResponse.SceneData data = resp.getData();
                        hallActivity.setCapacityAndAchieveResource(data.getCapacity().getUsedString(), data.getCapacity().getLimitString(), data.getTotalRes());
                        item_beike.setData(data.getBeike());
                        item_weike.setData(data.getWeike());
                        item_record.setData(data.getKtsl());
                        item_homework.setData(data.getZy());
                        item_exam.setData(data.getExam());
                        item_other.setData(data.getOther());

                        layout_refresh.setRefreshing(false);
                    }else{
                        handleFail();
                    }
                } catch (Exception e) {
                    LogUtil.debug("获取场景视图下的数据", e.getMessage() + "");
                    handleFail();
                }
            }

            @Override
            public void onFailure(int status, Throwable e) {
                handleFail();
            }

            // Common failure path: show a toast, drop the cached response and stop the spinner so
            // the user can pull again.
            private void handleFail() {
                ToastUtil.showNoticeToast(context, "数据查询失败");
                resp = null;
                layout_refresh.setRefreshing(false);
            }
        });
    }

    private void initView(View view){
        layout_refresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        layout_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        if (Constants.isXFNormal()){
            layout_refresh.setColorSchemeResources(R.color.theme_color);
        }else {
            layout_refresh.setColorSchemeResources(R.color.btn_change_text_color);
        }
        // Each card gets its container from the layout and its own index, 0 to 5 in the order the
        // cards are wired here.
        item_beike = new CardItem(context, (LinearLayout)view.findViewById(R.id.item_beike), 0);
        item_weike = new CardItem(context, (LinearLayout)view.findViewById(R.id.item_weike), 1);
        item_record = new CardItem(context, (LinearLayout)view.findViewById(R.id.item_record), 2);
        item_homework = new CardItem(context, (LinearLayout)view.findViewById(R.id.item_homework), 3);
        item_exam = new CardItem(context, (LinearLayout)view.findViewById(R.id.item_exam), 4);
        item_other = new CardItem(context, (LinearLayout)view.findViewById(R.id.item_other), 5);

        LinearLayout item_download = (LinearLayout)view.findViewById(R.id.item_download);
        item_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CloudDiskFileListActivity.class);
                intent.putExtra("key_page_type", 2);
                context.startActivity(intent);
            }
        });
    }
}
