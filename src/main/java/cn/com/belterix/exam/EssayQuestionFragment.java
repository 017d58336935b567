/*
 * Shows one essay question in an exam pager and, where allowed, records the typed answer.
 * newInstance stores the page position, a student flag and the shared answer list as arguments.
 * onCreateView either reuses a view cached for the position, or inflates the common question
 * layout and fills it through bindDatas. bindDatas fills the type line, question text, answer box,
 * answer attachment, statistics and analysis from the exam data, choosing by user role and filter
 * what is shown or editable. Tapping the answer attachment runs download, which fetches the file
 * through a download window and opens it when done.
 */
package cn.com.belterix.exam;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.dialog.DownloadWindow;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.dto.QuestionAnswerBean;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.homework.bean.HomeWorkAttachDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseFragment;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.util.ArrayList;

public class EssayQuestionFragment extends BaseExamFragment {

	/**
	 * Arguments go under the keys position, studentFlag and answerDatas; the list is stored as
	 * Serializable, which ArrayList is.
	 */
	public static EssayQuestionFragment newInstance(int position, boolean studentFlag, ArrayList<QuestionAnswerBean> answerDatas){
		EssayQuestionFragment fragment = new EssayQuestionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putBoolean("studentFlag", studentFlag);
		bundle.putSerializable("answerDatas", answerDatas);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Bind(R.id.page_index_text) TextView pageIndex;
	@Bind(R.id.question_type) TextView qType;
	@Bind(R.id.question_title) TextView qTitle;
	@Bind(R.id.question_statistic) TextView qStatistic;
	@Bind(R.id.question_analysis) TextView qAnalysis;
	@Bind(R.id.question_answer) TextView qAnswer;
	@Bind(R.id.essay_stup) ViewStub essayStup;
	View startRTv;
	Drawable attachIcon;
	/**
	 * Looked up once in onCreate. download reads its host to build the file URL, so download
	 * relies on onCreate having run.
	 */
	private HttpUtils httpUtils;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
	}

	@Override
	public View onCreateView(BaseFragment.BaseLayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// A view cached for this position is reused. A view can have only one parent, so it is
		// detached here before being returned.
		if (mTransientStateViewsById.get(position) != null) {
			view = mTransientStateViewsById.get(position);
            final ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                final ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(view);
            }
		}else{
			// Only a freshly inflated view gets bindDatas, so a reused view keeps what it showed
			// and anything typed into it.
			view = inflater.inflate(R.layout.view_common_question, null);
			bindDatas(view);
		}
		return view;
	}

	private void bindDatas(View view) {
		Resources resources = appContext.getResources();
		pageIndex.setText(getPageIndexText());
		String tempType = String.format(resources.getString(R.string.que_item_type), exam.getType() + resources.getString(R.string.que_type));
		String status = String.valueOf(exam.getSuccess());
		// 标题栏加上“批改”标识
		if(titleFilter()){
			buildImageGetter(qType, buildResultString(status, tempType));
		}else{
			buildImageGetter(qType, tempType);
		}
		if(!StringUtils.isEmpty(exam.getFileType())){
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// intrinsic size first; without that the icon would not show.
			attachIcon = resources.getDrawable(R.drawable.icon_attach_audio);
			attachIcon.setBounds(0, 0, attachIcon.getIntrinsicWidth(), attachIcon.getIntrinsicHeight());
			qType.setCompoundDrawables(null, null, attachIcon, null);
			qType.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The host activity must be an ExamQuestionView or the cast throws. A detached
					// fragment has no activity and does nothing. The name passed on is resource
					// name plus suffix, so lesson and mp3 give lesson.mp3.
					String studentId = String.valueOf(exam.getResourceModuleId());
					String resourceName = exam.getResourceName()+"."+exam.getSuffix();
					ExamQuestionView activity = (ExamQuestionView) getActivity();
					if(activity!=null){
						activity.loadAttachFile(exam.getFileType(), studentId, resourceName, exam.getSuffix(), exam.getTransPath());
					}
				}
			});
		}
		
		// 加载题目内容
		String options = replaceTag(String.valueOf(exam.getOptions()));
		buildImageGetter(qTitle, options);
		// 加载作答输入框
		essayStup.inflate();
		EditText input = (EditText) view.findViewById(R.id.question_input);
		// && binds tighter than ||. The box is locked when stdAnswer is neither empty nor the text
		// null, or when an answer attachment exists, and only a non-empty stdAnswer is then shown
		// in it.
		if(isStudent || isParent || studentFlag){
			if(!"".equals(stdAnswer) && !"null".equals(stdAnswer) || !StringUtils.isEmpty(exam.getStdAnswerAttach())){
				input.setEnabled(false);
				if(!isEmpty(stdAnswer)){
					buildImageGetter(input, stdAnswer);
				}
			}
		}else{
			// Viewers other than student, parent or studentFlag always get a read-only box showing
			// answer; a teacher with no answer sees no hint text.
			input.setEnabled(false);
			if(!isEmpty(answer)){
				buildImageGetter(input, answer);
			}else{
				if(isTeacher){
					input.setHint("");
				}
			}
		}
		// Every edit rewrites answerBean with the full text and success 2. The bean goes into the
		// shared answerDatas only the first time, because contains is checked before adding.
		if(editableFilter()){
			input.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					String answer = String.valueOf(s);
					answerBean.setAnswer(String.valueOf(answer));
					answerBean.setSuccess(Integer.valueOf("2"));
					if(!answerDatas.contains(answerBean)){
						answerDatas.add(answerBean);
					}
				}
			});
		}
		// Only the first answer attachment is shown, and only to student, parent or studentFlag
		// viewers; its icon is chosen from the file suffix.
		if(!CollectionUtils.isEmpty(exam.getStdAnswerAttach()) && (isParent || isStudent || studentFlag)){
			view.findViewById(R.id.attach_ll).setVisibility(View.VISIBLE);
			final HomeWorkAttachDTO attachDto= exam.getStdAnswerAttach().get(0);
			ImageView attachImage = (ImageView) view.findViewById(R.id.attachImage);
			attachImage.setImageBitmap(UIhelper.getFileBm(appContext, attachDto.getSuffix()));
			attachImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EssayQuestionFragment.this.download(attachDto);
				}
			});
		}
		// 加载题目统计情况
		if(statisticFilter()){
			// Null counts are shown as zero, so a missing correct percent with three faults fills
			// tv_statistics_info with 0 and 3.
			String statistic = String.format(resources.getString(R.string.tv_statistics_info), null == exam.getCorrectPercent() ? 0 : exam.getCorrectPercent(), null == exam.getFaultCount() ? 0 : exam.getFaultCount());
			buildImageGetter(qStatistic, statistic);
		}else{
			qStatistic.setVisibility(View.GONE);
		}
		// 加载题目解析
		if(analysisFilter()){
			String analysis = exam.getAnalysis();
			analysis = String.valueOf(resources.getString(R.string.analysis) + analysis);
			buildImageGetter(qAnalysis, analysis);
		}else{
			qAnalysis.setVisibility(View.GONE);
		}
	}
	
	private void download(final HomeWorkAttachDTO attachDto) {
	        // The request and the window agree on one location: buildFilePath plus id.suffix. For
	        // example, id 42 with suffix doc is saved, and later opened, as 42.doc.
	        ClassFileDTO classFile = new ClassFileDTO();
	        classFile.setModelId(RemoteJob.ATTACH_MODE);
	        classFile.setUrl(Constants.buildFileUrl(
	        		httpUtils.getHost(),
					attachDto.getResourceId()));
	        classFile.setSavePath(Constants.buildFilePath());
	        classFile.setSaveName(attachDto.getId() + "." + attachDto.getSuffix());
	        classFile.setAction("download");
	        classFile.setUid(appContext.getHost().getId());
	        classFile.setId(attachDto.getId());
	        classFile.setNotityStatus(2);
	        
	        DownloadWindow downloadWindow = new DownloadWindow(getActivity()) {
	            @Override
	            public String getFilePath() {
	                return Constants.buildFilePath() + attachDto.getId() + "." + attachDto.getSuffix();
	            }
	        };
	        // When the download finishes, the file is opened from the window's path. Any failure
	        // to open it becomes a file-not-found warning instead of an exception.
	        downloadWindow.setOnDownloadListener(new DownloadWindow.OnDownloadListener() {
	            @Override
	            public void onFinished(DownloadWindow download) {
	                try {
	                	FileUtils.openFile(download.getFilePath(), appContext);
	                } catch (Exception ignore) {
	                	FoxToast.showWarning(getActivity(), R.string.ex_file_not_found, Toast.LENGTH_SHORT);
	                }
	            }
	        });
		     downloadWindow.download(classFile);
		     downloadWindow.show(pageIndex);
	    }
}
