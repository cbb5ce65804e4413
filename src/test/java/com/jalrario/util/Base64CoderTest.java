/*
 * Checks that Base64Coder round-trips bytes with '=' padding and that decodeString throws
 * IllegalArgumentException for a length that is not a multiple of four or for a character outside
 * the alphabet.
 */
package com.jalrario.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Fault data travels to and from the server as Base64 (TroubleService, WService). */
public class Base64CoderTest {

    @Test
    public void encodesWithPaddingAndDecodesBack() {
        byte[] data = "fault:P0301".getBytes(StandardCharsets.UTF_8);
        String encoded = new String(Base64Coder.encode(data));
        // Eleven bytes are three full 3-byte groups plus two left over, so the text has 16
        // characters ending in one '='.
        assertEquals("ZmF1bHQ6UDAzMDE=", encoded);
        assertArrayEquals(data, Base64Coder.decodeString(encoded));
        assertArrayEquals(new byte[] {(byte) 0xff, 0}, Base64Coder.decodeString("/wA="));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesLengthThatIsNoMultipleOfFour() {
        Base64Coder.decodeString("abc");
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesCharacterOutsideTheAlphabet() {
        Base64Coder.decodeString("ab*d");
    }
}
