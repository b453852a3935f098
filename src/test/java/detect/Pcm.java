package detect;

import java.util.Random;

/** Makes 8 kHz mono PCM: quiet background noise with tone bursts ("snores") at given frames. */
public class Pcm {
    public static final int FRAME = 1024;

    /** frames of audio; each burst {startFrame, lengthFrames} is a tone of freq Hz and amplitude amp,
     * with a weak overtone at 4 x freq. */
    public static short[] make(int frames, double freq, int amp, int[]... bursts) {
        Random random = new Random(1);
        short[] pcm = new short[frames * FRAME];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (random.nextInt(81) - 40);
        }
        for (int[] burst : bursts) {
            for (int i = burst[0] * FRAME; i < (burst[0] + burst[1]) * FRAME; i++) {
                double t = i / 8000.0;
                pcm[i] += (short) (amp * Math.sin(2 * Math.PI * freq * t) + amp / 20.0 * Math.sin(2 * Math.PI * 4 * freq * t));
            }
        }
        return pcm;
    }

    /** n snores of len frames, one every period frames, the first at frame 20. */
    public static int[][] snores(int n, int len, int period) {
        int[][] bursts = new int[n][];
        for (int i = 0; i < n; i++) {
            bursts[i] = new int[]{20 + i * period, len};
        }
        return bursts;
    }
}
