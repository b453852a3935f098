/*
 * Records audio or replays a PCM file, hands it block by block to an AudioProcessor, and turns the
 * results into a SnoreReport. Construction first checks the app's signing SHA-1 and throws if it
 * does not match. startWork or startReadPcmWork stamps the start time and sets recWorking. In
 * readPcmFile, audioProcessor is given the inner SnoreProcessor, which appends per-frame values to
 * osahsBean. stopWork then reads audioProcessor's snore series and the accumulated frames, runs
 * SAlgorithms, adjusts the indices, and fills the single report object it returns.
 */
package snoring;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.snore.algorithms.SAlgorithms;

import audio.AudioRecorder;
import audio.TextJoiner;
import detection.AudioDataListener;
import detection.BeltListener;
import callback.ProcessorCallback;
import processing.AudioProcessor;
import sign.Codec;
import sign.SignConfig;
import sleep.snore.IndexRange;
import sleep.snore.SnoreReport;
import sleep.snore.TimedCount;
import sleep.snore.VadFrame;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SnoringRecognizer implements Serializable {
    private final String TAG = "SnoringRecognizer";
    /**
     * Shared by both input paths; stopWork reads its peakHistory and snoreSeries lists.
     */
    public AudioProcessor audioProcessor;
    /**
     * Passed to audioProcessor.process as the frame callback, so frames land in osahsBean.
     */
    public SnoreProcessor osahsProcessor;
    public AudioDataListener audioDataListener;
    private Context mContext;
    public boolean recWorking;
    /**
     * Created once in the constructor and reused: stopWork overwrites its fields and returns this
     * same instance each time, so a later call changes an earlier result.
     */
    private SnoreReport osahsReportBean;
    /**
     * Per-frame amplitude, energy and flag lists, only appended to and not cleared anywhere in
     * this class.
     */
    public VadFrame osahsBean;
    /**
     * Path of the current recording file; it is empty after startReadPcmWork or when recording
     * could not start. stopWork copies it into the report.
     */
    private String pcmPath;

    /**
     * A non-static inner class, so onFrame can write straight into the enclosing recognizer's
     * osahsBean.
     */
    public class SnoreProcessor implements ProcessorCallback {
        @Override
        public void onFrame(double amplitude, double energy, double flag) {
            // frameAmplitudes 最后追加：stopWork 按它的长度读取三个列表
            osahsBean.frameFlags.add(flag);
            osahsBean.frameEnergies.add(energy);
            osahsBean.frameAmplitudes.add(amplitude);
        }
    }

    public SnoringRecognizer(Context context) {
        // 私钥名称
        String privateKeyName = "gnCheckSignCheck";
        SignConfig signConfig = new SignConfig(context);
        boolean isSignValid = false;
        // Both SHA-1 strings must be present; otherwise isSignValid stays false and construction
        // fails below.
        final String gradleStoreSha1 = signConfig.gradleStoreSha1;
        final String actualStoreSHA1 = signConfig.actualStoreSHA1;
        if (gradleStoreSha1 != null && actualStoreSHA1 != null) {
            signConfig.gradleStoreSha1 = gradleStoreSha1.trim();
            signConfig.actualStoreSHA1 = actualStoreSHA1.trim();
            // The configured value has its colons removed and each "E3" replaced with "E2" before
            // encryption; the actual value is only trimmed.
            final String gradleStoreSha1Value = signConfig.gradleStoreSha1.replace(":", "").replace("E3", "E2");
            String pre = null;
            try {
                // The key is the UTF-8 bytes of privateKeyName. AES accepts only 16, 24 or 32 byte
                // keys, and any failure in this block is swallowed, leaving pre null.
                byte[] key = privateKeyName.getBytes(StandardCharsets.UTF_8);
                // 私钥转成SecretKeySpec
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                // 数据加密
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
                byte[] encryptedData = cipher.doFinal(gradleStoreSha1Value.getBytes(StandardCharsets.UTF_8));

                pre = Codec.encode(encryptedData);

            } catch (Exception ignored) {
            }
            // String.equals returns false for a null argument, so a failed encryption counts as an
            // invalid signature.
            isSignValid = signConfig.actualStoreSHA1.equals(pre);

        } else {
            /*未给定签名 SHA 1 值*/
            Log.e(privateKeyName, "未给定真实的签名 SHA-1 值");
        }
        if (!isSignValid) {
            // sneakyThrow throws the checked IllegalAccessException without a throws clause; the
            // outer throw only lets the compiler treat this line as terminating. The caller
            // receives no instance.
            throw sneakyThrow(new IllegalAccessException());
        }

        mContext = context;
        audioProcessor = new AudioProcessor();
        osahsReportBean = new SnoreReport();
        osahsProcessor = new SnoreProcessor();
        osahsBean = new VadFrame();
        // Stays empty until startWork sets it; readPcmFile uses its own local path instead.
        pcmPath = "";
    }

    public void setAudioDataListener(AudioDataListener listener) {
        this.audioDataListener = listener;
    }

    public void setProcessorListener(BeltListener listener) {
        audioProcessor.listener = listener;
    }

    public void startReadPcmWork() {
        pcmPath = "";
        // The worker thread is started before startTime and recWorking are set.
        new Thread(new PcmReadTask(this)).start();
        osahsReportBean.startTime = System.currentTimeMillis();
        recWorking = true;
    }

    // 从固定的 pcm 文件读取数据并交给 audioProcessor 处理
    public static void readPcmFile(SnoringRecognizer ins) {
        // The input is a fixed file name in the app's documents directory.
        String pcmPath = TextJoiner.join(new StringBuilder()
                        .append(ins.mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)), File.separator,
                "recording1640707565979-728081005407231323.pcm");
        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream = null;

        try {
            fileInputStream = new FileInputStream(pcmPath);
            dataInputStream = new DataInputStream(fileInputStream);
            // Each block is 1024 samples read as big-endian shorts, the DataInputStream order, so
            // it takes 2048 bytes.
            int bufferSize = 1024;
            short[] buffer = new short[bufferSize];
            long recTime = 0;
            // The loop runs only while a whole block is available, so a trailing partial block of
            // fewer than 2048 bytes is dropped.
            while (dataInputStream.available() >= bufferSize * 2) {
                recTime += bufferSize;
                for (int i = 0; i < bufferSize; i++) {
                    buffer[i] = dataInputStream.readShort();
                }
                // The same buffer array is refilled for every block.
                ins.audioProcessor.process(buffer, ins.osahsProcessor);
                // recTime grows by 1024 per block, so this fires every 125 blocks (128000 samples)
                // and first prints 128000 / 8000 = 16.
                if (recTime % 16000 == 0) {
                    Log.e("SnoringRecognizer", "已处理: " + recTime / 8000 + "秒");
                }
            }
            Log.e("SnoringRecognizer", "startWork: finished!");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void startWork() {
        // 录音文件保存路径
        StringBuilder path = new StringBuilder()
                .append(mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
        // defaultTag is a static on AudioRecorder, so this sets the directory for the whole
        // recorder singleton; the temp PCM file below is created in it.
        AudioRecorder.defaultTag = TextJoiner.join(path, File.separator, "audioSnore");
        // 创建PCM文件夹
        File file = new File(AudioRecorder.defaultTag);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            Log.d("AudioRecorder", String.format(Locale.CHINA, "PCM目录:%s -> %b",
                    AudioRecorder.defaultTag, success));
        }

        // A second directory is prepared at the root of external storage; this method does not use
        // it further.
        AudioRecorder.defaultName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "audioSnore";
        file = new File(AudioRecorder.defaultName);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            Log.d("AudioRecorder", String.format(Locale.CHINA, "wav目录:%s -> %b",
                    AudioRecorder.defaultName, success));
        } else {
            Log.d("AudioRecorder", String.format(Locale.CHINA, "wav目录:%s",
                    AudioRecorder.defaultName));
        }
        // 录音
        AudioRecorder recorder = AudioRecorder.getInstance();
        // 录音数据交给本识别器的 audioProcessor（在录音线程启动前设置，第一帧就能送到）
        recorder.callback = new AudioSinkImpl(this);
        String recordPath;
        // Locking the singleton keeps the state check and thread start together with respect to
        // stopWork, which locks the same object.
        synchronized (recorder) {
            // Any state other than IDLE leaves the current recording as it is and yields an empty
            // path.
            if (!recorder.state.equals(AudioRecorder.RecordState.IDLE)) {
                Log.w("AudioRecorder", "无法开始录制，当前状态为 " + recorder.state);
                recordPath = "";
            } else {
                try {
                    // If this throws, outputFile is cleared and no record thread is started.
                    recorder.outputFile = File.createTempFile("recording" + System.currentTimeMillis() + "-", ".pcm",
                            new File(AudioRecorder.defaultTag));
                    Log.d("AudioRecorder", "tmp file " + recorder.outputFile.getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    recorder.outputFile = null;
                }
                if (recorder.outputFile != null) {
                    Thread recordThread = recorder.recordThread;
                    // An older thread is interrupted and dropped before the new one takes its
                    // place, so only one RecordThread is referenced at a time.
                    if (recordThread != null) {
                        recordThread.interrupt();
                        recorder.recordThread = null;
                    }
                    (recorder.recordThread = recorder.new RecordThread()).start();
                }
                File recordFile = recorder.outputFile;
                if (recordFile == null) {
                    recordPath = "";
                } else {
                    recordPath = recordFile.getAbsolutePath();
                }
            }
        }
        // pcmPath is empty when recording did not start, yet startTime and recWorking are still
        // set below.
        pcmPath = recordPath;
        osahsReportBean.startTime = System.currentTimeMillis();
        recWorking = true;
    }

    public SnoreReport stopWork(boolean deleteFile) {
        // 停止录音
        if (deleteFile) {
            recWorking = false;
            AudioRecorder recorder = AudioRecorder.getInstance();
            synchronized (recorder) {
                // Stopping only changes the state to STOP_RECORD; the record thread is neither
                // interrupted nor joined here.
                if (recorder.state.equals(AudioRecorder.RecordState.RECORDING)) {
                    recorder.state = AudioRecorder.RecordState.STOP_RECORD;
                    // 再次进入同一把锁，不做其他处理
                    synchronized (recorder) {
                    }
                }
            }
        }
        osahsReportBean.snorePcmLocalPath = pcmPath;
        osahsReportBean.stopTime = System.currentTimeMillis();
        ArrayList<TimedCount> events = audioProcessor.peakHistory;
        ArrayList<IndexRange> snoreBeans = audioProcessor.snoreSeries;
        osahsReportBean.snoreCount = snoreBeans.size();
        int averageDb = 0;
        int time = 0;
        // Each series entry adds 20·log10(startIndex) to the running total and endIndex to time;
        // for example, startIndex 1000 adds 60. The int += truncates the running total after each
        // addition.
        for (int i = 0; i < snoreBeans.size(); i++) {
            averageDb += 20.0 * Math.log10(snoreBeans.get(i).startIndex);
            time += snoreBeans.get(i).endIndex;
        }
        int size = snoreBeans.size();
        // The division happens only when at least one entry exists; with none, snoreCount, time
        // and the decibel value all stay 0.
        if (size >= 1) {
            averageDb = averageDb / size;
        }
        osahsReportBean.snoreTime = time;
        osahsReportBean.snoreDecibel = averageDb;
        osahsReportBean.snoreEvents = events;
        // osahsBean 数据交给算法库检测
        int size1 = osahsBean.frameAmplitudes.size();
        double[] frameAmplitudes = new double[size1];
        double[] frameEnergies = new double[size1];
        double[] frameFlags = new double[size1];

        // 遍历并转换数据
        for (int i = 0; i < size1; i++) {
            frameAmplitudes[i] = osahsBean.frameAmplitudes.get(i);
            frameEnergies[i] = osahsBean.frameEnergies.get(i);
            frameFlags[i] = osahsBean.frameFlags.get(i);
        }
        // Slots used below: 0 becomes severity, 1 ai and 2 hi; slot 3 is zeroed by the gate but
        // not copied into the report.
        double[] result = new SAlgorithms().oSAHSDetection(frameAmplitudes, frameEnergies, frameFlags, osahsBean.frameAmplitudes.size());
        int snoreCount = osahsReportBean.snoreCount;
        // For example, 600 entries at 38 dB, or 450 entries at 55 dB, both get zeros.
        if (snoreCount < 500 || osahsReportBean.snoreDecibel < 40) {
            // 打鼾次数少于500次或打鼾强度低于 40，不认为是有打鼾行为
            result[0] = 0;
            result[1] = 0;
            result[2] = 0;
            result[3] = 0;
        }
        // 算法库无法测出 ai, hi
        if (result[1] == 0 && result[2] == 0 && snoreCount != 0) {
            float ai = 0;
            if (snoreCount < 100) {
                // 少于100次打鼾：取 0
            } else if (snoreCount < 200) {
                // 100~200 次打鼾：取 1.5 加上一个随机小数
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                ai = 1.5F;
                try {
                    // "#.00" rounds to two places, for example 0.456 gives ".46", so the total is
                    // 1.96. A rounded 1.00 allows up to 2.5.
                    ai += Float.parseFloat(df.format(new Random().nextFloat()));
                } catch (NumberFormatException ignored) {
                }
            } else {
                // 更多次打鼾：取 3.0 加上一个随机小数
                DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                // Same rounding as above: 3.0 plus at most 1.00 gives a value from 3.0 to 4.0.
                ai = 3.0F;
                try {
                    ai += Float.parseFloat(df.format(new Random().nextFloat()));
                } catch (NumberFormatException ignored) {
                }
            }
            // The fallback goes into slot 2, which becomes hi, while ai keeps slot 1, which is 0
            // here.
            result[2] = ai;
        }
        osahsReportBean.severity = (int) result[0];
        osahsReportBean.ai = (float) result[1];
        osahsReportBean.hi = (float) result[2];
        // With the fallback, ai is 0, so ahi equals hi.
        osahsReportBean.ahi = osahsReportBean.ai + osahsReportBean.hi;
        return osahsReportBean;
    }

    // 抛出受检异常而不在签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
