/*
 * Pairs a search presenter with the view it drives. The presenter takes keywords, declares a
 * search per result type and counts finished tasks. The view shows results through
 * notifyDataSetChanged and opens the screen for a chosen result.
 */
package cn.com.belterix.search;

import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;

public interface SearchContract {
    interface Presenter {
        void search(String keyword);

        void pagedSearch(String keyword);

        void getUserList(String keyword);

        void getChatList(String keyword);

        void getGroupList(String keyword);

        void getAppMsgList(String keyword);

        void getNoticeList(String keyword);

        void getAppList(String keyword);

        void getSubChatList(SearchResult result);

        void showResult(SearchResult result);

        void startListening();

        void clearTask();

        int getFinishTaskNum();
    }

    interface View {
        void setPresenter(SearchContract.Presenter presenter);

        /**
         * Takes a result type with its response; SearchActivity treats a null response or empty
         * short list as no results for that type.
         */
        void notifyDataSetChanged(ResultType type, ResponseValue value);

        void openChatView(SearchResult result);

        void openGroupChatView(SearchResult result);

        void openApp(SearchResult result);

        void openAppMsg(SearchResult result);

        void openNoticeView(SearchResult result);

        void expandChat(SearchResult result);

        void hideSoftInput();

        void updateVolume(int value);

        ResultType getType();

        void search(String keyword);

        void hideVoiceImg();
    }
}
