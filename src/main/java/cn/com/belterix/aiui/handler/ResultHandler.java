/*
 * Base for result handlers; handResult is package-private, so only same-package code can invoke
 * it.
 */
package cn.com.belterix.aiui.handler;

import cn.com.belterix.aiui.SpeechPresenter;

public abstract class ResultHandler {
    SpeechPresenter speechPresenter;

    ResultHandler(SpeechPresenter speechPresenter) {
        this.speechPresenter = speechPresenter;
    }

    abstract void handResult(Object result);
}
