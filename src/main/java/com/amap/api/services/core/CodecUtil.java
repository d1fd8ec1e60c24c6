/*
 * Converts bytes to Base64 text without line breaks, and back; decode reads the decoded bytes as
 * UTF-8 text.
 */
package com.amap.api.services.core;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 text of stored fields.
 */
public class CodecUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
