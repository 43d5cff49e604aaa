/*
 * Checks the game activity under Robolectric. Each test starts a fresh UnityPlayerNativeActivity
 * and calls the methods Unity's scripts call. It then runs the main looper and asserts on log
 * lines under the "paymsg" and "Unity" tags, on the views in the content frame, and on toasts,
 * dialogs, alarms and notifications. Tests that set the "gdt.fill" system property to false expect
 * the no-ad paths, and the property is cleared after each test. Some tests change the static
 * MyAppLication.controlInfo to turn switches off.
 */
package com.selbevel.jumgleruns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.valvara.comm.ControlInfo;
import com.valvara.comm.MyAppLication;
import com.valvara.comm.utils.AppLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<UnityPlayerNativeActivity> controller;
    private UnityPlayerNativeActivity game;

    @Before
    public void startGame() {
        // Turns on the app's logging so its lines reach ShadowLog for logs() to read.
        AppLog.isLog = true;
        controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
        game = controller.get();
    }

    @After
    public void fillAds() {
        System.clearProperty("gdt.fill");
    }

    /**
     * Messages only, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Runs what is already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void gameScreenIsFullScreenAndHandsPauseAndFocusToUnity() {
        int flags = game.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Child 0 of the content frame is the Unity view; ad holders are added after it.
        View unity = content().getChildAt(0);
        controller.pause();
        // Pausing hides the Unity view, and it returns only when focus comes back after resume.
        assertEquals(View.GONE, unity.getVisibility());
        controller.resume();
        game.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, unity.getVisibility());
    }

    @Test
    public void sdkInitRunsAfterStart() {
        // The SDK init message appears after 2.5 s and by 2.6 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(logs("paymsg").contains("初始化成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(logs("paymsg").contains("初始化成功"));
    }

    @Test
    public void winScreenTakesALifeAndShowsInterstitialThatAClickRemoves() {
        game.showWinScreen();
        idle();
        // The win screen sends exactly one Unity message, and its ad holder is content child 1.
        assertEquals(Collections.singletonList("LifeManager.ReduceLife()"), logs("Unity"));
        ViewGroup holder = (ViewGroup) content().getChildAt(1);
        NativeExpressADView ad = (NativeExpressADView) holder.getChildAt(0);
        ad.performClick();
        // A click on the interstitial removes it from its holder.
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void rewardVideosGrantEachZonesReward() {
        game.clickFreeCoin1();
        idle();
        game.PozoviReklamu();
        idle();
        game.PozoviReklamuIzFreeCoins();
        idle();
        // Each call grants the same 1000 reward, tagged with its zone.
        assertEquals(Arrays.asList("LifeManager.GiveReward(Shop#1000)", "LifeManager.GiveReward(Level#1000)",
                "LifeManager.GiveReward(Shop#1000)"), logs("Unity"));
    }

    @Test
    public void failedRewardVideosSendEachZonesFallback() {
        System.setProperty("gdt.fill", "false");
        game.clickFreeCoin2();
        idle();
        game.PozoviReklamu();
        idle();
        game.PozoviReklamuIzFreeCoins();
        idle();
        // Three failing calls yield only two fallback messages, so one of them sends nothing to
        // Unity.
        assertEquals(Arrays.asList("_GameManager.skloniRate()", "_HolderShop.VideoNotAvailable()"), logs("Unity"));
    }

    @Test
    public void noVideoWhenAdSwitchOrVideoPostIsOff() {
        // The activity from startGame is destroyed so only the ones built here run.
        controller.destroy();
        // The switch object is static and shared, so changing its field affects every activity
        // built afterwards.
        MyAppLication.controlInfo.gdtSwitch = false;
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get().clickFreeCoin3();
        idle();
        Properties settings = new Properties();
        settings.setProperty("gdtSwitch", "true");
        // Only the listed type,post pairs are on, so any post left out of this list is off.
        settings.setProperty("posts", "1,1;1,5");
        MyAppLication.controlInfo = new ControlInfo(settings);
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get().clickFreeCoin3();
        idle();
        // Neither the switch-off case nor the post-off case sends a Unity message.
        assertEquals(Collections.emptyList(), logs("Unity"));
    }

    @Test
    public void bannerShowsAtTheTopAndHides() {
        game.RefreshBanner();
        idle();
        FrameLayout holder = (FrameLayout) content().getChildAt(1);
        UnifiedBannerView banner = (UnifiedBannerView) holder.getChildAt(0);
        // The banner holder sits centred horizontally at the top of the screen.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) holder.getLayoutParams()).gravity);
        assertTrue(logs("paymsg").contains("广点通-Banner2.0-onADReceive"));
        game.HideAdMob();
        idle();
        // Hiding detaches the banner view from its holder.
        assertNull(banner.getParent());
    }

    @Test
    public void switchesUnityAsksFor() {
        // Values from the shipped settings; the first two turn false with moreGame, so they follow
        // that switch.
        assertTrue(game.showFreeCoin());
        assertTrue(game.showWinVideoAd());
        assertFalse(game.showShop());
        assertEquals(0, game.opl());
        assertFalse(game.wd());
        MyAppLication.controlInfo.moreGame = false;
        assertFalse(game.showFreeCoin());
        assertFalse(game.showWinVideoAd());
    }

    @Test
    public void screenCallsLogWhereThePlayerIs() {
        game.enterShopScreen(3);
        game.leaveShopScreen(false);
        game.PredjenNivoINovcici("1", "a");
        game.enterWorldScreen();
        List<String> lines = logs("paymsg");
        // PredjenNivoINovcici runs between the last two calls yet adds no line here, so it logs
        // nothing under this tag.
        assertEquals(Arrays.asList("从购买界面切换到免费界面 ", "离开了免费金币界面 ", "进入world选关界面"),
                lines.subList(lines.size() - 3, lines.size()));
    }

    @Test
    public void buyingCoinsIsNotOpen() {
        game.bcs("100");
        idle();
        // Buying only shows a toast saying payment is not open yet.
        assertEquals("暂未开通支付功能，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksOnlyAfterSdkInitAndCancelGoesOn() {
        game.PozoviReklamuZaExit();
        // Before the SDK has initialised, the exit call shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        game.PozoviReklamuZaExit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(logs("paymsg").contains("继续游戏"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void exitFinishedFinishesOnNextResume() {
        game.onAppExitFinished();
        // The finish comes with the next resume, not with the call itself.
        controller.pause().resume();
        assertTrue(game.isFinishing());
    }

    @Test
    public void automaticAdCallShowsAVideoAndStays() {
        game.PozoviReklamuAutomatski();
        idle();
        // The automatic call shows a reward video without leaving the game.
        assertTrue(logs("paymsg").contains("广点通-激励视频-onADShow"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void notificationAlarmFiresIntoANotificationThatOpensTheGame() throws Exception {
        long before = System.currentTimeMillis();
        // The first argument is in seconds: 3 000 000 s is 3 000 000 000 ms, checked to within 10
        // s.
        game.SendNotification("3000000", "hello", 3);
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 3_000_000_000L) < 10_000);
        // Firing the alarm's PendingIntent by hand posts the notification.
        alarm.operation.send();
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is 1, although the call passed 3.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("游戏", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens the game activity.
        assertEquals(UnityPlayerNativeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void broadcastWithoutMessagePostsNothing() {
        // A broadcast with no message extra.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void cancelNotificationCancelsOnlyThatId() {
        game.SendNotification("60", "a", 3);
        game.SendNotification("60", "b", 4);
        game.CancelNotification(3);
        assertEquals(1, alarms().size());
        // The remaining alarm's request code is 4, the id it was sent with.
        assertEquals(4, shadowOf(alarms().get(0).operation).getRequestCode());
    }

    @Test
    public void sdkEventsReachTheReceiver() {
        // Waits past SDK init before delivering events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Bundle pay = new Bundle();
        UCGameSdk.defaultSdk().deliver(7, pay);
        // The pay event's bundle comes back with result "00".
        assertEquals("00", pay.getString("result"));
        UCGameSdk.defaultSdk().deliver(4, "sid");
        UCGameSdk.defaultSdk().deliver(4, "");
        // A session id and an empty one, between them, produce both login messages.
        assertTrue(logs("paymsg").containsAll(Arrays.asList("登录成功", "离线登录成功")));
    }
}
