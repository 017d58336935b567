/*
 * Shows a plain-text result as the answer by passing its toString() to the presenter's showAnswer.
 */
package cn.com.belterix.aiui.handler;

import cn.com.belterix.aiui.SpeechPresenter;

public class StringResultHandler extends ResultHandler {

    public StringResultHandler(SpeechPresenter speechPresenter) {
        super(speechPresenter);
    }

    @Override
    public void handResult(Object result) {
        speechPresenter.showAnswer(result.toString());
    }
}
