/*
 * Fetches a URL over HttpURLConnection and decodes the body into a Bitmap, blocking the calling
 * thread.
 */
package com.jalrario.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网址读取图片 (须在工作线程调用)。
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 15 s. I/O errors propagate to the caller, and a
        // body that is not an image yields null.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
