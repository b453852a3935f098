/*
 * Implements AES key setup and a one-shot doFinal around a shared cipherEngine object. The static
 * encrypt helper builds an instance, calls init with mode 2, then doFinal. init stores the
 * direction on the engine, picks or generates the IV, and expands the key into encryption and
 * decryption round-key tables. It then loads the selected table into the AesEngine reached through
 * the engine's AesState. doFinal reads the direction flag and the d field that init writes, so
 * init must run first. Checked exceptions from either method escape unchecked through sneakyThrow.
 */
package app.stat;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.ShortBufferException;

public class AesCipher {
    /**
     * One generator is shared by every instance and is only used to draw an IV when init gets no
     * parameters in a non-inverse mode.
     */
    public static final SecureRandom secureRandom = new SecureRandom();
    public com.baidu.mobstat.f_2 cipherEngine = null;

    /**
     * Mode 2 counts as inverse in init, so a null iv makes init throw for missing parameters. The
     * result is null if the engine reports a short buffer.
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] input) {
        AesCipher cipher = new AesCipher();
        cipher.init(2, key, iv);
        return cipher.doFinal(input);
    }

    public AesCipher() {
        this.cipherEngine = new com.baidu.mobstat.f_2(new AesEngine(), 16);
    }

    /**
     * A null key, or an IV whose length differs from the state's fixed 16-byte block size, ends in
     * the Internal error exception. Key lengths that AesEngine rejects end in Invalid AES key
     * length.
     */
    public void init(int opmode, byte[] key, byte[] params) {
        try {
            com.baidu.mobstat.f_2 engine = this.cipherEngine;
            SecureRandom random = secureRandom;
            // modes 2 and 4 run the inverse cipher and need the IV to be supplied
            boolean inverse = opmode == 2 || opmode == 4;
            engine.g = inverse;
            byte[] iv;
            if (params == null) {
                if (inverse) {
                    throw new InvalidAlgorithmParameterException("Parameters missing");
                }
                // With no IV in a forward mode, a random one is drawn with a length taken from the
                // engine's b field; it must still pass the length check below.
                iv = new byte[engine.b];
                random.nextBytes(iv);
            } else {
                iv = params;
            }
            // d is written before the key is checked, so this write stays even if init later
            // throws.
            engine.d = engine.b;
            AesState state = engine.f;
            // Direction 0 later selects the encryption schedule and 1 the decryption schedule.
            int direction = engine.g ? 1 : 0;
            Objects.requireNonNull(state);
            if (key != null) {
                int blockSize = state.blockSize;
                if (iv.length == blockSize) {
                    state.iv = iv;
                    // state.iv keeps the caller's array itself, while register gets its own copy
                    // of the bytes.
                    System.arraycopy(iv, 0, state.register, 0, blockSize);
                    AesEngine aes = state.engine;
                    Objects.requireNonNull(aes);
                    if (!AesEngine.isValidKeyLength(key.length)) {
                        throw new InvalidKeyException("Invalid AES key length: " + key.length + " bytes");
                    }
                    if (!AesEngine.isValidKeyLength(key.length)) {
                        throw new InvalidKeyException("Invalid AES key length: " + key.length + " bytes");
                    }
                    // A 16-byte key gives 16 >> 2 + 6 = 10 rounds, a 24-byte key 12 and a 32-byte
                    // key 14, so each table has 11, 13 or 15 rows of four words (44, 52 or 60
                    // words).
                    int rounds = (key.length >> 2) + 6;
                    int rows = rounds + 1;
                    int totalWords = rows * 4;
                    int[][] encryptKeys = new int[rows][4];
                    int[][] decryptKeys = new int[rows][4];
                    int keyWords = key.length / 4;
                    int[] words = new int[keyWords];
                    for (int w = 0, k = 0; w < keyWords; w++, k += 4) {
                        // Words are packed big-endian, four bytes each; the first byte needs no
                        // mask because << 24 shifts its sign bits out.
                        words[w] = key[k] << 24 | (key[k + 1] & 0xff) << 16 | (key[k + 2] & 0xff) << 8
                                | key[k + 3] & 0xff;
                    }
                    // the decryption schedule holds the same round keys in reverse row order
                    int position = 0;
                    // position counts the words filled across both tables and keeps rising through
                    // the loop below.
                    for (int w = 0; w < keyWords && position < totalWords; w++, position++) {
                        int row = position / 4;
                        int col = position % 4;
                        encryptKeys[row][col] = words[w];
                        decryptKeys[rounds - row][col] = words[w];
                    }
                    int rconIndex = 0;
                    // Each pass rebuilds the whole words block in place from the previous block,
                    // using one RCON entry. A 16-byte key needs (44 - 4) / 4 = 10 passes; a
                    // 24-byte key needs 8, and the last of these is copied only in part.
                    while (position < totalWords) {
                        int last = words[keyWords - 1];
                        int first = words[0];
                        byte[] sbox = AesEngine.SBOX;
                        // rotate and substitute the last word of the previous block
                        int rotated = sbox[last >>> 16 & 0xff] << 24 ^ (sbox[last >>> 8 & 0xff] & 0xff) << 16
                                ^ (sbox[last & 0xff] & 0xff) << 8;
                        // The top byte of last lands at the bottom, which completes the one-byte
                        // left rotation before the round constant and the old first word are XORed
                        // in.
                        int substituted = sbox[last >>> 24] & 0xff ^ rotated;
                        words[0] = AesEngine.RCON[rconIndex++] << 24 ^ substituted ^ first;
                        // keyWords is 8 only for 32-byte keys.
                        if (keyWords == 8) {
                            int half = keyWords / 2;
                            for (int w = 1; w < half; w++) {
                                words[w] ^= words[w - 1];
                            }
                            // 256-bit keys substitute the middle word as well
                            int previous = words[half - 1];
                            int current = words[half];
                            int substitutedHalf = (sbox[previous >>> 8 & 0xff] & 0xff) << 8 ^ (sbox[previous & 0xff] & 0xff)
                                    ^ (sbox[previous >>> 16 & 0xff] & 0xff) << 16;
                            // The top byte needs no mask: >>> 24 yields 0 to 255, and << 24 drops
                            // the sign bits of the table value.
                            words[half] = sbox[previous >>> 24] << 24 ^ substitutedHalf ^ current;
                            for (int w = half + 1; w < keyWords; w++) {
                                words[w] ^= words[w - 1];
                            }
                        } else {
                            for (int w = 1; w < keyWords; w++) {
                                words[w] ^= words[w - 1];
                            }
                        }
                        // Copying stops at totalWords, so the final pass may store only part of
                        // words.
                        for (int w = 0; w < keyWords && position < totalWords; w++, position++) {
                            int row = position / 4;
                            int col = position % 4;
                            encryptKeys[row][col] = words[w];
                            decryptKeys[rounds - row][col] = words[w];
                        }
                    }
                    // apply the inverse column mixing to the inner decryption round keys
                    for (int row = 1; row < rounds; row++) {
                        for (int col = 0; col < 4; col++) {
                            // Rows 0 and rounds stay as they are; each inner row gets the inverse
                            // column transform, built from four lookup tables indexed by the four
                            // bytes of the word.
                            int word = decryptKeys[row][col];
                            decryptKeys[row][col] = AesEngine.INV_MIX0[word >>> 24 & 0xff] ^ AesEngine.INV_MIX1[word >>> 16 & 0xff]
                                    ^ AesEngine.INV_MIX2[word >>> 8 & 0xff] ^ AesEngine.INV_MIX3[word & 0xff];
                        }
                    }
                    // Both tables stay on the AesEngine, but roundKeys gets a flat copy of only
                    // the selected table, four words per row in row order.
                    Object[] sessionKeys = new Object[]{encryptKeys, decryptKeys};
                    aes.sessionKeys = sessionKeys;
                    int[][] selected = (int[][]) sessionKeys[direction];
                    int rowCount = selected.length;
                    aes.roundKeys = new int[rowCount * 4];
                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < 4; col++) {
                            aes.roundKeys[row * 4 + col] = selected[row][col];
                        }
                    }
                    // The flat decryption array runs from the last encryption row back to row 0.
                    // This step puts the four words from its last row (the key's first words) at 0
                    // to 3 and moves every other word up by four. With 44 words, 40 to 43 move to
                    // 0 to 3 and 0 to 39 move to 4 to 43.
                    if (direction != 0) {
                        // move the last round key to the front
                        int[] roundKeys = aes.roundKeys;
                        int k0 = roundKeys[roundKeys.length - 4];
                        int k1 = roundKeys[roundKeys.length - 3];
                        int k2 = roundKeys[roundKeys.length - 2];
                        int k3 = roundKeys[roundKeys.length - 1];
                        for (int i = roundKeys.length - 1; i > 3; i--) {
                            aes.roundKeys[i] = aes.roundKeys[i - 4];
                        }
                        aes.roundKeys[0] = k0;
                        aes.roundKeys[1] = k1;
                        aes.roundKeys[2] = k2;
                        aes.roundKeys[3] = k3;
                    }
                    // With 11 rows both flags are false, with 13 only keyAtLeast192 is set, and
                    // with 15 both are set. lastRoundOffset becomes 40, 48 or 56, the index of the
                    // last row's first word.
                    aes.keyAtLeast192 = rowCount >= 13;
                    aes.key256 = rowCount == 15;
                    aes.lastRoundOffset = (rowCount - 1) * 4;
                    return;
                }
            }
            throw new InvalidKeyException("Internal error");
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the engine's output trimmed to the count it reports as written. A null input fails
     * before the engine is touched.
     */
    public final byte[] doFinal(byte[] input) {
        if (input == null) {
            throw new IllegalArgumentException("Null input buffer");
        }
        com.baidu.mobstat.f_2 engine = this.cipherEngine;
        int length = input.length;
        Objects.requireNonNull(engine);
        // Without padding, or in the inverse direction, the buffer is exactly as long as the
        // input.
        int outputSize = length;
        byte[] result = null;
        try {
            BlockPadding padding = engine.e;
            if (padding != null && !engine.g) {
                int c = engine.c;
                int b = engine.b;
                if (c != b) {
                    int d = engine.d;
                    if (outputSize < d) {
                        outputSize = d;
                    } else {
                        // With b = 16 and d = 16, 20 input bytes give 20 + 16 - (4 % 16) = 32; an
                        // input shorter than d is raised to d.
                        outputSize = outputSize + b - (outputSize - d) % b;
                    }
                } else {
                    int paddingBlock = padding.blockSize;
                    // This rounds up to the next multiple of the padding block and always adds
                    // room: with a 16-byte block, 20 gives 32, 16 gives 32 and 0 gives 16.
                    outputSize += paddingBlock - outputSize % paddingBlock;
                }
            }
            byte[] output = new byte[outputSize];
            int written = engine.a(input, 0, length, output, 0);
            // A full buffer is returned as is; otherwise a shorter copy is made, and 0 written
            // bytes give an empty array.
            if (written >= outputSize) {
                return output;
            }
            result = new byte[written];
            if (written != 0) {
                System.arraycopy(output, 0, result, 0, written);
            }
        } catch (Throwable th) {
            // a too short output buffer yields null, anything else propagates
            if (!(th instanceof ShortBufferException)) {
                throw sneakyThrow(th);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
