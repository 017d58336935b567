/*
 * Acts on a parsed MessageBean: a class-table request goes straight to the presenter, while calls
 * and message queries first search contacts by the spoken name and then pass the hits with the
 * bean to the presenter.
 */
package cn.com.belterix.aiui.handler;

import cn.com.belterix.aiui.SpeechPresenter;
import cn.com.belterix.aiui.bean.MessageBean;
import cn.com.belterix.aiui.parser.ParserFactory;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.task.SearchContactTask;
import cn.com.belterix.util.PinYinUtils;

import java.util.List;

public class MsgSendHandler extends ResultHandler {
    /**
     * Holds the latest contact search so that the next request can cancel it before starting its
     * own.
     */
    private SearchContactTask mTask;

    public MsgSendHandler(SpeechPresenter speechPresenter) {
        super(speechPresenter);
    }

    @Override
    void handResult(Object result) {
        // This is final so the anonymous listener below can read it; the cast holds because
        // AiUiResultHandler maps only MessageBean to this handler.
        final MessageBean messageBean = (MessageBean) result;

        if (ParserFactory.CLASS_TABLE.equals(messageBean.category)){
            speechPresenter.launchClassTable(messageBean.name,messageBean.message);
        }else{
            if (mTask!=null) mTask.cancelTask();
            mTask = new SearchContactTask(ResultType.ALL);

            mTask.setTaskListener(new BaseTask.TaskListener<ResponseValue>() {
                @Override
                public void onSuccess(ResponseValue value) {
                    List contacts = value.getOriginalList();

                    // Dispatches on the bean's category; any category other than CALL or
                    // QUERY_MESSAGE drops the contact list.
                    if (ParserFactory.CALL.equals(messageBean.category)){
                        speechPresenter.call(contacts,messageBean);
                    }else if (ParserFactory.QUERY_MESSAGE.equals(messageBean.category)){
                        speechPresenter.sendMsg(contacts,messageBean);
                    }
                }

                @Override
                public void onFailed(HttpConnectException e) {

                }
            });
            // contacts are searched by the pinyin of the spoken name
            String keyword = PinYinUtils.getPingYin(messageBean.name);
            mTask.execute(keyword);
        }
    }
}
