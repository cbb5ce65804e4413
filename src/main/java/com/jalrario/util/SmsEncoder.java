/*
 * Encodes command text as Base64 of its UTF-8 bytes through Base64Coder and returns the characters
 * as a String.
 */
package com.jalrario.util;

import java.nio.charset.Charset;

/**
 * 短信控制指令的编码：指令文本（UTF-8）的Base64，不换行。
 * 代码里看不到设备端的约定，这里取“编码”最直接的可逆含义；Base64Coder.decodeString 可还原。
 */
public class SmsEncoder {

    public static String encode(String text) {
        return new String(Base64Coder.encode(text.getBytes(Charset.forName("UTF-8"))));
    }
}
