/*
 * Returns the 16-byte MD5 digest of a fixed string, or a new 16-byte array if MD5 is unavailable.
 */
package app.stat;

import java.security.MessageDigest;

/**
 * 外部.cuid备份的AES密钥（16字节），由应用包前缀导出
 */
public class KeyProvider {
    public static byte[] key() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest("com.baidu".getBytes());
            return digest;
        } catch (Exception e) {
            return new byte[16];
        }
    }
}
