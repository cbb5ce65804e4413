/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS7 padding, using a 24-character key
 * string that Base64Coder decodes into raw key bytes. encrypt hands the cipher bytes to
 * ByteArrayEncoder for text output; decrypt strips whitespace, decodes with Base64Coder and
 * deciphers. Both log and return null when the key is null or not 24 characters long.
 */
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
            // The decoded bytes go into SecretKeySpec unchecked; Cipher.init throws
            // InvalidKeyException unless they number 16, 24 or 32.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // getBytes() here and new String in decrypt both use the platform default charset; a
            // null text throws NullPointerException.
            byte[] encrypted = cipher.doFinal(text.getBytes());
            return new ByteArrayEncoder().encode(encrypted);
        } else {
            Log.d("AES", "Key长度不是16位");
            return null;
        }
    }

    // 解密：encrypt的逆过程，Key的要求与加密相同
    public static String decrypt(String text, String key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null || key.length() != 24) {
            Log.d("AES", "Key为空或长度不对");
            return null;
        }
        SecretKeySpec skeySpec = new SecretKeySpec(Base64Coder.decodeString(key), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(Base64Coder.decodeString(text.replaceAll("\\s", "")));
        return new String(decrypted);
    }
}
