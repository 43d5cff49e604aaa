/*
 * Launch screen that may show a splash ad before starting UnityPlayerNativeActivity. onCreate sets
 * up the views and, on API 23 and above, requests whichever of two permissions are missing; once
 * they are granted, or on older systems, delayedShowAD runs. That method polls a background thread
 * for up to about 1.1 seconds for MyAppLication.getSwitchFinish, then messages mHandler. mHandler
 * goes straight to the game when the paid flag is set or the control check fails, and otherwise
 * fetches a splash ad into the container. The game starts from onNoAD after a minimum delay or
 * from onADDismissed through next(). The canJump flag, together with onPause and onResume, makes
 * that jump happen only while the activity is in the foreground.
 */
package com.valvara.comm.gdt;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbevel.jumgleruns.UnityPlayerNativeActivity;
import com.hfzsy.slddmx.huawei.R;
import com.valvara.comm.Constants;
import com.valvara.comm.MyAppLication;
import com.valvara.comm.utils.AppLog;
import com.valvara.comm.utils.PreferencesUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTSplashActivity extends Activity implements SplashADListener {
    private ViewGroup container;
    private TextView skipView;
    private ImageView splashHolder;
    /**
     * Filled with the whole seconds left in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * False while the activity is paused; next() starts the game only when this is already true
     * and otherwise just sets it.
     */
    public boolean canJump = false;
    /**
     * Minimum time in milliseconds the splash stays up when no ad is returned.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Set just before fetching, so onNoAD can measure how long the fetch took.
     */
    private long fetchSplashADTime = 0;
    /**
     * Runs the delayed jump after onNoAD; onDestroy clears it so that jump cannot fire after the
     * activity is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdt_activity_splash);
        container = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        skipView.setEnabled(false);
        splashHolder = findViewById(R.id.splash_holder);

        findViewById(R.id.app_logo).setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            delayedShowAD();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        // Only the permissions not yet granted are collected and requested.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            AppLog.i(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppLog.i(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        AppLog.d("permission:"+ lackedPermission.size());
        if (lackedPermission.size() == 0) {
            // 说明权限都已经通过，可以做你想做的事情去
            delayedShowAD();
        } else {
            // 存在权限没有通过，请求权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request code 1024 is checked again in onRequestPermissionsResult.
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty results array returns true, because the loop never finds a denial.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            AppLog.i("grantResult:"+grantResult);
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限申请结果回调，未全部授予时跳转到应用设置页
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or a different request code, opens the app's settings page and closes this
        // screen without showing an ad.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            //判断获取存储权限以及电话权限是否成功
            delayedShowAD();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 等待开关配置加载完成（最多约1秒）后拉取开屏广告
     **/
    private void delayedShowAD() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs up to 11 checks, sleeping 100 ms after each unfinished one, so the wait is
                // at most about 1.1 s; an interrupt stops it early.
                for (int i=0; i<=10; i++) {
                    AppLog.i("广点通-闪屏-getSwitchFinish:"+ MyAppLication.getSwitchFinish);
                    if (MyAppLication.getSwitchFinish)
                        break;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Sent whether or not the switch finished, so the ad decision is never blocked
                // forever.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }



    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views and start activities.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A stored "ispay" value of true skips the ad entirely.
            if (!PreferencesUtil.getBoolean(GDTSplashActivity.this, "ispay", false)) {
                if (MyAppLication.controlInfo.isShowThePost(1, 1)) {//需要播放广告时，开屏页直接显示
                    // Recorded right before the fetch so the delay calculation in onNoAD starts
                    // from here.
                    fetchSplashADTime = System.currentTimeMillis();
                    new SplashAD(GDTSplashActivity.this, skipView, Constants.GDT_AppID, Constants.GDT_SplashPosID, GDTSplashActivity.this, 0).fetchAndShowIn(container);
                }
                else {
                    startActivity(new Intent(GDTSplashActivity.this,UnityPlayerNativeActivity.class));
                    GDTSplashActivity.this.finish();
                }
            }else {
                AppLog.i("已经购买，直接进入游戏");
                startActivity(new Intent(GDTSplashActivity.this,UnityPlayerNativeActivity.class));
                GDTSplashActivity.this.finish();
            }
        }
    };

    /**
     * 广告成功展示。
     */
    @Override
    public void onADPresent() {
        AppLog.i("广点通-闪屏-SplashADPresent");
        // The placeholder image must be hidden once the ad is showing, or it would cover the ad.
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
    }

    @Override
    public void onADClicked() {
        AppLog.i("广点通-闪屏-SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        AppLog.i("广点通-闪屏-SplashADTick " + millisUntilFinished + "ms");
        // 2600 ms left gives 2.6, which rounds to 3 and is shown as "点击跳过 3".
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        AppLog.i("广点通-闪屏-SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        AppLog.i("广点通-闪屏-SplashADDismissed");
        next();
    }

    /**
     * 加载广告出错回调。
     *
     * @param adError 错误码和错误信息
     */
    @Override
    public void onNoAD(AdError adError) {
        AppLog.i(String.format("广点通-闪屏-LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        /** 如果加载广告失败，则转到相应页面 */
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // A failure after 500 ms waits another 1500 ms; one after 2500 ms jumps at once, so the
        // splash lasts at least 2000 ms in total.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                - alreadyDelayMills;//根据设置的minSplashTimeWhenNoAD
        // 计算需要延时跳转的时间
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(GDTSplashActivity.this,UnityPlayerNativeActivity.class));
                GDTSplashActivity.this.finish();
            }

        }, shouldDelayMills);
    }

    /**
     * If the ad is dismissed while paused (for example after a click opens another screen), this
     * only sets canJump, and onResume then performs the jump.
     */
    private void next() {
        if (canJump) {
            startActivity(new Intent(this, UnityPlayerNativeActivity.class));
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A dismissal that arrives while paused will only set canJump instead of starting the
        // game.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal that arrived while paused left canJump true, so the jump happens now.
        if (canJump) {
            next();
        }
        // From here on, a dismissal starts the game immediately.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed jump from onNoAD.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes these keys so the splash cannot be left before it finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
