/*
 * Decrypts a QR code parameter: the URL-safe Base64 is decoded, the bytes are decrypted with
 * AES/ECB/PKCS5Padding under a fixed built-in key, and the result is read as UTF-8. One shared
 * instance is created lazily.
 */
package utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 医生二维码内容的解密：二维码链接的 code 参数是 URL 安全的 Base64，里面是 AES 加密的 "医生id|..."。
 * 后台的真实算法和密钥不在本项目中：这里的 AES 与 KEY 是项目自定的替身，与替身后台（stubs/backend）生成的二维码配对。
 */
public class CryptoUtils {
    private static final byte[] KEY = "hm-doctor-qrcode".getBytes(StandardCharsets.UTF_8);
    private static CryptoUtils instance;

    private CryptoUtils() {
    }

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized CryptoUtils getInstance() {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    public String decrypt(String code) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, leaving callers only the key and
            // data exceptions to handle.
            throw new IllegalStateException(e);
        }
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] data;
        try {
            data = Base64.decode(code, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            // Bad Base64 is reported as BadPaddingException, so callers handle undecodable and
            // undecryptable codes the same way.
            throw new BadPaddingException("not base64");
        }
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
