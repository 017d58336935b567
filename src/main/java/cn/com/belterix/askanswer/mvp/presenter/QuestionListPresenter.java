/*
 * Runs question-and-answer API calls on background tasks and hands the results to whichever view
 * the presenter was built with. Each public method cancels a still-running task of its own kind.
 * It then builds a BaseTask whose doInBackground calls the QuestionApi and publishes failures as
 * HttpConnectException, attaches a listener that forwards success or error to the view, and starts
 * the task on the thread pool executor. Each constructor sets only one of the three weak view
 * references, so a presenter must only be used with the methods that read that reference.
 * clearTasks cancels the running list loads.
 */
package cn.com.belterix.askanswer.mvp.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.com.belterix.askanswer.api.QuestionApi;
import cn.com.belterix.askanswer.api.QuestionApiImpl;
import cn.com.belterix.askanswer.bean.QuestionBean;
import cn.com.belterix.askanswer.mvp.view.AskAnswerCenterView;
import cn.com.belterix.askanswer.mvp.view.PersonalCenterView;
import cn.com.belterix.askanswer.mvp.view.SubmitQuestionView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.exception.HttpException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QuestionListPresenter {
    /**
     * Each constructor creates its own QuestionApiImpl here rather than taking the cached instance
     * from BeanFactory.
     */
    private QuestionApi api;
    /**
     * There is one task field per request kind. A new request cancels only the running task in its
     * own field, so different kinds can run at the same time.
     */
    private BaseTask<Integer, ArrayList<QuestionBean>> loadQuestionListTask;
    private BaseTask<Integer, ArrayList<QuestionBean>> loadQuestionDetailsListTask;
    private BaseTask<Integer, QuestionBean> alreadyOrUnAnswserListTask;
    private BaseTask<Integer, String> submitQuestionListTask;

    /**
     * Only the reference matching the constructor used is set, and the other two stay null.
     */
    private WeakReference<AskAnswerCenterView> reference;
    private WeakReference<PersonalCenterView> personalCenterViewWeakreference;
    private WeakReference<SubmitQuestionView> SubmitQuestionViewreference;

    /**
     * Used for the question-list screen; loadQuestionList and loadQuestionDetailsList report
     * through this reference.
     */
    public QuestionListPresenter(AskAnswerCenterView view) {
        reference=new WeakReference<AskAnswerCenterView>(view);
        api = new QuestionApiImpl();
    }

    /**
     * Used for the personal-center screen; only alreadyOrUnAnswserList reads this reference.
     */
    public QuestionListPresenter(PersonalCenterView view) {
        personalCenterViewWeakreference=new WeakReference<PersonalCenterView>(view);
        api = new QuestionApiImpl();
    }

    /**
     * Used for the submit screen; only submitQuestion reads this reference.
     */
    public QuestionListPresenter(SubmitQuestionView view) {
        this.SubmitQuestionViewreference=new WeakReference<SubmitQuestionView>(view);
        api = new QuestionApiImpl();
    }

     public void loadQuestionList(final String searchCondition, final int page, final int limit,final String userId){
         // A load still in flight is cancelled so that a newer search or page replaces it instead
         // of running alongside it.
         if (loadQuestionListTask != null && loadQuestionListTask.getStatus() == BaseTask.Status.RUNNING) {
             loadQuestionListTask.cancel(true);
         }
         loadQuestionListTask=new BaseTask<Integer, ArrayList<QuestionBean>>() {
             @Override
             protected ArrayList<QuestionBean> doInBackground(Integer... integers) {
                 try {
                     ArrayList<QuestionBean> questionBeans= api.questionList(AppContext.getInstance(),searchCondition,page,limit,userId);
                     // A null result from the API falls through to return null and is not reported
                     // as an error.
                     if (questionBeans!=null){
                         return questionBeans;
                     }
                 } catch (Exception e) {
                     // Any exception, not only HTTP errors, is wrapped in HttpConnectException,
                     // which is the type the listener's onFailed receives; the task then returns
                     // null.
                     publishProgress(new HttpConnectException(e.getMessage()));
                 }
                 return null;
             }
         };
         loadQuestionListTask.setTaskListener(new BaseTask.TaskListener<ArrayList<QuestionBean>>() {
            @Override
            public void onSuccess(ArrayList<QuestionBean> questionBeans) {
                // Page 1 is treated as a refresh and goes to onRefresh, while page 2 and beyond go
                // to onLoadMore; for example, page=3 is handed to onLoadMore.
                if (page == 1) {
                    reference.get().onRefresh(questionBeans);
                } else {
                    reference.get().onLoadMore(questionBeans);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                reference.get().onLoadError(exception.getMessage());
            }
        });
        loadQuestionListTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uses the same API call, arguments and view callbacks as loadQuestionList but is tracked in
     * its own task field, so starting one never cancels the other.
     */
    public void loadQuestionDetailsList(final String searchCondition, final int page, final int limit, final String userId){
        if (loadQuestionDetailsListTask != null && loadQuestionDetailsListTask.getStatus() == BaseTask.Status.RUNNING) {
            loadQuestionDetailsListTask.cancel(true);
        }
        loadQuestionDetailsListTask=new BaseTask<Integer, ArrayList<QuestionBean>>() {
            @Override
            protected ArrayList<QuestionBean> doInBackground(Integer... integers) {
                try {
                    ArrayList<QuestionBean> questionBeans= api.questionList(AppContext.getInstance(),searchCondition,page,limit,userId);
                    if (questionBeans!=null){
                        return questionBeans;
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        loadQuestionDetailsListTask.setTaskListener(new BaseTask.TaskListener<ArrayList<QuestionBean>>() {
            @Override
            public void onSuccess(ArrayList<QuestionBean> questionBeans) {
                if (page == 1) {
                    reference.get().onRefresh(questionBeans);
                } else {
                    reference.get().onLoadMore(questionBeans);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                reference.get().onLoadError(exception.getMessage());
            }
        });
        loadQuestionDetailsListTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads a page for the personal-center screen; unlike the list loads, the API returns one
     * QuestionBean per page.
     */
    @SuppressLint("StaticFieldLeak")
    public void alreadyOrUnAnswserList(final String answer, final int page, final int limit, final String userId){
        if (alreadyOrUnAnswserListTask != null && alreadyOrUnAnswserListTask.getStatus() == BaseTask.Status.RUNNING) {
            alreadyOrUnAnswserListTask.cancel(true);
        }
        alreadyOrUnAnswserListTask=new BaseTask<Integer,QuestionBean >() {
            @Override
            protected QuestionBean doInBackground(Integer... integers) {
               try {
                   // Only HttpException is caught here; it is published to the view as a failure.
                   QuestionBean questionBeans= api.answerList(AppContext.getInstance(),answer,page,limit,userId);
                   if (questionBeans!=null){
                         return questionBeans;
                   }
               } catch (HttpException e) {
                   publishProgress(new HttpConnectException(e.getMessage()));
               }
                // Reached both when answerList returns null and after an HttpException has been
                // published.
                return null;
            }
        };
        alreadyOrUnAnswserListTask.setTaskListener(new BaseTask.TaskListener<QuestionBean>() {
            @Override
            public void onSuccess(QuestionBean questionBeans) {
                if (page == 1) {
                    personalCenterViewWeakreference.get().onRefresh(questionBeans);
                } else {
                    personalCenterViewWeakreference.get().onLoadMore(questionBeans);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                personalCenterViewWeakreference.get().onLoadError(exception.getMessage());
            }
        });
        alreadyOrUnAnswserListTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a question and reports the server's message text through showMsg.
     */
    @SuppressLint("StaticFieldLeak")
    public void submitQuestion(final String question,final String userId){
        if (submitQuestionListTask != null && submitQuestionListTask.getStatus() == BaseTask.Status.RUNNING) {
            submitQuestionListTask.cancel(true);
        }
        submitQuestionListTask=new BaseTask<Integer,String >() {
            @Override
            protected String doInBackground(Integer... integers) {
                try {
                    String msg= api.submitQuestion(AppContext.getInstance(),question,userId);
                    // A null or empty message is not passed on, and the task returns null instead.
                    if (!TextUtils.isEmpty(msg)){
                        return msg;
                    }
                } catch (HttpException e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        submitQuestionListTask.setTaskListener(new BaseTask.TaskListener<String>() {
            @Override
            public void onSuccess(String s) {
                SubmitQuestionViewreference.get().showMsg(s);
            }

            @Override
            public void onFailed(HttpConnectException exception) {
                // Failures use the same showMsg as success, so the view receives only text;
                // isSuccess is not called from here.
                SubmitQuestionViewreference.get().showMsg(exception.getMessage());
            }
        });
        submitQuestionListTask.executeOnExecutor(BaseTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the three list-loading tasks if they are running. The submit task is not cancelled
     * here, so a submission already started keeps running.
     */
    public void clearTasks() {
        if (loadQuestionListTask != null && loadQuestionListTask.getStatus() == BaseTask.Status.RUNNING) {
            loadQuestionListTask.cancel(true);
        }
        if (loadQuestionDetailsListTask != null && loadQuestionDetailsListTask.getStatus() == BaseTask.Status.RUNNING) {
            loadQuestionDetailsListTask.cancel(true);
        }
        if (alreadyOrUnAnswserListTask != null && alreadyOrUnAnswserListTask.getStatus() == BaseTask.Status.RUNNING) {
            alreadyOrUnAnswserListTask.cancel(true);
        }
    }
}
