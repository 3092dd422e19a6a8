package com.branelin;

import com.IPublic;

/**
 * 激励视频广告回调接口
 */
public interface BraneLinRewardedVideoListener extends IPublic {

    /**
     * 视频加载成功回调
     *
     * @param info     视频广告详情
     */
    public void onRewardedVideoLoadSuccess(String adUnitId, BranelinAdInfo info);

    /**
     * 视频加载失败回调
     *
     * @param eCode       错误码
     * @param errorMessage 错误详情
     */
    public void onRewardedVideoLoadFailure(String adUnitId, int eCode, String errorMessage);

    /**
     * 视频开始播放回调
     *
     * @param info     视频广告详情
     */
    public void onRewardedVideoStarted(String adUnitId, BranelinAdInfo info);


    /**
     * 广告关闭时的回调
     *
     * @param info     视频广告详情
     */
    public void onRewardedVideoClosed(String adUnitId, BranelinAdInfo info);


    /**
     * 用户浏览广告完成回调
     *
     * @param info     视频广告详情
     */
    public void onRewardedVideoCompleted(String adUnitId, BranelinAdInfo info);

    /**
     * 用户点击广告回调
     *
     * @param info     视频广告详情
     */
    public void onRewardedVideoClicked(String adUnitId, BranelinAdInfo info);

    /**
     * 播放错误回调
     *
     * @param eCode       错误码
     * @param errorMessage 错误详情
     */
    public void onRewardedVideoPlaybackError(String adUnitId,int eCode,String errorMessage);
}
