/*
 * Checks each path the splash activity takes to the game. These cover a shown ad with a
 * five-second skip count, no ad when paid or when the splash post is off, a wait of at least two
 * seconds when no ad fills, refused permissions leading to the settings screen, and swallowed back
 * and home keys. startSplash grants the permissions and waits in real time for the splash's thread
 * to post its hand-over. assertGameAtOnce then checks the outcome with no ad.
 */
package com.valvara.comm.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hfzsy.slddmx.huawei.R;
import com.selbevel.jumgleruns.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;
import com.valvara.comm.ControlInfo;
import com.valvara.comm.MyAppLication;
import com.valvara.comm.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The permissions granted before most tests and partly refused in one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @After
    public void fillAds() {
        System.clearProperty("gdt.fill");
    }

    /** Starts the splash with its permissions granted and waits for its thread to hand over. */
    private GDTSplashActivity startSplash() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        GDTSplashActivity splash = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits at most 100 × 20 ms, 2 s of real time, while nothing is queued on the looper and
        // the splash is still open.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle() && !splash.isFinishing(); i++) {
            Thread.sleep(20);
        }
        return splash;
    }

    /** The game follows at once, with no splash ad shown. */
    private static void assertGameAtOnce(GDTSplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        // An empty container means no ad view was added.
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdThenGameWithUnityView() throws Exception {
        GDTSplashActivity splash = startSplash();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The ad is the container's only child.
        assertEquals(1, container.getChildCount());
        // The skip label starts its count at 5.
        assertEquals("点击跳过 5", ((TextView) splash.findViewById(R.id.skip_view)).getText().toString());
        // Five seconds of looper time end the countdown and the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerNativeActivity.class.getName(), next.getComponent().getClassName());
        UnityPlayerNativeActivity game = Robolectric.buildActivity(UnityPlayerNativeActivity.class, next).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Child 0 of the game's content is the UnityPlayer view.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void refusedPermissionsShowToastOpenSettingsAndFinish() {
        GDTSplashActivity splash = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        // Without granted permissions the splash requests them with code 1024.
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        // One denial is enough to refuse.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        // The next activity is this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.hfzsy.slddmx.huawei", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void paidGoesToGameAtOnceWithoutAd() throws Exception {
        // The paid flag in preferences skips the splash ad.
        PreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), PreferencesUtil.ISPAY, true);
        assertGameAtOnce(startSplash());
    }

    @Test
    public void splashPostOffGoesToGameAtOnce() throws Exception {
        Properties settings = new Properties();
        // A posts list without the splash post.
        settings.setProperty("posts", "1,2;1,5");
        MyAppLication.controlInfo = new ControlInfo(settings);
        assertGameAtOnce(startSplash());
    }

    @Test
    public void noAdWaitsAtLeastTwoSecondsBeforeTheGame() throws Exception {
        System.setProperty("gdt.fill", "false");
        GDTSplashActivity splash = startSplash();
        // Not finished at 1.8 s of looper time, but finished by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backAndHomeAreSwallowed() {
        GDTSplashActivity splash = Robolectric.buildActivity(GDTSplashActivity.class).setup().get();
        // Both keys return true, so they are consumed, and the splash stays open.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertFalse(splash.isFinishing());
    }
}
