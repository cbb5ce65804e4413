package com.jalrario.util;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    public AesEncryptor() {

    }

    // 加密
    public static String encrypt(String text, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            Log.d("AES", "Key为空null");
            return null;
        }
        // 判断Key是否为24位（Base64编码）
        if (key.length() == 24) {
            byte[] raw = Base64Coder.decodeString(key);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(text.getBytes());
            return new ByteArrayEncoder().encode(encrypted);
        } else {
            Log.d("AES", "Key长度不是16位");
            return null;
        }
    }
}
