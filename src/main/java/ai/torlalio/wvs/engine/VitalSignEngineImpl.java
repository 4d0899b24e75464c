/*
 * Turns face frames into analysis results. start clears old state and arms a repeating send timer.
 * Each getHealth call checks the scan conditions and, while started, adds the face's mean colour
 * as a sample when all of them pass. Each tick posts the kept window once enough is collected. The
 * answer lands on a background thread under the object's lock, and getHealth returns whichever
 * result or error is current, so callers poll it. configure must run before the other methods,
 * which read what it sets.
 */
package ai.torlalio.wvs.engine;

import ai.torlalio.wvs.engine.healthAnalyzer.RemoteHealthAnalyzer;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Checks each frame's scan conditions, collects the face's mean colour while they all hold and
 * sends the collected window to the analysis server at the configured rate.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class VitalSignEngineImpl implements VitalSignEngine {
    static class Face {
        NormalizedFacebox faceBox;
        Bitmap faceImage;

        Face(NormalizedFacebox faceBox, Bitmap faceImage) {
            this.faceBox = faceBox;
            this.faceImage = faceImage;
        }
    }

    VitalSignEngineConfig config;
    RemoteHealthAnalyzer healthAnalyzer;
    final VitalSignConditionChecker conditionChecker = new VitalSignConditionChecker(this);
    private Timer sendTimer;
    private boolean started = false;
    private double startTime;
    /**
     * Times are seconds from now(); lastFaceTime starts at startTime, so the face-lost timeout
     * counts from start if no face ever appears.
     */
    private double lastFaceTime;
    private UserInfo userInfo;
    private HealthResult latestResult;
    private VSException error;
    private double errorTime;

    @Override
    public void configure(@NonNull VitalSignEngineConfig config) {
        this.config = config;
        this.healthAnalyzer = new RemoteHealthAnalyzer(config);
    }

    @Override
    public CompletableFuture<Boolean> isReady() {
        return healthAnalyzer.isReady();
    }

    /**
     * Asks again a second after each answer that is not ready.
     */
    @Override
    public CompletableFuture<Void> waitUntilReady() {
        // Retries with no limit, so callers bound the wait with a timed get; e.g. answers false,
        // false, true finish about two seconds after the first answer, plus query time.
        return isReady().thenCompose(ready -> ready ? CompletableFuture.completedFuture(null)
                : CompletableFuture.runAsync(() -> {}, CompletableFuture.delayedExecutor(1, TimeUnit.SECONDS))
                        .thenCompose(ignored -> waitUntilReady()));
    }

    @Override
    public synchronized CompletableFuture<Void> start() {
        // The key check comes before started is set, so a refused start can be retried after
        // reconfiguring.
        if (config.apiKey == null || config.apiKey.isEmpty()) return CompletableFuture.failedFuture(VSException.noApiKey);
        if (started) return CompletableFuture.failedFuture(VSException.alreadyStarted);
        started = true;
        healthAnalyzer.clear();
        latestResult = null;
        error = null;
        startTime = now();
        lastFaceTime = startTime;
        conditionChecker.setIsActive(true);
        // Seconds between sends, default 1; as TimerTest shows, the timer's first run comes at
        // once, so send first runs before any sample exists.
        float rate = config.dataSendingRate != null ? config.dataSendingRate.floatValue() : 1f;
        sendTimer = Timer.setInterval(rate, this::send);
        return CompletableFuture.completedFuture(null);
    }

    private synchronized void send(Timer timer) {
        if (config.dataSendingDuration != null && now() - startTime >= config.dataSendingDuration) {
            Timer.clearInterval(timer);
            return;
        }
        // Posts only once the samples since the last clear span the collection time, which
        // defaults to the window duration; e.g. a 2 s window and a 1 s rate post at the first tick
        // after 2 s of samples.
        double collection = config.dataCollectionDuration != null ? config.dataCollectionDuration : config.getWindowDuration();
        if (healthAnalyzer.getCollectingDuration() < collection) return;
        // The answer arrives on another thread, hence the lock inside; success stores the result
        // and clears any error, and every failure becomes invalidResponse with a fresh error time.
        healthAnalyzer.analyze(userInfo).thenApply(HealthResult::fromResponse).whenComplete((result, failure) -> {
            synchronized (this) {
                if (failure == null) {
                    latestResult = result;
                    error = null;
                } else {
                    setError(VSException.invalidResponse);
                }
            }
        });
    }

    @Override
    public synchronized CompletableFuture<Void> stop() {
        if (sendTimer != null) Timer.clearInterval(sendTimer);
        started = false;
        conditionChecker.setIsActive(false);
        healthAnalyzer.clear();
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public synchronized CompletableFuture<HealthResult> getHealth(NormalizedFacebox faceBoundingBox, NormalizedLandmark[] faceLandmarks, VideoFrameInfo videoFrameSize, Bitmap faceImage, UserInfo userInfo) {
        Face face = faceBoundingBox != null ? new Face(faceBoundingBox, faceImage) : null;
        ScanConditions conditions = conditionChecker.checkCondition(face);
        this.userInfo = userInfo;
        double now = now();
        if (started) {
            if (face != null) {
                lastFaceTime = now;
                if (conditions.lighting && conditions.distance && conditions.centered && conditions.movement
                        && conditions.frameRate && conditions.serverReady) {
                    healthAnalyzer.addSample(now, CVHelper.meanColor(faceImage));
                }
            } else if (config.faceLostTimeout != null && now - lastFaceTime > config.faceLostTimeout) {
                // Each faceless frame past the timeout sets the error again, so the expiry counts
                // from the last faceless frame; clearing makes collection restart from zero.
                setError(VSException.faceLost);
                healthAnalyzer.clear();
            }
        }
        // Without an expiration time an error lasts until a successful analysis or the next start.
        if (error != null && config.errorExpirationTime != null && now - errorTime >= config.errorExpirationTime) {
            error = null;
        }
        return error != null ? CompletableFuture.failedFuture(error) : CompletableFuture.completedFuture(latestResult);
    }

    private void setError(VSException error) {
        this.error = error;
        this.errorTime = now();
    }

    private static double now() {
        // Boot-relative milliseconds as seconds, e.g. 12345 ms gives 12.345; every config duration
        // is compared against these seconds.
        return SystemClock.elapsedRealtime() / 1000.0;
    }
}
