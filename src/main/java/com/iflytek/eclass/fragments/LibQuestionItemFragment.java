/*
 * Shows one library-homework question for answering: its number, the stem in a WebView, and a list
 * of answer widgets whose adapter depends on the question type. rawData and the questionDetails
 * array are read from TransDataManager while the fragment is constructed, so launch has to store
 * them first. initData uses a cached entry in questionDetails for rawData.id when there is one;
 * otherwise it requests GET_QUESTION_INFO, converts the reply and writes it into the shared array.
 * Either way handleInitData then builds the page or shows an error mask whose refresh button
 * retries the load. Activity results are relayed to a registered handler, since the
 * subjective-answer adapter receives this fragment.
 */
package com.iflytek.eclass.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.eclass.common.IActivityResultCaller;
import com.iflytek.eclass.common.IActivityResultHandler;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.databody.HWLibraryQuestionBean;
import com.iflytek.eclass.databody.LibQuestionData;
import com.iflytek.eclass.databody.LibQuestionUtil;
import com.iflytek.eclass.databody.LibTaskBaseData;
import com.iflytek.eclass.databody.LibTaskComplexData;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.utilities.MyListView;
import com.iflytek.utilities.TransDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书馆作业问题内容页
 * */
public class LibQuestionItemFragment extends BaseFragment implements IActivityResultCaller
{
	/**
	 * Null until a load succeeds; renderUserAnswerInfoToUi does nothing while it is null.
	 */
	private LibQuestionAnswerAreaAdapter adapter = null;
	private TextView mIndexText;
	private WebView mContentText;
	private MyListView myListView;

    /**
     * Read during construction, so launch must have stored these values before the constructor
     * runs.
     */
    private LibTaskBaseData rawData = (LibTaskBaseData)TransDataManager.getInstance().get(TransDataManager.MyKey.HW_QUESTION_RAW_DATA, true);
    /**
     * The array is shared with whoever stored it: questions fetched here are written into it, so
     * other readers see them.
     */
    private LibQuestionData[] questionDetails = (LibQuestionData[])TransDataManager.getInstance().get(TransDataManager.MyKey.HW_QUESTION_DATA_MAP, true);

    private RelativeLayout errorMaskLayout;
    private Button refreshBtn;

    /**
     * Nothing goes into the arguments, so the instance depends entirely on what TransDataManager
     * holds when it is constructed; if either value is missing, onCreateView shows a toast and no
     * view.
     */
    public static LibQuestionItemFragment launch(LibTaskBaseData rawData, LibQuestionData[] questionDetails)
    {
        TransDataManager.getInstance().store(TransDataManager.MyKey.HW_QUESTION_RAW_DATA, rawData);
        TransDataManager.getInstance().store(TransDataManager.MyKey.HW_QUESTION_DATA_MAP, questionDetails);
        return new LibQuestionItemFragment();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // 题目ID为空时无法加载，仅提示异常
        if(rawData == null || questionDetails == null || TextUtils.isEmpty(rawData.id))
        {
            FoxToast.showException(getActivity(), "数据异常", Toast.LENGTH_SHORT);
            // Returning null leaves the fragment without a view; onResume still runs but stops
            // early because adapter stays null.
            return null;
        }

		View contentView = inflater.inflate(R.layout.layout_pager_lib_question, container, false);

        errorMaskLayout = (RelativeLayout)contentView.findViewById(R.id.errorMaskLayout);
        refreshBtn = (Button)contentView.findViewById(R.id.refresh_page);
        // Hidden at the start; handleInitData(false) is what shows it.
        errorMaskLayout.setVisibility(View.GONE);
        refreshBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A retry reruns the whole load, starting with the cache check.
                initData();
            }
        });
		// 题序
		mIndexText = (TextView)contentView.findViewById(R.id.index_text);

		// 题目
		mContentText = (WebView)contentView.findViewById(R.id.content_text);
		initWebView();

        // 答案区
		myListView = (MyListView)contentView.findViewById(R.id.answer_widget_container_contains_sub_question);// ChooseItemView或JudgeItemView或ImageChooseView

        // initData may finish right away from the cache or later in the HTTP callback; in both
        // cases handleInitData touches the views found above, so this call comes last.
        initData();

		return contentView;
	}

    private void initWebView() {
        mContentText.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContentText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mContentText.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        mContentText.getSettings().setSupportZoom(true);
    }

    private void webViewLoadData(String data) {
        mContentText.loadData(data, "text/html; charset=utf-8", "utf-8");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws the answer rows each time the page returns to the foreground.
        renderUserAnswerInfoToUi();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        syncUserAnswerToDataHolder();
    }

    private void renderUserAnswerInfoToUi()
    {
        if(adapter == null)
            return;

        adapter.notifyDataSetChanged();

    }
    public void syncUserAnswerToDataHolder()
    {
    }

    /**
     * 加载问题详细内容。
     * */
    private void initData()
    {
        // A question already present in questionDetails is shown without any network request.
        if (LibQuestionUtil.containsQuestionData(questionDetails, rawData.id))
        {
            handleInitData(true);
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("id", rawData.id);
        // The request carries the question id as its only parameter.
        EClassApplication.getApplication().getClient().get(getContext(), UrlConfig.GET_QUESTION_INFO, requestParams, new TextHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                handleInitData(false);
            }

            @Override
            public void onSuccess(int statusCode, String responseBody)
            {
                try
                {
                    Gson gson = new Gson();
                    // Malformed JSON throws here, and the catch below turns that into the error
                    // state.
                    HWLibraryQuestionBean libQuestionInfoBean = gson.fromJson(responseBody, new TypeToken<HWLibraryQuestionBean>()
                    {
                    }.getType());
                    // A bean rejected by isValidate for rawData.id shows the error mask.
                    if(!HWLibraryQuestionBean.isValidate(libQuestionInfoBean, rawData.id))
                    {
                        handleInitData(false);
                        return;
                    }else{
                        LibQuestionData libQuestionData = HWLibraryQuestionBean.toLibQuestionData(libQuestionInfoBean, rawData);
                        // A conversion that gives null or an empty id also counts as a failure.
                        if(libQuestionData == null || !StringUtils.isNotEmpty(libQuestionData.getId())){
                            handleInitData(false);
                            return;
                        }
                        // Stored at mIndex - 1, so mIndex 3 goes into slot 2; handleInitData then
                        // finds it by id, not by slot.
                        questionDetails[rawData.mIndex - 1] = libQuestionData;
                        handleInitData(true);
                        return;
                    }
                } catch (Exception e)
                {
                    // Any exception in parsing, converting or storing falls through to the failure
                    // call below.
                    e.printStackTrace();
                }
                handleInitData(false);
            }
        });
    }

    private void handleInitData(final boolean isSuccess)
    {
        if(isSuccess)
        {
            errorMaskLayout.setVisibility(View.GONE);
            // Looked up by rawData.id in the array, which now holds either the cached or the
            // fetched entry.
            LibQuestionData libQuestionData = LibQuestionUtil.getLibQuestionData(questionDetails, rawData.id);
            // The index is shown as stored, with a period and no offset.
            mIndexText.setText(libQuestionData.getmIndex() + ".");
            webViewLoadData(libQuestionData.getContent());

            // Types 1 and 2 share the choice adapter; type 4 and any unknown type share the image
            // adapter.
            switch (libQuestionData.getType())
            {
                case 1:// 单选题
                    adapter = new SubQuestionChooseItemViewAdapter(getActivity());
                    break;
                case 2:// 多选题
                    adapter = new SubQuestionChooseItemViewAdapter(getActivity());
                    break;
                case 3:// 判断题
                    adapter = new SubQuestionJudgeItemViewAdapter(getActivity());
                    break;
                case 4:// 主观题
                default:
                    adapter = new SubQuestionImageChooseViewAdapter(getActivity(), this);
                    break;
                case 5:// 复合题
                    // Set true if any child's type is above 3 or equals 0; for example, child
                    // types 1, 3, 4 give true and the image adapter, while 1, 2, 3 keep the choice
                    // adapter. The child types come from rawData, not from the fetched question.
                    boolean isCompositeObjective = false;
                    for(int i=0;i<((LibTaskComplexData) rawData).getMyChildren().size();i++) {
                        if(((LibTaskComplexData) rawData).getMyChildren().get(i).getType() > 3
                                || ((LibTaskComplexData) rawData).getMyChildren().get(i).getType() == 0) {
                            isCompositeObjective = true;
                        }
                    }
                    if(isCompositeObjective) {
                        adapter = new SubQuestionImageChooseViewAdapter(getActivity(), this);
                    }else{
                        adapter = new SubQuestionChooseItemViewAdapter(getActivity());
                    }
                    break;

            }


            List<Integer> childrenIDsetList = new ArrayList<Integer>();
            int subQuestionCount = LibQuestionUtil.getSubQuestionCount(libQuestionData);
            for (int i=0;i<subQuestionCount;i++) {
                childrenIDsetList.add(i);
            }

            // The data is set before the adapter is attached to the list view.
            adapter.setData(libQuestionData.getSubQuestionDataList());


            myListView.setAdapter(adapter);

        }else{
            // On failure the number and stem are blanked, so no previous content stays under the
            // error mask.
            errorMaskLayout.setVisibility(View.VISIBLE);
            mIndexText.setText("");
            webViewLoadData("");
        }

    }


    /**
     * Only one handler slot is kept; a new registration replaces the previous one.
     */
    private IActivityResultHandler mActivityResultHandler;

    @Override
    public void registerActivityResultHandler(IActivityResultHandler handler)
    {
        this.mActivityResultHandler = handler;
    }

    @Override
    public void launchActivityForResult(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void unregisterActivityResultHandler(IActivityResultHandler handler)
    {
        // The slot is cleared only when the given handler equals the stored one.
        if (this.mActivityResultHandler.equals(handler))
        {
            this.mActivityResultHandler = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is forwarded after super, with no filtering by request code here.
        super.onActivityResult(requestCode, resultCode, data);
        mActivityResultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy()
    {
        // Cleared before super.onDestroy so results stop reaching the handler once the fragment is
        // destroyed.
        this.mActivityResultHandler = null;
        super.onDestroy();
    }

}
