/*
 * Loads a rewarded video, plays it as soon as it has loaded, and reports the outcome to the
 * caller's Handler. Each call builds a new ad object whose listener captures the handler and zone.
 * A reward posts a message with what=5, arg1=zone and arg2=1, and an error posts the same message
 * with arg2=0. Closing the video without a reward sends nothing; every other callback only logs.
 */
package com.valvara.comm.gdt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.valvara.comm.Constants;
import com.valvara.comm.utils.AppLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class GDTRewardVideoAD {
    /**
     * Holds the most recent ad so onADLoad can call showAD on it; each call replaces it.
     */
    RewardVideoAD rewardVideoAD;

    public void showRewardVideoAD(Activity activity, Handler handler, int zone) {
        rewardVideoAD = new RewardVideoAD(activity, Constants.GDT_AppID, Constants.GDT_VideosPosID, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                AppLog.i("广点通-激励视频-onADLoad");
                // Plays immediately on load instead of waiting for onVideoCached.
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
                AppLog.i( "广点通-激励视频-onVideoCached");
            }

            @Override
            public void onADShow() {
                AppLog.i("广点通-激励视频-onADShow");
            }

            @Override
            public void onADExpose() {
                AppLog.i("广点通-激励视频-onADExpose");
            }

            @Override
            public void onReward() {
                AppLog.i("广点通-激励视频-onReward");
                // Uses the same layout as the error message below; the receiver tells success from
                // failure only by arg2.
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = zone;
                msg.arg2 = 1;// 视频成功
                handler.sendMessage(msg);
            }

            @Override
            public void onADClick() {
                AppLog.i("广点通-激励视频-onADClick");
            }

            @Override
            public void onVideoComplete() {
                AppLog.i("广点通-激励视频-onVideoComplete");
            }

            @Override
            public void onADClose() {
                AppLog.i("广点通-激励视频-onADClose");
            }

            @Override
            public void onError(AdError adError) {
                AppLog.i("广点通-激励视频-onError:"+String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = zone;
                msg.arg2 = 0;// 视频失败
                handler.sendMessage(msg);
            }
        }
        );
        // Nothing is shown until this load finishes and onADLoad fires.
        rewardVideoAD.loadAD();
    }

}
