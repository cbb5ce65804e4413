/*
 * Prepares a photo for upload: decodeBitmap shrinks a local image, saveBitmap writes it as a JPEG
 * into the cache directory, and upload hands that file to ImageUploader with no extra form fields.
 */
package com.jalrario.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalrario.JalraRioApp;
import com.jalrario.network.ImageUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 上传照片用: 缩小解码、压缩保存、上传到 UpLoadImg.ashx。
 */
public class BitmapUtils {

    /** 解码后的长边上限 (像素) */
    private static final int MAX_SIDE = 1280;

    /** 按 2 的幂缩小解码本地图片, 使长边不超过 MAX_SIDE; 失败为 null */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until the long side fits. For 4000x3000: 4000 > 1280, then 2000 >
        // 1280, then 1000 fits, so sample is 4 and the result is about 1000x750. If the bounds
        // cannot be read, the loop never runs.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** 以 JPEG (质量 80) 存入缓存目录; 失败为 null */
    public static File saveBitmap(Bitmap bitmap) {
        // nanoTime in the name keeps successive saves from overwriting each other.
        File file = new File(JalraRioApp.getInstance().getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static void upload(File file, ImageUploader.UploadListener listener) {
        new ImageUploader(ApiUrls.uploadImageUrl(), file.getAbsolutePath(), new HashMap<String, String>(), listener)
                .execute((Void) null);
    }
}
