/*
 * Shows one row per knowledge point with its wrong-question count and full path name, using a list
 * supplied later through setList. When an entry has no name, getView starts a GetKnowLedgeTask
 * that fetches the point's parent chain over HTTP off the main thread. The task joins the names
 * into a path and writes the path and a cached name back into the entry. Each name TextView is
 * tagged with its entry's id, so a finished task only writes into a row that still shows that
 * entry. All tasks share the adapter's single Gson instance.
 */
package com.iflytek.wrongquestion.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.StringUtils;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.iflytek.wrongquestion.model.QuestionStatisticsModel;
import com.iflytek.wrongquestion.utils.KnowledgeGetter;
import com.tools.HttpUtils;

import java.util.List;

public class KnowledgeStasticsAdapter extends BaseAdapter {

	/**
	 * Null until setList is called; getCount reports zero rows meanwhile.
	 */
	private List<QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean> list;
	private LayoutInflater mInflater;
	private Context context;
	private Gson gson;

	public KnowledgeStasticsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		gson = new Gson();
	}

	public void setList(List<QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean item = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_wrong_question_user_stastics, null);
			holder.tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.tv_item_count = (TextView) convertView.findViewById(R.id.tv_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item_count.setText(String.valueOf(item.getCount()));
		// The group title is always hidden in these rows.
		holder.tv_group_title.setVisibility(View.GONE);

        String fullPathName = item.getFullPathName();
        if(!StringUtils.isEmpty(fullPathName)) {
            holder.tv_item_name.setText(fullPathName);
        } else{
            // Cleared explicitly so a recycled row does not keep another entry's path.
            holder.tv_item_name.setText("");
        }
        // onPostExecute compares this tag with its entry's id before writing.
        holder.tv_item_name.setTag(item.getId());
        // A task starts on every bind of an entry whose name is still empty, until a finished task
        // fills the name; the thread pool lets these fetches run in parallel rather than one after
        // another.
        if(StringUtils.isEmpty(item.getName())){
            new GetKnowLedgeTask(holder.tv_item_name, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_item_count;
		TextView tv_item_name;
		TextView tv_group_title;
	}

    // Loads the parent chain of a knowledge point and builds its "a>b>c" path name
    class GetKnowLedgeTask extends AsyncTask<String, Integer, String> {
		private TextView tv;
		private QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean item;

        public GetKnowLedgeTask(TextView tv,QuestionStatisticsModel.DataBean.KnowledgeDataBean.KnowledgeInnerDataBean item){
			this.tv = tv;
			this.item = item;
		}
        @Override
        protected String doInBackground(String... params) {
            try {
				HttpUtils httpUtils= (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
				RequestParams requestParams=new RequestParams();
				requestParams.put("code",item.getId());
				// The prepared parameters, with code set to the entry's id, are appended to the
				// endpoint after '&'.
				RequestParams temp =UrlConfig.preRequestParams(UrlConfig.GET_KNOWLEDGE_PARENTS, requestParams);
				String url = UrlConfig.GET_KNOWLEDGE_PARENTS+"&" + temp.toString().trim();
                String result = httpUtils.httpGetForString(EClassApplication.getApplication(),url);
                KnowledgeListModel listModel = gson.fromJson(result,new TypeToken<KnowledgeListModel> () {}.getType());
                // Only a parsed response with code 0 counts as success; anything else yields null.
                if(listModel != null && listModel.getCode() ==0){
                    List<KnowledgeInfo> list = listModel.getData().getData();
                    StringBuilder sb = new StringBuilder();
                    // Walks the list from last to first and caches each element, so [C, B, A]
                    // becomes 'A>B>C'.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        KnowledgeGetter.cacheKnowledgeItem(list.get(i));
                        sb.append(list.get(i).getName());
                        sb.append(">");
                    }
                    // Drops the trailing '>'; an empty list throws here, and the catch turns that
                    // into null.
                    sb.deleteCharAt(sb.length() - 1);
                    return sb.toString();
                } else {
                   return null;
                }
            }catch(Exception e){
                return null;
            }
        }

        @Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if(s!=null) {
                // The row may have been recycled for another entry while the request ran.
                if(tv.getTag() != null && tv.getTag().equals(item.getId())){
                    tv.setText(s);
                }
				// The entry is updated even when the row has moved on, so a later bind shows the
				// path; the name comes from the cache filled in doInBackground, keyed by the
				// entry's id.
				item.setName(KnowledgeGetter.getCacheKnowledgeNameById(item.getId()));
				item.setFullPathName(s);
			}
		}
	}
}
