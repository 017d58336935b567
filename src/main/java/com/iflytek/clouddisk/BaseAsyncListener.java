/*
 * Defines the callback contract for an asynchronous data load, with four outcomes: no network,
 * success, success whose data is empty or null, and failure with a message string. The two nested
 * classes implement every callback as a no-op, so a caller can use EmptyImpl when it needs no
 * reaction at all.
 */
package com.iflytek.clouddisk;

public interface BaseAsyncListener {


    public  static final String NET_ERROR = "网络错误";
    public  static final String DATA_ERROR = "数据错误";



    /**
     * 没网
     */
    void onNoNet();
    /**
     * 成功
     */
    void onSuccess(Object obj);

    /**
     * 加载数据成功,但是数据为空或者 null 的情况
     */
    void onDataEmpty(Object obj);

    void onLoadDataFail(String info);


    /**
     * Abstract, so it cannot be used as-is; a subclass overrides only the callbacks it cares
     * about.
     */
    static abstract class BaseImpl implements BaseAsyncListener{

        @Override
        public void onNoNet() {

        }

        @Override
        public void onSuccess(Object obj) {

        }

        @Override
        public void onDataEmpty(Object obj) {

        }

        @Override
        public void onLoadDataFail(String info) {

        }
    }

    /**
     * 空实现
     */
    static class EmptyImpl implements BaseAsyncListener{

        @Override
        public void onNoNet() {

        }

        @Override
        public void onSuccess(Object obj) {

        }

        @Override
        public void onDataEmpty(Object obj) {

        }

        @Override
        public void onLoadDataFail(String info) {

        }
    }
}
