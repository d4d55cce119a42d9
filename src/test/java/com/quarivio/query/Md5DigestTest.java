/*
 * Checks Md5Digest.hashString against the JDK's MessageDigest over the UTF-8 bytes of the same
 * text, written as 32 lowercase hex digits.
 */
package com.quarivio.query;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/** Md5Digest against the JDK's MD5, across the padding boundaries of one 64-byte block and on non-ASCII text. */
public class Md5DigestTest {

    @Test
    public void hashesMatchStandardMd5() throws Exception {
        // MD5 pads with 0x80 and an 8-byte length. Up to 55 bytes fit one 64-byte block, while 56,
        // 64 and 65 need two, and 130 needs three (130+1+8=139).
        for (int length : new int[] {0, 3, 55, 56, 64, 65, 130}) {
            StringBuilder input = new StringBuilder();
            for (int i = 0; i < length; i++) {
                input.append((char) ('a' + i % 26));
            }
            byte[] expected = MessageDigest.getInstance("MD5")
                    .digest(input.toString().getBytes(StandardCharsets.UTF_8));
            assertEquals("length " + length, String.format("%032x", new BigInteger(1, expected)),
                    new Md5Digest().hashString(input.toString()));
        }
        byte[] wide = MessageDigest.getInstance("MD5").digest("深圳 café".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, wide)), new Md5Digest().hashString("深圳 café"));
    }
}
