/*
 * Tests RSAUtils: key pair generation, rebuilding public and private keys from the modulus and
 * exponents, signing and verifying, hex conversion in both directions, and the output that its
 * main method prints.
 */
package com.fr.privilege.filter.core;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import static org.junit.Assert.*;

public class RSAUtilsTest {

    @Test
    public void testSignVerifyWithRebuiltKeys() throws Exception {
        KeyPair kp = RSAUtils.generateKeyPair(1024);
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        // Generated keys use public exponent 65537.
        assertEquals(65537, pub.getPublicExponent().intValue());
        RSAPublicKey pub2 = RSAUtils.generateRSAPublicKey(pub.getModulus(), pub.getPublicExponent());
        PrivateKey pri2 = RSAUtils.generateRSAPrivateKey(pub.getModulus(), ((RSAPrivateKey) kp.getPrivate()).getPrivateExponent());
        byte[] data = "abc".getBytes("UTF-8"), sig = RSAUtils.sign(data, pri2);
        // The signature from the rebuilt private key equals the original key's signature byte for
        // byte.
        assertArrayEquals(RSAUtils.sign(data, kp.getPrivate()), sig);
        assertTrue(RSAUtils.verify(data, sig, pub2));
        // Changing one character of the data makes verification fail.
        assertFalse(RSAUtils.verify("abd".getBytes("UTF-8"), sig, pub));
    }

    @Test
    public void testHexConversionRules() {
        assertEquals("0AFF", RSAUtils.toHexString(new byte[]{0x0A, (byte) 0xFF}));
        assertArrayEquals(new byte[]{10, -1}, RSAUtils.hexStringToBytes("0aff"));
        // With odd length, ABC gives a single byte, -85 = 0xAB, so the trailing character is
        // dropped.
        assertArrayEquals(new byte[]{-85}, RSAUtils.hexStringToBytes("ABC"));
        // Non-hex characters do not throw; zz yields the byte -1.
        assertArrayEquals(new byte[]{-1}, RSAUtils.hexStringToBytes("zz"));
        // Empty input gives null, not an empty array.
        assertNull(RSAUtils.hexStringToBytes(""));
    }

    @Test
    public void testMainRunsSelfTestToTheEnd() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // main prints to System.out, so the output is captured as UTF-8 and the old stream is
        // restored in finally.
        System.setOut(new PrintStream(out, false, "UTF-8"));
        try {
            RSAUtils.main(new String[0]);
            System.out.flush();
        } finally {
            System.setOut(old);
        }
        String text = out.toString("UTF-8");
        // The captured text must split into 65537 lines.
        assertEquals(65537, text.split("\n").length);
        // The last two lines must match exactly and use the platform line separator.
        assertTrue(text.endsWith("FFFF-1:-1true" + System.lineSeparator() + "***************" + System.lineSeparator()));
    }
}
