/*
 * Shows a form for registering or editing an incoming document and submits it to the server.
 * onCreate reads the document detail and its ids from the intent extras, then starts three
 * lookups: secrecy levels, urgency levels and document types. Each success counts up through
 * setRequestTag, and the third runs init, which builds the adapter rows, fills the department and
 * handler fields and wires the pickers. Picks from popups, chooser screens and the contacts
 * fragment land in shared fields, which save gathers into one parameter map. The from extra picks
 * the path: "lwdj" posts a registration and opens the operate screen, while anything else posts an
 * edit and finishes.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.documentrouting.adapter.DocumentRoutingNwEditAdapter;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.model.DocumentChoooseSelectGroupBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingChooseAgentResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingDetail;
import cn.com.belterix.documentrouting.model.DocumentRoutingDocumentTypeBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditChooseBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditModel;
import cn.com.belterix.documentrouting.model.DocumentRoutingEditResult;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingFilterUrgentBean;
import cn.com.belterix.documentrouting.model.DocumentRoutingOperateResult;
import cn.com.belterix.documentrouting.model.LinkSelectModel;
import cn.com.belterix.documentrouting.task.DocumentDoEditTask;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingFilterSecrecy;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingFilterUrgent;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingType;
import cn.com.belterix.documentrouting.task.PostDocumentRoutingReceiveRegistration;
import cn.com.belterix.documentrouting.widget.DocumentSelectView;
import cn.com.belterix.platcontacts.PlatGroupAndTeacherGetter;
import cn.com.belterix.platcontacts.bean.PlatUserInfo;
import cn.com.belterix.platcontacts.bean.TreeNodeDTO;
import cn.com.belterix.platcontacts.fragment.PlatContactsSelectFragment;

import com.iflytek.eclass.events.BaseEvents;
import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：公文办理
 **/
public class DocumentRoutingNwEdit extends BaseActivity {

	private Context mContext;
	/**
	 * One loading window is shared by the startup lookups and by save; showLoadingDialog creates
	 * it lazily.
	 */
	private LoadingWindow mLoading;
	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate)
	TextView headerOperate;

	@Bind(R.id.list_view)
	NoScrollListView mListView;
	private DocumentRoutingNwEditAdapter mAdapter;

	@Bind(R.id.et_zbdw)
	EditText etZbdw;
	@Bind(R.id.ds_zb_view)
	DocumentSelectView dsZbView;
	@Bind(R.id.et_xbdw)
	EditText etXbdw;
	@Bind(R.id.ds_xb_view)
	DocumentSelectView dsXbView;
	@Bind(R.id.et_blyj)
	EditText etBlyj;

	@Bind(R.id.ll_bg)
	LinearLayout llBg;
	@Bind(R.id.ll_zbdwxbr)
	LinearLayout llZbdwxbr;
	@Bind(R.id.ll_xbdwjbr)
	LinearLayout llXbdwjbr;
	/**
	 * Form rows in display order. init fills this list once, and save reads the number row from
	 * index 2, so the rows before it must keep their order.
	 */
	private List<DocumentRoutingEditModel> mList = new ArrayList<>();
	/**
	 * Row index of the last row clicked in the adapter. onActivityResult writes the chooser result
	 * into this row, so it must still point at the row that launched the chooser.
	 */
	private int position;
	/**
	 * Option lists filled by the startup lookups. The popup shows their names in list order, so a
	 * picked index maps straight back to an entry's id.
	 */
	private List<DocumentRoutingFilterBean>	urgentList = new ArrayList<>();
	private List<DocumentRoutingFilterBean>	secrecyList = new ArrayList<>();
	private List<DocumentRoutingDocumentTypeBean>	typeList = new ArrayList<>();
	private String from;
	private String gwId;
	private String jsId;
	private DocumentRoutingDetail detailModel;
	private DocumentRoutingDetail currentLwModel;
	private DocumentRoutingBean itemModel;

	private GetDocumentRoutingFilterUrgent	getDocumentRoutingFilterUrgent;
	private GetDocumentRoutingFilterSecrecy	getDocumentRoutingFilterSecrecy;
	private GetDocumentRoutingType	getDocumentRoutingType;
	private BottomPopuWindow bottomPopuWindow;
	private PostDocumentRoutingReceiveRegistration postDocumentRoutingReceiveRegistration;
	private DocumentDoEditTask doEditTask;
	/**
	 * Counts finished startup lookups: it goes 0, 1, 2, and the third success runs init.
	 */
	private int requestTag = 0;

	/**
	 * Ids sent by save. They start from the incoming detail and are replaced by picks in the
	 * popups or chooser screens.
	 */
	private String documentTypeId;  //类型id
	private String urgentId;   //紧急 id
	private String secrecyId; //保密id
	private String approveId; //审批 id
	private String archiveId;
	private String archiveName;

	private String mainPendingDepartment;//主办部门
	private String copyPendingDepartment;//协办部门
	private String mainPendingUser;
	private String copyPendingUser;
	/**
	 * Handler ids joined with ';'. They come either from the detail or from the contacts picker,
	 * which leaves a trailing ';' that save strips.
	 */
	private String mainPendingUserId;
	private String copyPendingUserId;
	private LoadingWindow loading;
	private PlatUserInfo platUserInfo;
	/**
	 * isCloud starts true and nothing in this class changes it. It decides how picked contact
	 * nodes are read and whether platUserInfo is needed before the picker opens.
	 */
	private boolean isCloud = true;
	/**
	 * Tree nodes that the contacts picker caches under its own keys. The map outlives each picker
	 * fragment, so reopening the picker can reuse nodes loaded earlier.
	 */
	private Map<String,TreeNodeDTO> cacheTreeNode = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_routing_nw_edit);
		mContext = this;
		// Missing string extras default to an empty string, so from is non-null whenever the
		// bundle exists; the later from.equals calls rely on this.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) {
			from = bundle.getString("from","");
			gwId = bundle.getString("gwId","");
			jsId = bundle.getString("jsId", "");
			currentLwModel = (DocumentRoutingDetail) bundle.getSerializable("info");
			detailModel = (DocumentRoutingDetail) bundle.getSerializable("detailModel");
			itemModel = (DocumentRoutingBean) bundle.getSerializable("DocumentRoutingBean");
			// The form's ids and handler fields start from the incoming detail, so an edit
			// resubmits the existing values unless the user changes them.
			if (currentLwModel!=null&&currentLwModel.getDetail()!=null) {
				documentTypeId = currentLwModel.getDetail().getInfoGwTypeId();
				urgentId = currentLwModel.getDetail().getInfoGwJjcdId();
				secrecyId = currentLwModel.getDetail().getInfoGwMjId();
				archiveId = currentLwModel.getDetail().getPreinstallArchiveId();
				archiveName = currentLwModel.getDetail().getPreinstallArchiveName();
				mainPendingDepartment = currentLwModel.getDetail().getMainPendingDepartment();
				copyPendingDepartment = currentLwModel.getDetail().getCopyPendingDepartment();
				mainPendingUser = currentLwModel.getDetail().getMainPendingUser();
				copyPendingUser = currentLwModel.getDetail().getCopyPendingUser();
				mainPendingUserId = currentLwModel.getDetail().getMainPendingUserId();
				copyPendingUserId = currentLwModel.getDetail().getCopyPendingUserId();
			}
		}
		initHeader();
		// The loading window stays up until setRequestTag runs init after the third successful
		// lookup, or until a lookup fails.
		showLoadingDialog();
		// The three lookups may finish in any order, because setRequestTag only counts successes.
		getFilterSecrecyData();
		getFilterUrgentData();
		getDocumentType();
	}


	/**
	 * Sets the title and back button and labels the operate button by from: '提交' for "lwbj" and
	 * '登记' otherwise. Either label calls save.
	 */
	private void initHeader() {
		headerTitle.setText("公文办理");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if(from.equals("lwbj")){
			headerOperate.setText("提交");
		}else{
			headerOperate.setText("登记");
		}
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Builds the form after all three option lists are loaded. Rows of type 2 open a popup pick
	 * and rows of type 4 open the chooser screen, through the click listener set at the end; type
	 * 3 carries the editable number text.
	 */
	private void init() {
		llBg.setVisibility(View.VISIBLE);
		DocumentRoutingEditModel model = new DocumentRoutingEditModel();
		model.setTitle("登记公文信息");
		model.setType(1);

		DocumentRoutingEditModel model1 = new DocumentRoutingEditModel();
		model1.setTitle("公文类型：");
		model1.setType(2);
		// When the detail has no type name, the row shows the first fetched type's name, so
		// typeList is expected to hold an entry here. Urgency and secrecy below use the same
		// fallback.
		if(StringUtils.isEmpty(currentLwModel.getDetail().getGwName())) {
			model1.setContent(typeList.get(0).getMc());
		}else{
			model1.setContent(currentLwModel.getDetail().getGwName());
		}
		model1.setTitleType("info");

		DocumentRoutingEditModel model2 = new DocumentRoutingEditModel();
		model2.setTitle("本单位编号：");
		model2.setType(3);
		if(StringUtils.isEmpty(currentLwModel.getDetail().getBdwbh())){
			model2.setEtEditString("");
		}else{
			model2.setEtEditString(currentLwModel.getDetail().getBdwbh());
		}
		model2.setTitleType("info");

		DocumentRoutingEditModel model3 = new DocumentRoutingEditModel();
		model3.setTitle("紧急程度：");
		model3.setType(2);
		if(StringUtils.isEmpty(currentLwModel.getDetail().getJjcdName())) {
			model3.setContent(urgentList.get(0).getName());
		}else{
			model3.setContent(currentLwModel.getDetail().getJjcdName());
		}
		model3.setTitleType("info");

		DocumentRoutingEditModel model4 = new DocumentRoutingEditModel();
		model4.setTitle("保密等级：");
		model4.setType(2);
		if(StringUtils.isEmpty(currentLwModel.getDetail().getMjName())) {
			model4.setContent(secrecyList.get(0).getName());
		}else{
			model4.setContent(currentLwModel.getDetail().getMjName());
		}
		model4.setTitleType("info");

		DocumentRoutingEditModel model5 = new DocumentRoutingEditModel();
		model5.setTitle("选择审批类型");
		model5.setType(4);

		DocumentRoutingEditModel model6 = new DocumentRoutingEditModel();
		model6.setTitle("预设归档目录");
		model6.setType(4);
		// The archive row starts with the preset archive from the detail, and a chooser result can
		// later replace it in onActivityResult.
		DocumentRoutingEditChooseBean bean = new DocumentRoutingEditChooseBean();
		bean.setName(currentLwModel.getDetail().getPreinstallArchiveName());
		bean.setId(currentLwModel.getDetail().getPreinstallArchiveId());
		bean.setActivity_from("archiveCatalog");
		model6.setBean(bean);

		// The add order fixes the indexes: heading 0, type 1, number 2, urgency 3, secrecy 4. The
		// approval row comes next only for "lwdj", and the archive row is last (6 for "lwdj", 5
		// otherwise).
		mList.add(model);
		mList.add(model1);
		mList.add(model2);
		mList.add(model3);
		mList.add(model4);

		if(from.equals("lwdj")) {
			mList.add(model5);
		}else if(from.equals("lwbj")){
		}
		mList.add(model6);

		//主办单位
		etZbdw.setText(mainPendingDepartment);
		// The text is filled before the watcher is added, so the initial fill does not fire it.
		// Later typing keeps mainPendingDepartment in step for save.
		etZbdw.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				mainPendingDepartment =etZbdw.getText().toString();
			}
		});

		//协办单位
		etXbdw.setText(copyPendingDepartment);
		// Same pattern for etXbdw, kept in copyPendingDepartment.
		etXbdw.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				copyPendingDepartment =etXbdw.getText().toString();
			}
		});

		//主办单位经办人
		if(!StringUtils.isEmpty(mainPendingUser)) {
			// Names and ids are split on ';' and paired by index, so "A;B" with "1;2" gives A with
			// 1 and B with 2. The id string needs at least as many parts as the name string. The
			// view is then shown with its ll_link row hidden.
			String[] name = mainPendingUser.split(";");
			String[] id = mainPendingUserId.split(";");
			LinkSelectModel model7 = new LinkSelectModel();
			List<DocumentChoooseSelectGroupBean> list = new ArrayList<>();
			for (int i = 0; i < name.length; i++) {
				DocumentChoooseSelectGroupBean bean1 = new DocumentChoooseSelectGroupBean();
				bean1.setName(name[i]);
				bean1.setId(id[i]);
				list.add(bean1);
				model7.setPeople(list);
			}
			dsZbView.setVisibility(View.VISIBLE);
			dsZbView.findViewById(R.id.ll_link).setVisibility(View.GONE);
			dsZbView.setSeletDatas(model7);
			dsZbView.setVisibility(View.VISIBLE);
			dsZbView.findViewById(R.id.ll_link).setVisibility(View.GONE);
		}else{
			dsZbView.setVisibility(View.GONE);
		}
		// Tapping this row opens the contacts picker, whose picks fill dsZbView and
		// mainPendingUserId.
		llZbdwxbr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSelectPlatContactsFragment(dsZbView);
			}
		});

		//协办单位经办人
		if(!StringUtils.isEmpty(copyPendingUser)) {
			// Same pairing for the second handler list, shown in dsXbView.
			String[] name = copyPendingUser.split(";");
			String[] id = copyPendingUserId.split(";");
			LinkSelectModel model7 = new LinkSelectModel();
			List<DocumentChoooseSelectGroupBean> list = new ArrayList<>();
			for (int i = 0; i < name.length; i++) {
				DocumentChoooseSelectGroupBean bean1 = new DocumentChoooseSelectGroupBean();
				bean1.setName(name[i]);
				bean1.setId(id[i]);
				list.add(bean1);
				model7.setPeople(list);
			}
			dsXbView.setVisibility(View.VISIBLE);
			dsXbView.findViewById(R.id.ll_link).setVisibility(View.GONE);
			dsXbView.setSeletDatas(model7);
			dsXbView.setVisibility(View.VISIBLE);
			dsXbView.findViewById(R.id.ll_link).setVisibility(View.GONE);
		}else{
			dsXbView.setVisibility(View.GONE);
		}

		// Picks made from this row fill dsXbView and copyPendingUserId.
		llXbdwjbr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toSelectPlatContactsFragment(dsXbView);
			}
		});

		// The adapter receives the list only now, after every row exists.
		mAdapter = new DocumentRoutingNwEditAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mList);
		mAdapter.setOnSelectClickListener(new DocumentRoutingNwEditAdapter.onSelectClickListener() {
            @Override
            public void onItemClick(final TextView view,DocumentRoutingEditModel model,int pos) {
	            // Storing pos lets both the popup and onActivityResult write into the row that was
	            // tapped.
	            position = pos;
                switch (model.getType()){
                    case 2: {
                        showBottomPopUpWindow(view,pos,model.getTitle());
                        break;
                    }
					case 4://跳转到选择类型，归档列表页面
					{
						Intent intent = new Intent();
						intent.setClass(DocumentRoutingNwEdit.this,DocumentRoutingLwEditChooseActivity.class);
						intent.putExtra("headTitle",model.getTitle());
						// The row title picks the request code: 1 for the approval type and 2 for
						// the archive catalog. onActivityResult uses these codes to tell the
						// results apart.
						if(model.getTitle().equals("选择审批类型")) {
							intent.putExtra("type", "chooseApprove");
							intent.putExtra("headTitle","选择审批类型");
							startActivityForResult(intent,1);
						}else if(model.getTitle().equals("预设归档目录")) {
							intent.putExtra("type", "archiveCatalog");
							intent.putExtra("headTitle","预设归档目录");
							startActivityForResult(intent,2);
						}
						break;
					}
                    default:
                        break;
                }
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so backing out of the chooser leaves the row and ids
		// unchanged. The chosen bean replaces the bean of the row at position, and the whole list
		// is handed to the adapter again to redraw.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode==1){
				DocumentRoutingEditChooseBean extra = (DocumentRoutingEditChooseBean) data.getSerializableExtra("extra");
				mList.get(position).setBean(extra);
				mAdapter.setList(mList);
				approveId = extra.getId();
			}else if(requestCode == 2){
				DocumentRoutingEditChooseBean extra = (DocumentRoutingEditChooseBean) data.getSerializableExtra("extra");
				mList.get(position).setBean(extra);
				mAdapter.setList(mList);
				archiveId = extra.getId();
				archiveName = extra.getName();
			}
		}
	}

	private void save() {
		// Ignores a submit while an earlier one is still running, so two submits do not run at once.
		if(postDocumentRoutingReceiveRegistration!=null&&postDocumentRoutingReceiveRegistration.getStatus()== AsyncTask.Status.RUNNING){
			return;
		}
		if(doEditTask!=null&&doEditTask.getStatus()== AsyncTask.Status.RUNNING){
			return;
		}

		// Optional values are put only when non-empty, so the server gets no key for them. Urgency
		// and secrecy ids and an empty fileIds are always put.
		Map<String,Object> params = new HashMap<>();

		if("lwdj".equals(from)){
			// Registration needs an approval type; without one, the method stops before the
			// loading window is shown.
			if(StringUtils.isEmpty(approveId)){
				FoxToast.showException(this, "请选择审批类型", Toast.LENGTH_SHORT);
				return;
			}
			params.put("infoGwGwtypeId", approveId);
		}
		// The document id is sent only for "lwbj".
		if (!from.equals("lwdj") && from.equals("lwbj")) {
			params.put("id", gwId);
		}
		if(!StringUtils.isEmpty(itemModel.getJsId())){
			params.put("jsId",itemModel.getJsId());
		}
		params.put("fileIds", "");
		if(!StringUtils.isEmpty(documentTypeId)){
			params.put("infoGwTypeId", documentTypeId);
		}
		// Index 2 is the number row in both row layouts, because the optional approval row is
		// added after it.
		if(!StringUtils.isEmpty(mList.get(2).getEtEditString())){
			params.put("bdwbh", mList.get(2).getEtEditString());
		}
		params.put("infoGwJjcdId", urgentId);
		params.put("infoGwMjId", secrecyId);
		if(!StringUtils.isEmpty(archiveId)){
			params.put("preinstallArchiveId", archiveId);
		}
		if(!StringUtils.isEmpty(archiveName)){
			params.put("preinstallArchiveName", archiveName);
		}
		if(!StringUtils.isEmpty(mainPendingDepartment)){
			params.put("mainPendingDepartment", mainPendingDepartment);
		}
		if(!StringUtils.isEmpty(copyPendingDepartment)){
			params.put("copyPendingDepartment", copyPendingDepartment);
		}
		if(!StringUtils.isEmpty(mainPendingUserId)){
			// Drops one trailing ';' left by the contacts picker, so "u1;u2;" becomes "u1;u2". The
			// field itself is overwritten, so the operate screen also receives the trimmed value.
			String  subString = mainPendingUserId.substring(mainPendingUserId.length() - 1, mainPendingUserId.length());
			if(subString.equals(";")){
				mainPendingUserId = mainPendingUserId.substring(0, mainPendingUserId.length()-1);
			}
			params.put("mainPendingUserId", mainPendingUserId);
		}
		if(!StringUtils.isEmpty(copyPendingUserId)){
			String  subString = copyPendingUserId.substring(copyPendingUserId.length() - 1, copyPendingUserId.length());
			if(subString.equals(";")){
				copyPendingUserId = copyPendingUserId.substring(0, copyPendingUserId.length()-1);
			}
			params.put("copyPendingUserId", copyPendingUserId);
		}
		if(!StringUtils.isEmpty(etBlyj.getText().toString())){
			params.put("writingOpinion", etBlyj.getText().toString());
		}
		// Whichever task runs hides this window in both of its callbacks.
		showLoadingDialog();
		//接口请求
		if("lwdj".equals(from)){
			postDocumentRoutingReceiveRegistration = new PostDocumentRoutingReceiveRegistration(params);
			postDocumentRoutingReceiveRegistration.setTaskListener(new BaseTask.TaskListener<DocumentRoutingOperateResult>() {
				@Override
				public void onSuccess(DocumentRoutingOperateResult result) {
					hideLoadingDialog();
					if(result.isSuccess()){
						Intent intent = new Intent(DocumentRoutingNwEdit.this,DocumentRoutingOperateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("gwId", result.getGwId());
						bundle.putSerializable("detailModel", detailModel);
						// The new task ids from the response are copied into itemModel before it
						// is passed on, so the operate screen receives them inside
						// DocumentRoutingBean.
						itemModel.setTaskId(result.getTaskId());
						itemModel.setUserTaskId(result.getUserTaskId());
						bundle.putSerializable("DocumentRoutingBean",itemModel);

						DocumentRoutingChooseAgentResult result1 = new DocumentRoutingChooseAgentResult();
						result1.setIsNext(result.getIsNext());
						result1.setIsJumpLink(result.getIsJumpLink());
						bundle.putSerializable("ChooseAgentResult",result1);
						bundle.putString("hostAgents", mainPendingUserId);//主办人
						bundle.putString("helpAgents", copyPendingUserId);//协办人
						bundle.putInt("flag", 1);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing here takes this form off the back stack, so leaving the
						// operate screen does not return to it.
						finish();
					}else{
						FoxToast.showWarning(mContext, "操作失败", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailed(HttpConnectException e) {
					hideLoadingDialog();
					FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
				}
			});
			postDocumentRoutingReceiveRegistration.asyncExecute();
		}else{
			// A type lookup still running is cancelled before the edit is sent.
			if(getDocumentRoutingType!=null&&getDocumentRoutingType.getStatus()== AsyncTask.Status.RUNNING){
				getDocumentRoutingType.cancel(true);
			}
			doEditTask  = new DocumentDoEditTask(params);
			doEditTask.setTaskListener(new BaseTask.TaskListener<DocumentRoutingEditResult>() {
				@Override
				public void onSuccess(DocumentRoutingEditResult result) {
					hideLoadingDialog();
					if(result.isSuccess()){
						FoxToast.showToast(DocumentRoutingNwEdit.this,"编辑成功",Toast.LENGTH_SHORT);
						// Subscribers to EVENT_OPERATE_SUCCESS on the default EventBus are told of
						// the edit before this screen closes.
						EventBus.getDefault().post(new BaseEvents(DocumentRoutingConstants.EVENT_OPERATE_SUCCESS));
						finish();
					}else{
						FoxToast.showWarning(mContext, "操作失败", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onFailed(HttpConnectException e) {
					hideLoadingDialog();
					FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
				}
			});
			doEditTask.asyncExecute();
		}

	}


	/**
	 * Fills a bottom popup with the names from the option list that matches the row title, then
	 * applies the pick. Names keep the source list's order, so the clicked index selects both the
	 * shown text and the id: picking index 1 under '紧急程度：' sets urgentId to urgentList.get(1)'s
	 * id. A title that matches none of the three gives an empty popup.
	 */
	private void showBottomPopUpWindow(TextView textView,int position,final String type) {
		final List<String> popList = new ArrayList<>();

		if(type.equals("公文类型：")){
			for (DocumentRoutingDocumentTypeBean bean : typeList) {
				popList.add(bean.getMc());
			}
		} else if(type.equals("紧急程度：")){
			for (DocumentRoutingFilterBean model : urgentList) {
				popList.add(model.getName());
			}
		} else if(type.equals("保密等级：")){
			for (DocumentRoutingFilterBean model : secrecyList) {
				popList.add(model.getName());
			}
		}

		bottomPopuWindow = new BottomPopuWindow(this, textView);
		bottomPopuWindow.setInitAdapter(popList);
		bottomPopuWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position_, long id) {
				bottomPopuWindow.dismiss();
				// The position parameter, not the field of the same name, picks the row to update.
				mList.get(position).setContent(popList.get(position_));
				mAdapter.setList(mList);
				if(type.equals("公文类型：")) {
					documentTypeId = typeList.get(position_).getId();
				}else if(type.equals("紧急程度：")){
					urgentId = urgentList.get(position_).getId();
				}else if(type.equals("保密等级：")){
					secrecyId = secrecyList.get(position_).getId();
				}
			}
		});
		bottomPopuWindow.show();
	}

	private void getFilterUrgentData() {
		// Any earlier lookup still running is cancelled before a new one replaces the field.
		if(getDocumentRoutingFilterUrgent!=null&&getDocumentRoutingFilterUrgent.getStatus()== AsyncTask.Status.RUNNING){
			getDocumentRoutingFilterUrgent.cancel(true);
		}
		getDocumentRoutingFilterUrgent = new GetDocumentRoutingFilterUrgent();
		getDocumentRoutingFilterUrgent.setTaskListener(new BaseTask.TaskListener<DocumentRoutingFilterUrgentBean>() {
			@Override
			public void onSuccess(DocumentRoutingFilterUrgentBean result) {
				// The list is cleared even when the response holds no list, which leaves
				// urgentList empty. Either way the success counts toward setRequestTag.
				urgentList.clear();
				if(result.getJjcdManageList()!=null){
					urgentList.addAll(result.getJjcdManageList());
				}
				setRequestTag(requestTag);
			}
			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getDocumentRoutingFilterUrgent.asyncExecute();
	}

	/**
	 * Same flow as the urgency lookup, except the response is the list itself.
	 */
	private void getFilterSecrecyData() {
		if(getDocumentRoutingFilterSecrecy!=null&&getDocumentRoutingFilterSecrecy.getStatus()== AsyncTask.Status.RUNNING){
			getDocumentRoutingFilterSecrecy.cancel(true);
		}
		getDocumentRoutingFilterSecrecy = new GetDocumentRoutingFilterSecrecy();
		getDocumentRoutingFilterSecrecy.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingFilterBean>>() {

			@Override
			public void onSuccess(List<DocumentRoutingFilterBean> result) {
				secrecyList.clear();
				if(result !=null){
					secrecyList.addAll(result);
				}
				setRequestTag(requestTag);
			}
			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getDocumentRoutingFilterSecrecy.asyncExecute();
	}

	/**
	 * Same flow for document types; save also cancels this task when it is still running.
	 */
	private void getDocumentType() {
		if(getDocumentRoutingType!=null&&getDocumentRoutingType.getStatus()== AsyncTask.Status.RUNNING){
			getDocumentRoutingType.cancel(true);
		}
		getDocumentRoutingType = new GetDocumentRoutingType();
		getDocumentRoutingType.setTaskListener(new BaseTask.TaskListener<List<DocumentRoutingDocumentTypeBean>>() {

			@Override
			public void onSuccess(List<DocumentRoutingDocumentTypeBean> result) {
				typeList.clear();
				if(result!=null){
					typeList.addAll(result);
				}
				setRequestTag(requestTag);
			}
			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		getDocumentRoutingType.asyncExecute();
	}

	/**
	 * The count lives in the field. Starting at 0, the first two successes raise it to 1 and then
	 * 2. The third success finds 2, hides the loading window and calls init.
	 */
	private void setRequestTag(int requestTag) {
		if(this.requestTag ==2){
			hideLoadingDialog();
			init();
		}else{
			this.requestTag++;
		}
	}

	/**
	 * Opens the contacts picker fragment over this screen and sends its picks to whichever of
	 * dsZbView and dsXbView was passed in. The fragment's cache calls read and write
	 * cacheTreeNode. In cloud mode the picker needs platUserInfo: a stored copy is used at once,
	 * otherwise it is fetched first and the picker opens only if the fetch returns a user.
	 */
	private void toSelectPlatContactsFragment(DocumentSelectView dsview){
		final DocumentSelectView dsView = dsview;
		PlatContactsSelectFragment platContactsSelectFragment = new PlatContactsSelectFragment();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isDistrict",isCloud );
		platContactsSelectFragment.setArguments(bundle);

		platContactsSelectFragment.setCacheListener(new PlatContactsSelectFragment.CacheListener() {
			@Override
			public void cacheData(String cacheKey, TreeNodeDTO userInfoDTO) {
				cacheTreeNode.put(cacheKey,userInfoDTO);
			}

			@Override
			public TreeNodeDTO getCacheData(String cacheKey) {
				return cacheTreeNode.get(cacheKey);
			}
		});

		platContactsSelectFragment.setSelectListener(new PlatContactsSelectFragment.SelectListener() {
			@Override
			public void onSelected(List<TreeNodeDTO> data) {
				// The passed view is compared by identity to decide which handler id field gets
				// overwritten.
				if(dsView ==dsZbView){
					if(data!=null&&data.size()>0) {
						LinkSelectModel model7 = new LinkSelectModel();
						List<DocumentChoooseSelectGroupBean> list = new ArrayList<>();
						StringBuilder userIds = new StringBuilder();
						// Nodes with an empty id are skipped. Each kept node adds a name and id
						// bean, and its user id plus ';', so two users give "u1;u2;".
						for (TreeNodeDTO dto : data) {
							DocumentChoooseSelectGroupBean bean = new DocumentChoooseSelectGroupBean();
							if (isCloud) {
		                        if(!cn.com.belterix.util.StringUtils.isEmpty(dto.getId())) {
			                        bean.setName(dto.getText());
			                        bean.setId(dto.getAttributes().getUserId());
			                        userIds.append(dto.getAttributes().getUserId()).append(";");
			                        list.add(bean);
			                        model7.setPeople(list);
		                        }
							} else {
		                        if(!cn.com.belterix.util.StringUtils.isEmpty(dto.getUserId())) {
			                        bean.setName(dto.getText());
			                        bean.setId(dto.getUserId());
			                        userIds.append(dto.getAttributes().getUserId()).append(";");
			                        list.add(bean);
			                        model7.setPeople(list);
		                        }
							}
						}
						// The id field changes only when at least one user was kept, while the
						// view is redrawn with the new selection in either case.
						if (userIds.length() > 0) {
							mainPendingUserId = userIds.toString();
						}
						dsView.setVisibility(View.VISIBLE);
						dsView.findViewById(R.id.ll_link).setVisibility(View.GONE);
						dsView.setSeletDatas(model7);
					}
				} else if(dsView ==dsXbView){
					// Same handling for the second view, which writes copyPendingUserId.
					if(data!=null&&data.size()>0) {
						LinkSelectModel model7 = new LinkSelectModel();
						List<DocumentChoooseSelectGroupBean> list = new ArrayList<>();
						StringBuilder userIds = new StringBuilder();
						for (TreeNodeDTO dto : data) {
							DocumentChoooseSelectGroupBean bean = new DocumentChoooseSelectGroupBean();
							if (isCloud) {
		                        if(!cn.com.belterix.util.StringUtils.isEmpty(dto.getId())) {
			                        bean.setName(dto.getText());
			                        bean.setId(dto.getAttributes().getUserId());
			                        userIds.append(dto.getAttributes().getUserId()).append(";");
			                        list.add(bean);
			                        model7.setPeople(list);
		                        }
							} else {
		                        if(!cn.com.belterix.util.StringUtils.isEmpty(dto.getUserId())) {
			                        bean.setName(dto.getText());
			                        bean.setId(dto.getUserId());
			                        userIds.append(dto.getAttributes().getUserId()).append(";");
			                        list.add(bean);
			                        model7.setPeople(list);
		                        }
							}
						}
						if (userIds.length() > 0) {
							copyPendingUserId = userIds.toString();
						}
						dsView.setVisibility(View.VISIBLE);
						dsView.findViewById(R.id.ll_link).setVisibility(View.GONE);
						dsView.setSeletDatas(model7);
					}
				}
			}

			// No earlier selection is handed to the picker.
			@Override
			public List<TreeNodeDTO> getSelected() {
				return null;
			}
		});

		if (isCloud) {
			if (platUserInfo != null) {
				bundle.putSerializable("platUserInfo", platUserInfo);
				platContactsSelectFragment.setArguments(bundle);
				UIhelper.addFragmentToStack(this, platContactsSelectFragment);
			} else {
				// A separate loading window covers the user info fetch and is dismissed on both
				// success and failure. A failed or null result leaves the picker unopened.
				loading = new LoadingWindow(mContext, this.getWindow().getDecorView());
				loading.show();
				getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
					@Override
					public void onSuccess(PlatUserInfo result) {
						if (result != null) {
							bundle.putSerializable("platUserInfo", result);
							platContactsSelectFragment.setArguments(bundle);
							UIhelper.addFragmentToStack(DocumentRoutingNwEdit.this, platContactsSelectFragment);
						}
						loading.dismiss();
					}

					@Override
					public void onFailed(HttpConnectException e) {
						loading.dismiss();
					}
				});
			}
		} else {
			UIhelper.addFragmentToStack(this, platContactsSelectFragment);
		}
	}


	/**
	 * Fetches the platform user info and stores it in platUserInfo, so later picker openings skip
	 * the fetch. It then passes the outcome on to taskListener when one is given.
	 */
	private void getPlatUserInfo(final BaseTask.TaskListener<PlatUserInfo> taskListener) {
		PlatGroupAndTeacherGetter platGroupAndTeacherGetter = new PlatGroupAndTeacherGetter();
		platGroupAndTeacherGetter.getPlatUserInfo(new BaseTask.TaskListener<PlatUserInfo>() {
			@Override
			public void onSuccess(PlatUserInfo result) {
				platUserInfo = result;
				if (taskListener != null)
					taskListener.onSuccess(result);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				if (taskListener != null)
					taskListener.onFailed(e);
			}
		});
	}

	/**
	 * Reuses one window, so repeated calls show the same window rather than creating new ones.
	 */
	public void showLoadingDialog() {
		if(mLoading == null){
			mLoading = new LoadingWindow(this, this.getWindow().getDecorView());
		}
		mLoading.show();
	}

	/**
	 * Does nothing when no window was ever created.
	 */
	public void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here. The fragment list is walked from its last entry down, and the
		// first contacts picker found receives the key instead of this screen. If there are no
		// fragments or no picker among them, the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			List<Fragment> fraglist = getSupportFragmentManager().getFragments();
			if(fraglist==null || fraglist.size()<=0){
				finish();
	        }else{
	            Fragment fragment = null;
	            for(int i=fraglist.size()-1; i>=0; i--){
	                fragment = fraglist.get(i);
	                if(fragment!=null && fragment instanceof PlatContactsSelectFragment){
		                ((PlatContactsSelectFragment)fragment).onKeyDown(keyCode, event);
						return true;
	                }
	            }
	            finish();
	        }
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels each of the five tasks that is still running, then hides the shared loading
		// window.
		if(getDocumentRoutingFilterUrgent!=null&& getDocumentRoutingFilterUrgent.getStatus()== AsyncTask.Status.RUNNING){
			getDocumentRoutingFilterUrgent.cancel(true);
		}
		if(getDocumentRoutingFilterSecrecy!=null&&getDocumentRoutingFilterSecrecy.getStatus()== AsyncTask.Status.RUNNING){
			getDocumentRoutingFilterSecrecy.cancel(true);
		}
		if(getDocumentRoutingType!=null&&getDocumentRoutingType.getStatus()== AsyncTask.Status.RUNNING){
			getDocumentRoutingType.cancel(true);
		}
		if(postDocumentRoutingReceiveRegistration!=null&&postDocumentRoutingReceiveRegistration.getStatus()== AsyncTask.Status.RUNNING){
			postDocumentRoutingReceiveRegistration.cancel(true);
		}
		if(doEditTask!=null&&doEditTask.getStatus()== AsyncTask.Status.RUNNING){
			doEditTask.cancel(true);
		}
		hideLoadingDialog();

	}
}
