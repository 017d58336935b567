/*
 * Binds a list of wrong-answer question records to list rows, each showing a date header, the
 * question body as HTML text or an image thumbnail, a knowledge-point name, a mastery label, a
 * source name and difficulty stars. setList supplies the records, and getView refills a recycled
 * row through its ViewHolder on every bind. Date headers come from comparing each record's
 * creation time with the record above it and with the date captured when the adapter was built.
 * Knowledge names fall back from the record, to a local cache, to a background network lookup that
 * writes back into the record, and into the row only if the row still shows that code.
 */
package com.iflytek.wrongquestion.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.utils.HtmlImageUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.JXTUIhelper;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.GroupUtil;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.iflytek.wrongquestion.model.QuestionModel;
import com.iflytek.wrongquestion.utils.KnowledgeGetter;
import com.iflytek.wrongquestion.utils.WrongQuestionHelper;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class QuestionAdapter extends BaseAdapter{

	private List<QuestionModel> mList;
	private Resources res;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Year, month, day and hour of the moment the adapter was constructed, in the layout getDate
	 * returns; timeShow compares against this fixed value, so labels stay relative to construction
	 * time until a new adapter is made.
	 */
	private ArrayList<Integer> today = new ArrayList<Integer>();
	private Gson gson;
	private BitmapManager bitmapManager;
	/**
	 * Caller-supplied screen mode; only values 0, 1 and 2 show the mastery label in getView.
	 */
	private int from = 0;
	/**
	 * Optional row-click receiver; while it is null, taps on the question body do nothing.
	 */
	private Listener listener;
	public QuestionAdapter(Context mContext,int from) {
		super();
		this.mContext = mContext;
		this.from = from;
		this.res = this.mContext.getResources();
		today = this.getDate(new Timestamp(System.currentTimeMillis()));
		mInflater = LayoutInflater.from(mContext);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		gson = new Gson();
	}
	
	/**
	 * Replaces the backing list reference and triggers a redraw; a null list shows zero rows.
	 */
	public void setList(List<QuestionModel> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList == null? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every part of the row is set on each call, because a recycled convertView still carries the
	 * visibility, text and listeners of the record it last showed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_wrong_question_item, null);
			
			//日期布局
			holder.rl_date_layout = (RelativeLayout) convertView.findViewById(R.id.rl_date_layout);
			holder.tv_time_day = (TextView) convertView.findViewById(R.id.tv_time_day);
			//错题内容布局
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.divideLine = convertView.findViewById(R.id.divide_line);
			holder.ll_question_container = (LinearLayout) convertView.findViewById(R.id.ll_question_container);
			//脚注
			holder.tv_understand = (TextView) convertView.findViewById(R.id.tv_understand);
			holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
			holder.iv_divider1 = convertView.findViewById(R.id.iv_divider1);
			//图片布局
			holder.rl_thumb_container = (RelativeLayout) convertView.findViewById(R.id.rl_thumb_container);
			holder.iv_mask = (ImageView) convertView.findViewById(R.id.iv_mask);
			holder.iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			holder.tv_pic_num = (TextView) convertView.findViewById(R.id.tv_pic_num);
			//知识点布局
			holder.tv_knowledge = (TextView) convertView.findViewById(R.id.tv_knowledge);
			//难度等级
            holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
            holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
            holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
            holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
            holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);
			

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click listeners below capture the record of this bind rather than
		// whatever the recycled row shows later.
		final QuestionModel question = mList.get(position);
        LogUtil.debug("错题 question "+position,new Gson().toJson(question).toString());
		// Timestamp.valueOf needs createTime in the yyyy-mm-dd hh:mm:ss form, or it throws and the
		// row cannot be bound.
		ArrayList<Integer> createTime = getDate(Timestamp.valueOf(question.getCreateTime()));
		//错题日期判断逻辑
        String timeShow = timeShow(createTime);
        
        // A row hides its header and shows a plain divider when the record above has the same
        // year, month and day, so a run of same-day records shares one header drawn on its first
        // row.
        if (isSameDay(createTime, position)) {
            holder.tv_time_day.setVisibility(View.INVISIBLE);
            holder.rl_date_layout.setVisibility(View.GONE);
            holder.divideLine.setVisibility(View.VISIBLE);
        } else {
        	holder.rl_date_layout.setVisibility(View.VISIBLE);
            holder.divideLine.setVisibility(View.GONE);
            // Days other than today and yesterday show text built from list index 1 (month) and
            // index 2 (day); today and yesterday show the label from timeShow directly.
            if ("otherDay".equals(timeShow) || "lastyear".equals(timeShow)) {
                holder.tv_time_day.setVisibility(View.VISIBLE);
                String monthDay = String.format(mContext.getResources().getString(R.string.archive_growth_day), createTime.get(2));
                holder.tv_time_day.setText(monthDay);
                String yearMonth = String.format(mContext.getResources().getString(R.string.archive_growth_month_day), createTime.get(1));
                holder.tv_time_day.setText(yearMonth + monthDay);
            } else {
                holder.tv_time_day.setVisibility(View.VISIBLE);
                holder.tv_time_day.setText(timeShow);
            }
        }
        //题目内容
        String mContent = question.getContent();
        // Cleared before the type check so a recycled row never keeps an earlier record's text.
        holder.tv_content.setText("");
        //1、3:html格式的文字;2:图片地址的JSON数组
        if (question.getContentType() == 3 || question.getContentType() == 1) {
            mContent = mContent.replaceAll("<pre>", "").replaceAll("</pre>", "");
            buildImageGetter(holder.tv_content, mContent);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.rl_thumb_container.setVisibility(View.GONE);
		} else if (question.getContentType() == 2){
			holder.tv_content.setVisibility(View.GONE);
			holder.rl_thumb_container.setVisibility(View.VISIBLE);
			
			ArrayList<String> arrlist = new ArrayList<String>();
			JSONArray array = null;
			// A parse failure ends the loop silently, so arrlist keeps only the URLs read before
			// the bad entry, possibly none.
			try {
				array = new JSONArray(mContent);
				for (int i = 0; i < array.length(); i++) {
					arrlist.add(array.getJSONObject(i).getString("url"));
				}
			} catch (Exception e) {
			}
			int pic_num = 0;
			if (arrlist == null) {
				pic_num = 0;
			}else {
				pic_num = arrlist.size();
			}
			
			// With at least one URL the first becomes the thumbnail; with none, any pending load
			// into this recycled ImageView is cancelled and the image cleared so an earlier
			// record's picture does not appear.
			if (pic_num > 0) {
				bitmapManager.displayImage(arrlist.get(0), holder.iv_thumb);
			} else {
				bitmapManager.cancelDisplayTask(holder.iv_thumb);
				holder.iv_thumb.setImageDrawable(null);
			}
			holder.tv_pic_num.setText(res.getString(R.string.archive_growth_photo_count, 
					String.valueOf(pic_num)));
			
			
			// Tapping the mask opens the image browser at index 0 with all URLs, and does nothing
			// when there are none.
			final String[] urlA = arrlist.toArray(new String[arrlist.size()]);
			holder.iv_mask.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (urlA.length > 0) {
						GroupUtil.imageBrower(mContext, 0, urlA, null, null, null);			
					}
				}
			});
		}

        //知识点
		String knowledge = question.getKnowledge();//知识点code
		String knowledgeCn = question.getKnowledgeName();//从该题目中获取知识点名字，可能为空
		// The tag lets GetKnowLedgeTask check in onPostExecute that this TextView still shows the
		// same knowledge code before writing its result.
		holder.tv_knowledge.setTag(knowledge);//打tag 防止view复用引起的问题
		// Lookup order: no code gives the no-knowledge string, a name already on the record is
		// used as is, then the local cache, and only on a cache miss a network request.
		if (StringUtils.isEmpty(knowledge)) {
			holder.tv_knowledge.setText(R.string.wrong_question_no_knowledge);
		} else if (!StringUtils.isEmpty(knowledgeCn)) {
			holder.tv_knowledge.setText(knowledgeCn);
		} else {
			//先从本地缓存获取知识点名称
			String knowledge_temp = KnowledgeGetter.getCacheKnowledgeNameById(question.getKnowledge());
			if (StringUtils.isEmpty(knowledge_temp)) {
				// 请求网络获取知识点名称
				holder.tv_knowledge.setText("");
				new GetKnowLedgeTask(holder.tv_knowledge, question)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
			    // Saving the cached name on the record makes later binds take the record branch
			    // and skip the cache.
			    question.setKnowledgeName(knowledge_temp);
				holder.tv_knowledge.setText(knowledge_temp);
			}
		}

		//题目来源
		
		JXTUIhelper.setAppFromName(mContext, holder.tv_source, 0,question.getAppkey());
		
		if(from ==0 || from ==2 || from ==1) {
			holder.tv_understand.setVisibility(View.VISIBLE);
			// The value's string form "0" means not mastered (sad icon, orange text); any other
			// value means mastered (smile icon, theme colour).
			if ("0".equals(String.valueOf(question.getUnderstand()))) {//错题的掌握情况，0为没掌握，其他为掌握
				//没掌握
				Drawable drawable = res.getDrawable(R.drawable.ic_sad);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set to
				// its intrinsic size first or the icon would not show.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				holder.tv_understand.setCompoundDrawables(drawable, null, null, null);
				holder.tv_understand.setTextColor(res.getColor(R.color.orange_txt));
				holder.tv_understand.setText(R.string.not_understand);
			} else {
				//已掌握
				Drawable drawable = res.getDrawable(R.drawable.ic_smile);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				holder.tv_understand.setCompoundDrawables(drawable, null, null, null);
				holder.tv_understand.setTextColor(res.getColor(R.color.theme_color));
				holder.tv_understand.setText(R.string.understood);
			}
		}else {
			holder.tv_understand.setVisibility(View.GONE);
		}

		//难度等级
        WrongQuestionHelper.showDifficultyStar(mContext, holder.iv_star1, holder.iv_star2, holder.iv_star3, holder.iv_star4, holder.iv_star5, null, question.getDifficulty());

        // A listener is attached on each bind so the click reports the record currently shown in
        // this row.
        holder.ll_question_container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(question);
				}
			}
		});
		return convertView;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener{
		public void onItemClick(QuestionModel question);
	}
	
	private void buildImageGetter(TextView textView, String content){
		HtmlImageUtils.setHtmlText(textView,content);
	}

    /**
     * Turns Timestamp.toString(), of the form yyyy-mm-dd hh:mm:ss.f, into four integers: year,
     * month, day and hour. Splitting on "-" yields year and month; the third piece is split on a
     * space for the day, and its time part on ":" for the hour, so a third piece of "07
     * 13:45:12.0" yields day 7 and hour 13.
     */
    private ArrayList getDate(Timestamp ts) {
        ArrayList<Integer> al = new ArrayList();
        String[] date = ts.toString().split("-");
        for (int p = 0; p < 3; p++) {
            if (p == 2) {
                String[] day = date[2].toString().split(" ");
                int iday = Integer.parseInt(day[0]);
                al.add(iday);
                al.add(Integer.parseInt(day[1].toString().split(":")[0]));
            } else {
                al.add(Integer.parseInt(date[p]));
            }
        }
        return al;
    }

    /**
     * True only when position is above 0 and the previous record's year, month and day all match;
     * the hour is ignored. Position 0, or a failure parsing the previous record's time, gives
     * false, so the first row always gets a header.
     */
    public boolean isSameDay(ArrayList<Integer> date, int position) {
        if (position > 0) {
            try {
                ArrayList<Integer> createTimePre = getDate(Timestamp.valueOf(mList.get(position - 1).getCreateTime()));
                if (createTimePre.size() > 0 && createTimePre.get(0).equals(date.get(0)) && createTimePre.get(1).equals(date.get(1)) && createTimePre.get(2).equals(date.get(2))) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns the today label when year, month and day match today; the yesterday label when year
     * and month match and today's day is exactly one more, e.g. a record on day 7 while today is
     * day 8; "lastyear" when the year differs; otherwise "otherDay", which getView treats like
     * "lastyear".
     */
    public String timeShow(ArrayList<Integer> createTime) {
        String timeShow = "otherDay";
        if (this.today.get(0).equals(createTime.get(0))) {
            if (this.today.get(1).equals(createTime.get(1))) {
                if (this.today.get(2).equals(createTime.get(2))) {
                    timeShow = "今天";
                    return timeShow;
                }

                if (this.today.get(2).equals(Integer.valueOf(createTime.get(2).intValue() + 1))) {
                    timeShow = "昨天";
                    return timeShow;
                }
            }
        } else {
            timeShow = "lastyear";
        }

        return timeShow;
    }
	
    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated;
     * recycled rows read it back from the view tag.
     */
    static class ViewHolder {
		//日期布局
		public TextView tv_time_day;
		public RelativeLayout rl_date_layout;
		//错题布局
		public TextView tv_content;
		public LinearLayout ll_question_container;
		//图片布局
		public RelativeLayout rl_thumb_container;
		public ImageView iv_mask,iv_thumb;
		public TextView tv_pic_num;
		//知识点
		public TextView tv_knowledge;
		//难度等级
        public ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
		//脚注
		public TextView tv_understand,tv_source;
		public View iv_divider1,divideLine;
		
	}
    
    /**
     * Fetches one row's knowledge-point name off the UI thread and applies it on the UI thread.
     */
    class GetKnowLedgeTask extends AsyncTask<String, Integer, String> {
    	
    	private TextView tv;
    	private QuestionModel item;
    	
    	public GetKnowLedgeTask(TextView tv, QuestionModel item) {
			this.tv = tv;
			this.item = item;
		}
    	
		@Override
		protected String doInBackground(String... params) {
			// Stays null on any failure, including a non-zero response code, an unparseable body
			// or an empty list, so onPostExecute leaves the row blank.
			String result = null;
			try {
				HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
				
				RequestParams requestParams = new RequestParams();
				requestParams.put("code", item.getKnowledge());
				
				RequestParams requestParams1 = UrlConfig.preRequestParams(UrlConfig.GET_KNOWLEDGE_PARENTS, requestParams);
				// The parameters derived by preRequestParams from "code" are appended to
				// GET_KNOWLEDGE_PARENTS after an "&".
				String url = UrlConfig.GET_KNOWLEDGE_PARENTS+"&"+requestParams1.toString().trim();
				String obj = httpUtils.httpGetForString(EClassApplication.getApplication(), url);
				
				KnowledgeListModel knowledgeList = gson.fromJson(obj, new TypeToken<KnowledgeListModel>(){}.getType());
				if (knowledgeList != null) {
					if (knowledgeList.getCode() == 0) {
                        KnowledgeListModel.DataBean data = knowledgeList.getData();
                        List<KnowledgeInfo> infos = data.getData();
						// The last entry of the returned list supplies the name and is the one
						// cached for later rows; earlier entries are not used.
						result = infos.get(infos.size() - 1).getName();
						
                        // A caching failure is swallowed so the name already obtained is still
                        // returned.
                        try {
                            KnowledgeGetter.cacheKnowledgeItem(infos.get(infos.size() - 1));
                        } catch (Exception e){
                        }
					}
				}
			} catch (Exception e) {
			}
			return result;
		}
    	
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		
    		if (result != null) {
    			// The tag check drops the text when this TextView has been rebound to a different
    			// code; the name is still saved on the record so its next bind shows it without a
    			// request.
    			if (tv.getTag() != null && tv.getTag().equals(item.getKnowledge())) {
    				tv.setText(result);					
				}

    		    item.setKnowledgeName(result);
			}
    	};
    }
}
