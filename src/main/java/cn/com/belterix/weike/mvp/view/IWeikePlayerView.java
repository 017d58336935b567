/*
 * Callbacks for the weike player screen: the weike details, the playback address as a
 * WeikePlayerActivity.YoyaUrl, or a failure message.
 */
package cn.com.belterix.weike.mvp.view;

import cn.com.belterix.weike.WeikePlayerActivity;
import cn.com.belterix.weike.bean.WeiKeDTO;

/**
 * 微课播放界面
 */
public interface IWeikePlayerView {

    /**
     * 微课详情获取成功
     */
    void requestWeikeInfoSuccess(WeiKeDTO weiKe);

    /**
     * 获取到播放地址
     */
    void requestYoyaUrlSuccess(WeikePlayerActivity.YoyaUrl yoyaUrl);

    void showFailed(String msg);
}
