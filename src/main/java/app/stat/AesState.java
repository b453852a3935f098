/*
 * Holds the state that AesCipher.init fills: the AesEngine that receives round keys, a fixed
 * 16-byte block size, the IV and a register copied from it, a 16-byte buffer and a savedRegister
 * that starts null.
 */
package app.stat;

import java.util.Objects;

public class AesState {
    public final AesEngine engine;
    public final int blockSize;
    public byte[] iv;
    public byte[] register;
    public byte[] buffer;
    public byte[] savedRegister;

    public AesState(AesEngine encryption) {
        this.engine = encryption;
        Objects.requireNonNull(encryption);
        this.blockSize = 16;
        this.savedRegister = null;
        this.buffer = new byte[16];
        this.register = new byte[16];
    }
}
