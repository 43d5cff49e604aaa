/*
 * Decodes bitmaps from a file path or a URL on a two-thread pool and posts each finished bitmap to
 * the main looper to be set on its ImageView. A URL download can also be written to the app's
 * files folder first. One shared instance holds the pool, so its threads serve every call.
 */
package com.valvara.comm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images off the main thread and sets them on their view on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Synchronized so two first callers cannot each build an instance with its own pool.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImageFromLocal(final String path, final ImageView view) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                show(view, BitmapFactory.decodeFile(path));
            }
        });
    }

    /**
     * isSave keeps the downloaded bytes in the app's files folder under the name withId.
     */
    public void loadImageFromURL(final String url, final ImageView view, final boolean isSave, final String withId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The whole response is buffered in memory, so one byte array serves both the
                // saved file and the decode.
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    byte[] data = bytes.toByteArray();
                    // The file is written before decoding, so bytes that fail to decode are still
                    // saved.
                    if (isSave) {
                        try (FileOutputStream out = new FileOutputStream(new File(view.getContext().getFilesDir(), withId))) {
                            out.write(data);
                        }
                    }
                    show(view, BitmapFactory.decodeByteArray(data, 0, data.length));
                } catch (IOException e) {
                    // A network or file error is only logged, and the view keeps its current
                    // image.
                    AppLog.e("图片加载失败 " + url, e);
                }
            }
        });
    }

    private void show(final ImageView view, final Bitmap bitmap) {
        // Decoding returns null for a missing file or undecodable bytes, and the view is then left
        // as it was.
        if (bitmap == null) {
            return;
        }
        // Views may only be changed on the main thread, so the bitmap is posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }
}
