/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding through the standard javax.crypto
 * API. Every method derives a key from the key string with getDesKey, builds a fresh Cipher and
 * initialises it with the same fixed IV. Output from Encrypt is therefore readable only by Decrypt
 * with the same key string. The byte-array pair runs doFinal in one step, while the stream pair
 * pipes data through a CipherInputStream or CipherOutputStream into a memory buffer. No state is
 * kept between calls.
 */
package com.rallefen.xutils.mycustom.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 功能：Des加密和解密<br>
 * 采用/DES/CBC/PKCS5Padding的模式进行处理，同时使用一个固定的ＩＶ用于加解密
 *  */
public abstract class DESEncrypt {
    private static final String DES_ALGORITHM_KEY = "DES";
    private static final String DES_TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * The IV is 8 bytes, the DES block size, and all four methods share it. IvParameterSpec reads
     * exactly these 8 bytes from offset 0.
     */
    private static byte[] DES_ENCRYPTION_IV = new byte[]{0x73, 0x68, 0x69, 0x6e, 0x6f, 0x77, 0x49, 0x56};

    /**
     * 功能：对字节数组加密
     *
     * @param byteD   需要加密的字节数组
     * @param keyData Des加密key，用于加解密类对称
     * @return 返回加密后的字节数组
     * @throws Exception
     */
    public static byte[] Encrypt(byte[] byteD, String keyData) throws Exception {
        Key secretKey = getDesKey(keyData);
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        IvParameterSpec IV = new IvParameterSpec(DES_ENCRYPTION_IV, 0, 8);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IV);
        // PKCS5 padding always adds 1 to 8 bytes, so the output is the next multiple of 8 above
        // the input length: 13 bytes give 16, and 16 bytes give 24.
        return cipher.doFinal(byteD);
    }

    /**
     * 功能：对字节数组解密
     *
     * @param byteD   需要解密的字节数组
     * @param keyData Des加密key，用于加解密类对称
     * @return 返回解密后的字节数组
     * @throws Exception
     */
    public static byte[] Decrypt(byte[] byteD, String keyData) throws Exception {
        Key secretKey = getDesKey(keyData);
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        IvParameterSpec IV = new IvParameterSpec(DES_ENCRYPTION_IV, 0, 8);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IV);
        // doFinal checks and strips the padding. A wrong key or damaged input usually fails here
        // with a BadPaddingException, which is passed on to the caller.
        byte[] byteM = cipher.doFinal(byteD);
        return byteM;
    }

    /**
     * 功能：对输入流加密
     *
     * @param input   需要加密的输入流
     * @param keyData Des加密key，用于加解密类对称
     * @return 返回字节数组
     * @throws Exception
     */

    public static byte[] Encrypt(InputStream input, String keyData)
            throws Exception {
        Key secretKey = getDesKey(keyData);
        ByteArrayOutputStream out = null;
        CipherInputStream cin = null;
        try {

            out = new ByteArrayOutputStream(1024);
            Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
            IvParameterSpec IV = new IvParameterSpec(DES_ENCRYPTION_IV, 0, 8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IV);
            cin = new CipherInputStream(input, cipher);
            byte[] buffer = new byte[1024];
            int r;
            // CipherInputStream returns -1 only after the cipher's final padded block has been
            // produced, so this loop collects the whole ciphertext.
            while ((r = cin.read(buffer)) >= 0)
                out.write(buffer, 0, r);
            return out.toByteArray();
        } finally {
            // Errors while closing are swallowed, so they never replace the returned result or an
            // exception already in flight.
            try {
                if (out != null)
                    out.close();
                if (cin != null)
                    cin.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * 功能：对输入流解密
     *
     * @param input   需要解密的输入流
     * @param keyData Des加密key，用于加解密类对称
     * @return 返回字节数组
     * @throws Exception
     */
    public static byte[] Decrypt(InputStream input, String keyData)
            throws Exception {
        Key secretKey = getDesKey(keyData);
        ByteArrayOutputStream out = null;
        CipherOutputStream cout = null;
        try {
            Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
            IvParameterSpec IV = new IvParameterSpec(DES_ENCRYPTION_IV, 0, 8);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IV);
            out = new ByteArrayOutputStream(1024);
            cout = new CipherOutputStream(out, cipher);
            byte[] buffer = new byte[1024];
            int r;
            while ((r = input.read(buffer)) >= 0)
                cout.write(buffer, 0, r);
            // cout is set to null after this close so that the finally block does not close it a
            // second time.
            cout.close();
            cout = null;
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so its contents can still be read
                // by toByteArray after the finally block.
                if (out != null)
                    out.close();
                if (cout != null)
                    cout.close();
            } catch (Exception e2) {
            }
        }
        // 关闭CipherOutputStream后最后一块才写入out
        return out.toByteArray();
    }

    /**
     * 功能：获得SecretKey对象
     *
     * @param keyData generateSecret(DESKeySpec desKeySpec)
     *                需要的参数，实质是明文生成密文的key，用于加解密类对称
     * @return 返回SecretKey对象
     * @throws Exception
     */
    private static Key getDesKey(String keyData) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key string, encoded in the platform default
        // charset, and ignores the rest. It throws an InvalidKeyException if there are fewer than
        // 8 bytes.
        DESKeySpec dks = new DESKeySpec(keyData.getBytes());
        Key key = SecretKeyFactory.getInstance(
                DES_ALGORITHM_KEY).generateSecret(dks);
        return key;
    }
}
