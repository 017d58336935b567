/*
 * Declares the view–presenter pair for a speech screen. A Presenter receives its View through
 * attach, and the View exposes callbacks for volume, results, state and question changes, along
 * with display and action methods for contacts, notices, class tables, pictures, calls, mail,
 * messages and app launches.
 */
package cn.com.belterix.aiui;

import android.content.Context;

import cn.com.belterix.aiui.bean.ClassTableContainer;
import cn.com.belterix.aiui.bean.MessageBean;
import cn.com.belterix.aiui.bean.NoticeList;
import cn.com.belterix.search.SearchContract;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.widget.groupview.GroupEntity;

import java.util.List;

public interface SpeechContact {
    /**
     * Extending SearchContract.View means any implementation must also meet the search contract.
     */
    interface View extends SearchContract.View{
        Context getContext();
        /**
         * Returns the removed GroupEntity to the caller.
         */
        GroupEntity removeLastItem();
        void insertContacts(List<SearchResult> data);
        void showContacts(GroupEntity groupEntity);
        void setLoadingStatus(boolean loading);
        void insertNotice(GroupEntity question, NoticeList message);
        void call(String name, String mobile);
        void onVolumeChanged(int volume);
        void onResult(String json);
        void onStateChanged(State state);
        void onQuestionChanged(String s, State state);
        void sendMail(MailAction action);
        boolean launchApp(String pkg);
        void sendMsg(List<SearchResult> resultList, MessageBean bean);
        void sendClassTable(String identity, int position);
        void showClassTable(ClassTableContainer container);
        void showPicture(int index);
    }
    interface Presenter {
        void attach(View view);
        void detach();
        void sendMessage(String name, String content, String type);
        void moreContacts(GroupEntity entity);
        void getMobile(SearchResult sr);
        /**
         * Overloaded by start(State) below, so callers can either pass a State or omit it.
         */
        void start();
        void setState(State state);
        void startSpeak(String answer);
        void start(State state);
    }
}
