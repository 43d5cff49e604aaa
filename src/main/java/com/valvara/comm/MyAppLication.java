/*
 * Loads the ad and more-game switches from a raw properties resource when the app starts and
 * publishes them through static fields that other code reads.
 */
package com.valvara.comm;

import android.app.Application;

import com.hfzsy.slddmx.huawei.R;
import com.valvara.comm.utils.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MyAppLication extends Application {
    /**
     * All switches off until onCreate has loaded the shipped settings.
     */
    public static ControlInfo controlInfo = new ControlInfo(new Properties());
    public static boolean getSwitchFinish = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Properties settings = new Properties();
        try (InputStream in = getResources().openRawResource(R.raw.control_info)) {
            settings.load(in);
        } catch (IOException e) {
            // On a read failure only the keys loaded so far are kept, so any switch not read
            // counts as off.
            AppLog.e("开关配置加载失败", e);
        }
        controlInfo = new ControlInfo(settings);
        // Set after controlInfo holds the new settings, even when loading failed.
        getSwitchFinish = true;
    }
}
