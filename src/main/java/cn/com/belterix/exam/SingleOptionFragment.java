/*
 * Shows one single-choice question as a list and records the user's pick. onCreateView inflates
 * the layout once per position and calls bindDatas. bindDatas turns the question's type line,
 * title and options, plus the statistics, analysis and answer rows when their filters pass, into
 * Wraper rows. SingleOptionAdapter draws option rows with a radio button and attachment icon and
 * every other row as text, taking checked options from answerArray or stdAnswerArray. A click on
 * an option, allowed only while editableFilter passes, moves the check mark and writes the choice
 * and its success flag into answerBean, which is then kept in answerDatas.
 */
package cn.com.belterix.exam;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.widget.FleafTextView;
import cn.com.belterix.clover.widget.VertScrollList;
import cn.com.belterix.util.MathUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 试题作答Fragment：单选题
 */
public class SingleOptionFragment extends BaseExamFragment {

	@Bind(R.id.single_option_list)
	VertScrollList optionList;
	
	/**
	 * Rows in display order: question type, title, one per option, then statistics, analysis and
	 * answer rows when their filters pass; bindDatas fills it once and hands it to the adapter.
	 */
	private List<Wraper> datas = new ArrayList<Wraper>();
	/**
	 * Pixel size of font_h4, set in bindDatas; analysis rows apply it with COMPLEX_UNIT_PX so it
	 * is not scaled a second time.
	 */
	private float textSizePx = 0f;
	private SingleOptionAdapter adapter;
	/**
	 * Option row checked by the last click, or null before any click; it is unchecked when another
	 * option is picked, so only one click-selected option stays checked.
	 */
	private Wraper preChecked;
	/**
	 * Digits parsed from answer; stays null unless answerFilter passed in bindDatas.
	 */
	private ArrayList<Integer> answerArray;
	/**
	 * Digits parsed from stdAnswer, set only when answerFilter passed and stdAnswer is not empty;
	 * otherwise null.
	 */
	private ArrayList<Integer> stdAnswerArray;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// One view is cached per position. Returning it again needs it detached from its old
		// parent first. bindDatas runs only on first inflation, so datas is never filled twice.
		if(mTransientStateViewsById.get(position) != null){
			view = mTransientStateViewsById.get(position);
			if (view.getParent() instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view.getParent();
				vg.removeView(view);
			}
		}else{
			view = inflater.inflate(R.layout.view_option, null);
			mTransientStateViewsById.put(position, view);
			bindDatas();
		}
		return view;
	}
	
	/**
	 * Reads exam, answer, stdAnswer and the filters, so these must be ready before this position
	 * is first inflated.
	 */
	private void bindDatas(){
		Resources res = appContext.getResources();
		textSizePx = res.getDimensionPixelSize(R.dimen.font_h4);
		
		String typeString = exam.getType() + res.getString(R.string.que_type);
		String typeText = String.format(res.getString(R.string.que_item_type),typeString);
		String success = String.valueOf(exam.getSuccess());
		// When titleFilter passes, the type row also carries the result from exam.getSuccess,
		// joined by buildResultString.
		if(titleFilter()){//显示结果
			datas.add(new Wraper(buildResultString(success,typeText), ContentType.QUESTION_TYPE));
		}else{//不显示结果
			datas.add(new Wraper(typeText, ContentType.QUESTION_TYPE));
		}
		
		String title = replaceTag(String.valueOf(exam.getQuestionTitle()));
		datas.add(new Wraper(title, ContentType.QUESTION_TITLE));
		
		// Each option map becomes a row numbered by its index in the list, the number later
		// matched against parsed answer digits and turned into a label by Number2Alphabet.
		List opts = (List) exam.getOptions();
		for (int i = 0; i < opts.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) opts.get(i);
			datas.add(new Wraper(map, ContentType.QUESTION_OPTION,false,i));
		}
		/*0.统计*/
		if(statisticFilter()){
			// Null counts become 0, so the format string always receives two numbers.
			Integer correctPercent = exam.getCorrectPercent() == null?0:exam.getCorrectPercent();
			Integer faultCount = exam.getFaultCount() == null?0:exam.getFaultCount();
			String statisticsText = String.format(res.getString(R.string.tv_statistics_info),correctPercent,faultCount);
			datas.add(new Wraper(statisticsText, ContentType.QUESTION_STATISTC));
		}
		/*1.解析*/
		if(analysisFilter()){
			String analytic = res.getString(R.string.analysis) + String.valueOf(""+exam.getAnalysis());
			datas.add(new Wraper(analytic, ContentType.QUESTION_ANALYSIS));
		}
		/*2.答案*/
		if(answerFilter()){
			// Only the first parsed digit is shown as the answer letter; an answer of "2" gives
			// [2], and the letter for 2 is appended.
			answerArray = toIntegerArray(answer);
			String answerString = res.getString(R.string.que_answer) + StringUtils.Number2Alphabet(answerArray.get(0));
			if(!isEmpty(stdAnswer)){
				stdAnswerArray = toIntegerArray(stdAnswer);
			}
			// Uses the analysis type, so the answer row is drawn as the same plain text row as the
			// analysis.
			datas.add(new Wraper(answerString, ContentType.QUESTION_ANALYSIS));
		}
		adapter = new SingleOptionAdapter(getActivity());
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Wraper item = (Wraper) parent.getItemAtPosition(position);
				// Only option rows react, and only while editableFilter passes; clicking the
				// already checked option changes nothing.
				if(ContentType.QUESTION_OPTION == item.type && editableFilter()){
					if(!item.isChecked){
						item.isChecked = true;
						if(preChecked != null){
							preChecked.isChecked = false;
						}
						// Redraws so both the newly checked and the unchecked radio buttons show
						// their state.
						adapter.notifyDataSetChanged();
						/*选项内容*/
						answerBean.setAnswer(item.number);
						// Success is 1 when the picked index equals answer converted by
						// strDoubleToInteger, otherwise 0.
						if(item.number == strDoubleToInteger(answer)){
							answerBean.setSuccess(Integer.valueOf("1"));
						}else{
							answerBean.setSuccess(Integer.valueOf("0"));
						}
						// answerBean is one object changed in place on every pick, so it is added
						// to answerDatas only once.
						if(!answerDatas.contains(answerBean)){
							answerDatas.add(answerBean);
						}
						preChecked = item;
					}
				}
			}
		});
		optionList.setAdapter(adapter);
		adapter.setList(datas);
	}
	
	/**
     * 
     * @param position
     * @param studentFlag :学生试卷标识
     */
    public static SingleOptionFragment newInstance(int position,boolean studentFlag,ArrayList<QuestionAnswerBean> answerDatas){
    	// answerDatas is stored with putSerializable, so when the bundle is serialized its
    	// QuestionAnswerBean elements must be Serializable as well.
    	SingleOptionFragment sof = new SingleOptionFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean("studentFlag", studentFlag);//学生试卷标识
		args.putSerializable("answerDatas", answerDatas);//学生试卷
		sof.setArguments(args);
		return sof;
    }
    
    /*string to array*/
    private ArrayList<Integer> toIntegerArray(String answer){
    	ArrayList<Integer> res = new ArrayList<Integer>();
    	if(null == String.valueOf(answer)) return null;
    	// Strips the '|' separators and turns each remaining character into a number, so "0|2"
    	// gives [0, 2] and "10" splits into [1, 0]; any character that is not a digit makes
    	// Integer.valueOf throw NumberFormatException.
    	char[] temp = answer.replace("|", "").toCharArray();
    	for (char c : temp) {
			res.add(Integer.valueOf(String.valueOf(c)));
		}
    	return res;
    }
	
	/**
	 * List adapter over datas with four view types, so recycled views are only reused for rows of
	 * the same kind.
	 */
	private class SingleOptionAdapter extends ArrayListAdapter<Wraper> {
		public SingleOptionAdapter(Activity ctx){
			super(ctx);
		}		
		@Override
		public int getViewTypeCount() {
			return 4;
		}
		
		@Override
		public int getItemViewType(int position) {
			Wraper w = mList.get(position);
			if(w.type == ContentType.QUESTION_OPTION){
				// Option rows use the base adapter's type; getView treats any type above 0 as a
				// text row.
				return super.getItemViewType(position);
			}
			// Title rows give 1, analysis and answer rows give 2, and the type and statistics rows
			// give 3.
			return (w.type == ContentType.QUESTION_TITLE ? 1:(w.type == ContentType.QUESTION_ANALYSIS?2:3));
		}
		
		@Override
		public boolean isEnabled(int position) {
			Wraper w = mList.get(position);
			// Only option rows are enabled, so text rows do not trigger the click listener.
			return w.type ==ContentType.QUESTION_OPTION;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(getItemViewType(position)>0){
				return getSingleText(position,convertView);
			}
			ViewHolder holder;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_option, null);
				holder.option = (RadioButton)convertView.findViewById(R.id.option);
				holder.attachIcon = (ImageView)convertView.findViewById(R.id.attach_icon);
				holder.optionContent = (TextView)convertView.findViewById(R.id.option_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			Wraper wraper = mList.get(position);
			Map<String, Object> map = (Map<String, Object>) wraper.content;
			// The option's resource list decides the attachment icon: it is shown only for a
			// non-empty list and hidden otherwise, and it is set on every call because rows are
			// recycled.
			Object object = map.get("resource");
			if(null != object){
				final List<Map<String, Object>> optionsResList = (List<Map<String, Object>>) object;
				if(optionsResList.size()>0){
					holder.attachIcon.setVisibility(View.VISIBLE);
					holder.attachIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the first resource of the option is opened.
							Map<String, Object> map = optionsResList.get(0);
							String rid = String.valueOf(map.get("id"));
							String fileName = (String) map.get("name");
							ExamQuestionView examView = (ExamQuestionView) getActivity();
							// getActivity returns null once the fragment is detached, and the
							// click is then dropped.
							if(null == examView) return;
							examView.loadAttachFile((String)map.get("fileType"),rid,fileName,(String)map.get("suffix"),(String)map.get("transPath"));
						}
					});
				}else{
					holder.attachIcon.setVisibility(View.GONE);
				}
			}else{
				holder.attachIcon.setVisibility(View.GONE);
			}
			//parse answer
			boolean specFlag = isStudent||isParent||studentFlag;
			if(specFlag){
				if(null != stdAnswerArray && stdAnswerArray.contains(wraper.number)){
					wraper.isChecked = true;
				}
			}else{
				if(answerArray!=null&&answerArray.contains(wraper.number)){
					wraper.isChecked = true;
				}
			}
			// Both branches are needed because a recycled row may still show the checked state of
			// another option.
			if(wraper.isChecked){
				holder.option.setChecked(true);
			}else{
				holder.option.setChecked(false);
			}
			holder.option.setText(StringUtils.Number2Alphabet(wraper.number));
			Object text = map.get("text");
			String textContent = replaceTag(String.valueOf(text));
			holder.optionContent.setTag(textContent);
			/*for images load*/
			buildImageGetter(holder.optionContent, textContent);
			return convertView;
		}
		
		
		private View getSingleText(int position,View convertView){
			Wraper w = mList.get(position);
			// Analysis rows get a new FleafTextView on every call and ignore convertView; the
			// padding is 5 dp converted to pixels.
			if(w.type == ContentType.QUESTION_ANALYSIS){
				FleafTextView tv = new FleafTextView(mContext);
				int p = MathUtils.dip2px(mContext, 5);
				tv.setPadding(p, p, p, p);
				tv.setCustomTouch(false);
				tv.setTextColor(mContext.getResources().getColor(R.color.main_text));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
				String obj = String.valueOf(w.content);
				buildImageGetter(tv, obj);
				return tv;
			}else{
				if(null == convertView){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.view_option_title, null);
				}
				final TextView tv = (TextView) convertView.findViewById(R.id.question_title);
				TextView pageIndexTV =  (TextView) convertView.findViewById(R.id.page_index_text);
				View line = convertView.findViewById(R.id.line);
				String obj = String.valueOf(w.content);
				buildImageGetter(tv, obj);
				// Row 0 is the question-type row, the only one that shows the page index and
				// divider line; when exam has a file type it also gets an audio icon whose click
				// opens the question's attachment.
				if(position==0){
					pageIndexTV.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					pageIndexTV.setText(getPageIndexText());
					//音频附件
					if(!StringUtils.isEmpty(exam.getFileType())){
						Drawable drawable = appContext.getResources().getDrawable(R.drawable.icon_attach_audio);
			    		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//设置边界
			    		tv.setCompoundDrawables(null,null,drawable,null);
			    		tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String rid = String.valueOf(exam.getResourceModuleId());
								String fileName = exam.getResourceName() + "." + exam.getSuffix();
								ExamQuestionView examView = (ExamQuestionView) getActivity();
								if(null == examView) return;
								examView.loadAttachFile(exam.getFileType(),rid,fileName,exam.getSuffix(),exam.getTransPath());
							}
						});
					}
				}else{
					// A recycled title view may still carry row 0's extras, so the line, page
					// index, icon and click listener are all cleared here.
					line.setVisibility(View.GONE);
		    		pageIndexTV.setVisibility(View.GONE);
		    		tv.setCompoundDrawables(null, null, null, null);
		    		tv.setOnClickListener(null);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Holds an option row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		RadioButton option;
		TextView optionContent;
		ImageView attachIcon;
	}
	
}
