/*
 * Shows a feed item's attachments or shared link as one of two rows from group_attach_item: an
 * office row for a single document, or a summary row for several attachments or for a link.
 * initdata fills the rows from an attachment list. initLinkData fills them from a FeedModel whose
 * infoExt JSON holds a url and a title, and stores a class name and a clusterId in fields. Its
 * click handler later passes clusterId to getData, which queries the share endpoint and opens the
 * question detail screen with that class name.
 */
package com.iflytek.eclass.views.commenviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.FeedAttachmentModel;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.views.FeedAttachmentPptWordDetailView;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.ClassWrongQuestionView;
import com.iflytek.wrongquestion.WrongQuestionDetailView;
import com.iflytek.wrongquestion.WrongQuestionModelBean;
import com.iflytek.wrongquestion.model.QuestionModel;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
  *话题进入错题本的自定义view 
 */
public class PcAttachView extends LinearLayout {

	private LinearLayout office_layout;
	private LinearLayout attach_layout;
	private ImageView office_pic;
	private TextView office_name;
	private TextView office_size;
	private TextView attach_num;
	private ImageView attach_imgview;
	/**
	 * Value of the clusterId query parameter, set by initLinkData only when the url carries one;
	 * otherwise it keeps whatever an earlier call left, null at first.
	 */
	private String clusterId;
	/**
	 * getData casts this to Activity to reach the application, so the view must be built with an
	 * Activity context.
	 */
	private Context context;
	/**
	 * Class name cut from the feed content; getData matches it against the application's class
	 * list and forwards it to the detail screen.
	 */
	private String className="";

	public PcAttachView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public PcAttachView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public PcAttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * Inflates the layout into this view itself; every constructor calls it, so the widget fields
	 * are set before initdata or initLinkData runs.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.group_attach_item, this);
		this.office_pic = (ImageView) findViewById(R.id.office_type);
		this.office_name = (TextView) findViewById(R.id.office_name);
		this.office_size = (TextView) findViewById(R.id.office_size);
		this.office_layout = (LinearLayout) findViewById(R.id.office_layout);
		this.attach_layout=(LinearLayout) findViewById(R.id.attach_layout);
		this.attach_num=(TextView)findViewById(R.id.attach_num_txt);
		this.attach_imgview=(ImageView)findViewById(R.id.attach_imgview);
	}

	/**
	 * Three outcomes: more than one attachment that are not all pictures, exactly one attachment
	 * of type 4 to 7, or nothing shown. An empty list, a multi-picture list and a single
	 * attachment of any other type all reach the last branch and hide both rows.
	 */
	public void initdata(final Context context,
			final ArrayList<FeedAttachmentModel> attachmentModels) {
		this.office_layout.setVisibility(View.VISIBLE);
		this.attach_layout.setVisibility(View.VISIBLE);
		if (attachmentModels.size() > 1 && !GroupUtil.isAttchAllPic(attachmentModels)) {
			this.office_layout.setVisibility(View.GONE);
			this.attach_layout.setVisibility(View.VISIBLE);
			// Three attachments, for example, show 3 followed by the unit text; tapping opens the
			// full list through GroupUtil.
			this.attach_num.setText(attachmentModels.size()+"个附件");
			attach_imgview.setImageDrawable(context.getResources().getDrawable(R.drawable.group_ico_file_documents));
			this.attach_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					GroupUtil.goIntentAttachList(context, attachmentModels, false);
				}
			});
		} else if (attachmentModels.size() == 1
				&& (attachmentModels.get(0).getAttachType() == 4 || attachmentModels.get(0).getAttachType() == 5 || attachmentModels.get(0).getAttachType() == 6 || attachmentModels.get(0).getAttachType() == 7)) {
			this.office_layout.setVisibility(View.VISIBLE);
			this.attach_layout.setVisibility(View.GONE);
			// Type 4 takes the ppt drawable and 5 the word drawable; 6 and 7 fall through to the
			// icw drawable.
			Drawable drawable = attachmentModels.get(0).getAttachType() == 4 ? context.getResources().getDrawable(R.drawable.office_ico_ppt_s) : 
				attachmentModels.get(0).getAttachType() == 5 ? context.getResources().getDrawable(R.drawable.office_ico_word_s)
						: context.getResources().getDrawable(R.drawable.office_ico_icw_s);
			
			switch (attachmentModels.get(0).getAttachType()) {
			case 4:
			case 5:
			case 6:
			case 7:
				this.office_pic.setVisibility(View.VISIBLE);
				office_pic.setImageDrawable(drawable);
				break;
			default:
				break;
			}
			this.office_name.setText(attachmentModels.get(0).getAttachName());
			int attachSize = attachmentModels.get(0).getAttachSize();
			// Zero or negative sizes hide the label instead of being formatted with the #.0
			// pattern.
			if (attachSize > 0) {
				this.office_size.setVisibility(View.VISIBLE);
				this.office_size.setText(GroupUtil.byteConversion(attachSize, "#.0"));
			} else {
				this.office_size.setVisibility(View.GONE);
			}
			this.office_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The type is read again at click time, and the model itself is passed as a
					// serializable extra.
					if (attachmentModels.get(0).getAttachType() == 4
							|| attachmentModels.get(0).getAttachType() == 5
							|| attachmentModels.get(0).getAttachType() == 6
							|| attachmentModels.get(0).getAttachType() == 7) {
						Intent intent = new Intent();
						intent.setClass(context,
								FeedAttachmentPptWordDetailView.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable(
								"EXTRA_FEED_ATTACHMENT_MODEL",
								attachmentModels.get(0));
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		} else {
			office_layout.setVisibility(View.GONE);
			attach_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the summary row for a shared link: the label is the decoded title reworded by fromApp,
	 * and the icon follows typeExt. The click target is fixed at binding time by the final copies
	 * below.
	 */
	public void initLinkData(final Context context, final FeedModel model) {
		
		int fromApp = model.getFromApp();
		String content = model.getContent();
		// Needs the marker past index 3 and content longer than 12 characters. With the marker at
		// index 9, substring(3, 8) keeps characters 3 to 7 and drops the one just before the
		// marker.
		if(content.indexOf("的错题本")>3 && content.length()>12){
			className = content.substring(3, content.indexOf("的错题本")-1);
		}
		String webUrl="";
		String webTitle="";
		try {
			String infoExt = model.getInfoExt();

			String thumbUrl = "";
			int type = 0;
			if (StringUtils.isNotBlank(infoExt)) {
				// url and title are required, because getString throws when either is missing;
				// thumbUrl and type keep their defaults when absent.
				JSONObject infoObj = new JSONObject(infoExt);
				webUrl = infoObj.getString("url");
				webTitle = infoObj.getString("title");
				if (infoObj.has("thumbUrl")) {
					thumbUrl = infoObj.getString("thumbUrl");
				}
				if (infoObj.has("type")) {
					type = infoObj.getInt("type");
				}

				if (StringUtils.isNotBlank(webUrl)) {
					webUrl = URLDecoder.decode(webUrl, "utf-8");
				}
				if (StringUtils.isNotBlank(webTitle)) {
					webTitle = URLDecoder.decode(webTitle, "utf-8");
				}
				if (fromApp == 1 || fromApp == 2) {
					// The parameter must appear after index 0. The value starts 10 characters on,
					// just past clusterId=, and ends at the next & or at the end of the url:
					// ...?clusterId=abc&k=1 gives abc.
					if (webUrl.indexOf("clusterId=") > 0) {
						int index = webUrl.indexOf("clusterId=");
						int endIndex = webUrl.indexOf("&", index);
						if (endIndex > -1) {
							this.clusterId = webUrl.substring(index + 10,
									endIndex);
						} else {
							this.clusterId = webUrl.substring(index + 10,
									webUrl.length());
						}
					}
					String userName = model.getOwner().getUserName();
					// A title of exactly {username} is replaced by a phrase built around the
					// owner's name; any other title gets the owner's name prefixed.
					if (webTitle.equals("{username}")) {
						webTitle = "来自" + userName + "的错题";
					} else {
						webTitle = userName + webTitle;
					}
				}
				if(fromApp==3)
				{
					// Drops the last 20 characters before appending the suffix. A shorter title
					// throws, the catch logs it, and the label keeps its previous text.
					webTitle=webTitle.substring(0, webTitle.length()-20)+"的班级错题本";
				}else if(fromApp==0)
				{
					webTitle=webTitle+"的班级错题本";
				}
				
				attach_num.setText(webTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.office_layout.setVisibility(View.GONE);
		this.attach_layout.setVisibility(View.VISIBLE);
		
		int app_ext = model.getTypeExt();
		int app_icon = R.drawable.group_app_bk_icon;
		// typeExt 0, 4, 6 and 7 have their own icons; any other value keeps the default set just
		// above.
		switch (app_ext) {
		case 0:
			app_icon = R.drawable.app_default;
			break;
		case 4:
			app_icon = R.drawable.group_app_ktsl_icon;
			break;
		case 6:
			app_icon = R.drawable.group_app_wk_icon;
			break;
		case 7:
			app_icon = R.drawable.group_app_mistake_icon;// 错题本图标
			break;
		default:
			break;
		}
		if (app_icon > -1) {
			attach_imgview.setImageResource(app_icon);
		}
		final String url2=webUrl;
		final String title2=webTitle;
		final int app_ext2=app_ext;
		final int finalFromApp = fromApp;
		this.attach_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// typeExt 7 opens wrong-question screens: fromApp 0 or 3 goes to the class screen,
				// and other values fetch the shared question by clusterId. Every other typeExt
				// opens the url in a web view titled with the label.
				if(app_ext2==7){
					if(finalFromApp ==0 || finalFromApp ==3){
						Intent intent  = new Intent(context,ClassWrongQuestionView.class);
						context.startActivity(intent);
					}else{
						getData(clusterId);
					}
				}else{
				
				UIhelper.goToWebView(context,url2, title2, false);
				}
			}
		});
		
	}
	 /**
	  * Stops with a no-network toast when offline. Otherwise it requests the share by id through
	  * the application's client and opens the first returned question.
	  */
	 public void getData(String id){
		 String action =UrlConfig.BeikeBaseConfig + "&method=ctb.share.get";
		 if(!Util.isNetOn()){
	          NetAlertEnum.NO_NET.showToast();
	          return;
	      }

	      final EClassApplication app = (EClassApplication) ((Activity)context).getApplication();

	      RequestParams params = new RequestParams();
	      params.put("collectionArrayId",id);
		      app.getClient().get(context, action, params,
	              new TextHttpResponseHandler() {


	                  @Override
	                  public void onFailure(int statusCode, Throwable e) {
	                      Toast.makeText(context,"访问失败",Toast.LENGTH_SHORT).show();
	                  }

	                  @Override
	                  public void onSuccess(int statusCode, String responseString) {

	                      Gson gson=new Gson();

	                      WrongQuestionModelBean wrongQuestionModelBean=null;
	                      // Parse errors are swallowed, so an unreadable body becomes null and is
	                      // reported through onFailure with a null Throwable.
	                      try {
	                          wrongQuestionModelBean=gson.fromJson(responseString, WrongQuestionModelBean.class);
	                      } catch (Exception e) {
	                      }
	                      if(wrongQuestionModelBean==null||wrongQuestionModelBean.getData()==null){
	                          onFailure(statusCode, null);
	                          return;
	                      }
	                      // 按班级名查找班级id
	                      List<UserClazzModel> listClass = app
	                              .getClassList();

	                      String class_id = "";
	                      // The first class whose name equals className wins; with no match,
	                      // class_id is passed on as an empty string.
	                      for (int j = 0; j < listClass.size(); j++) {
	                          if (listClass.get(j).getClassName()
	                                  .equals(PcAttachView.this.className)) {
	                              class_id = listClass.get(j).getClassId();
	                              break;
	                          }
	                      }
	                    // An empty list means the share is gone, so a toast is shown and no screen
	                    // opens.
	                    if(wrongQuestionModelBean.getData().getData()==null||wrongQuestionModelBean.getData().getData().size()==0){
				        Toast.makeText(context,"当前错题已从班级圈删除",Toast.LENGTH_SHORT).show();
				        return;
                    }
		              String userIdQuest=wrongQuestionModelBean.getData().getData().get(0).getUserId();
		              String questId =wrongQuestionModelBean.getData().getData().get(0).getId();
	                      // from is 3 for a teacher host and 4 otherwise; the first question also
	                      // gets its owner id and id copied in from the list item.
	                      int from=AppContext.getInstance().getHost().isTeacher()?3:4;
	                      QuestionModel questionModel=wrongQuestionModelBean.getData().getData().get(0).getQuestionModel();
		              questionModel.setUserOpenId(userIdQuest);
		              questionModel.setId(questId);
	                      Intent intent = new Intent(PcAttachView.this.context, WrongQuestionDetailView.class);
	                      intent.putExtra("from", from);
	                      intent.putExtra("question", questionModel);
	                      intent.putExtra("class_id", class_id);
	                      intent.putExtra("class_name", PcAttachView.this.className);
	                      context.startActivity(intent);
	                  }
	              });
	    }
}
