package com.valderia.core.utils.encrypt;

import java.nio.charset.Charset;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    /** Base64 of the text's bytes in the given charset. */
    public static String encode(String text, String charset) {
        return encode(text.getBytes(Charset.forName(charset)));
    }

    /** The text whose bytes, in the given charset, the Base64 string holds. */
    public static String decode(String base64, String charset) {
        return new String(decode(base64), Charset.forName(charset));
    }
}
