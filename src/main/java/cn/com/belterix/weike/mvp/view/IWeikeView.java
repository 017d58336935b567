/*
 * Two callback interfaces for weike lists. The outer one receives TweetWeiKeDTO pages, and the
 * nested IWeikePubView receives WeiKeDTO pages. Each splits results into first page, later pages
 * and an error message.
 */
package cn.com.belterix.weike.mvp.view;

import cn.com.belterix.weike.bean.TweetWeiKeDTO;
import cn.com.belterix.weike.bean.WeiKeDTO;

import java.util.ArrayList;

/**
 * 微课列表界面（校内微课动态）
 */
public interface IWeikeView {

    /**
     * 第一页数据
     */
    void onRefresh(ArrayList<TweetWeiKeDTO> newDatas);

    /**
     * 后续页数据
     */
    void onLoadMore(ArrayList<TweetWeiKeDTO> newDatas);

    void showError(String errorMsg);

    /**
     * 公开微课列表界面
     */
    interface IWeikePubView {

        void onRefresh(ArrayList<WeiKeDTO> datas);

        void onLoadMore(ArrayList<WeiKeDTO> datas);

        void showError(String message);
    }
}
