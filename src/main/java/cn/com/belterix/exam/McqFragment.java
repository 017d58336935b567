/*
 * Shows one multiple-choice exam question as a single list of rows and records the user's
 * selections. onCreateView either reuses the view cached for this page position or inflates a new
 * one and runs bindDatas. bindDatas flattens the question into wrappers: a type header, the title,
 * one row per option, and then optional statistics, analysis and answer-key rows. McOptionAdapter
 * draws option rows as checkboxes and every other row as text. In editable mode, each tap toggles
 * an option, writes the pipe-joined selection into answerBean, grades it against the key and adds
 * answerBean to answerDatas once.
 */
package cn.com.belterix.exam;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class McqFragment extends BaseExamFragment {
	@Bind(R.id.single_option_list)
	VertScrollList optionList;
	/**
	 * Rows for optionList in display order; it is filled only by bindDatas, which runs once per
	 * newly inflated view.
	 */
	List<BaseExamFragment.Wraper> datas = new ArrayList<Wraper>();
	McOptionAdapter adapter;
	/**
	 * Digits of the answer key, used to pre-check options for viewers who are not a student or
	 * parent; stdAnswerArray holds the digits of the submitted answer.
	 */
	ArrayList<Integer> answerArray;
	ArrayList<Integer> stdAnswerArray;

	/**
	 * Option numbers currently selected, as strings in tap order; the order shapes the stored
	 * answer string but not the grade.
	 */
	List<String> mAnswers = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		/**缓存视图，防止重复绘制**/
		if (mTransientStateViewsById.get(this.position) != null) {
			// A cached view may still be attached to an earlier container, and a view can have
			// only one parent, so it is detached before being returned.
			view = mTransientStateViewsById.get(this.position);
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.view_option, null);
			// The view is cached before bindDatas runs, and the cached branch skips bindDatas, so
			// datas is never appended to twice.
			mTransientStateViewsById.put(this.position, view);
			bindDatas();
		}
		return view;
	}

	private float textSizePx = 0f;

	private void bindDatas() {
		Resources resources = appContext.getResources();
		// Kept in a field because the adapter later applies this pixel size to the analysis rows
		// it creates.
		textSizePx = resources.getDimensionPixelSize(R.dimen.font_h4);
		String qType = String.format(resources.getString(R.string.que_item_type),
				exam.getType() + resources.getString(R.string.que_type));
		String success = String.valueOf(exam.getSuccess());
		if (titleFilter()) {
			datas.add(new Wraper(buildResultString(success, qType), ContentType.QUESTION_TYPE));
		} else {
			datas.add(new Wraper(qType, ContentType.QUESTION_TYPE));
		}

		String qTitle = replaceTag(String.valueOf(exam.getQuestionTitle()));
		datas.add(new Wraper(qTitle, ContentType.QUESTION_TITLE));
		// Each option's index i becomes its number, which is shown as a letter and also serves as
		// the answer digit.
		List<Map<String, Object>> options = (List<Map<String, Object>>) exam.getOptions();

		for (int i = 0; i < options.size(); i++) {
			Map<String, Object> option = options.get(i);
			datas.add(new Wraper(option, ContentType.QUESTION_OPTION, false, i));
		}

		if (this.statisticFilter()) {
			// A missing percent or fault count is shown as 0 instead of passing null to the
			// format.
			String statistics = String.format(resources.getString(R.string.tv_statistics_info),
					(exam.getCorrectPercent() == null ? 0 : exam.getCorrectPercent()),
					(exam.getFaultCount() == null ? 0 : exam.getFaultCount()));
			datas.add(new Wraper(statistics,
					ContentType.QUESTION_STATISTC));
		}
		if (analysisFilter()) {
			String allAnly = resources.getString(R.string.analysis) + String.valueOf("" +
					exam.getAnalysis());
			datas.add(new Wraper(allAnly, ContentType.QUESTION_ANALYSIS));
		}

		if (answerFilter()) {
			String answers = resources.getString(R.string.que_answer);
			// The key is split into digits, for example "1|3" becomes [1, 3], and each digit is
			// appended as a letter. This row uses the analysis type, so it renders like the
			// analysis text.
			answerArray = this.toIntegerArray(answer);

			for (int b : answerArray) {
				answers += StringUtils.Number2Alphabet(b);
			}
			// stdAnswerArray stays null when there is no submitted answer, and getView then
			// pre-checks nothing from it.
			if (!isEmpty(stdAnswer)) {
				stdAnswerArray = this.toIntegerArray(stdAnswer);
			}
			datas.add(new Wraper(answers,
					ContentType.QUESTION_ANALYSIS));
		}


		adapter = new McOptionAdapter(getActivity());
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseExamFragment.Wraper dataItem = (Wraper) parent.getItemAtPosition(position);
				// Only option rows take part in answering; header, title and text rows are
				// ignored.
				if (BaseExamFragment.ContentType.QUESTION_OPTION != dataItem.type) {
					return;
				}
				if (!editableFilter()) {
					//非编辑状态
					return;
				}

				dataItem.isChecked = !dataItem.isChecked;
				// The adapter is refreshed so the checkbox redraws with the toggled state.
				adapter.notifyDataSetChanged();

				if (dataItem.isChecked) {
					mAnswers.add(dataItem.number + "");
				} else {
					if (mAnswers.contains(dataItem.number + "")) {
						mAnswers.remove(dataItem.number + "");
					}
				}

				// Example: tapping option 0 and then option 2 gives mAnswers ["0","2"] and the
				// answer "0|2". With the key "2|0", sameAnswer returns true and success becomes 1.
				String answerNumber = multipleAnswer(mAnswers);
				answerBean.setAnswer(answerNumber);
				if (sameAnswer(answer, mAnswers)) {
					answerBean.setSuccess(Integer.valueOf("1"));
				} else {
					answerBean.setSuccess(Integer.valueOf("0"));
				}

				// The same answerBean object is updated on every tap, so it is added only on the
				// first tap.
				if (!answerDatas.contains(answerBean)) {
					answerDatas.add(answerBean);
				}

			}
		});

		optionList.setAdapter(adapter);
		adapter.setList(datas);
	}
	/**
	 * Compares as multisets: both lists are sorted copies, so tap order does not matter. An empty
	 * key yields an empty list, which matches only an empty selection.
	 */
	private boolean sameAnswer(String key, List<String> selected) {
		List<String> keyList = key.length() == 0 ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(key.split("\\|")));
		List<String> selList = new ArrayList<String>(selected);
		Collections.sort(keyList);
		Collections.sort(selList);
		return keyList.equals(selList);
	}

	/**
	 * Joins the selections with "|" and drops the trailing separator, so ["1","3"] becomes "1|3|"
	 * and then "1|3"; an empty list returns "".
	 */
	private String multipleAnswer(List<String> ansList) {
		if (ansList.size() == 0) {
			return "";
		}
		StringBuffer answerNumber = new StringBuffer();
		for (String ans: ansList) {
			answerNumber.append(ans);
			answerNumber.append("|");
		}
		String ans = answerNumber.toString();
		return ans.substring(0, ans.length()-1);
	}

	private class McOptionAdapter extends ArrayListAdapter<BaseExamFragment.Wraper> {

		public McOptionAdapter(Activity mContext) {
			super(mContext);
		}

		@Override
		public int getViewTypeCount() {
			// The four types are options, title (1), analysis (2) and everything else (3), which
			// covers the header and statistics rows.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			BaseExamFragment.Wraper dataItem = mList.get(position);
			if (dataItem.type == BaseExamFragment.ContentType.QUESTION_OPTION) {
				// getView sends every type above zero to getSingleText, so option rows depend on
				// this inherited type not being positive.
				return super.getItemViewType(position);
			} else if (dataItem.type == BaseExamFragment.ContentType.QUESTION_TITLE) {
				return 1;
			} else if (dataItem.type == BaseExamFragment.ContentType.QUESTION_ANALYSIS) {
				return 2;
			} else {
				return 3;
			}
		}

		@Override
		public boolean isEnabled(int position) {
			// Only option rows are enabled; the list does not deliver item clicks for disabled
			// rows.
			Wraper dataItem = mList.get(position);
			if (dataItem.type == ContentType.QUESTION_OPTION) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) > 0) {
				return getSingleText(position, convertView);
			}
			ViewHolder holder;
			// The holder stored in the view's tag saves repeated findViewById calls when a row
			// view is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_mc_option, null);
				holder.option = (CheckBox) convertView.findViewById(R.id.option);
				holder.attachIcon = (ImageView) convertView.findViewById(R.id.attach_icon);
				holder.optionContent = (TextView) convertView.findViewById(R.id.option_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BaseExamFragment.Wraper data = mList.get(position);
			Map<String, Object> option = (Map<String, Object>) data.content;

			Object _optionsResources = option.get("resource");

			final List<Map<String, Object>> optionsResList = _optionsResources == null ? null :
					(List<Map<String, Object>>) _optionsResources;
			// The attachment icon appears only when the option has at least one resource, and a
			// click opens only the first one.
			if (optionsResList != null && optionsResList.size() > 0) {
				holder.attachIcon.setVisibility(View.VISIBLE);
				holder.attachIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Map<String, Object> resource = optionsResList.get(0);
						String resourceId = String.valueOf(resource.get("id"));
						String fileName = (String) resource.get("name");
						// The host activity must be an ExamQuestionView. getActivity returns null
						// after the fragment detaches, which is why the result is checked.
						ExamQuestionView viewEixm = (ExamQuestionView) getActivity();
						if (viewEixm != null) {
							viewEixm.loadAttachFile(((String) resource.get("fileType")),
									resourceId,
									fileName,
									(String) resource.get("suffix"),
									(String) resource.get("transPath"));
						}
					}
				});
			} else {
				holder.attachIcon.setVisibility(View.GONE);
			}

			// Students and parents, or any page created with studentFlag, see their own submitted
			// choices pre-checked; other viewers see the key. This step can only set isChecked to
			// true and never clears it.
			if (isStudent || isParent || studentFlag) {
				if (stdAnswerArray != null && stdAnswerArray.contains(data.number)) {
					data.isChecked = true;
				}
			} else {
				if (answerArray != null && answerArray.contains(data.number)) {
					data.isChecked = true;
				}
			}
			if (data.isChecked) {
				holder.option.setChecked(true);
			} else {
				holder.option.setChecked(false);
			}
			// The label is the option's index turned into a letter.
			holder.option.setText(StringUtils.Number2Alphabet(data.number));
			String content = replaceTag(String.valueOf(option.get("text")));
			holder.optionContent.setTag(content);
			buildImageGetter(holder.optionContent, content);
			return convertView;
		}

		/**
		 * Analysis rows get a new FleafTextView on every call and ignore convertView. Title,
		 * header and statistics rows reuse the view_option_title layout.
		 */
		private View getSingleText(int position, View convertView) {
			View tempView = null;
			Wraper dataItem = mList.get(position);
			if (dataItem.type == ContentType.QUESTION_ANALYSIS) {
				FleafTextView analyView = new FleafTextView(mContext);
				int  padding = MathUtils.dip2px(mContext, 5);
				analyView.setPadding(padding, padding, padding, padding);
				analyView.setCustomTouch(false);
				analyView.setTextColor(mContext.getResources()
						.getColor(R.color.main_text));
				analyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
				String content = String.valueOf(dataItem.content);
				buildImageGetter(analyView, content);
				tempView = analyView;
			} else {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext)
							.inflate(R.layout.view_option_title, null);
				}
				TextView tvTitle = (TextView) convertView.findViewById(R.id.question_title);
				final TextView pageText = (TextView) convertView.findViewById(R.id.page_index_text);
				final View line = convertView.findViewById(R.id.line);
				Object content = dataItem.content;
				String _content = String.valueOf(content);
				buildImageGetter(tvTitle, _content);
				// Position 0 is always the type header, since bindDatas adds it first; only that
				// row shows the page index, the divider and, when the exam has a file type, an
				// attachment icon that loads the exam's file.
				if (position == 0) {
					pageText.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					pageText.setText(getPageIndexText());
					if (!StringUtils.isEmpty(exam.getFileType())) {
						tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
								appContext.getResources().getDrawable(R.drawable.icon_attach_audio), null);
						tvTitle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String resourceId = String.valueOf(exam.getResourceModuleId());
								String fileName = exam.getResourceName() + "." + exam.getSuffix();
								ExamQuestionView viewEixm = (ExamQuestionView) getActivity();
								if (viewEixm != null) {
									viewEixm.loadAttachFile(exam.getFileType(),
											resourceId,
											fileName,
											exam.getSuffix(),
											exam.getTransPath());
								}
							}
						});
					}
				} else {
					line.setVisibility(View.GONE);
					pageText.setVisibility(View.GONE);
					// A recycled view may have been the header row before, so its icon and click
					// listener are cleared here.
					tvTitle.setCompoundDrawables(null, null, null, null);
					tvTitle.setOnClickListener(null);
				}
				tempView = convertView;
			}
			return tempView;
		}

		private class ViewHolder {
			CheckBox option;
			TextView optionContent;
			ImageView attachIcon;

		}
	}

	/**
	 * 构造Fragment
	 * @param position 滑动列表位置
	 * @param data 题目数据列表
	 */
	public static McqFragment newInstance(int position,boolean result,ArrayList<QuestionAnswerBean> data) {
		// Arguments go into the Bundle so they are restored if the system recreates the fragment.
		McqFragment fragment = new McqFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean("studentFlag", result);
		args.putSerializable("answerDatas",data);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 转为数组
	 */
	private ArrayList<Integer> toIntegerArray(String answers) {
		// Works one character at a time after removing the pipes, so each option number must be a
		// single digit: "0|2" becomes [0, 2], and any non-digit character makes Integer.valueOf
		// throw.
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		if (String.valueOf(answers) == null) {
			return null;
		}
		char[] anws = answers.replace("|", "").toCharArray();

		for (char c : anws) {
			arrayList.add(Integer.valueOf(String.valueOf(c)));
		}
		return arrayList;
	}
}
