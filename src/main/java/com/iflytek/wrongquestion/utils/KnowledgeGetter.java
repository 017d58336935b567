/*
 * Loads knowledge-point lists for a phase and subject pair from the server and keeps them in two
 * static concurrent maps: one keyed by "phase_subject" holding the whole list model, and one keyed
 * by knowledge code holding each item for name lookups. Single-subject requests go through
 * getKnowledgeList, which answers from the list cache or falls back to an asynchronous POST.
 * Multi-subject requests go through getAllKnowledgeList, which starts a background task that
 * fetches each subject with a blocking GET. Both paths feed cacheKnowledgeList, which stores only
 * models whose code is 0, and results reach callers through the listener interfaces.
 */
package com.iflytek.wrongquestion.utils;

import android.os.AsyncTask;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.exception.HttpException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;
import com.iflytek.wrongquestion.model.KnowledgeInfo;
import com.iflytek.wrongquestion.model.KnowledgeListModel;
import com.tools.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p/>
 * 根据学段和学科获取知识
 * 该类实现了两级内存缓存
 * 第一级为MemoryCache 缓存的是学科id所对应的KnowledgeListModel
 * 第二级为SimpleCache  缓存的是知识点的code对应的知识点信息
 */
public class KnowledgeGetter {

	/**
     * 获取知识点列表回调
     */
    public interface GetListener {

        /**
         * 开始加载
         */
        public void onStart();

        /**
         * 加载完成后的回调函数
         *
         * @param isSuccess
         * @param model
         * @param desc
         */
        public void onCompleted(boolean isSuccess, KnowledgeListModel model, String desc);

    }

    /**
     * 获取所有知识点列表回调
     */
    public interface GetAllListener {

        /**
         * 开始加载
         */
        public void onStart();

        /**
         * 加载完成后的回调函数
         *
         * @param isSuccess
         * @param models
         * @param desc
         */
        public void onAllCompleted(boolean isSuccess, List<KnowledgeListModel> models, String desc);

        /**
         * 加载完成后的回调函数
         *
         * @param isSuccess
         * @param model
         * @param desc
         */
        public void onCompleted(boolean isSuccess, KnowledgeListModel model, String desc);

    }

    /**
     * 简单缓存 存储知识点code和知识点信息, 用于显示的时候使用(这里不需要知识树的结构)
     */
    private static Map<String, KnowledgeInfo> simpleCache = new ConcurrentHashMap<String, KnowledgeInfo>();


    /**
     * Lets items from other sources join the code lookup, and a null item is ignored.
     * ConcurrentHashMap rejects null keys, so an item with a null code throws.
     */
    public static void cacheKnowledgeItem(KnowledgeInfo item) {
        if (item != null) {
            simpleCache.put(item.getCode(), item);
        }
    }

    /**
     * 缓存KnowledgeListModel, 学段和学科与知识列表是一一对应的
     */
    private static Map<String, KnowledgeListModel> memoryCache = new ConcurrentHashMap<String, KnowledgeListModel>();
    /**
     * Holds the latest multi-subject task so that the next getKnowledgeId call can cancel it if it
     * is still running. The field is public and static, so every caller shares it.
     */
    public static BaseTask<Void, List<KnowledgeListModel>> getKnowledgeIdTask;

    public static KnowledgeInfo getCacheKnowledgeById(String knowledgeCode) {
        // The null check comes first because ConcurrentHashMap throws on a null key; an unknown or
        // null code gives null.
        if (knowledgeCode != null && simpleCache.containsKey(knowledgeCode)) {
            return simpleCache.get(knowledgeCode);
        } else {
            return null;
        }
    }

    public static String getCacheKnowledgeNameById(String knowledgeCode) {
        // Uses the same lookup as getCacheKnowledgeById but returns only the item's name, or null
        // when the code is null or not cached.
        if (knowledgeCode != null && simpleCache.containsKey(knowledgeCode)) {
            return simpleCache.get(knowledgeCode).getName();
        } else {
            return null;
        }
    }

    public static void getKnowledgeList(String phaseId, String subjectId, KnowledgeGetter.GetListener listener) {

        KnowledgeListModel knowledgeListModel = getCachedKnowledgeList(phaseId, subjectId);
        // On a hit the listener gets the cached model at once with no onStart call. On a miss the
        // network path decides whether onStart is called.
        if (knowledgeListModel != null && knowledgeListModel.getCode() == 0) {
            if (listener != null) {
                listener.onCompleted(true, knowledgeListModel, "");
            }
        } else {
            KnowledgeGetter.getKnowledgeListFromNet(phaseId, subjectId, listener);
        }
    }

    public static void getAllKnowledgeList(String phaseId, List<String> subjectIds, KnowledgeGetter.GetAllListener listener) {

        List<KnowledgeListModel> knowledgeListModels = new ArrayList<>();
        // Counts the subjects already cached. A single miss sends every subject to the network,
        // including cached ones: with 3 subjects and 2 cached, 2 < 3 and all 3 are fetched again.
        for (int i = 0; i < subjectIds.size(); i++) {
            KnowledgeListModel knowledgeListModel = getCachedKnowledgeList(phaseId, subjectIds.get(i));
            if (knowledgeListModel != null && knowledgeListModel.getCode() == 0) {
                knowledgeListModels.add(knowledgeListModel);
            }
        }
        // An empty subjectIds gives 0 < 0, which is false, so the listener at once gets success
        // with an empty list.
        if (knowledgeListModels.size() < subjectIds.size()) { // 本地缓存数据不够
            getKnowledgeId(phaseId, subjectIds, listener);
        } else {
            if (listener != null) {
                listener.onAllCompleted(true, knowledgeListModels, "");
            }
        }
    }

    public static void getKnowledgeId(final String phaseId, final List<String> subjectIds, final KnowledgeGetter.GetAllListener listener) {

        if (listener != null) {
            listener.onStart();
        }

        // Only a RUNNING task is cancelled; a pending or finished one is left alone before the
        // field is replaced.
        if (getKnowledgeIdTask != null && getKnowledgeIdTask.getStatus() == AsyncTask.Status.RUNNING) {
            getKnowledgeIdTask.cancel(true);
        }

        getKnowledgeIdTask = new BaseTask<Void, List<KnowledgeListModel>>() {

            @Override
            protected List<KnowledgeListModel> doInBackground(Void... params) {
                // Runs on a pool thread and fetches subjects one after another, each blocking in
                // getOneKnowledgeId. Each result is cached as soon as it arrives, so subjects
                // loaded before a later failure stay cached.
                int len = subjectIds.size();
                List<KnowledgeListModel> knowledgeListModelList = new ArrayList<>();

                for (int i = 0; i < len; i++) {
                    KnowledgeListModel knowledgeListModel = KnowledgeGetter.getOneKnowledgeId(phaseId, subjectIds.get(i));
                    // A non-null model may still carry a non-zero code; it is added to the
                    // returned list even though cacheKnowledgeList does not store it.
                    if (knowledgeListModel != null) {
                        knowledgeListModelList.add(knowledgeListModel);

                        KnowledgeGetter.cacheKnowledgeList(phaseId, subjectIds.get(i), knowledgeListModel);
                    }
                }
                // Returns null rather than an empty list, so that onFailed reports failure when
                // nothing loaded.
                if (knowledgeListModelList.size() > 0) {
                    return knowledgeListModelList;
                } else {
                    return null;
                }
            }
        };

        getKnowledgeIdTask.setTaskListener(new BaseTask.TaskListener<List<KnowledgeListModel>>() {
            @Override
            public void onSuccess(List<KnowledgeListModel> result) {

                // A null result, meaning nothing loaded, becomes a failure with a null list. A
                // partial list, for example 2 of 3 subjects, still reports success.
                if (result != null && result.size() > 0) {
                    if (listener != null) {
                        listener.onAllCompleted(true, result, "");
                    }
                } else if (listener != null) {
                    listener.onAllCompleted(false, null, "");
                }

            }

            @Override
            public void onFailed(HttpConnectException exception) {
                if (listener != null) {
                    listener.onAllCompleted(false, null, "");
                }
            }
        });

        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing on the default serial executor.
        getKnowledgeIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Makes a blocking network call, so it must run off the main thread, as it does inside
     * getKnowledgeId. Any HttpException or JSON syntax error is printed and turned into a null
     * return.
     */
    public static KnowledgeListModel getOneKnowledgeId(String phaseId, String subjectId) {

        HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

        String urlStr = UrlConfig.GET_KNOWLEDGE;

        RequestParams params = new RequestParams();
        params.put("subject", subjectId);
        params.put("phase", phaseId);

        RequestParams sb = UrlConfig.preRequestParams(urlStr, params);

        // The prepared parameters, not the raw ones, are what reach the server; their string form
        // is joined onto the URL with "&".
        urlStr = urlStr + "&" + sb.toString().trim();

        String result = null;
        try {
            result = httpUtils.httpGetForString(EClassApplication.getApplication(), urlStr);
            Gson gson = new Gson();

            // Gson returns null for a null or empty body, and getKnowledgeId skips a null result.
            return gson.fromJson(result, KnowledgeListModel.class);

        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void getKnowledgeListFromNet(final String phaseId, final String subjectId, final GetListener listener) {
        // When offline, a toast is shown and the listener gets failure with the localized
        // no-network text, without any onStart call.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if (listener != null) {
                listener.onCompleted(false, null, EClassApplication.getApplication().getString(R.string.info_nonet));
            }
            return;
        }
        if (listener != null) {
            listener.onStart();
        }
        RequestParams params = new RequestParams();
        params.put("subject", subjectId);
        params.put("phase", phaseId);

        // The POST is asynchronous, so this method returns before either callback runs.
        EClassApplication.getApplication().getClient().post(EClassApplication.getApplication(), UrlConfig.GET_KNOWLEDGE, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    Gson gson = new Gson();

                    // The body is parsed into the same model as the GET path. cacheKnowledgeList
                    // skips a null or non-zero-code model, but the listener receives the model as
                    // parsed either way.
                    KnowledgeListModel model = gson.fromJson(result, KnowledgeListModel.class);

                    // 将其缓存到对应的缓存中
                    cacheKnowledgeList(phaseId, subjectId, model);

                    if (listener != null) {
                        listener.onCompleted(true, model, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onCompleted(false, null, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (listener != null) {
                    listener.onCompleted(false, null, error.getMessage());
                }
            }
        });
    }

    private static String buildCacheKey(String phaseId, String subjectId) {
        // For example, phase "03" and subject "02" give the key "03_02".
        return phaseId + "_" + subjectId;
    }

    public static void cacheKnowledgeList(String phaseId, String subjectId, KnowledgeListModel model) {
        // Only successful models are stored: a null id, a null model or a code other than 0 leaves
        // both caches unchanged.
        if (phaseId == null || subjectId == null || model == null || model.getCode() != 0) {
            return;
        }
        memoryCache.put(buildCacheKey(phaseId, subjectId), model);

        // A code-0 model must have a non-null inner data list. Every item is indexed by its code,
        // and a later item with the same code, even from another subject, replaces the earlier
        // one.
        for (KnowledgeInfo item : model.getData().getData()) {
            simpleCache.put(item.getCode(), item);
        }
    }

    public static KnowledgeListModel getCachedKnowledgeList(String phaseId, String subjectId) {
        // A plain lookup that returns null on a miss and never calls the network.
        return memoryCache.get(buildCacheKey(phaseId, subjectId));
    }


}
