package com.jalrario.util;

/**
 * Base64编码解码
 */
public class Base64Coder {
    //Mapping table from 6-bit nibbles to Base64 characters.
    private static char[] alphabet = new char[64];

    //Mapping table from Base64 characters to 6-bit nibbles.
    private static byte[] decodeTable = new byte[128];

    //Static initializer block to fill the alphabet[] and decodeTable[].
    static {
        //Fill alphabet[] with A-Z, a-z, 0-9 and + /.
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[i++] = c;
        }
        alphabet[i++] = '+';
        alphabet[i++] = '/';

        //Fill decodeTable[] with data from the alphabet[].
        for (i=0; i<decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (i=0; i<64; i++) {
            decodeTable[alphabet[i]] = (byte)i;
        }

    }

    /**
     * 解码字符串
     *
     * @param encoded Base64字符串
     * @return 解码后的字节数组
     */
    public static byte[] decodeString(String encoded) {
        return decode(encoded.toCharArray());
    }

    /**
     * 解码字符数组
     *
     * @param encoded Base64字符数组
     * @return 解码后的字节数组
     */
    public static byte[] decode(char[] encoded) {
        //A valid Base64 string has a size which is a multiple of 4.
        int numOfChars = encoded.length;
        if (numOfChars%4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        while (numOfChars > 0 && encoded[numOfChars-1] == '=') {
            numOfChars--;
        }

        int rawDataSize = numOfChars*3/4;

        //Allocate places for decoded bytes.
        byte[] decoded = new byte[rawDataSize];

        //Translation loop.
        int i=0; //index in chars[]
        int j=0; //index in decoded[]
        while (i < numOfChars) {
            //Collect 4 base64 characters in a buffer.
            char c0 = encoded[i++];
            char c1 = encoded[i++];
            char c2 = (i < numOfChars) ? encoded[i++] : 'A';
            char c3 = (i < numOfChars) ? encoded[i++] : 'A';
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            //Translate them to the six-bit nibbles representation.
            byte b0 = decodeTable[c0];
            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            //Now combine the four six-bit nibbles to three bytes.
            int byteA = (b0 << 2) | (b1 >>> 4); //bits 0-7
            int byteB = ((b1 & 0xF) << 4) | (b2 >>> 2); //bits 8-15
            int byteC = ((b2 & 3) << 6) | b3; //bits 16-23

            //Store the output.
            decoded[j++] = (byte)byteA;
            if (j < rawDataSize)
                decoded[j++] = (byte)byteB;
            if (j < rawDataSize)
                decoded[j++] = (byte)byteC;
        }

        return decoded;
    }

    /**
     * 编码字节数组
     *
     * @param bytes 字节数组
     * @return 编码后的字符数组
     */
    public static char[] encode(byte[] bytes) {
        return encodePrefix(bytes, bytes.length);
    }

    /**
     * 编码字节数组前缀
     *
     * @param bytes 字节数组
     * @param len   要编码的字节数
     * @return 编码后的字符数组
     */
    public static char[] encodePrefix(byte[] bytes, int len) {
        int encodedSize = (len*4 + 2)/3;

        //Allocate space for the encoded data
        char[] encoded = new char[(len + 2)/3*4];

        //Translation loop
        int i = 0; //index in bytes[]
        int j = 0; //index in encoded[]
        while (i < len) {
            //Read one to three bytes
            int b0 = bytes[i++]&0xFF;
            int b1 = (i < len) ? bytes[i++]&0xFF: 0;
            int b2 = (i < len) ? bytes[i++]&0xFF: 0;

            //Use the six-bit pieces as indices into alphabet[]
            int c0 = b0>>>2;
            int c1 = ((b0&3)<<4) | (b1>>>4);
            int c2 = ((b1&0xF)<<2) | (b2>>>6);
            int c3 = b2&0x3F;

            //Do the mapping
            encoded[j++] = alphabet[c0];
            encoded[j++] = alphabet[c1];
            encoded[j] = (j < encodedSize) ? alphabet[c2]: '=';
            j++;
            encoded[j] = (j < encodedSize) ? alphabet[c3]: '=';
            j++;
        }

        return encoded;
    }
}
