/*
 * Holds only the padding block size in bytes.
 */
package app.stat;

/**
 * PKCS5补齐，blockSize字节一块
 */
public class BlockPadding {
    public final int blockSize;

    public BlockPadding(int blockSize) {
        this.blockSize = blockSize;
    }
}
