/*
 * Drives the whole app under Robolectric from a script on standard input and prints what a player
 * would see. run launches the app, grants any permissions the splash asks for and waits for it to
 * hand over, then reads lines of three kinds: "wait N", "press TEXT", or a game-activity method
 * with its arguments. After each line, step advances the main looper, fires alarms due by now(),
 * starts the activities the app asked for and tears down finishing ones. It then reports new
 * toasts, notifications and dialogs and saves a screenshot of the top activity. running, seen and
 * pendingAlarms carry this state from step to step.
 */
package com.selbevel.jumgleruns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.valvara.comm.utils.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Starts the app as a phone would, with Robolectric playing Android, then takes the calls that
 * Unity's scripts make on the game activity from standard input, one line each (see README).
 * Run through JUnitCore, not surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities started and still alive, in start order; the last is the one top() returns.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Keyed by identity, so each alarm, notification or dialog object is reported once, even when
     * an equal one appears.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Alarms reported as set but not yet fired; one that drops out of the schedule is reported as
     * cancelled.
     */
    private final List<ScheduledAlarm> pendingAlarms = new ArrayList<>();
    /**
     * Number of toasts already reported, compared with the shown count to spot new ones.
     */
    private int toasts;
    /** The app reads the real clock: alarms fall due by it plus the time the lines waited. */
    private long waited;

    @Test
    public void run() throws Exception {
        AppLog.isLog = true;
        // The app's log goes through TagFilter to standard output, flushed on each line.
        ShadowLog.stream = new PrintStream(new TagFilter(System.out), true, "UTF-8");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        // The first activity started is the launch one, taken as the splash.
        Activity splash = running.get(0).get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // The user taps Allow on each permission the app asks for.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
            // every permission reads as granted.
            int[] granted = new int[request.requestedPermissions.length];
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // At most 150 steps of 100 ms, which is 15 s of looper time, until another activity is on
        // top or none is left.
        for (int i = 0; i < 150 && !running.isEmpty() && top() == splash; i++) {
            step(Duration.ofMillis(100));
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // A blank line splits to a single empty word and is skipped.
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("wait")) {
                // "wait 3" runs three one-second steps and adds 3000 ms to waited, so alarms set
                // within 3 s fall due; a missing or non-numeric count throws and ends the run.
                for (int s = 0; s < Integer.parseInt(words[1]); s++) {
                    waited += 1000;
                    step(Duration.ofSeconds(1));
                }
            } else if (words[0].equals("press")) {
                // Everything after "press" is the button text, so it may contain spaces.
                press(line.trim().substring("press".length()).trim());
            } else {
                call(words);
            }
            // A zero-length step still runs due tasks, fires due alarms and reports what the line
            // caused.
            step(Duration.ZERO);
        }
    }

    /** One method of the game activity by name, as Unity's scripts call it. */
    private void call(String[] words) throws Exception {
        // The method is looked up on the game activity's class but invoked on whatever is on top,
        // so invoke fails if another activity is there.
        Activity game = top();
        for (Method method : UnityPlayerNativeActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Overloads are told apart only by argument count; with two of the same count,
            // whichever getDeclaredMethods lists first wins.
            if (!method.getName().equals(words[0]) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // Only int and boolean parameters are converted, and every other one gets the word
                // as a String; "yes" becomes false, and a non-number for an int throws.
                args[i] = types[i] == int.class ? Integer.valueOf(word)
                        : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            // Lets private methods be called too.
            method.setAccessible(true);
            Object result = method.invoke(game, args);
            if (method.getReturnType() != void.class) {
                System.out.println("=> " + result);
            }
            return;
        }
        System.out.println("no method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    private void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            // Buttons are tried positive, negative, then neutral; the first whose text matches is
            // clicked.
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        // Also printed when no alert dialog is showing.
        System.out.println("no button " + text);
    }

    /** Lets time pass as Android would: the looper, due alarms, then what the app started. */
    private void step(Duration time) throws Exception {
        // Sleeps in real time, not looper time, so work posted from the app's background threads
        // can reach the queue before it is drained.
        Thread.sleep(10); // the app's own threads post to the looper in real time
        shadowOf(Looper.getMainLooper()).idleFor(time);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Loops over a copy because alarms are removed from the list inside the loop.
        for (ScheduledAlarm alarm : new ArrayList<>(pendingAlarms)) {
            if (!scheduled.contains(alarm)) {
                pendingAlarms.remove(alarm);
                System.out.println("alarm cancelled");
            }
        }
        for (ScheduledAlarm alarm : scheduled) {
            if (seen.add(alarm)) {
                pendingAlarms.add(alarm);
                // Rounded to whole seconds: a trigger 1400 ms after now() prints "in 1 s", and one
                // 2600 ms after prints "in 3 s".
                System.out.println("alarm set: in " + Math.round((alarm.getTriggerAtMs() - now()) / 1000.0) + " s");
            }
            // now() includes waited, so "wait" lines bring alarms due that the real clock has not
            // reached.
            if (alarm.getTriggerAtMs() <= now()) {
                // Removed from pendingAlarms before it is cancelled, so the next step does not
                // report it as cancelled.
                pendingAlarms.remove(alarm);
                alarms.cancel(alarm.operation);
                alarm.operation.send();
                System.out.println("alarm fired");
            }
        }
        // Runs the work that sending the alarm's PendingIntent posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Each activity the app asked to start since the last look goes through start, in order.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(started);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                // Captured before destroy, while the window still holds its last content.
                screenshot(controller.get());
                controller.pause().stop().destroy();
                running.remove(controller);
                System.out.println("activity finished: " + controller.get().getClass().getSimpleName());
            }
        }
        report();
        // Once every activity has finished there is nothing left to capture.
        if (!running.isEmpty()) {
            screenshot(top());
        }
    }

    private void start(Intent intent) throws Exception {
        // An intent with no component, or aimed at another package such as the system settings, is
        // only printed.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("activity started: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData()));
            return;
        }
        System.out.println("activity started: " + name.substring(name.lastIndexOf('.') + 1));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup takes the activity through create, start and resume until it is visible.
        running.add(Robolectric.buildActivity(type, intent).setup());
    }

    private long now() {
        // After "wait 60" this is 60 000 ms ahead of the real clock.
        return System.currentTimeMillis() + waited;
    }

    private Activity top() {
        return running.get(running.size() - 1).get();
    }

    /** Toasts, notifications and dialogs that showed since the last look. */
    private void report() {
        // Only the latest toast's text is printed, even if several were shown since the last look.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (seen.add(notification)) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reported once per dialog object, with its message and the text of its positive and
        // negative buttons.
        if (dialog instanceof AlertDialog && dialog.isShowing() && seen.add(dialog)) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage()
                    + " [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, which createBitmap rejects.
        if (screen.getWidth() == 0 || screen.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing real pixels relies on the NATIVE graphics mode set on the class.
        screen.draw(new Canvas(bitmap));
        // One file per activity class under "target" in the working directory, overwritten on each
        // step.
        try (OutputStream out = new FileOutputStream(new File("target", "screen-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Passes on the lines of the app's log ("paymsg") and of what Unity is sent ("Unity"). */
    private static class TagFilter extends OutputStream {
        private final PrintStream out;
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        TagFilter(PrintStream out) {
            this.out = out;
        }

        @Override
        public void write(int b) {
            // Bytes are collected until a newline, so a UTF-8 character split across writes is
            // decoded whole.
            if (b != '\n') {
                line.write(b);
                return;
            }
            String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
            line.reset();
            // Matches one level character, a slash and one of the two tags; text after the last
            // newline is never printed.
            if (text.matches("^./(paymsg|Unity): .*")) {
                out.println(text);
            }
        }
    }
}
