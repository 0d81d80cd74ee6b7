/*
 * Decrypts AES-CBC data with PKCS7 padding, either from raw bytes or from Base64 text that decodes
 * to a UTF-8 string.
 */
package com.mm.android.phone.utility;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.mm.android.mobilecommon.utils.Base64Utils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AESUtils {

    private static final Logger logger = LoggerFactory.getLogger(AESUtils.class);

    static {
        if(Security.getProvider("BC")==null){
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static String decryptBase64(String content, byte[] key, String iv) throws Exception{

        byte[] decrypt = decrypt(Base64Utils.decode(content), key, iv);
        if (decrypt == null) {
            return null;
        }
        return new String(decrypt,"UTF-8");

    }

    public static byte[] decrypt(byte[] content, byte[] key, String iv) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key,"AES");
        // The IV is the UTF-8 bytes of the given string, so it must encode to exactly 16 bytes;
        // otherwise init throws. The key must be 16, 24 or 32 bytes.
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,ivParameterSpec);
        // Throws on wrong key, IV or corrupted padding instead of returning partial data.
        return cipher.doFinal(content);
    }

}
