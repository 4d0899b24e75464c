package ai.torlalio.wvs.engine;

import android.os.SystemClock;

/**
 * Measures the frame rate from ticks. Each period of 1000 ms or more reports its average rate
 * and the rate of its longest gap, and the reporting tick starts the next period.
 */
class Fps {
    FpsReportCallback callback;
    private long periodStart = -1;
    private long lastTick;
    private int frames;
    private long longestGap;

    void tick() {
        long now = SystemClock.elapsedRealtime();
        if (periodStart < 0) {
            startPeriod(now);
            return;
        }
        frames++;
        longestGap = Math.max(longestGap, now - lastTick);
        lastTick = now;
        long elapsed = now - periodStart;
        if (elapsed >= 1000) {
            callback.onReport(frames * 1000.0 / elapsed, 1000.0 / longestGap);
            startPeriod(now);
        }
    }

    void reset() {
        periodStart = -1;
    }

    private void startPeriod(long now) {
        periodStart = now;
        lastTick = now;
        frames = 0;
        longestGap = 0;
    }
}
