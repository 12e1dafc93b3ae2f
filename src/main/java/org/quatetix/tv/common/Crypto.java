/*
 * Wraps javax.crypto AES encryption and decryption for the four transformation strings declared
 * below, and adds Base64 text helpers, key generation and Signature lookup. The text helpers
 * convert strings to UTF-8 bytes and Base64 without line wrapping around the byte-level
 * aes_encrypt and aes_decrypt. Those two choose IV or no-IV initialisation from whether an IV is
 * given. Failures surface as unchecked exceptions, so callers need no try blocks.
 */
package org.quatetix.tv.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    public static final String  AES_CBC_PKCS7Padding  = "AES/CBC/PKCS7Padding";
    public static final String  AES_CBC_PKCS5Padding  = "AES/CBC/PKCS5Padding";
    public static final String  AES_ECB_PKCS7Padding  = "AES/ECB/PKCS7Padding";
    public static final String  AES_ECB_PKCS5Padding  = "AES/ECB/PKCS5Padding";

    private static final String AES_ALGORITHM         = "AES";
    private static String       PROVIDER_NAME         = "BC";

    /**
     * Inverse of aes_decrypt_base64_UTF8 when both get the same transformation, key and IV;
     * NO_WRAP keeps the output on one line.
     */
    public static String aes_encrypt_base64_UTF8(String transformation, String text, byte[] key, byte[] ivi) {
        byte[] data = aes_encrypt(transformation, text.getBytes(StandardCharsets.UTF_8), key, ivi);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
    // PKCS5, PKCS7
    public static byte[] aes_encrypt(String transformation, byte[] data, byte[] key, byte[] ivi) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // A non-empty IV is passed on, as the CBC transformations need; a null or empty IV
            // means init with the key alone, as the ECB ones expect.
            if (ivi != null && ivi.length > 0) {
                IvParameterSpec ivSpec = new IvParameterSpec(ivi);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, AES_ALGORITHM), ivSpec);
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, AES_ALGORITHM));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("数据加密发生错误");
        }
    }

    public static String aes_decrypt_base64_UTF8(String transformation, String text, byte[] key, byte[] ivi) {
        // Base64 is decoded first, so malformed Base64 throws before any cipher is created.
        byte[] data = aes_decrypt(transformation, Base64.decode(text, Base64.NO_WRAP), key, ivi);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] aes_decrypt(String transformation,
                                     byte[] data, byte[] key, byte[] ivi){
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec key_spec = new SecretKeySpec(key, AES_ALGORITHM);
            // Same IV rule as aes_encrypt, tested in the opposite order; decryption must get the
            // IV that was used to encrypt.
            if (ivi == null || ivi.length <= 0) {
                cipher.init(Cipher.DECRYPT_MODE, key_spec);
            } else {
                IvParameterSpec iv = new IvParameterSpec(ivi);
                cipher.init(Cipher.DECRYPT_MODE, key_spec, iv);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
    }

    public static String genAesKey(int len) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(AES_ALGORITHM);// 实例化密钥生成器
        keyGen.init(len);// 初始化密钥生成器AES要求密钥长度为128位、192位、256位
        SecretKey key = keyGen.generateKey();// 生成密钥
        // Returns the raw key bytes as Base64; for example, len 128 gives 16 bytes and a
        // 24-character string.
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    public static Signature getSignature(String alg) {
        try {
            return Signature.getInstance(alg);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
