/*
 * Runs a whole scan as a JUnit test and provides the helpers that the engine tests share: a fixed
 * face box, a sample user, a frame feeder and a result poller. feed drives both the engine and
 * simulated time, idling the main looper after each frame so that the send timer fires and
 * SystemClock moves. awaitResult keeps feeding while giving background analysis real time to
 * finish. Failures in scan are printed rather than thrown.
 */
package ai.torlalio.wvs.example;

import static org.robolectric.Shadows.shadowOf;

import ai.torlalio.wvs.engine.Gender;
import ai.torlalio.wvs.engine.HealthResult;
import ai.torlalio.wvs.engine.NormalizedFacebox;
import ai.torlalio.wvs.engine.UserInfo;
import ai.torlalio.wvs.engine.VideoFrameInfo;
import ai.torlalio.wvs.engine.VitalSignEngine;
import ai.torlalio.wvs.engine.VitalSignEngineConfig;
import ai.torlalio.wvs.engine.VitalSignEngineImpl;
import ai.torlalio.wvs.engine.healthAnalyzer.ServerId;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * One scan against an analysis server, as an app runs it: configure, wait until ready, start,
 * feed 20 s of 30 fps face frames whose colour carries a pulse, print the first result, stop.
 * mvn -q test -Dtest=ScanExample -Dwvs.apiKey=KEY [-Dwvs.server=URL] [-Dwvs.bpm=72]
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {
    public static final NormalizedFacebox FACE_BOX = new NormalizedFacebox();
    static {
        FACE_BOX.xCenter = 0.5;
        FACE_BOX.yCenter = 0.5;
        FACE_BOX.width = 0.4;
        FACE_BOX.height = 0.5;
    }

    @Test
    public void scan() {
        VitalSignEngineConfig config = new VitalSignEngineConfig();
        // Defaults to a local server and 72 bpm; the API key has no default, so without it start
        // fails with noApiKey and the catch prints that.
        config.serverId = new ServerId(System.getProperty("wvs.server", "http://127.0.0.1:8099"));
        config.apiKey = System.getProperty("wvs.apiKey");
        double bpm = Double.parseDouble(System.getProperty("wvs.bpm", "72"));
        VitalSignEngineImpl engine = new VitalSignEngineImpl();
        engine.configure(config);
        try {
            engine.waitUntilReady().get(10, TimeUnit.SECONDS);
            engine.start().get();
            feed(engine, FACE_BOX, user(), 20, bpm, 1);
            HealthResult result = awaitResult(engine, user(), bpm).get();
            System.out.println("Heart rate: " + result.vitalSigns.heartRate + " bpm");
            System.out.println("SpO2: " + result.vitalSigns.spo2 + " %");
            System.out.println("IBI: " + result.vitalSigns.ibi + " ms");
            System.out.println("Signal duration: " + result.scanParameters.signalDuration + " s");
            System.out.println("SNR: " + result.scanParameters.snr + " dB");
            System.out.println("BMI: " + result.holisticAnalysis.bmi);
            System.out.println("Server: " + result.vitalSigns.version);
        } catch (Exception e) {
            // get wraps failures in ExecutionException, so the cause names the VSException.
            System.out.println("Scan failed: " + (e.getCause() != null ? e.getCause() : e));
        } finally {
            engine.stop();
        }
    }

    public static UserInfo user() {
        UserInfo user = new UserInfo();
        user.age = 35;
        user.gender = Gender.male;
        user.height = 175.0;
        user.weight = 70.0;
        return user;
    }

    /**
     * Feeds seconds of 30 fps frames, advancing the main looper 1/30 s per frame, and returns the
     * last frame's answer. light scales the face colour; box null gives frames without a face.
     */
    public static CompletableFuture<HealthResult> feed(VitalSignEngine engine, NormalizedFacebox box, UserInfo user, double seconds, double bpm, double light) {
        VideoFrameInfo frameInfo = new VideoFrameInfo();
        frameInfo.width = 640;
        frameInfo.height = 480;
        CompletableFuture<HealthResult> health = null;
        // The frame count is seconds x 30, rounded: 20 s gives 600 frames, 1/30 s gives one, and
        // under 1/60 s gives none, so the result is null.
        for (long frame = 0; frame < Math.round(seconds * 30); frame++) {
            // The phase comes from the clock, not from the frame index, so it continues across
            // feed calls; at 75 bpm this is a 1.25 Hz sine.
            double pulse = Math.sin(2 * Math.PI * bpm / 60 * SystemClock.elapsedRealtime() / 1000.0);
            Bitmap faceImage = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Red and blue swing by 2 and green by 4 around 180, 140 and 120, all scaled by light;
            // the image is one colour, so its mean colour is exactly this.
            faceImage.eraseColor(Color.rgb((int) Math.round(light * (180 + 2 * pulse)),
                    (int) Math.round(light * (140 + 4 * pulse)), (int) Math.round(light * (120 + 2 * pulse))));
            health = engine.getHealth(box, null, frameInfo, faceImage, user);
            // 1e9 / 30 = 33,333,333 ns per frame; idling also runs any send timer ticks that are
            // now due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(1_000_000_000L / 30));
        }
        return health;
    }

    /**
     * Goes on feeding face frames, a few seconds at most, until a result or an error comes.
     */
    public static CompletableFuture<HealthResult> awaitResult(VitalSignEngine engine, UserInfo user, double bpm) throws InterruptedException {
        CompletableFuture<HealthResult> health = null;
        // At most 100 rounds, each of one frame and a 50 ms sleep, so about 5 s of wall time and
        // 3.3 s of scan time.
        for (int i = 0; i < 100; i++) {
            health = feed(engine, FACE_BOX, user, 1.0 / 30, bpm, 1);
            if (health.isCompletedExceptionally() || health.getNow(null) != null) break;
            // The sleep lets the background analysis finish and store its result before the next
            // frame reads it.
            Thread.sleep(50);
        }
        return health;
    }
}
