/*
 * Builds the AES lookup tables once per class load: the S-box, the round constants and four
 * inverse-MixColumns word tables. Each table is computed from a log/antilog table over GF(2^8).
 * The instance fields are per-key state that the static tables do not touch.
 */
package app.stat;

/**
 * AES的表和一次init得到的密钥编排（AesCipher.init填写，com.baidu.mobstat.f_2按它加解密）
 */
public class AesEngine {
    public static final byte[] SBOX = new byte[256];
    public static final int[] RCON = new int[30];
    public static final int[] INV_MIX0 = new int[256];
    public static final int[] INV_MIX1 = new int[256];
    public static final int[] INV_MIX2 = new int[256];
    public static final int[] INV_MIX3 = new int[256];

    public Object[] sessionKeys;
    public int[] roundKeys;
    public boolean keyAtLeast192;
    public boolean key256;
    public int lastRoundOffset;

    static {
        // GF(2^8)里的乘法，多项式0x11b
        int[] log = new int[256];
        int[] alog = new int[256];
        // alog[i] holds powers of generator 3. Each step computes x ^ (x << 1), which is 3·x, and
        // reduces by 0x11b when bit 8 is set.
        alog[0] = 1;
        for (int i = 1; i < 256; i++) {
            int j = alog[i - 1] ^ (alog[i - 1] << 1);
            if ((j & 0x100) != 0) {
                j ^= 0x11b;
            }
            alog[i] = j;
        }
        // Inverts alog. It stops at 254 because alog[255] wraps back to 1, and log[1] stays 0 from
        // alog[0].
        for (int i = 1; i < 255; i++) {
            log[alog[i]] = i;
        }
        for (int i = 0; i < 256; i++) {
            // Multiplicative inverse as alog[255 - log[i]]. Zero has no inverse and maps to 0.
            int inv = i == 0 ? 0 : alog[255 - log[i]];
            int s = inv;
            // AES affine step: XOR the inverse with its four left rotations, then with 0x63. For
            // example, i = 0 gives inv 0, s 0, so SBOX[0] = 0x63.
            for (int k = 1; k < 5; k++) {
                s ^= ((inv << k) | (inv >>> (8 - k))) & 0xff;
            }
            SBOX[i] = (byte) (s ^ 0x63);
        }
        int r = 1;
        // Successive doublings in the field: 1, 2, 4 … 0x80, then 0x1b, 0x36 after reduction.
        for (int i = 0; i < RCON.length; i++) {
            RCON[i] = r;
            r = r << 1;
            if ((r & 0x100) != 0) {
                r ^= 0x11b;
            }
        }
        for (int i = 0; i < 256; i++) {
            // Packs the inverse-MixColumns coefficients 14, 9, 13, 11 times i into one word. The
            // other three tables are byte rotations of it, so a decryption round needs one lookup
            // per state byte.
            int word = mul(i, 14, log, alog) << 24 | mul(i, 9, log, alog) << 16 | mul(i, 13, log, alog) << 8 | mul(i, 11, log, alog);
            INV_MIX0[i] = word;
            INV_MIX1[i] = word >>> 8 | word << 24;
            INV_MIX2[i] = word >>> 16 | word << 16;
            INV_MIX3[i] = word >>> 24 | word << 8;
        }
    }

    private static int mul(int a, int b, int[] log, int[] alog) {
        // Multiplies by adding logs mod 255. Zero has no log, so a zero operand is handled first.
        return a == 0 || b == 0 ? 0 : alog[(log[a] + log[b]) % 255];
    }

    /**
     * True only when length equals one of KeySizes.KEY_SIZES.
     */
    public static boolean isValidKeyLength(int length) {
        for (int size : KeySizes.KEY_SIZES) {
            if (size == length) {
                return true;
            }
        }
        return false;
    }
}
