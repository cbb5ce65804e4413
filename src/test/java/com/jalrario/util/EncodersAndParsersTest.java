/*
 * Runs under Robolectric and checks three things: PasswordEncoder's MD5 as upper-case hex of the
 * UTF-8 text; AesEncryptor round-tripping under a 24-character key and giving null for a
 * five-character one; and ResponseParser filling AddressInfo from a success or refusal reply and
 * deciding BaseInfo's result.
 */
package com.jalrario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalrario.bean.AddressInfo;
import com.jalrario.bean.BaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Passwords travel as MD5 (login name, control password), some values as AES, and the login's
 * first reply names the customer's servers.
 */
@RunWith(RobolectricTestRunner.class)
public class EncodersAndParsersTest {

    @Test
    public void md5IsUpperCaseHexOfTheUtf8Text() {
        assertEquals("E1DB6F0379E148A24BE84916D1457BD0", PasswordEncoder.encode("123456"));
        // A non-ASCII character checks that encode and md5 give the same hex for multi-byte UTF-8
        // input.
        assertEquals(PasswordEncoder.encode("车"), PasswordEncoder.md5("车"));
    }

    @Test
    public void aesRoundTripsWithA24CharacterKeyAndRefusesOtherKeys() throws Exception {
        // Sixteen bytes are five 3-byte groups and one byte, so Base64 gives 24 characters ending
        // in '=='.
        String key = new String(Base64Coder.encode("0123456789abcdef".getBytes("UTF-8")));
        String secret = AesEncryptor.encrypt("remote 500", key);
        assertEquals("remote 500", AesEncryptor.decrypt(secret, key));
        assertNull(AesEncryptor.encrypt("remote 500", "short"));
    }

    @Test
    public void loginAddressReplyGivesTheServersOrTheRefusal() {
        AddressInfo ok = ResponseParser.parseAddressInfo("{\"result\":\"1\",\"customerName\":\"JR\","
                + "\"business\":\"http://h:9807/WSM548\",\"notice\":\"tcp://h@1883\",\"remoteCtrl\":\"http://h/rc\"}");
        assertEquals("http://h:9807/WSM548", ok.business);
        assertEquals("tcp://h@1883", ok.notice);
        assertEquals("http://h/rc", ok.remoteCtrl);
        AddressInfo refused = ResponseParser.parseAddressInfo("{\"result\":\"0\",\"message\":\"no such account\"}");
        assertEquals("no such account", refused.message);
        assertNull(refused.business);
    }

    @Test
    public void baseReplyWithoutServerTimeCountsAsFailed() {
        // Without currTime the parser sets result to "0" even though the reply said "1"; with
        // currTime present, the reply's "1" stands.
        BaseInfo info = ResponseParser.parseBaseInfo("{\"result\":\"1\",\"message\":\"ok\"}");
        assertEquals("0", info.result);
        info = ResponseParser.parseBaseInfo("{\"currTime\":1,\"result\":\"1\",\"message\":\"ok\"}");
        assertEquals("1", info.result);
    }
}
