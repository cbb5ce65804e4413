/*
 * Supplies the atom size (3) and line size (57 bytes) to BaseStreamEncoder, which splits the input
 * and calls encodeAtom for each group of up to three bytes.
 */
package com.jalrario.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码器（BaseStreamEncoder的实现）：每3字节编为4个字符，不足补'='，每57字节（76字符）换行。
 */
public class ByteArrayEncoder extends BaseStreamEncoder {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public String encode(byte[] data) {
        return encodeToString(data);
    }

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    @Override
    protected int bytesPerLine() {
        return 57;
    }

    @Override
    protected void encodeAtom(OutputStream outStream, byte[] data, int offset, int len) throws IOException {
        // Masking with 0xff makes each byte unsigned, so the shifts below do not carry sign bits
        // into the indexes.
        int b0 = data[offset] & 0xff;
        int b1 = len > 1 ? data[offset + 1] & 0xff : 0;
        int b2 = len > 2 ? data[offset + 2] & 0xff : 0;
        outStream.write(ALPHABET[b0 >>> 2]);
        // Worked case for a single byte 0x4D (77): the first index is 77>>>2 = 19, the second is
        // (77<<4 & 0x30) | 0 = 16, and len 1 then writes "==".
        outStream.write(ALPHABET[((b0 << 4) & 0x30) | (b1 >>> 4)]);
        outStream.write(len > 1 ? ALPHABET[((b1 << 2) & 0x3c) | (b2 >>> 6)] : '=');
        outStream.write(len > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
