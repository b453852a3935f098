// Stand-in for the statistics SDK's (Baidu Mobstat, not served) CBC block-cipher engine that app/stat/AesCipher
// drives: b = block size, c = unit size, d = bytes per step, e = padding, f = the CBC state (IV), g = decrypt.
// a(...) runs AES/CBC/PKCS5 with javax.crypto on the key that AesCipher.init scheduled into the engine.
package com.baidu.mobstat;

import app.stat.AesEngine;
import app.stat.AesState;
import app.stat.BlockPadding;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class f_2 {
    public final int b;
    public int c;
    public int d;
    public BlockPadding e;
    public final AesState f;
    public boolean g;

    public f_2(AesEngine engine, int blockSize) {
        this.b = blockSize;
        this.c = blockSize;
        this.d = blockSize;
        this.e = new BlockPadding(blockSize);
        this.f = new AesState(engine);
    }

    public int a(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        // the key's own words open the encryption schedule: 4, 6 or 8 words for 11, 13 or 15 rows
        int[][] encryptKeys = (int[][]) f.engine.sessionKeys[0];
        int keyWords = encryptKeys.length == 11 ? 4 : encryptKeys.length == 13 ? 6 : 8;
        byte[] key = new byte[keyWords * 4];
        for (int w = 0; w < keyWords; w++) {
            int word = encryptKeys[w / 4][w % 4];
            key[w * 4] = (byte) (word >>> 24);
            key[w * 4 + 1] = (byte) (word >>> 16);
            key[w * 4 + 2] = (byte) (word >>> 8);
            key[w * 4 + 3] = (byte) word;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(g ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(f.iv));
        return cipher.doFinal(input, inputOffset, length, output, outputOffset);
    }
}
