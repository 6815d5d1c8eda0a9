/*
 * Checks the request-parameter and password helpers with a fixed 8-character DES key. The round
 * trip undoes each encoding layer in reverse order and must give back the original JSON byte for
 * byte.
 */
package com.rallefen.xutils.mycustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.rallefen.xutils.mycustom.encrypt.Base64;
import com.rallefen.xutils.mycustom.encrypt.DESEncrypt;
import com.rallefen.xutils.mycustom.encrypt.HttpGZipCompress;

import org.junit.Test;

import java.net.URLDecoder;

/** The request parameter encoding: gzip, DES, Base64, then URL encoding. */
public class ParamsUtilsTest {
    private static final String KEY = "12345678";

    @Test
    public void paramsSurviveTheRoundTrip() throws Exception {
        String json = "{\"loginUser\":\"13800000000\",\"pwd\":\"a+b/c=\"}";
        String sent = ParamsUtils.URLEncoderEncryptStr(json, KEY);
        // URL decoding comes first because Base64 output can contain +, / and =, which URL
        // encoding rewrites.
        byte[] des = Base64.decode(URLDecoder.decode(sent, "utf-8").getBytes());
        byte[] plain = HttpGZipCompress.decompress(DESEncrypt.Decrypt(des, KEY));
        assertEquals(json, new String(plain, "utf-8"));
    }

    @Test
    public void passwordsDecryptOnlyWithTheirKey() {
        String cipher = ParamsUtils.encrptyPwdStr("secret", KEY);
        assertEquals("secret", ParamsUtils.decryptPwdStr(cipher, KEY));
        // Decrypting with a different 8-character key must not give back the plain text.
        assertNotEquals("secret", ParamsUtils.decryptPwdStr(cipher, "87654321"));
    }
}
