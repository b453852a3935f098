package belt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.j_2;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;
import com.calrorio.snoringcare.service.belt.BeltDetectionService;
import com.calrorio.snoringcare.service.belt.NewBeltDetectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

import app.belt.BeltClient;
import app.belt.DataHub;
import app.sensor.control.ServiceRegistry;
import app.belt.listener.NewBeltDataListener;
import app.belt.listener.NewBeltPacketHandler;
import app.sleep.tracker.SleepTracker;
import sensor.SensorClient;

import java.nio.file.Files;
import app.belt.listener.BeltEventListener;
import app.belt.listener.BeltPacketHandler;
import app.dialog.MessageDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class BeltNightTest {

    /** Old-firmware night: the screen starts the service and inits the belt; the service stops at the signing check; behind it, snores after the first-action interval drive a side query and the stimulation of the other side */
    @Test
    public void oldFirmwareNight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BeltRig rig = new BeltRig(app);
        rig.belt.firmwareMinor = 40;
        BeltClient client = BeltClientTest.client(app, rig);
        client.paused = true;
        BeltClient.setScanning(client, true);
        rig.advertise();
        BeltRig.idle(3000);
        rig.belt.received.clear();
        app.getSharedPreferences("snore_shared_xml", 0).edit().putString("BELTLEFTSTRENGTH", "5").putString("BELT_FIRST_ACTION_INTERVAL", "60000").commit();
        j_2.batteryLevel = 80;

        BeltStartDetectionActivity screen = Robolectric.buildActivity(BeltStartDetectionActivity.class).setup().get();
        assertEquals("强度5", ((TextView) screen.findViewById(R.id.tv_beltStartAdjustStrength)).getText().toString());
        assertEquals(BeltDetectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        BeltRig.idle(3500);
        assertEquals(j_2.workParameterCommands(), new ArrayList<>(rig.belt.received));

        ServiceController<BeltDetectionService> controller = Robolectric.buildService(BeltDetectionService.class);
        try {
            controller.create();
            org.junit.Assert.fail();
        } catch (Throwable refused) {
            // the recogniser's signing check (no signing certificate here)
            assertTrue(Arrays.toString(refused.getStackTrace()).contains("snoring.SnoringRecognizer.<init>"));
        }
        // behind the check: the rest of onCreate's wiring
        BeltDetectionService service = controller.get();
        service.pendingData = "";
        service.pendingText = "";
        client.dataListener = new BeltPacketHandler(service);
        screen.detectionStartTime = System.currentTimeMillis();
        rig.belt.received.clear();
        // the first-action interval (60 s here) has passed: the monitor counts wall-clock time
        service.detector.lastTick -= 61000;
        new BeltEventListener(service).onRangesDetected(new ArrayList<>());
        BeltRig.idle(2000);
        assertEquals(Arrays.asList("0312000000000000", "0115012800000000", "0116010300000000"), rig.belt.received);
        assertEquals(Arrays.asList("R40x3"), rig.belt.stimulations);
        assertTrue(service.pendingData.matches("1_0_0_\\d+_1,"));

        // a session under 10 minutes asks before it stops
        screen.findViewById(R.id.tv_downLoadVideo).performClick();
        BeltRig.idle(100);
        assertTrue(screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1) instanceof MessageDialogFragment);

        // the end of a night over ten minutes: the report is built and submitted, then shown
        BeltReportListTest.login(app, "13700000032");
        service.audioProcessor = recognizer(app);
        BeltDetectionService.detectionActivity = screen;
        screen.detectionStartTime = System.currentTimeMillis() - 11 * 60000L;
        new app.belt3.DetectionTaskRunnable(service, (callback.ServiceCallback) null).run();
        BeltReportListTest.await(() -> screen.isFinishing());
        assertEquals("go", shadowOf(screen).getNextStartedActivity().getStringExtra("toReport"));
        assertEquals(screen.sleepReport, ServiceRegistry.dataChannel);
    }

    /** New-firmware night: startStreamCommands() starts the belt's stream; behind the signing check, the stream gives the breathing file and the sleep tracker its rate, and the report and the server's record its average */
    @Test
    public void newFirmwareNight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        BeltRig rig = new BeltRig(app);
        rig.belt.breathsPerMinute = 16;
        // a phone set to German writes decimals with a comma
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        BeltClient client = BeltClientTest.client(app, rig);
        client.paused = true;
        BeltClient.setScanning(client, true);
        rig.advertise();
        BeltRig.idle(3000);
        NewBeltStartDetectionActivity screen = Robolectric.buildActivity(NewBeltStartDetectionActivity.class).setup().get();
        assertEquals(NewBeltDetectionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServiceController<NewBeltDetectionService> controller = Robolectric.buildService(NewBeltDetectionService.class);
        try {
            controller.create();
            org.junit.Assert.fail();
        } catch (Throwable refused) {
            assertTrue(Arrays.toString(refused.getStackTrace()).contains("snoring.SnoringRecognizer.<init>"));
        }
        // behind the check: the rest of onCreate's wiring
        NewBeltDetectionService service = controller.get();
        service.pendingData = "";
        service.pendingText = "";
        service.pendingStatus = "";
        client.dataListener = new NewBeltPacketHandler(service);
        try {
            new DataHub(app, 20, 12);
            org.junit.Assert.fail();
        } catch (Throwable refused) {
            // the breath sensor is a SnoreMonitor: its signing check refuses too
            assertEquals("app.signature.SignatureChecker", refused.getStackTrace()[0].getClassName());
        }
        // behind the check: the sensor and its hub as their constructors leave them
        SensorClient sensor = allocate(SensorClient.class);
        sensor.algorithms = new com.snore.algorithms.BrAlgorithms();
        sensor.processor = new app.snore.SnoreWindowProcessor(sensor);
        sensor.processor.thresholdDb = 12;
        service.breathProcessor = allocate(DataHub.class);
        service.breathProcessor.delegate = service.breathProcessor.client = sensor;
        service.breathProcessor.window = new java.util.LinkedList<>();
        service.waveFilter = new SleepTracker();
        sensor.dataListener = new NewBeltDataListener(service);
        BeltRig.idle(15000);
        assertTrue(rig.belt.received.containsAll(j_2.startStreamCommands()));
        assertTrue(rig.belt.streaming);
        String[] last = Files.readAllLines(service.breathFile.toPath()).get(0).split(",");
        assertEquals(16.0, Double.parseDouble(last[0]), 0.5);
        assertTrue(service.pendingStatus.length() > 0);

        // the end of a night over ten minutes: the summary is built and the v2 report uploaded, then shown
        BeltReportListTest.login(app, "13700000031");
        service.audioProcessor = recognizer(app);
        NewBeltDetectionService.detectionActivity = screen;
        screen.detectionStartTime = System.currentTimeMillis() - 11 * 60000L;
        new app.belt3.DetectionTaskRunnable(service, (callback.ServiceCallback) null).run();
        BeltReportListTest.await(() -> screen.isFinishing());
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals("go", shown.getStringExtra("toReport"));
        assertEquals(2, ServiceRegistry.dataChannel.getReportVersion());
        assertEquals(16, ServiceRegistry.dataChannel.getAverageBreathingRate(), 1);
        Intent byDate = new Intent().putExtra("report_date", ServiceRegistry.dataChannel.getRecordDate());
        com.calrorio.snoringcare.index.beltReport.BeltHistoryNewReportActivity history = Robolectric.buildActivity(com.calrorio.snoringcare.index.beltReport.BeltHistoryNewReportActivity.class, byDate).setup().get();
        BeltReportListTest.await(() -> history.currentFragment instanceof newreport.NewReportFragment);
        assertEquals(16, ((newreport.NewReportFragment) history.currentFragment).reportData.getAverageBreathingRate(), 1);
    }

    /** an instance whose constructor (and its signing check) has not run */
    static <T> T allocate(Class<T> type) throws Exception {
        java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    /** the recogniser as its constructor leaves it, from behind its signing check */
    static snoring.SnoringRecognizer recognizer(Application app) throws Exception {
        snoring.SnoringRecognizer recognizer = allocate(snoring.SnoringRecognizer.class);
        recognizer.audioProcessor = new processing.AudioProcessor();
        recognizer.osahsBean = new sleep.snore.VadFrame();
        for (String[] f : new String[][]{{"mContext", null}, {"osahsReportBean", null}, {"pcmPath", ""}}) {
            java.lang.reflect.Field field = snoring.SnoringRecognizer.class.getDeclaredField(f[0]);
            field.setAccessible(true);
            field.set(recognizer, f[0].equals("mContext") ? app : f[0].equals("osahsReportBean") ? new sleep.snore.SnoreReport() : f[1]);
        }
        return recognizer;
    }
}
