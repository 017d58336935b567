/*
 * Shows one shared disk item's details (icon, name, size, time and note) and lists the people who
 * received it. onCreate reads the record from the intent extras, fills the header and then calls
 * getDetail. getDetail starts a background task that fetches the receivers by share id and loads
 * two contact trees. It flattens them to user nodes keyed by open id, attaches each receiver's
 * display name and pinyin, and sorts by pinyin. The task listener hides the loading dialog and
 * then either hands the list to the adapter or shows the server message as a toast.
 */
package com.iflytek.iflytekonlinedisk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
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
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekFileRecordWraper;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskShareFileReceiverBean;
import com.torrevio.view.BaseActivity;
import com.tools.FileUtils;
import com.tools.PinYinUtils;
import com.utils.BitmapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于显示文件的详细接收情况
 */
public class IflytekOnlineDiskReceiveDetailActivity extends BaseActivity{


    /**
     * Record passed in the extras under the key "file"; onCreate reads it for the header and the
     * background task reads its share id.
     */
    private IflytekFileRecordWraper file;
    private ReceiverListAdapter adapter;
    private BitmapManager bitmapManager;
    private Resources res;
    @Bind(R.id.list)
    ListView listview;
    @Bind(R.id.tv_receiver_detail_name)
    TextView name;
    @Bind(R.id.tv_receiver_detail_time)
    TextView time;
    @Bind(R.id.tv_receiver_detail_size)
    TextView size;
    @Bind(R.id.iv_receiver_detail)
    ImageView type;
    @Bind(R.id.tv_file_info)
    TextView tvFileInfo;
    private IflytekOnlineDiskApiImpl api;
    private Context ctx;
    /**
     * Kept so that a later getDetail call can cancel a load that is still running.
     */
    private BaseTask<Void, IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>> getDataTask;
    /**
     * Shown when getDetail starts and hidden in both listener callbacks.
     */
    private LoadingDialog dialogLoading;

    @Override
    protected void onCreate(Bundle savdInstancesState) {
        super.onCreate(savdInstancesState);
        setContentView(R.layout.iflytek_online_disk_receive_detail_layout);
        ctx = this;
        // Must be set before initHeader, which reads the title string through res.
        res = getResources();
        bitmapManager = AppContext.getInstance().getBitmapManager();
        dialogLoading = new LoadingDialog(this);
        initHeader();
        Bundle bdl = getIntent().getExtras();
        // Without extras the activity closes at once, and the return skips the rest of onCreate,
        // which dereferences file.
        if(bdl!=null){
            file = (IflytekFileRecordWraper) bdl.get("file");
        }else{
            finish();
            return;
        }
        api = new IflytekOnlineDiskApiImpl();
        // A folder gets the fixed folder icon and no size, and a file gets an icon chosen by its
        // extension and a formatted length.
        if(file.isDir()){
            type.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(),R.drawable.ic_onlinedisk_folder));
            size.setVisibility(View.GONE);
            name.setText(file.getFileName());
        }else {
            type.setImageBitmap(UIhelper.getFileBm(ctx, file.getExtension()));
            size.setText(FileUtils.formatFileSize(file.getFileLength()));
            name.setText(file.getFileName());
        }

        // Creation time is preferred and update time is the fallback. Both are treated as seconds
        // and scaled to milliseconds, so 1,500,000,000 becomes 1,500,000,000,000. If neither value
        // is positive, the label stays blank.
        String timeStr = "";
        if(file.getCreateTime()>0){
            timeStr = DateUtils.getDateToStr(file.getCreateTime()*1000L);
        }else if (file.getUpdateTime()>0){
            timeStr = DateUtils.getDateToStr(file.getUpdateTime()*1000L);
        }
        time.setText(timeStr);

        // The note is shown only when it is non-empty, inserted into a formatted string resource
        // and rendered as HTML.
        if (StringUtils.isEmpty(file.getFileInfo())) {
            tvFileInfo.setVisibility(View.GONE);
        } else {
            tvFileInfo.setVisibility(View.VISIBLE);
            tvFileInfo.setText(Html.fromHtml(getResources().getString(R.string.online_disk_bz2, file.getFileInfo())));
        }


        // The adapter is attached while still empty, so the list exists before getDetail's result
        // arrives.
        adapter = new ReceiverListAdapter(ctx);
        listview.setAdapter(adapter);
        getDetail();
    }

    private void initHeader() {
        ((TextView)findViewById(R.id.header_title)).setText(res.getString(R.string.online_disk_file_detail));
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Loads the receiver list off the main thread, enriches it with contact names and delivers it
     * to the adapter through the task listener.
     */
    private void getDetail(){
        showLoadingDialog();
        // Only a task that is still running is cancelled, so two loads never race to fill the
        // adapter.
        if(null!=getDataTask&&getDataTask.getStatus()== AsyncTask.Status.RUNNING){
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void, IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>>() {
            @Override
            protected IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> doInBackground(Void... params) {
                IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> result = null;
                try {
                    // If this fetch throws HttpConnectException, everything below is skipped, the
                    // exception goes to publishProgress and result stays null.
                    result = api.getReceiveDetail(file.getShareId());

                    // Each contact source is loaded in its own try, so a failure in one still
                    // keeps the users gathered from the other.
                    List<IflytekContactNodeBean> selectedUser = new ArrayList<IflytekContactNodeBean>();
                    try{
                        List<IflytekContactNodeBean> all = new ArrayList<IflytekContactNodeBean>();
                        List<IflytekContactNodeBean> userList = api.getDepartmentAndTeacher();
                        getAllUser(all,userList);
                        selectedUser.addAll(all);
                    }catch(Exception e){
                    }
                    try{
                        List<IflytekContactNodeBean> all = new ArrayList<IflytekContactNodeBean>();
                        List<IflytekContactNodeBean> userList = api.getAddresslist();
                        getAllUser(all,userList);
                        selectedUser.addAll(all);
                    }catch(Exception e){
                    }

                    // Keyed by open id. A later node with the same id replaces an earlier one, so
                    // an address-list entry wins over a department entry with that id.
                    Map<String,IflytekContactNodeBean> map = new HashMap<>();
                    for(IflytekContactNodeBean contactNodeBean :selectedUser){
                        map.put(contactNodeBean.getAttributes().getOpenId(),contactNodeBean);
                    }
                    List<IflytekOnlineDiskShareFileReceiverBean> list = result.getData();
                    // If there is no data, the result is returned without naming or sorting.
                    if (list == null) return result;
                    for (IflytekOnlineDiskShareFileReceiverBean bean:list){
                        // A receiver's circle id is matched against contact open ids. Receivers
                        // without a match keep their existing name and get no pinyin here, which
                        // sorts them first.
                        if(null!=map.get(bean.getCircleId())){
                            IflytekContactNodeBean node = map.get(bean.getCircleId());
                            bean.setReceiverName(node.getText());
                            String pinyin = PinYinUtils.getPingYin(node.getText());
                            if(StringUtils.isEmpty(pinyin))pinyin="";
                            bean.setReceiverNamePinyin(pinyin);
                        }
                    }
                    // A failing sort is ignored and leaves the list in fetched order.
                    try {
                        Collections.sort(list, new PinyinComparator());
                    }catch (Exception ex){

                    }
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return result;
            }
        };
        getDataTask.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>>(){
            @Override
            public void onSuccess(IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> result) {
                hideLoadingDialog();
                // A code of 0 means success. Any other code shows the server's message and leaves
                // the list unchanged.
                if(result.getCode()==0){
                    adapter.setList(result.getData());
                }else{
                    FoxToast.showWarning(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        // Runs on the shared thread pool rather than the default serial executor, so it does not
        // wait behind other queued tasks.
        getDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Depth-first flattening: nodes of type "user" are appended in tree order, and non-leaf nodes
     * with children are searched recursively. For example, a department holding [class holding
     * [A], B] yields [A, B]. A user with no open id but with an open user id has that value copied
     * into its open id so the map lookup can find it, which changes the node itself.
     */
    private void getAllUser(List<IflytekContactNodeBean> all, List<IflytekContactNodeBean> userList) {
        for(IflytekContactNodeBean vo:userList){
            if("user".equals(vo.getType())){
                if (StringUtils.isEmpty(vo.getAttributes().getOpenId())
                        && !StringUtils.isEmpty(vo.getAttributes().getOpenUserId())) {
                    vo.getAttributes().setOpenId(vo.getAttributes().getOpenUserId());
                }
                all.add(vo);
                continue;
            }else{
                if(!vo.isLeaf()&&!CollectionUtils.isEmpty(vo.getChildren())){
                    getAllUser(all,vo.getChildren());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the event, so super does not see it.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders each receiver as an avatar and a name.
     */
    private class ReceiverListAdapter extends BaseAdapter {

        private Context ctx;
        private List<IflytekOnlineDiskShareFileReceiverBean> datas = new ArrayList<>();
        public ReceiverListAdapter(Context ctx) {
            this.ctx = ctx;
        }
        /**
         * Replaces the contents with the elements of list, which must not be null, and then
         * refreshes the view.
         */
        public void setList(List<IflytekOnlineDiskShareFileReceiverBean> list){
            datas.clear();
            datas.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public int getCount(){
            return datas!=null? datas.size():0;
        }
        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.item_iflytek_online_disk_file_receiver, null);
                holder = new ViewHolder();
                holder.faceImage = (ImageView) view.findViewById(R.id.view_item_contact_child_icon);// 头像
                holder.nameText = (TextView) view.findViewById(R.id.view_item_contact_child_tv);
                view.setTag(holder);
            }
            holder = (ViewHolder) view.getTag();
            IflytekOnlineDiskShareFileReceiverBean vo = datas.get(i);
            holder.nameText.setText(vo.getReceiverName());
            String url = Constants.buildAvatarUrl4LeXue(Constants.leXueHost, vo.getCircleId());
            bitmapManager.displayAvatarImage(url, holder.faceImage);
            return view;
        }
    }

    /**
     * Caches a row's two child views so they are not looked up again on reuse.
     */
    static class ViewHolder {
        ImageView faceImage;// 头像
        TextView nameText;// 姓名
    }

    /**
     * Orders receivers by name pinyin. An empty or missing pinyin sorts before any other.
     */
    private class PinyinComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            IflytekOnlineDiskShareFileReceiverBean cv1 = (IflytekOnlineDiskShareFileReceiverBean) o1;
            IflytekOnlineDiskShareFileReceiverBean cv2 = (IflytekOnlineDiskShareFileReceiverBean) o2;
            // Empty and missing pinyin both become "", which compares lower than any non-empty
            // string. For example, "" versus "li" gives a negative result. Non-empty values
            // compare by character code, so upper case sorts before lower case.
            String p1 = StringUtils.isEmpty(cv1.getReceiverNamePinyin()) ? "" : cv1.getReceiverNamePinyin();
            String p2 = StringUtils.isEmpty(cv2.getReceiverNamePinyin()) ? "" : cv2.getReceiverNamePinyin();
            return p1.compareTo(p2);
        }
    }

    private void showLoadingDialog() {
        if (null != dialogLoading) {
            dialogLoading.show();
        }
    }

    /**
     * hide rather than dismiss keeps the dialog so a later getDetail can show it again.
     */
    private void hideLoadingDialog() {
        if (null != dialogLoading) {
            dialogLoading.hide();
        }
    }
}
