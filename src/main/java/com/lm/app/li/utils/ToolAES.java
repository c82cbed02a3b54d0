/*
 * Encrypts and decrypts byte arrays with AES/ECB/PKCS5Padding. decrypt reverses encrypt only with
 * the same key bytes, which getKey decodes from the Base64 constant.
 */
package com.lm.app.li.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密 (AES/ECB/PKCS5Padding)。
 * KEY_BASE64 是应用唯一的密钥: BaseActivity.getData 用它加密, 二维码解析用它解密。
 */
public class ToolAES {

    /** 16 字节 AES 密钥的 Base64 形式 */
    public static final String KEY_BASE64 = "KaZn9m9f8jTtDnu5QuWCpQ==";

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** 解码后的密钥字节 */
    public static byte[] getKey() {
        return Base64.decode(KEY_BASE64, Base64.NO_PADDING);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // A new Cipher is created per call, so calls on different threads share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        // Padding rounds up to whole 16-byte blocks: 20 input bytes give 32 output bytes.
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
