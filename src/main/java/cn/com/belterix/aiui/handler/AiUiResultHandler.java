/*
 * Routes each result to a handler picked by its exact runtime class, String to StringResultHandler
 * and MessageBean to MsgSendHandler. Handlers are built on first use and cached per class, and all
 * of them share one presenter.
 */
package cn.com.belterix.aiui.handler;

import cn.com.belterix.aiui.SpeechPresenter;
import cn.com.belterix.aiui.bean.MessageBean;

import java.util.HashMap;
import java.util.Map;

public class AiUiResultHandler {
    private Map<Class,Class<? extends ResultHandler>> handlerMap = new HashMap<>(2);

    private Map<Class,ResultHandler> handlers = new HashMap<>(2);
    private SpeechPresenter presenter;

    public AiUiResultHandler(SpeechPresenter presenter) {
        handlerMap.put(String.class,StringResultHandler.class);
        handlerMap.put(MessageBean.class,MsgSendHandler.class);
        this.presenter = presenter;
    }

    public void handResult(Object result){
        if (result == null) return;
        // The lookup uses getClass(), so a subclass of a registered type finds no entry.
        ResultHandler handler = handlers.get(result.getClass());

        if (handler == null){
            handler = initHandler(result.getClass());
        }

        if (handler==null) return;
        handler.handResult(result);
    }

    private ResultHandler initHandler(Class c){
        Class<? extends ResultHandler> cls = handlerMap.get(c);
        ResultHandler handler = null;
        try {
            // The handler class needs a public constructor taking SpeechPresenter; an unmapped
            // class ends in the catch and returns null without being cached, so handResult drops
            // the result.
            handler = cls.getConstructor(SpeechPresenter.class).newInstance(presenter);
            handlers.put(c,handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handler;
    }
}
