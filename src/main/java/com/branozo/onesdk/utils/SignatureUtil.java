package com.branozo.onesdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class SignatureUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The request signature for a parameter map: the non-empty parameters other than the signature
     * itself, as "key=value" joined by "&" in key order, then "&" and the digest of the key, digested.
     */
    public static String sign(Map<String, String> params, String key) {
        Map<String, String> signed = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()) && !"signature".equals(entry.getKey())
                    && !"signMethod".equals(entry.getKey())) {
                signed.put(entry.getKey(), entry.getValue());
            }
        }
        return digest(ParamUtil.join(signed) + "&" + digest(key));
    }

    /**
     * SHA1withRSA signature of the UTF-8 text with a Base64 PKCS#8 private key.
     */
    public static byte[] sign(String content, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decode(privateKey)));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return signature.sign();
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
