package com.valderia.core.utils.app;

public class BinaryUtils {

    /**
     * Writes the value big-endian into the first 8 bytes of out.
     */
    public static void longToByteArray(long value, byte[] out) {
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >>> (56 - 8 * i));
        }
    }

    /**
     * Reads a big-endian long from the first 8 bytes.
     */
    public static long byteArrayToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }
}
