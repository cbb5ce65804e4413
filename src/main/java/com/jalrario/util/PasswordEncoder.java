/*
 * Computes MD5 digests of UTF-8 strings or of file contents and renders them with
 * ResponseParser.bytesToHex; md5, encodeMd5 and getFileMD5 only delegate.
 */
package com.jalrario.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具：控制密码、登录名、文件校验。
 * 结果为32位大写十六进制（ResponseParser.bytesToHex），调用方按需 toLowerCase / equalsIgnoreCase。
 */
public class PasswordEncoder {

    /** 字符串（UTF-8）的MD5 */
    public static String encode(String text) {
        try {
            // MD5 and UTF-8 are always present on Java platforms, so their checked exceptions are
            // rethrown unchecked; a null text throws NullPointerException from getBytes.
            return ResponseParser.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        return encode(text);
    }

    public static String encodeMd5(String text) {
        return encode(text);
    }

    /** 文件的MD5；文件不存在或读取失败时返回null */
    public static String fileMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Reads 8 KB at a time so large files are hashed without loading them whole, and only
            // the first len bytes of each read go into the digest.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return ResponseParser.bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            // A missing or unreadable file gives null instead of an exception, so callers must
            // check before comparing.
            return null;
        } finally {
            // in stays null when opening fails, hence the guard; a failed close is ignored because
            // the digest is already done.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String getFileMD5(String path) {
        return fileMd5(path);
    }
}
