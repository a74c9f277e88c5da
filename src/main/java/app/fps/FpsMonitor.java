/*
 * Measures frame intervals from Choreographer callbacks, keeps the last 30 in the shared
 * FpsSampler ring buffer and derives an average frame rate. Each sampled frame stores the rate in
 * FpsSampler.currentFps. When ThresholdConfig.values[2] is 1 and the rate falls below
 * ThresholdConfig.threshold, it dispatches an event carrying the fps value and queues that event
 * in ResponseSender.responses. doFrame re-posts itself, so one postFrameCallback keeps it running
 * on every frame.
 */
package app.fps;

import android.view.Choreographer;

import java.util.HashMap;

import cache.MemoryCache;
import model.Attribute;
import model.Event;
import model.Request;
import report.ResponseSender;
import sdk.FpsSampler;
import sdk.ThresholdConfig;
import bits.MessageDispatcher;

public final class FpsMonitor implements Choreographer.FrameCallback {
    public long lastFrameNanos = 0;
    public float frameIntervalMs = 0f;

    @Override
    public final void doFrame(long frameTimeNanos) {
        // The first frame only records its time; frameIntervalMs stays 0, so no sample is stored.
        if (lastFrameNanos != 0) {
            long intervalNanos = frameTimeNanos - lastFrameNanos;
            frameIntervalMs = intervalNanos / 1_000_000f;
        }
        lastFrameNanos = frameTimeNanos;

        if (frameIntervalMs != 0f) {
            float[] samples = FpsSampler.samples;
            int position = FpsSampler.position;
            samples[position] = frameIntervalMs;
            // 环形缓冲区，写满 30 个样本后从头覆盖
            if ((FpsSampler.position = position + 1) > 29) {
                if (!FpsSampler.filled) {
                    FpsSampler.filled = true;
                }
                FpsSampler.position = 0;
            }
            float fps;
            if (FpsSampler.filled) {
                float totalMs = 0f;
                for (int i = 0; i < 30; i++) {
                    totalMs += samples[i];
                }
                if (totalMs != 0f) {
                    // 30 intervals of 16.67 ms total 500 ms, so fps = 1000 / 16.67 = 60; until 30
                    // samples exist the rate is -1, which never triggers a report.
                    fps = 1000f / (totalMs / 30);
                } else {
                    fps = -1f;
                }
            } else {
                fps = -1f;
            }
            FpsSampler.currentFps = fps;
            HashMap resourceMap = MemoryCache.entries;
            if (ThresholdConfig.values[2] == 1 && fps != -1f && fps < ThresholdConfig.threshold){
                Request request = new Request();
                request.setCode(1281);
                Attribute attribute = new Attribute();
                attribute.put(fps, "fps");
                request.setAttribute(attribute);
                Event responseEvent = Event.createEvent(1280, request);
                MessageDispatcher.dispatch(responseEvent);
                ResponseSender.responses.add(responseEvent);
            }
        }

        Choreographer.getInstance().postFrameCallback(this);
    }
}
