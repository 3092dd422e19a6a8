/*
 * Wraps an AES key in two ready Cipher objects, one for encryption and one for decryption, built
 * once by a constructor and reused by every instance method. The constructor chosen fixes the
 * scheme: ECB with PKCS5 using the raw key or a key forced to 16 characters, or CBC without
 * padding using a caller-given IV. Instance methods are synchronized because the two ciphers are
 * shared state, and each doFinal returns its cipher to the state set by init. Static helpers cover
 * one-off PKCS7 encryption and decryption, a lazily built default instance, and the same MD5 key
 * derivation as AESUtil.
 */
package com.valderia.core.utils.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
@Deprecated
public final class AESencryptUtil {

    /**
     * Set once by a constructor and never replaced, each cipher carries the key, mode and, for
     * CBC, the IV into every call.
     */
    private final Cipher _encrypt;
    private final Cipher _decrypt;

    /**
     * Encrypt方法，将传入的字符串加密
     *
     * @param plainText 要加密的字符串
     * @param seed 加密密钥，原样使用
     * @return 加密后的字符串，Base64编码；密钥为null时返回null
     * @throws Exception
     */
    public static String EncryptP7(String plainText, String seed)throws Exception {
        // A null seed returns null without touching the cipher. A null plainText with a non-null
        // seed throws NullPointerException.
        if (seed == null) {
            return null;
        }
        else {

            // The seed bytes become the key unchanged, so init accepts only 16, 24 or 32 UTF-8
            // bytes, and PKCS7Padding needs a provider that recognizes that name.
            final byte[] finalKey = seed.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(finalKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(plainText.getBytes("utf-8"));
            return Base64.encode(encrypted);
        }
    }


    /**
     * Decrypt方法，将传入的字符串解密
     *
     * @param encryptedData 加密过的字符串，需为Base64编码
     * @param seed 加密密钥，原样使用
     * @return 解密后的字符串，失败时返回null
     */
    public static String DecryptP7(String encryptedData, String seed) {
        if (seed == null) {
            return null;
        } else {
            // The outer try covers key setup and Base64 decoding; the inner try covers decryption
            // and text decoding. Either way the exception text goes to standard output and null is
            // returned, so callers see the same result for a bad key as for bad data.
            try {
                final byte[] finalKey = seed.getBytes("utf-8");
                SecretKeySpec skeySpec = new SecretKeySpec(finalKey, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                byte[] encrypted = Base64.decode(encryptedData);
                try {
                    byte[] original = cipher.doFinal(encrypted);
                    return new String(original, "utf-8");
                }
                catch(Exception ex){
                    System.out.println(ex.toString());
                    return null;
                }
            }
            catch (Exception ex) {
                System.out.println(ex.toString());
                return null;
            }
        }
    }

    // 直接使用传入的密钥，不做截取或补齐
    public  AESencryptUtil(String plainTextKey, boolean pcks7) throws Exception {
        // The raw UTF-8 key reaches AES unchanged, so its length must be 16, 24 or 32 bytes. Both
        // ciphers use ECB with PKCS5 padding.
        SecretKeySpec secret_key = new SecretKeySpec(plainTextKey.getBytes("utf-8"),"AES");
        _encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");//设置AES-ECB加密算法
        _encrypt.init(Cipher.ENCRYPT_MODE, secret_key);
        _decrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        _decrypt.init(Cipher.DECRYPT_MODE,secret_key);
    }

    /**
     * Pads with '0' up to wantLength, cuts anything over 16 characters to 16, and returns a
     * 16-character key unchanged; for example, "0123456789abcdefXYZ" loses "XYZ".
     */
    private String cutKey(int wantLength, String key){
        if(key.length() < wantLength){
            int temp_need_pads = wantLength - key.length();
            StringBuilder key_builder = new StringBuilder();
            for (int ci = 0; ci < temp_need_pads; ++ci) {
                key_builder.append('0');
            }
            return key + key_builder.toString();
        }else if(key.length() > 16){
            return key.substring(0, 16);
        }else{
            return key;
        }
    }

    public AESencryptUtil(String plainTextKey) throws Exception {
        String cutKey = cutKey(16, plainTextKey);
        // Only the first 16 UTF-8 bytes become the key, giving AES-128 even when multi-byte
        // characters make the encoded key longer.
        SecretKeySpec sec_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        _encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");//设置AES-ECB加密算法
        _encrypt.init(Cipher.ENCRYPT_MODE,sec_key);
        _decrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        _decrypt.init(Cipher.DECRYPT_MODE,sec_key);
    }

    /**
     * Both ciphers use the same IV, encoded with the platform default charset, and init throws
     * unless it gives 16 bytes. doFinal resets to the initial IV, so every encryption through this
     * instance starts from that same IV. With NoPadding, input to every encrypt and decrypt method
     * here must already be a multiple of 16 bytes, and decryption keeps any zero fill as trailing
     * NUL characters.
     */
    public AESencryptUtil(String plainTextKey, String iv) throws Exception {
        String cutKey = cutKey(16, plainTextKey);
        SecretKeySpec sec_key = new SecretKeySpec(cutKey.getBytes("utf-8"), 0, 16, "AES");
        _encrypt = Cipher.getInstance("AES/CBC/NoPadding");//设置AES-CBC加密算法，不填充
        _encrypt.init(Cipher.ENCRYPT_MODE, sec_key, new IvParameterSpec(iv.getBytes()));
        _decrypt = Cipher.getInstance("AES/CBC/NoPadding");
        _decrypt.init(Cipher.DECRYPT_MODE,sec_key, new IvParameterSpec(iv.getBytes()));
    }

    // 把密文转换为十六进制的字符串
    private String parseBytesToHexString(byte[] byteArray) {
        // Writes two lowercase digits per byte, so byte 5 gives "05".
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

    private byte[] parseHexStringToBytes(String hexString) {
        // Drops an odd trailing character; "0A" and "0a" both give byte 10.
        byte[] resultBytes = new byte[hexString.length() / 2];
        for(int sp = 0; sp < hexString.length() / 2; ++sp) {
            int currentData = 16 * Integer.parseInt(hexString.substring(sp * 2, sp * 2 + 1), 16) + Integer.parseInt(hexString.substring(sp * 2 + 1, sp * 2 + 2), 16);
            resultBytes[sp] = (byte)(currentData);
        }

        return resultBytes;
    }

    /**
     * Checked cipher and encoding errors are rethrown as IllegalStateException, so this method
     * declares no throws clause. On a CBC NoPadding instance, text that is not a multiple of 16
     * bytes ends up as an IllegalBlockSizeException cause.
     */
    public synchronized String encrypt64(String plainText) {
        byte[] encrypted = new byte[0];
        try {
            encrypted = _encrypt.doFinal(plainText.getBytes("utf-8"));
        } catch (BadPaddingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalBlockSizeException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encode(encrypted);
    }

    /**
     * Takes Base64 text in and returns UTF-8 text; padding, block-size and decoding errors
     * propagate to the caller.
     */
    public synchronized String decrypt64(String encryptedBase64EncodedKey) throws Exception {
        byte[] encrypted = Base64.decode(encryptedBase64EncodedKey);
        byte[] original = _decrypt.doFinal(encrypted);
        return new String(original,"UTF-8");
    }

    /**
     * Reads the argument as two hex digits per byte, matching the output of encryptForHexString.
     */
    public synchronized String decryptForHexString(String encryptedBase64EncodedKey) throws Exception {
        byte[] encrypted = parseHexStringToBytes(encryptedBase64EncodedKey);
        byte[] original = _decrypt.doFinal(encrypted);
        return new String(original, "UTF-8");
    }

    public synchronized String encryptForHexString(String plainText) throws Exception {
        return parseBytesToHexString(_encrypt.doFinal(plainText.getBytes("utf-8")));
    }
    /**
     * Zero-fills the text to whole blocks before encryption, so 5 bytes become 16. A CBC NoPadding
     * instance encrypts those to 16 bytes, while an ECB PKCS5 instance adds its own padding block
     * and gives 32.
     */
    public synchronized String encryptZeroPaddingForHexString(String plainText) throws Exception {
        int blockSize = _encrypt.getBlockSize();
        byte[] final_bytes = plainText.getBytes("utf-8");
        int plain_len = final_bytes.length;
        int spare = plain_len % blockSize;
        if(spare != 0){
            int pad_size = blockSize - spare;
            //构造新的pad发送到加密模块进行加密，补0的位数应为目标数的整数倍
            int target_len = plain_len + pad_size;
            byte[] bytes = new byte[target_len];
            System.arraycopy(final_bytes, 0, bytes, 0, final_bytes.length);
            return parseBytesToHexString(_encrypt.doFinal(bytes));
        }else{
            return parseBytesToHexString(_encrypt.doFinal(final_bytes));
        }
    }

    /**
     * Builds the shared instance on the first call, using a fixed key through the 16-character
     * constructor; the class lock ensures concurrent first calls create only one. If construction
     * fails, the trace is printed and null is returned, and the next call tries again.
     */
    public static synchronized AESencryptUtil getDefaultInstance(){
        if(defaultInstance == null){
            try {
                defaultInstance = new AESencryptUtil("DEFAULT_AES_KEY_PLACEHOLDER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultInstance;
    }

    /**
     * Stays null until getDefaultInstance succeeds, and is read and written only under that
     * method's class lock.
     */
    private static AESencryptUtil defaultInstance = null;

    /**
     * 获取密钥值(用MD5得出密钥，密钥位数为32位)。
     *
     * @return
     *            密钥值
     */
    private static String getMD5(String plainText) {
        // Gives 32 uppercase hex characters from the MD5 of the default-charset bytes, or null on
        // failure, exactly as AESUtil.getMD5 does.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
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

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps digits to letters and other characters to decimal codes before hashing, so "z9" hashes
     * "122j".
     */
    public static String getTargetSecret(String plainText) {

        String ascii = stringToAscii(plainText);
        return getMD5(ascii);
    }

    /**
     * Uses the same mapping as AESUtil.stringToAscii, so "B7" becomes "66h".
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
