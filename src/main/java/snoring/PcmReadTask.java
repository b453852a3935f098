/*
 * Lets a thread run the static SnoringRecognizer.readPcmFile for the recognizer fixed at
 * construction.
 */
package snoring;

/**
 * 读取固定 pcm 文件的线程任务
 */
public class PcmReadTask implements Runnable {
    public final SnoringRecognizer recognizer;

    public PcmReadTask(SnoringRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @Override
    public void run() {
        SnoringRecognizer.readPcmFile(recognizer);
    }
}
