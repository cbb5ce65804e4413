/*
 * Turns an object into a Base64 string of its Java serialization, and reads such a string back as
 * a HashMap.
 */
package com.jalrario.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 对象与字符串互转（Java序列化 + Base64），用于把设置Map存进SharedPreferences。
 */
public class SerializeUtil {

    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            // Closing flushes the ObjectOutputStream's buffered data into bytes, so the encoding
            // must come after it.
            out.close();
        }
        return new String(Base64Coder.encode(bytes.toByteArray()));
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> deserialize(String text) throws IOException, ClassNotFoundException {
        byte[] data;
        try {
            data = Base64Coder.decodeString(text);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is rethrown as IOException, so callers handle one failure type for
            // bad input.
            throw new IOException("not a serialized object: " + e.getMessage());
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            // Only the HashMap type is checked at runtime, so another stored class throws
            // ClassCastException here, while wrong value types surface later at use.
            return (HashMap<String, Object>) in.readObject();
        } finally {
            in.close();
        }
    }
}
