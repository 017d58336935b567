/*
 * Shows the event timeline for one class record and lets the user delete or share that record.
 * onCreate reads the record from the intent extras, wires the header and list, and puts the list
 * into its refreshing state; pull-to-refresh calls getList. getList fetches events and attachments
 * for the record's courseId, decodes each item's nested JSON info string, groups attachments under
 * their event by incidentId, and hands the events to the adapter. The more button opens a popup
 * whose delete entry confirms, sends a request and finishes with a result code, and whose share
 * entry starts the share activity. recordItem is shared by getList, doShare and doDeleteWeike, so
 * the record extra must be present.
 */
package com.iflytek.eclass.views;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.adapters.ClassRecordTimelineItemAdapter;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClassRecordIncidentInfoModel;
import com.iflytek.eclass.models.ClassRecordListModel;
import com.iflytek.eclass.models.CloudBeikeDeleteModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.iflytek.utilities.xListView.XListView;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ClassRecordTimelineView extends InsideActivity {

    /**
     * Intent extra key whose value must be a ClassRecordListModel.DataBean.CourseListBean, because
     * onCreate casts it to that type.
     */
    public static final String EXTRA_KEY_RECORD = "key_record";

    TextView tvTitle;
    ImageView ivBack,ivMore;

    private ClassRecordListModel.DataBean.CourseListBean recordItem;

    View emptyView;
    XListView list;
    ClassRecordTimelineItemAdapter adapter;

    private Activity ctx;
    private EClassApplication app;

    private Resources res;

    private BottomPopuWindow operateWindow;

    /**
     * Result code handed back to the caller after a confirmed delete. It is private, so the caller
     * has to match the value 1001 itself.
     */
    private final int RESULT_HAD_DELETE=1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_record_timeline_view);

        ctx = this;
        res = getResources();
        app = (EClassApplication) getApplication();

        // Must run before the extras are read, since tvTitle is looked up here and is set from the
        // record's course name just below.
        initHeader();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            recordItem= (ClassRecordListModel.DataBean.CourseListBean) bundle.get(EXTRA_KEY_RECORD);
            tvTitle.setText(recordItem.getCourseName());
        }

        emptyView = this.findViewById(R.id.null_background);
        list = (XListView) findViewById(R.id.list);
        adapter = new ClassRecordTimelineItemAdapter(this);
        list.setAdapter(adapter);
        // Pull-to-refresh reloads the whole timeline. onLoadMore is left empty because paging is
        // switched off right after.
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        list.setPullLoadEnable(false);
        // Enters the refreshing state as soon as the screen opens. getList clears it with
        // stopRefresh on every path: no network, failure and success.
        list.startRefresh();
    }

	private void initHeader() {
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassRecordTimelineView.this.finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.title);
        ivMore = (ImageView) findViewById(R.id.more);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomWindow(v);
            }
        });
    }
    private void showBottomWindow(View v) {
        // The popup is built on first click and reused afterwards, so it stays anchored to the
        // view passed on that first click.
        if(operateWindow ==null){
            operateWindow =new BottomPopuWindow(ctx,v);
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.operate_share_delete));
            operateWindow.setInitAdapter(list);
            operateWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the order of R.array.operate_share_delete: 0 deletes and 1
                    // shares. Reordering that array swaps the actions, and any other position only
                    // closes the popup.
                    switch (position){
                        case 0:
                            FoxConfirmDialog confirmDialog = new FoxConfirmDialog(ctx, R.string.sys_exit_title, R.string.cloud_beike_delete);
                            confirmDialog.setPositiveButtonText(R.string.confirm)
                                    .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // The delete request is sent only on confirm. The
                                            // negative button has a null listener, so cancel just
                                            // closes the dialog.
                                            doDeleteWeike();
                                        }
                                    });
                            confirmDialog.setNegativeButtonText(R.string.cancel)
                                    .setOnNegativeButtonClickListener(null);
                            confirmDialog.show();
                            break;
                        case 1:
                            doShare();
                            break;
                    }
                    // The popup closes for every item, before the confirm dialog is answered.
                    operateWindow.dismiss();
                }
            });
        }
        operateWindow.show();
    }

    /**
     * Builds the share link by adding courseId and device=android to CLASS_RECORD_SHARE_URL
     * through HttpUtils.formatUrl. It also passes the fixed from_type "ktsl", the course name as
     * filename, and default text formatted with that name.
     */
    private void doShare() {
        Intent shareIntent=new Intent(ctx,StandardShareToTrendsActivity.class);
        shareIntent.putExtra("from_type", "ktsl");
        shareIntent.putExtra("filename",recordItem.getCourseName());
        String shareBaseUrl= UrlConfig.CLASS_RECORD_SHARE_URL;
        HashMap<String,Object> map=new HashMap<>();
        map.put("courseId",recordItem.getCourseId());
        map.put("device","android");
        String formatUrl = HttpUtils.formatUrl(shareBaseUrl, map);
        shareIntent.putExtra("shareUrl",formatUrl);
        String defaultContent=getString(R.string.ktsl_share_contents,recordItem.getCourseName());
        shareIntent.putExtra("defaultContent",defaultContent);
        startActivity(shareIntent);
    }

    /**
     * 执行删除操作
     */
    private void doDeleteWeike(){
        // Without a network it only shows the no-network toast and sends nothing.
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
        }else {
            RequestParams params =new RequestParams();
            params.put("courseId",recordItem.getCourseId());
            // Sends a GET with the record's courseId. A transport failure shows the generic
            // request-error warning.
            app.getClient().get(this, UrlConfig.CLASS_RECORD_DELETE_CLASSES, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    try {
                        if (StringUtils.isJson(response)) {
                            Gson gson=new Gson();

                            CloudBeikeDeleteModel beikeDeleteModel = gson.fromJson(response, new TypeToken<CloudBeikeDeleteModel>() {
                            }.getType());
                            // The activity closes only when code is 0 and data is true. Any other
                            // reply, or non-JSON text, leaves the screen open with no message.
                            if(beikeDeleteModel.getCode()==0 && beikeDeleteModel.isData()){
                               Intent intent=new Intent();
                                setResult(RESULT_HAD_DELETE, intent);
                                finish();
                            }
                        }
                    }catch (Exception ex){
                        // A response that fails to parse shows the same warning as a failed
                        // request.
                        FoxToast.showWarning(ctx, R.string.ex_request_error, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
    /**
     * One Gson instance, shared by getList for the top-level reply and for every nested info
     * string.
     */
    private Gson gson=new Gson();

    /**
     * Loads the events and attachments for recordItem's courseId and refreshes the list. It stops
     * the refresh indicator before parsing, so errors thrown while parsing cannot leave it
     * spinning.
     */
    public void getList(){
        if(!Util.isNetOn()){
            NetAlertEnum.NO_NET.showToast();
            // Stops the indicator here, because no response callback will come to stop it.
            list.stopRefresh();
        }else {
            RequestParams params=new RequestParams();
            params.put("courseId",recordItem.getCourseId());
            app.getClient().get(this, UrlConfig.CLASS_RECORD_GET_INCIDENT_INFO, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Throwable error) {
                    list.stopRefresh();
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    list.stopRefresh();
                    try{
                        if(StringUtils.isJson(response)){
                            ClassRecordIncidentInfoModel incidentInfoModel = gson.fromJson(response, new TypeToken<ClassRecordIncidentInfoModel>() {
                            }.getType());
                            // A non-zero code, or null data, leaves both the list and the empty
                            // view exactly as they were.
                            if(incidentInfoModel.getCode()==0){
                                ClassRecordIncidentInfoModel.DataBean data = incidentInfoModel.getData();
                                if(data!=null){
                                    List<ClassRecordIncidentInfoModel.DataBean.AttachmentListBean> attachmentList = data.getAttachmentList();//视频列表
                                    List<ClassRecordIncidentInfoModel.DataBean.IncidentListBean> incidentList = data.getIncidentList();//事件列表
                                    // A null or empty event list shows the empty view instead of
                                    // the list.
                                    if(!CollectionUtils.isEmpty(incidentList)){
                                        showEmptyView(false);
                                        //加入重要时刻
                                        ClassRecordIncidentInfoModel.DataBean.AttachmentInfoBean videoInfoBean =new ClassRecordIncidentInfoModel.DataBean.AttachmentInfoBean();
                                        // For each event, its info string is decoded into an
                                        // IncidentInfoBean. If decoding fails the event keeps no
                                        // info bean, and the loop goes on to its attachments.
                                        for (int i=0;i<incidentList.size();i++){
                                            String info = incidentList.get(i).getInfo();
                                            try {
                                                ClassRecordIncidentInfoModel.DataBean.IncidentInfoBean incidentInfoBean = gson.fromJson(info, new TypeToken<ClassRecordIncidentInfoModel.DataBean.IncidentInfoBean>() {
                                                }.getType());
                                                incidentList.get(i).setInfoBean(incidentInfoBean);
                                            }catch (Exception ex){}

                                            // A new list for each event, so attachments never
                                            // carry over from one event to the next.
                                            List<ClassRecordIncidentInfoModel.DataBean.AttachmentInfoBean> videoInfoList =new ArrayList<>();
                                            // When the reply has no attachments,
                                            // setAttachInfoBeenList is not called for any event.
                                            if(!CollectionUtils.isEmpty(attachmentList)){
                                                for (int j=0;j<attachmentList.size();j++){
                                                    // Matching calls equals on the attachment's
                                                    // incidentId, so that id must be non-null. An
                                                    // exception here reaches the outer catch and drops
                                                    // the whole update. Example: events A and B with
                                                    // attachments tagged A, A, B give A two entries and
                                                    // B one.
                                                    if(attachmentList.get(j).getIncidentId().equals(incidentList.get(i).getIncidentId())){
                                                        String videoinfo = attachmentList.get(j).getInfo();
                                                        try {
                                                            videoInfoBean = gson.fromJson(videoinfo, new TypeToken<ClassRecordIncidentInfoModel.DataBean.AttachmentInfoBean>() {
                                                            }.getType());
                                                            videoInfoList.add(videoInfoBean);
                                                        }catch (Exception ex){}
                                                    }
                                                }
                                                // An attachment whose info string fails to decode is
                                                // skipped, so the list can be shorter than the
                                                // number of matching attachments.
                                                incidentList.get(i).setAttachInfoBeenList(videoInfoList);
                                            }

                                        }
                                        // The adapter gets the same event objects, now carrying
                                        // their decoded info and attachment lists.
                                        adapter.setList(incidentList);
                                    }else {
                                        showEmptyView(true);
                                    }
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    /**
     * Shows exactly one of the two views, either the empty background or the list, never both.
     */
    private void showEmptyView(boolean show) {
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }
}
