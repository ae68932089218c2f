/*
 * Creates RSA keys, signs and verifies data with MD5withRSA, and converts byte arrays to and from
 * upper-case hex text. Every crypto method asks the JCA for its algorithm with a new Bouncy Castle
 * provider instance, so nothing has to be registered globally first. The hex helpers pair up:
 * toHexString writes two characters per byte and hexStringToBytes reads them back two at a time.
 * main checks that round trip for every two-byte value.
 */
package com.fr.privilege.filter.core;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAUtils {

    public static KeyPair generateKeyPair(int keySize) throws Exception {
        // A fresh SecureRandom seeds generation, so each call yields a different pair of keySize
        // bits.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA", new BouncyCastleProvider());
        keyGen.initialize(keySize, new SecureRandom());
        return keyGen.generateKeyPair();
    }

    /**
     * Rebuilds a public key from its two numbers, e.g. a modulus and exponent kept as hex and
     * parsed into BigIntegers.
     */
    public static RSAPublicKey generateRSAPublicKey(
            BigInteger modulus, BigInteger publicExponent) throws Exception {
        KeyFactory kf = KeyFactory.getInstance("RSA", new BouncyCastleProvider());
        RSAPublicKeySpec keySpec =
                new RSAPublicKeySpec(modulus, publicExponent);
        return (RSAPublicKey) kf.generatePublic(keySpec);
    }

    /**
     * Same as the public-key builder but pairs the modulus with the private exponent.
     */
    public static RSAPrivateKey generateRSAPrivateKey(BigInteger modulus, BigInteger privateExponent) throws Exception {
        KeyFactory kf = KeyFactory.getInstance("RSA", new BouncyCastleProvider());
        RSAPrivateKeySpec keySpec =
                new RSAPrivateKeySpec(modulus, privateExponent);
        return (RSAPrivateKey) kf.generatePrivate(keySpec);
    }

    /**
     * Produces the signature that verify checks; both sides must use the same MD5withRSA algorithm
     * and matching key pair.
     */
    public static byte[] sign(byte[] data, PrivateKey pkey) throws Exception {
        Signature sig = Signature.getInstance("MD5withRSA", new BouncyCastleProvider());
        sig.initSign(pkey, new SecureRandom());
        sig.update(data);
        return sig.sign();
    }

    public static boolean verify(byte[] data, byte[] signature,
                                 PublicKey pubkey) throws Exception {
        Signature sig = Signature.getInstance("MD5withRSA", new BouncyCastleProvider());
        sig.initVerify(pubkey);
        sig.update(data);
        // Returns false when the signature does not match the data; problems with the key or
        // signature format surface as exceptions.
        return sig.verify(signature);
    }


    /**
     * 字节数组转hex字符串
     */
    public static String toHexString(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xff reads the byte as unsigned, so -1 becomes "ff" instead of a
            // negative int's eight hex digits.
            String s = Integer.toHexString(src[i] & 0xff);
            if (s.length() == 1) {
                // Pads to two characters so byte boundaries stay fixed, e.g. 10 gives "a", then
                // "0a", then "0A".
                s = '0' + s;
            }
            stringBuffer.append(s.toUpperCase());
        }

        return stringBuffer.toString();
    }

    /**
     * 字符串转换为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input gives null, not an empty array, so callers must check before using
        // the result.
        if (hexString == null || "".equals(hexString)) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Integer division drops a trailing odd character, e.g. "0A1" gives length 1 and a single
        // byte 0x0A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character fills the high four bits and the second the low four, e.g. "7F"
            // gives 7 << 4 | 15 = 127.
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    /**
     * 字符转换为字节
     */
    private static byte charToByte(char c) {
        // The character's position in the digit string is its value, e.g. 'C' gives 12;
        // upper-casing in the caller lets lowercase digits match.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static void main(String[] args) throws Exception {
        byte[] bytes = new byte[2];
        // Walks all 65536 two-byte values, printing each result and exiting at the first one that
        // does not survive the round trip.
        for (int i = 0; i < 256; i++) {
            for (int j = 0; j < 256; j++) {
                bytes[0] = (byte) i;
                bytes[1] = (byte) j;
                String str = toHexString(bytes);
                byte[] bytes2 = hexStringToBytes(str);
                boolean success = (bytes[0] == bytes2[0])
                        && (bytes[1] == bytes2[1]) && (bytes2.length == 2);
                if (!success) {
                    System.out.println(str + bytes[0] + ":" + bytes[1] + success);
                    System.exit(0);
                }
                System.out.println(str + bytes[0] + ":" + bytes[1] + success);
            }
        }
        System.out.println("***************");
    }
}
