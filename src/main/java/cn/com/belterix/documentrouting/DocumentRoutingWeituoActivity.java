/*
 * Screen where the user picks people and writes a message to carry out one of three actions on a
 * routed document, WEITUO, JIAQIAN or ZHIHUI, chosen by the operateType extra. onCreate reads the
 * extras, sets the header, fills the shared params object from itemModel and prefetches
 * platUserInfo. Tapping ll_to_next opens PlatContactsSelectFragment, which reads and writes the
 * activity's selectTreeNode list and cacheTreeNode map and hands its picks to documentSelectView.
 * The confirm button joins the picked ids and names with semicolons, adds the message and posts it
 * with the task for the current type; a successful result closes the page.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateParams;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.DocumentDoZhihuiTask;
import cn.com.belterix.documentrouting.task.PostDocumentRoutingAdd;
import cn.com.belterix.documentrouting.task.PostDocumentRoutingEntrust;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.events.BaseEvents;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 公文流转   添加 委托
 * ClassName   DocumentRoutingWeituoActivity
 */
public class DocumentRoutingWeituoActivity extends BaseActivity{

    /**
     * 委托
     */
    public static final int WEITUO = 1;

    /**
     * 加签
     */
    public static final int JIAQIAN = 2;

    /**
     * 知会
     */
    public static final int ZHIHUI = 3;

    @Bind(R.id.header_back) RotateImageView headerBack;
    @Bind(R.id.header_title) TextView headerTitle;
    @Bind(R.id.header_operate)
    TextView headerOperate;
    @Bind(R.id.et_info) EditText etInfo;
    @Bind(R.id.ll_to_next) View ll_to_next;
    @Bind(R.id.tv_info_title) TextView tv_info_title;
    @Bind(R.id.document_select_view)
    DocumentSelectView documentSelectView;
    @Bind(R.id.tv_choose_title) TextView tvChooseTitle;

    /**
     * Same object as this, kept so anonymous listeners can pass a context without the qualified
     * this.
     */
    private Activity activity;
    private AppContext appContext;
    private String id;
    private String gwId;
    /**
     * Stays 0 when the extra is missing, and onCreate then closes the page at once.
     */
    private int operateType = 0;// 1委托  2加签  3知会
    private DocumentRoutingDetail detailModel;
    private DocumentRoutingBean itemModel;
    private PlatUserInfo platUserInfo;
    private LoadingWindow loading;
    /**
     * Picks where a TreeNodeDTO keeps its user id: attributes.userId when true, userId when false.
     * It is also sent to the picker as "isDistrict". This class sets it to true and never
     * reassigns it.
     */
    private boolean isCloud = true;

    /**
     * One field per action type, so a repeated request of the same type can cancel the earlier one
     * that is still running.
     */
    private PostDocumentRoutingEntrust doWeituoTask;
    private PostDocumentRoutingAdd doJiaqianTask;
    private DocumentDoZhihuiTask doZhihuiTask;
    /**
     * Built once per screen: initParams fills the document fields, and each confirm then
     * overwrites the users and the message before sending.
     */
    private DocumentRoutingOperateParams params = new DocumentRoutingOperateParams();

    /**
     * Lives as long as the activity, so each new picker instance can reuse nodes that earlier
     * pickers stored through the cache listener.
     */
    private Map<String, TreeNodeDTO> cacheTreeNode = new HashMap<String, TreeNodeDTO>();
    /**
     * Current picks. They are handed to the picker as its preselection, replaced when the picker
     * returns, and trimmed when a person is removed in documentSelectView.
     */
    private List<TreeNodeDTO> selectTreeNode = new ArrayList<TreeNodeDTO>();
    private int pageFrom;
    /**
     * Covers the operation request, while loading covers only the user-info fetch that runs before
     * the picker opens.
     */
    private LoadingWindow mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_weituo);
        appContext = AppContext.getInstance();
        activity = this;
        // Expected extras are id, gwId, operateType, pageFrom, detailModel and
        // DocumentRoutingBean. A missing pageFrom reads as 0.
        Bundle  bundle= getIntent().getExtras();
        if (bundle!=null) {
            id = bundle.getString("id");
            gwId = bundle.getString("gwId");
            operateType = bundle.getInt("operateType", 0);
            pageFrom = bundle.getInt("pageFrom");
            detailModel = (DocumentRoutingDetail) bundle.getSerializable("detailModel");
            itemModel = (DocumentRoutingBean) bundle.getSerializable("DocumentRoutingBean");
        }
        // 没有传入操作类型,关闭页面
        if (operateType==0) {
            // The return after finish() keeps the header and params setup from running when no
            // type was given.
            finish();
            return;
        }
        initHeader();
        // initParams dereferences itemModel, so the caller must supply the DocumentRoutingBean
        // extra.
        initParams();

        ll_to_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择联系人
                if(operateType== WEITUO){
                    // WEITUO limits the picker to one person. The other types pass -1, which
                    // leaves maxSelectCount out of the bundle so the picker applies its own limit.
                    toSelectPlatContactsFragment(1);
                }else{
                    toSelectPlatContactsFragment(-1);
                }
            }
        });

        documentSelectView.setListener(new DocumentSelectView.ClickListener() {
            @Override
            public void onSelectCancel(DocumentChoooseSelectGroupBean model) {
                // The iterator's own remove is used so that removing during the loop does not
                // throw ConcurrentModificationException. Every node whose user id equals the
                // removed person's id is dropped, so a reopened picker no longer preselects that
                // person.
                Iterator<TreeNodeDTO> iterator =  selectTreeNode.iterator();
                while (iterator.hasNext()){
                    TreeNodeDTO cu = iterator.next();
                    // The id is read through the same isCloud mapping that onSelected used to
                    // build the model, so the two ids compare like for like.
                    if(isCloud){
                        if(cu.getAttributes().getUserId().equals(model.getId())){
                            iterator.remove();
                        }
                    }else{
                        if(cu.getUserId().equals(model.getId())){
                            iterator.remove();
                        }
                    }
                }
            }

            @Override
            public void onLinkDelete(LinkSelectModel model) {

            }
        });
        if(isCloud){
            // Prefetch with no listener: only platUserInfo is stored, so a later tap on ll_to_next
            // can open the picker without waiting.
            getPlatUserInfo(null);
        }
    }

    private void initParams(){

        // Sent as text, so pageFrom 2 becomes "2", and an absent extra becomes "0".
        params.setWriteOrReceiving(String.valueOf(pageFrom));
        params.setGwId(gwId);
        params.setTaskId(itemModel.getTaskId());
        params.setNodeName(itemModel.getNodeName());
        params.setProcessId(itemModel.getProcessId());
        params.setFlowId(itemModel.getFlowId());
        params.setUserTaskId(itemModel.getUserTaskId());
        params.setFqsj(itemModel.getFqsj());
        // The static savedFuyan is read once here, so changes to it after the screen opens are not
        // sent.
        params.setFy(DocumentRoutingConstants.savedFuyan);
    }

    private void initHeader(){
        if (operateType== WEITUO) {
            headerTitle.setText("委托");
            // Only WEITUO changes tvChooseTitle; the other types keep the layout's text.
            tvChooseTitle.setText("选择委托人");
        } else if (operateType==JIAQIAN) {
            headerTitle.setText("加签");
        } else if (operateType==ZHIHUI) {
            headerTitle.setText("知会");
        } else{
            // Reached for any nonzero type other than the three constants.
            headerTitle.setText("操作");
        }

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerOperate.setText("确定");
        headerOperate.setVisibility(View.VISIBLE);
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be non-empty, so a message of only spaces is rejected. The
                // text sent later in operate is not trimmed.
                if (StringUtils.isNotEmpty(etInfo.getText().toString().trim())){
                    operate();
                }else{
                    FoxToast.showWarning(activity,"请填写消息提醒",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void operate(){
        LinkSelectModel linkSelectModel = documentSelectView.getSelectData();
        // A null result from getSelectData means nothing has been picked yet.
        if (linkSelectModel==null){
            if(operateType== WEITUO) {
                FoxToast.showWarning(activity, "请选择委托人", Toast.LENGTH_SHORT);
            }else{
                FoxToast.showWarning(activity, "请选择人员", Toast.LENGTH_SHORT);
            }
            return;
        }
        StringBuilder builderUserIds = new StringBuilder();
        StringBuilder builderUserNames = new StringBuilder();
        String userIds;
        String userNames;
        List<DocumentChoooseSelectGroupBean> users = linkSelectModel.getPeople();
        // An empty people list warns and returns without showing the loading window or sending
        // anything.
        if (CollectionUtils.isEmpty(users)){
            FoxToast.showWarning(activity,"请选择人员",Toast.LENGTH_SHORT);
        }else{
            // Each value gets a trailing ";" which is cut off below. For example, ids "a" and "b"
            // become "a;b;" and then "a;b".
            for(int i=0;i<users.size();i++){
                builderUserIds.append(users.get(i).getId()+";");
                builderUserNames.append(users.get(i).getName()+";");
            }
            userIds = builderUserIds.toString();
            userNames = builderUserNames.toString();

            if (userIds.length() > 0) {
                // Both builders get exactly one ";" per person, so the names are trimmed in the
                // same way as the ids.
                userIds = userIds.substring(0, userIds.length() - 1);
                userNames = userNames.substring(0, userNames.length() - 1);
                params.setUserIds(userIds);
                params.setUserNames(userNames);
            }

            // The callbacks of each task hide the loading window again, on success and on failure.
            showLoadingDialog();
            if(operateType == WEITUO){//委托
                // WEITUO carries the text as msg and uses the toWeituoParams map. JIAQIAN and
                // ZHIHUI carry it as note.
                params.setMsg(etInfo.getText().toString());
                weituoOperate(params.toWeituoParams());
            } else if(operateType==JIAQIAN){//加签
                params.setNote(etInfo.getText().toString());
                jiaqianOperate(params.toJiaqianParams());
            } else if(operateType==ZHIHUI){//知会
                params.setNote(etInfo.getText().toString());
                // ZHIHUI sends the same toJiaqianParams map as JIAQIAN, through a different task.
                zhihuiOperate(params.toJiaqianParams());
            }
        }
    }

    /**
     * max is the picker's selection limit; values of 0 or less mean no limit is passed.
     */
    private void toSelectPlatContactsFragment(int max){
        final PlatContactsSelectFragment fragment = new PlatContactsSelectFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isDistrict",isCloud);
        if(max>0){
            bundle.putInt("maxSelectCount", max);
        }
        fragment.setArguments(bundle);

        // The picker stores and reads tree nodes through this listener, so the cache outlives the
        // fragment.
        fragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
            @Override
            public TreeNodeDTO getCacheData(String key) {
                return cacheTreeNode.get(key);
            }

            @Override
            public void cacheData(String key, TreeNodeDTO value) {
                cacheTreeNode.put(key,value);
            }
        });

        fragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
            @Override
            public List<TreeNodeDTO> getSelected() {
                // Returns the live list, not a copy, so the picker starts from the current
                // selection.
                return selectTreeNode;
            }

            @Override
            public void onSelected(List<TreeNodeDTO> selected) {
                // The selection is replaced even for an empty result, but documentSelectView is
                // only updated when something was picked.
                selectTreeNode = selected;
                if (selected!=null&&selected.size()>0){
                    LinkSelectModel linkSelectModel = new LinkSelectModel();
                    DocumentChoooseSelectGroupBean model;
                    List<DocumentChoooseSelectGroupBean> people = new ArrayList<DocumentChoooseSelectGroupBean>();
                    // A node is skipped when its getId (cloud) or getUserId (otherwise) is empty,
                    // so only nodes that carry an id become people.
                    for(TreeNodeDTO set : selected){
                        model = new DocumentChoooseSelectGroupBean();
                        if(isCloud){
                            if(!StringUtils.isEmpty(set.getId())){
                                model.setName(set.getText());
                                model.setId(set.getAttributes().getUserId());
                                people.add(model);
                                linkSelectModel.setPeople(people);
                            }
                        }else{
                            if(!StringUtils.isEmpty(set.getUserId())){
                                model.setName(set.getText());
                                model.setId(set.getUserId());
                                people.add(model);
                                linkSelectModel.setPeople(people);
                            }
                        }
                    }
                    // The new model replaces what the view showed before, so picking again
                    // overwrites earlier picks rather than adding to them.
                    documentSelectView.setSeletDatas(linkSelectModel);
                    documentSelectView.setVisibility(View.VISIBLE);
                }
            }
        });

        // The cloud picker needs platUserInfo in its arguments. If the prefetch has finished, it
        // opens at once; otherwise the info is fetched behind a loading window first.
        if (isCloud) {
            if (platUserInfo != null) {
                bundle.putSerializable("platUserInfo", platUserInfo);
                fragment.setArguments(bundle);
                UIhelper.addFragmentToStack(this,fragment);
            } else {
                loading = new LoadingWindow(activity,getWindow().getDecorView());
                loading.show();
                getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
                    @Override
                    public void onSuccess(PlatUserInfo entity) {
                        // A null result leaves the picker unopened, but the loading window is
                        // still dismissed so the user can tap again.
                        if(entity!=null){
                            bundle.putSerializable("platUserInfo", entity);
                            fragment.setArguments(bundle);
                            UIhelper.addFragmentToStack(DocumentRoutingWeituoActivity.this,fragment);
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailed(HttpConnectException e) {
                        // A failure only dismisses the window; no message is shown.
                        loading.dismiss();
                    }
                });
            }
        } else {
            // The non-cloud picker opens without any user info.
            UIhelper.addFragmentToStack(this,fragment);
        }
    }

    /**
     * Stores each successful result in platUserInfo before forwarding, so both the prefetch and
     * the picker path fill the cache. A null listener is allowed.
     */
    private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> taskListener) {
        new PlatGroupAndTeacherGetter().getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
            @Override
            public void onSuccess(PlatUserInfo entity) {
                platUserInfo = entity;
                if (taskListener != null) {
                    taskListener.onSuccess(entity);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (taskListener != null) {
                    taskListener.onFailed(e);
                }
            }
        });
    }

    private void weituoOperate(Map<String, Object> params){
        // A still-running earlier request is cancelled with interruption before the new task
        // replaces it in the field.
        if (doWeituoTask != null
                && doWeituoTask.getStatus() == AsyncTask.Status.RUNNING) {
            doWeituoTask.cancel(true);
        }
        doWeituoTask = new PostDocumentRoutingEntrust(params);
        doWeituoTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult operateResult) {
                hideLoadingDialog();
                if(operateResult!=null){
                    if(operateResult.isResult()) {
                        // Only WEITUO posts EVENT_OPERATE_SUCCESS on the default EventBus. JIAQIAN
                        // and ZHIHUI only toast and close.
                        EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
                        FoxToast.showToast(activity,"委托成功!",Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                }
                // Both a null result and a result whose isResult is false end here.
                FoxToast.showWarning(activity,"操作失败!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                // A network failure shows the exception's message, using the overload that takes
                // no context.
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        // THREAD_POOL_EXECUTOR lets the request run in parallel instead of queueing behind other
        // AsyncTasks on the serial default executor.
        doWeituoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void jiaqianOperate(Map<String, Object> params){
        // Same cancel, run and report pattern as weituoOperate, with PostDocumentRoutingAdd and no
        // EventBus post.
        if (doJiaqianTask != null
                && doJiaqianTask.getStatus() == AsyncTask.Status.RUNNING) {
            doJiaqianTask.cancel(true);
        }
        doJiaqianTask = new PostDocumentRoutingAdd(params);
        doJiaqianTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult operateResult) {
                hideLoadingDialog();
                if(operateResult!=null){
                    if(operateResult.isResult()) {
                        FoxToast.showToast(activity,"加签成功!",Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                }
                FoxToast.showWarning(activity,"操作失败!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        doJiaqianTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void zhihuiOperate(Map<String, Object> params){
        // Same pattern again with DocumentDoZhihuiTask; it receives the map built by
        // toJiaqianParams.
        if (doZhihuiTask != null
                && doZhihuiTask.getStatus() == AsyncTask.Status.RUNNING) {
            doZhihuiTask.cancel(true);
        }
        doZhihuiTask = new DocumentDoZhihuiTask(params);
        doZhihuiTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
            @Override
            public void onSuccess(DocumentRoutingOperateResult operateResult) {
                hideLoadingDialog();
                if(operateResult!=null){
                    if(operateResult.isResult()) {
                        FoxToast.showToast(activity,"知会成功!",Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }
                }
                FoxToast.showWarning(activity,"操作失败!", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(HttpConnectException e) {
                hideLoadingDialog();
                FoxToast.showWarning(e.getMessage(),Toast.LENGTH_SHORT);
            }
        });
        doZhihuiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With no contact picker, back closes the page. Otherwise it goes only to the most recently added
     * PlatContactsSelectFragment. Other keys go to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            boolean handled = false;
            // The support FragmentManager can return null or a list with null slots, so both cases
            // are checked.
            if (fragments != null && fragments.size() > 0) {
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        if (fragment instanceof PlatContactsSelectFragment) {
                            ((PlatContactsSelectFragment) fragment).onKeyDown(keyCode,event);
                            handled = true;
                            break;
                        }
                    }
                }
            }
            if (!handled) {
                finish();
            }
            // Back is always consumed here, so the default handler never closes the activity a
            // second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showLoadingDialog() {
        // The window is created once and reused for later requests.
        if (mLoading == null) {
            mLoading = new LoadingWindow(this, getWindow().getDecorView());
        }
        mLoading.show();
    }

    public void hideLoadingDialog() {
        // Nothing happens if no request has shown the window yet.
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }
}
