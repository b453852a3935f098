/*
 * Turns bytes into lowercase hex, two characters per byte with the high nibble first: 0x3A gives
 * "3a", -1 gives "ff", and an empty array gives an empty string.
 */
package app.stat;

public final class HexEncoder {
    public static String toHex(byte[] source) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length; i++) {
            int byteV = (source[i] >> 4) & 15;
            if (byteV >= 10) {
                // Nibbles 10 to 15 map to 'a' to 'f' (97 is 'a'), and 0 to 9 add 48, the code of
                // '0'.
                byteV = (byteV + 97) - 10;
            } else {
                byteV += 48;
            }
            sb.append((char) byteV);
            int byteV2 = source[i] & 15;
            if (byteV2 >= 10) {
                byteV2 = (byteV2 + 97) - 10;
            } else {
                byteV2 += 48;
            }
            sb.append((char) byteV2);
        }
        return sb.toString();
    }
}
