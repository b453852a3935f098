/*
 * Service and audio-data callback for the second belt service; its one shown override, onComplete,
 * passes the held service to the static shutdown method rather than calling it on an instance.
 */
package app.belt.listener;

import com.calrorio.snoringcare.service.belt.NewBeltDetectionService2;

import callback.ServiceCallback;
import detection.AudioDataListener;

public final class Belt2LifecycleListener implements ServiceCallback, AudioDataListener {
    public final NewBeltDetectionService2 service;
    @Override
    public void onComplete() {
        NewBeltDetectionService2.shutdown(service);
    }
    public Belt2LifecycleListener(NewBeltDetectionService2 svc, int delayMs) {
        this.service = svc;
    }
}
