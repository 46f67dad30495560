package com.raltedex.fwlibrary.base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding; the 128-bit key is the first half of SHA-256(token + key + userId), so
 * both ends derive it from the same three values. The output is Base64 of a random 16-byte IV
 * followed by the cipher text.
 */
public class AESUtils
{
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final SecretKeySpec mKey;

    public AESUtils(String token, String key, int userId)
    {
        try
        {
            String seed = (token == null ? "" : token) + (key == null ? "" : key) + userId;
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF_8));
            mKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String data)
    {
        try
        {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data.getBytes(UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e)
        {
            throw new IllegalStateException("加密失败", e);
        }
    }

    /**
     * Throws when the data is not Base64, too short, or was not encrypted with this key.
     */
    public String decrypt(String data)
    {
        try
        {
            byte[] in = Base64.getDecoder().decode(data.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
        } catch (Exception e)
        {
            throw new IllegalStateException("解密失败", e);
        }
    }
}
