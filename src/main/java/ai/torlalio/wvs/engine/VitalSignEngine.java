/*
 * Asynchronous contract for the engine, where each operation except configure returns a
 * CompletableFuture. It covers configuration, readiness checks, start and stop, and a per-frame
 * health request that takes the face box, landmarks, frame size, face image and user data.
 */
package ai.torlalio.wvs.engine;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

public interface VitalSignEngine {
    void configure(@NonNull VitalSignEngineConfig config);
    CompletableFuture<Boolean> isReady();
    CompletableFuture<Void> waitUntilReady();
    CompletableFuture<Void> start();
    CompletableFuture<Void> stop();
    CompletableFuture<HealthResult> getHealth(NormalizedFacebox faceBoundingBox, NormalizedLandmark[] faceLandmarks, VideoFrameInfo videoFrameSize, Bitmap faceImage, UserInfo userInfo);
}
