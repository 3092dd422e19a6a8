/*
 * Static helpers that encrypt text with AES and decrypt it again, each call building a fresh
 * Cipher, so calls share no state. The 128-bit methods first force the key to 16 characters with
 * cutKey and use its first 16 UTF-8 bytes. The 256-named and PKCS7 methods pass the key bytes to
 * AES unchanged, so the key's byte length decides the AES variant. Cipher bytes are returned as
 * Base64 or lowercase hex text, and the two hex helpers invert each other. getTargetSecret turns a
 * text into a 32-character uppercase MD5 hex string after stringToAscii remaps its characters.
 */
package com.valderia.core.utils.encrypt;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具。提供AES-ECB-PKCS5、AES-ECB-PKCS7及AES-CBC等加密方案
 */
public class AESUtil {

    /**
     * Pads a short key on the right with '0' characters up to wantLength, so "abc" becomes "abc"
     * followed by thirteen '0's; a key of wantLength or more characters is cut to its first 16.
     * Each character encodes to at least one UTF-8 byte, so callers always find the 16 bytes they
     * read. A null key throws NullPointerException.
     */
    private static String cutKey(int wantLength, String key) {
        if (key.length() < wantLength) {
            int temp_need_pads = wantLength - key.length();
            StringBuilder key_builder = new StringBuilder();
            for (int ci = 0; ci < temp_need_pads; ++ci) {
                key_builder.append('0');
            }
            return key + key_builder.toString();
        } else {
            return key.substring(0, 16);
        }
    }


    /**
     * 解密，采用AES-128-ECB加密，PCKS5Padding填充方案，BASE64编码
     * @param secretKey 原始密钥
     * @param cipherText 密文
     * @return 解密后的字符串
     * @throws Exception 各种解密错误
     */
    public static String decryptAesEcbP5_128_Base64(String secretKey, String cipherText) throws Exception {
        // The offset and length arguments below keep only the first 16 UTF-8 bytes, giving AES-128
        // even when multi-byte characters make the encoded key longer.
        String cutKey = cutKey(16, secretKey);
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secret_key);
        //解密
        byte[] decBytes = cipher.doFinal(Base64.decode(cipherText));
        // doFinal checks and strips the PKCS5 padding, so a wrong key or damaged cipher text
        // surfaces here as an exception that reaches the caller uncaught.
        return new String(decBytes, "UTF-8");
    }

    /**
     * 加密，采用AES-128-ECB加密，PCKS5Padding填充方案，BASE64编码
     * @param secretKey 原始密钥
     * @param plainText 要加密的明文
     * @return 加密后的字符串
     * @throws Exception 各种加密错误
     */
    public static String encryptAesEcbP5_128_Base64(String secretKey, String plainText) throws Exception {
        String cutKey = cutKey(16, secretKey);
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret_key);
        //加密
        byte[] encBytes = cipher.doFinal(plainText.getBytes("utf-8"));
        // PKCS5 always adds padding, so the cipher text is the UTF-8 length rounded up to the next
        // multiple of 16: 16 input bytes give 32 cipher bytes before Base64.
        return Base64.encode(encBytes);
    }

    /**
     * 加密，采用AES-128-ECB加密，PCKS5Padding填充方案，16进制编码
     * @param secretKey 原始密钥
     * @param plainText 要加密的明文
     * @return 加密后的字符串
     * @throws Exception 各种加密错误
     */
    public static String encryptAesEcbP5_128_hex(String secretKey, String plainText) throws Exception {
        String cutKey = cutKey(16, secretKey);
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret_key);
        //加密
        byte[] encBytes = cipher.doFinal(plainText.getBytes("utf-8"));
        // Uses the same cipher setup as the Base64 variant and differs only in writing two
        // lowercase hex digits per byte, so its output pairs with decryptAesEcbP5_128_hex.
        return parseBytesToHexString(encBytes);
    }

    /**
     * 解密，采用AES-128-ECB加密，PCKS5Padding填充方案，16进制编码
     * @param secretKey 原始密钥
     * @param cipherText 要解密的密文
     * @return 解密后的字符串
     * @throws Exception 各种解密错误
     */
    public static String decryptAesEcbP5_128_hex(String secretKey, String cipherText) throws Exception {
        String cutKey = cutKey(16, secretKey);
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The hex input is parsed just before doFinal: a trailing odd character is dropped, and a
        // non-hex character throws NumberFormatException before any decryption.
        cipher.init(Cipher.DECRYPT_MODE, secret_key);
        //解密
        byte[] decBytes = cipher.doFinal(parseHexStringToBytes(cipherText));
        return new String(decBytes, "UTF-8");
    }

    /**
     * 加密，采用AES-CBC加密，128密钥长度，0码填充，16进制编码
     * @param secretKey 原始密钥
     * @param iv iv向量，需和密钥等长
     * @param plainText 要加密的明文
     * @return 加密后的字符串
     * @throws Exception 各种加密错误
     */
    public static String encryptAesCbc_128_hex(String secretKey, String iv, String plainText) throws Exception {
        // The key is forced to 16 characters as in the ECB methods. The iv string is encoded with
        // the platform default charset, and init throws InvalidAlgorithmParameterException unless
        // that gives exactly 16 bytes.
        String cutKey = cutKey(16, secretKey);
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        //设置AES加密算法（不填充，由下面手动补0）
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        //初始化加密向量
        cipher.init(Cipher.ENCRYPT_MODE, secret_key, new IvParameterSpec(iv.getBytes()));
        int blockSize = cipher.getBlockSize();
        byte[] plainBytes = plainText.getBytes("utf-8");
        int plainLen = plainBytes.length;
        // NoPadding needs whole blocks, so the text is zero-filled by hand. For example, 20 bytes
        // with a block size of 16 give spare 4, pad_size 12 and target_len 32.
        int spare = plainLen % blockSize;
        if (spare != 0) {
            int pad_size = blockSize - spare;
            //构造新的pad发送到加密模块进行加密，补0的位数应为目标数的整数倍
            int target_len = plainLen + pad_size;
            // A new Java byte array starts all zeros, so copying the plain bytes into its front
            // leaves zero padding in the tail.
            byte[] bytes = new byte[target_len];
            System.arraycopy(plainBytes, 0, bytes, 0, plainBytes.length);
            //加密
            byte[] encBytes = cipher.doFinal(bytes);
            return parseBytesToHexString(encBytes);
        }
        else {
            // Block-aligned text, including empty text, is encrypted as is, with no extra padding
            // block.
            return parseBytesToHexString(cipher.doFinal(plainBytes));
        }
    }

    /**
     * 解密，采用AES-256-ECB加密，PCKS5Padding填充方案，BASE64编码
     * @param secretKey 原始密钥
     * @param cipherText 密文
     * @return 解密后的字符串
     * @throws Exception 各种解密错误
     */
    public static String decryptAesEcbP5_256_Base64(String secretKey, String cipherText) throws Exception {
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("utf-8"), "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The raw UTF-8 key bytes are used without cutting, so init accepts only 16, 24 or 32
        // bytes (AES-128, -192 or -256) and throws InvalidKeyException for any other length.
        // AES-256 needs a 32-byte key.
        cipher.init(Cipher.DECRYPT_MODE, secret_key);
        //解密
        byte[] decBytes = cipher.doFinal(Base64.decode(cipherText));
        return new String(decBytes, "UTF-8");
    }

    /**
     * 加密，采用AES-256-ECB加密，PCKS5Padding填充方案，BASE64编码
     * @param secretKey 原始密钥
     * @param plainText 要加密的明文
     * @return 加密后的字符串
     * @throws Exception 各种加密错误
     */
    public static String encryptAesEcbP5_256_Base64(String secretKey, String plainText) throws Exception {
        // 转化成JAVA的密钥格式
        SecretKeySpec secret_key = new SecretKeySpec(secretKey.getBytes("utf-8"), "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS5Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret_key);
        //加密
        byte[] encBytes = cipher.doFinal(plainText.getBytes("utf-8"));
        // Decrypts back through decryptAesEcbP5_256_Base64 when given the same raw key.
        return Base64.encode(encBytes);
    }

    /**
     * 解密，采用AES-256-ECB加密，PCKS7Padding填充方案，BASE64编码
     *
     * @param secretKey 原始密钥
     * @param cipherText 密文
     * @return 解密后的字符串，解密失败时返回null
     * @throws Exception 各种解密错误
     */
    public static String decryptAesEcbP7_256Base64(String secretKey, String cipherText) throws Exception {
        // 转化成JAVA的密钥格式
        byte[] finalKey = secretKey.getBytes("utf-8");
        // The key bytes are used as is, with the same 16, 24 or 32-byte rule as the 256 methods.
        SecretKeySpec secret_key = new SecretKeySpec(finalKey, "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS7Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        // Cipher.getInstance throws NoSuchAlgorithmException unless a registered security provider
        // supports the PKCS7Padding name. That error, like init and Base64 errors, is thrown to
        // the caller.
        cipher.init(Cipher.DECRYPT_MODE, secret_key);
        //解密
        byte[] decBytes = Base64.decode(cipherText);
        // Only doFinal and the text decoding are guarded, so a wrong key or corrupt cipher text
        // yields null instead of an exception.
        try{
            decBytes = cipher.doFinal(decBytes);
            return new String(decBytes, "utf-8");
        }
        catch(Exception ex){
            return null;
        }
    }

    /**
     * 加密，采用AES-256-ECB加密，PCKS7Padding填充方案，BASE64编码
     *
     * @param secretKey 原始密钥
     * @param plainText 要加密的明文
     * @return 加密后的字符串
     * @throws Exception 各种加密错误
     */
    public static String encryptAesEcbP7_256Base64(String secretKey, String plainText) throws Exception {
        // 转化成JAVA的密钥格式
        byte[] finalKey = secretKey.getBytes("utf-8");
        SecretKeySpec secret_key = new SecretKeySpec(finalKey, "AES");
        //设置加密算法：AES,电码本加密模式（ECB）,填充方式PKCS7Padding
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
        // The same provider requirement for PKCS7Padding applies here. For 16-byte AES blocks,
        // PKCS7 and PKCS5 produce the same padding bytes.
        cipher.init(Cipher.ENCRYPT_MODE, secret_key);
        //加密
        byte[] encBytes = cipher.doFinal(plainText.getBytes("utf-8"));
        return Base64.encode(encBytes);
    }

    /**
     * 获取密钥值(用MD5得出密钥，密钥位数为128位)。
     *
     * @return
     *            密钥值
     */
    private static String getMD5(String plainText) {
        // The hex digits here are uppercase, unlike the lowercase output of parseBytesToHexString.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset. getTargetSecret only passes ASCII
            // produced by stringToAscii, so its hash does not depend on platform.
            byte[] strTemp = plainText.getBytes();
            // 使用MD5创建消息摘要
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            // MD5的计算结果是一个128位的长整数,
            // 用字节表示就是16个字节
            byte[] md = mdTemp.digest();
            // 每个字节用16进制表示的话,使用两个字符，
            // 所以表示成16进制需要32个字符
            char str[] = new char[16 * 2];
            // 表示转换结果中对应的字符位置
            int k = 0;
            // 从第一个字节开始，对 MD5 的每一个字节
            // 转换成16进制字符的转换
            for (int i = 0; i < 16; i++) {
                // 取第i个字节
                byte byte0 = md[i];
                // 取字节中高4位的数字转换,
                // >>> 为逻辑右移,将符号位一起右移
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                // 取字节中低4位的数字转换
                str[k++] = hexDigits[byte0 & 0xf];
            }

            // Each byte becomes two characters, high nibble first: byte 0xAB (-85 as a Java byte)
            // yields "AB". Masking with 0xf drops the sign bits that remain after the byte is
            // widened to int, giving 32 characters in all.
            return new String(str);
        } catch (Exception e) {
            // Reached only on failure, such as MD5 being unavailable; the trace is printed and
            // null is returned, which getTargetSecret passes on.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Remaps the text and then hashes it, so "a1" becomes "97b" before hashing. The same input
     * always gives the same 32-character uppercase hex string.
     */
    public static String getTargetSecret(String plainText) {

        String ascii = stringToAscii(plainText);
        return getMD5(ascii);
    }

    /**
     * Writes two lowercase hex digits per byte, masking with 0xFF so negative bytes map to 80–ff.
     * Byte -1 gives "ff", and byte 10 gives "0a" once the leading zero is added; an empty array
     * gives an empty string.
     */
    private static String parseBytesToHexString(byte[] byteArray) {
        StringBuilder strbud = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            String leftStr = Integer.toHexString(0xFF & byteArray[i]);
            if ((0xFF & byteArray[i]) <= 0xf) {
                strbud.append("0" + leftStr);
            } else {
                strbud.append(leftStr);
            }
        }

        return strbud.toString();
    }

    /**
     * Reads two hex characters per byte, high digit first: "7f" gives 7*16+15 = 127, and "ff"
     * gives 255, which the cast stores as byte -1. Upper or lower case is accepted, an odd final
     * character is ignored, and a non-hex character throws NumberFormatException.
     */
    private static byte[] parseHexStringToBytes(String hexString) {
        byte[] resultBytes = new byte[hexString.length() / 2];
        for(int sp = 0; sp < hexString.length() / 2; ++sp) {
            int currentData = 16 * Integer.parseInt(hexString.substring(sp * 2, sp * 2 + 1), 16) + Integer.parseInt(hexString.substring(sp * 2 + 1, sp * 2 + 2), 16);
            resultBytes[sp] = (byte)(currentData);
        }

        return resultBytes;
    }

    /**
     * Replaces each digit 0–9 with the letter a–j and every other char with its decimal code, so
     * "A0z" becomes "65a122". A null value throws NullPointerException.
     */
    public static String stringToAscii(String value)
    {
        StringBuffer sbu = new StringBuffer();
        char[] chars = value.toCharArray(); //将字符串转为字符数组
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] == '0') {
                sbu.append("a");
            } else if (chars[i] == '1') {
                sbu.append("b");
            } else if (chars[i] == '2') {
                sbu.append("c");
            } else if (chars[i] == '3') {
                sbu.append("d");
            } else if (chars[i] == '4') {
                sbu.append("e");
            } else if (chars[i] == '5') {
                sbu.append("f");
            } else if (chars[i] == '6') {
                sbu.append("g");
            } else if (chars[i] == '7') {
                sbu.append("h");
            } else if (chars[i] == '8') {
                sbu.append("i");
            } else if (chars[i] == '9') {
                sbu.append("j");
            } else {
                sbu.append((int)chars[i]);
            }
        }
        return sbu.toString();
    }
}
