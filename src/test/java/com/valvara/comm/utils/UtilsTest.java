/*
 * Robolectric tests that check the app's helper classes on a simulated Android runtime: the
 * switches loaded at application start, the order database, preferences, logging and a holder for
 * list-row views. Each test builds what it needs from the application context, except the switch
 * test, which only reads static state filled in when the application started. The image test
 * serves one picture from a JDK HTTP server on a free local port. It then polls the main looper
 * until the holder shows each image, since the loads finish later.
 */
package com.valvara.comm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hfzsy.slddmx.huawei.R;
import com.sun.net.httpserver.HttpServer;
import com.valvara.comm.MyAppLication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Robolectric creates a new application for each test, so files, databases and preferences
     * written by one test are not seen by the next.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shippedSwitchesLoadAtAppStart() {
        // Nothing is set up here: the values depend on the switch data the app loads while
        // Robolectric starts it.
        assertTrue(MyAppLication.getSwitchFinish);
        assertTrue(MyAppLication.controlInfo.gdtSwitch);
        assertTrue(MyAppLication.controlInfo.moreGame);
        assertTrue(MyAppLication.controlInfo.isShowThePost(1, 1));
        assertTrue(MyAppLication.controlInfo.isShowThePost(1, 2));
        assertTrue(MyAppLication.controlInfo.isShowThePost(1, 5));
        assertFalse(MyAppLication.controlInfo.isShowThePost(1, 3));
        assertFalse(MyAppLication.controlInfo.isShowThePost(2, 1));
    }

    @Test
    public void ordersAfterATimeNewestFirstUpdatedAndDeletedByOrderId() {
        MyDBHelper db = new MyDBHelper(app);
        db.insertData("app", "A", "coins", "u1", "6", 1, 0, "20260101100000");
        db.insertData("app", "B", "coins", "u1", "12", 2, 0, "20260102100000");
        db.insertData("app", "C", "gems", "u2", "30", 3, 0, "20260103100000");
        // Both the update and the delete find the order by its order id, the second argument of
        // insertData.
        db.updateData("B", 1);
        db.deleteData("C");
        // A's time equals the bound and A is left out, so only strictly later orders come back; C
        // would also qualify but was deleted.
        List<MyOrder> orders = db.queryData("20260101100000");
        assertEquals(1, orders.size());
        assertEquals("B", orders.get(0).cpOrderId);
        assertEquals(1, orders.get(0).orderState);
        assertEquals("12", orders.get(0).price);
        db.insertData("app", "D", "coins", "u3", "6", 1, 0, "20260104100000");
        List<String> ids = new ArrayList<>();
        for (MyOrder order : db.queryData("20260101100000")) {
            ids.add(order.cpOrderId);
        }
        // D has the latest time and comes first, so results run newest first.
        assertEquals(Arrays.asList("D", "B"), ids);
    }

    @Test
    public void preferencesKeepIntsAndBooleansInTheirFile() {
        PreferencesUtil.putInt(app, "level", 7);
        PreferencesUtil.putBoolean(app, PreferencesUtil.ISPAY, true);
        // The file is read directly to show that putInt writes to the private preferences file
        // named hfzsy.
        assertEquals(7, app.getSharedPreferences("hfzsy", Context.MODE_PRIVATE).getInt("level", 0));
        assertTrue(PreferencesUtil.getBoolean(app, PreferencesUtil.ISPAY, false));
        assertEquals(3, PreferencesUtil.getInt(app, "missing", 3));
    }

    /**
     * isLog is static, so switching it changes logging for every caller in the process.
     */
    @Test
    public void logsUnderItsTagOnlyWhileOn() {
        AppLog.isLog = false;
        AppLog.i("hidden");
        AppLog.isLog = true;
        AppLog.w("shown");
        // A count of one shows that the i() call made while isLog was false wrote nothing under
        // this tag.
        assertEquals(1, ShadowLog.getLogsForTag("paymsg").size());
        assertEquals("shown", ShadowLog.getLogsForTag("paymsg").get(0).msg);
    }

    @Test
    public void rowHolderIsReusedAndKeepsTextWhenGivenNull() {
        FrameLayout parent = new FrameLayout(app);
        GlobalViewHolder holder = GlobalViewHolder.get(app, null, parent, R.layout.gdt_activity_splash, 0);
        // Passing the holder's own convert view back gives the same holder instead of a newly
        // inflated row, even with a different last argument (0, then 1).
        assertSame(holder, GlobalViewHolder.get(app, holder.getConvertView(), parent, R.layout.gdt_activity_splash, 1));
        TextView text = holder.setText(R.id.skip_view, "row 1");
        // A null text leaves the earlier text in place instead of clearing it.
        holder.setText(R.id.skip_view, null);
        assertEquals("row 1", text.getText().toString());
        assertSame(text, holder.getView(R.id.skip_view));
        ImageView image = holder.setImageByResId(R.id.app_logo, R.drawable.icon);
        // Robolectric's shadow records the resource a drawable was created from, which proves the
        // icon was used.
        assertEquals(R.drawable.icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * Encodes a blank bitmap of the given size as PNG, so a test can tell a loaded image from any
     * other by its size.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * Tries up to 250 times, about five seconds with the 20 ms sleeps, running pending main-looper
     * tasks each time. It stops once the view shows a bitmap of the expected width.
     */
    private static Bitmap awaitBitmap(ImageView view, int width) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no image of width " + width);
    }

    @Test
    public void rowImagesLoadFromAFileAndFromAUrlSavedUnderItsId() throws Exception {
        GlobalViewHolder holder = GlobalViewHolder.get(app, null, new FrameLayout(app), R.layout.gdt_activity_splash, 0);
        File local = new File(app.getCacheDir(), "local.png");
        try (OutputStream out = new FileOutputStream(local)) {
            out.write(png(7, 5));
        }
        ImageView fromFile = holder.setImageFromLocalAndSpecifyDefaultValues(R.id.app_logo, R.drawable.icon, local.getPath());
        // Waiting for width 7 and then checking height 5 confirms that the 7 by 5 file is what the
        // view shows.
        assertEquals(5, awaitBitmap(fromFile, 7).getHeight());

        byte[] served = png(9, 4);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
            ImageView fromUrl = holder.setImageFromURLAndSpecifyDefaultValues(R.id.splash_holder, R.drawable.icon, url, true, "ad_7");
            assertEquals(4, awaitBitmap(fromUrl, 9).getHeight());
            // With these arguments the download is also saved as a file named ad_7 in the files
            // directory, whose length must equal the bytes served.
            assertEquals(served.length, new File(app.getFilesDir(), "ad_7").length());
        } finally {
            // Runs even when an assertion fails, so the server's port and thread don't outlive the
            // test.
            server.stop(0);
        }
    }
}
