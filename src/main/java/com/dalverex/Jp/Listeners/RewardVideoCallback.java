package com.dalverex.Jp.Listeners;

/**
 * 加载广告回调
 */
public interface RewardVideoCallback {

     //广告关闭回调
     void adClose();
     //用户跳过
     void SkippedVideo();
     //广告到达回调
     void RewardArrived();
     //广告出错回调
     void VideoError();

}
