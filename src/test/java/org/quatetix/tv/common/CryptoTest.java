package org.quatetix.tv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        String secret = Crypto.aes_encrypt_base64_UTF8(Crypto.AES_CBC_PKCS5Padding, "极光 TV store", KEY, IV);
        assertEquals("极光 TV store", Crypto.aes_decrypt_base64_UTF8(Crypto.AES_CBC_PKCS5Padding, secret, KEY, IV));
    }

    @Test
    public void aWrongKeyFailsWithIllegalArgument() {
        String secret = Crypto.aes_encrypt_base64_UTF8(Crypto.AES_ECB_PKCS5Padding, "some text", KEY, null);
        byte[] wrongKey = "abcdef0123456789".getBytes(StandardCharsets.UTF_8);
        assertThrows(IllegalArgumentException.class,
            () -> Crypto.aes_decrypt_base64_UTF8(Crypto.AES_ECB_PKCS5Padding, secret, wrongKey, null));
    }
}
