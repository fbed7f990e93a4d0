/*
 * Each request takes a fresh ts from the clock, and that ts is sent in the clear and also mixed
 * into the key, so the key and IV change with every millisecond. encryptMap serializes the whole
 * request bean with Gson, so the bean's field names become the keys of the JSON inside d.
 */
package com.belnevex.mtsdk.crypto;

import android.util.ArrayMap;
import android.util.Base64;

import com.belnevex.mtsdk.core.base.bean.MeritBaseUserRequest;
import com.belnevex.mtsdk.core.base.util.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request cipher: AES/CBC/PKCS5Padding whose key and IV are the two halves of
 * SHA-256(SDK_KEY + ts); the result is Base64 without line breaks. The backend derives the same
 * key from the ts field sent beside d.
 */
public class Encryptor {
    public static final String SDK_KEY = "mtsdk-request-key";

    public static String encryptTS(String plain, String ts) {
        try {
            // SHA-256 gives 32 bytes: bytes 0 to 15 become the AES-128 key and bytes 16 to 31 the
            // IV.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((SDK_KEY + ts).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure becomes unchecked, and from encryptMap that leaves ts already in params
            // but d absent.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts ts and d (the encrypted JSON of the request) into params.
     */
    public static void encryptMap(ArrayMap<String, String> params, MeritBaseUserRequest request) {
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("ts", ts);
        params.put("d", encryptTS(GsonUtil.toJson(request), ts));
    }
}
