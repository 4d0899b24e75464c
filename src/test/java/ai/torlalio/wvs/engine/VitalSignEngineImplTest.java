/*
 * Runs the engine and analyzer against an in-process analysis server started with the test key, a
 * fresh one for each test. Scan time moves only as the ScanExample helpers idle the main looper,
 * while analysis answers return on other threads. Tests that need an answer therefore poll through
 * awaitResult or sleep.
 */
package ai.torlalio.wvs.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ai.torlalio.wvs.engine.healthAnalyzer.RemoteHealthAnalyzer;
import ai.torlalio.wvs.engine.healthAnalyzer.ServerId;
import ai.torlalio.wvs.example.ScanExample;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import server.AnalysisServer;

/**
 * The engine's jobs through the stand-in analysis server, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalSignEngineImplTest {
    private static final String KEY = "test-key";
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; config reads it back from the server's address.
        server = AnalysisServer.start(0, KEY);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private VitalSignEngineConfig config(String apiKey) {
        VitalSignEngineConfig config = new VitalSignEngineConfig();
        config.serverId = new ServerId("http://127.0.0.1:" + server.getAddress().getPort());
        config.apiKey = apiKey;
        return config;
    }

    private VitalSignEngineImpl startedEngine(VitalSignEngineConfig config) throws Exception {
        VitalSignEngineImpl engine = new VitalSignEngineImpl();
        engine.configure(config);
        engine.waitUntilReady().get(5, TimeUnit.SECONDS);
        engine.start().get();
        return engine;
    }

    /**
     * Returns null for a normal completion and the unwrapped cause for a failed one, so tests can
     * assertSame against shared VSException instances.
     */
    private static Throwable failure(CompletableFuture<?> future) throws InterruptedException {
        try {
            future.get();
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }

    @Test
    public void startNeedsAnApiKeyAndRefusesASecondStart() throws Exception {
        VitalSignEngineImpl engine = new VitalSignEngineImpl();
        engine.configure(config(null));
        assertSame(VSException.noApiKey, failure(engine.start()));
        // Reconfiguring needs no stop, because the refused start never set started.
        engine.configure(config(KEY));
        assertNull(failure(engine.start()));
        assertSame(VSException.alreadyStarted, failure(engine.start()));
    }

    @Test
    public void readyWithTheRightKeyOnly() throws Exception {
        VitalSignEngineImpl engine = new VitalSignEngineImpl();
        engine.configure(config(KEY));
        engine.waitUntilReady().get(5, TimeUnit.SECONDS);
        // The new analyzer does not yet know it is ready, so isReady asks the server again, this
        // time with the wrong key.
        engine.configure(config("wrong-key"));
        assertFalse(engine.isReady().get(5, TimeUnit.SECONDS));
    }

    @Test
    public void scanGivesTheHeartRateOfThePulse() throws Exception {
        VitalSignEngineImpl engine = startedEngine(config(KEY));
        UserInfo user = ScanExample.user();
        ScanExample.feed(engine, ScanExample.FACE_BOX, user, 20, 75, 1);
        HealthResult result = ScanExample.awaitResult(engine, user, 75).get();
        // The fed pulse is 75 bpm, so the answer must land within 3 bpm of it.
        assertEquals(75, result.vitalSigns.heartRate, 3);
        assertTrue(result.vitalSigns.spo2 > 80 && result.vitalSigns.spo2 <= 100);
        // Less than the 20 s fed, since the analyzer drops samples older than its window before
        // posting.
        assertEquals(15, result.scanParameters.signalDuration, 0.1);
        assertEquals(AnalysisServer.VERSION, result.vitalSigns.version);
        // 70 kg over 1.75 m squared, about 22.86.
        assertEquals(70 / (1.75 * 1.75), result.holisticAnalysis.bmi, 1e-9);
        engine.stop();
        ScanExample.feed(engine, ScanExample.FACE_BOX, user, 2, 75, 1);
        // After stop no samples are added, and stop cleared the old ones, so the span is zero.
        assertEquals(0, engine.healthAnalyzer.getCollectingDuration(), 0);
    }

    @Test
    public void framesFailingAConditionSendNothing() throws Exception {
        VitalSignEngineImpl engine = startedEngine(config(KEY));
        // Light 0.4 dims 180, 140, 120 to about 72, 56, 48, luma near 60, which fails lighting, so
        // no sample is added and no send ever posts.
        CompletableFuture<HealthResult> health = ScanExample.feed(engine, ScanExample.FACE_BOX, ScanExample.user(), 20, 75, 0.4);
        assertNull(health.get());
        assertEquals(0, engine.healthAnalyzer.getCollectingDuration(), 0);
    }

    @Test
    public void faceLostFailsUntilTheErrorExpires() throws Exception {
        VitalSignEngineConfig config = config(KEY);
        config.faceLostTimeout = 1.0;
        config.errorExpirationTime = 2.0;
        VitalSignEngineImpl engine = startedEngine(config);
        UserInfo user = ScanExample.user();
        assertNull(failure(ScanExample.feed(engine, null, user, 0.9, 75, 1)));
        // After 0.9 s the 1 s timeout has not passed; 0.3 s more crosses it, and each later
        // faceless frame resets the error time, the last near 1.17 s.
        assertSame(VSException.faceLost, failure(ScanExample.feed(engine, null, user, 0.3, 75, 1)));
        // Face frames up to about 2.67 s are still within the 2 s expiry, so the error holds even
        // with the face back.
        assertSame(VSException.faceLost, failure(ScanExample.feed(engine, ScanExample.FACE_BOX, user, 1.5, 75, 1)));
        // Another second passes about 3.17 s, so the error expires and the answer is no longer a
        // failure.
        assertNull(failure(ScanExample.feed(engine, ScanExample.FACE_BOX, user, 1, 75, 1)));
    }

    @Test
    public void refusedAnalysisFailsWithInvalidResponse() throws Exception {
        VitalSignEngineConfig config = config(KEY);
        config.dataWindowDuration = 2.0;
        VitalSignEngineImpl engine = startedEngine(config);
        // Stopping the server after start makes every analysis post fail to connect.
        server.stop(0);
        UserInfo user = ScanExample.user();
        // 4 s of frames fills the 2 s window, so sends begin.
        ScanExample.feed(engine, ScanExample.FACE_BOX, user, 4, 75, 1);
        assertSame(VSException.invalidResponse, failure(ScanExample.awaitResult(engine, user, 75)));
    }

    @Test
    public void sendingEndsAfterTheSendingDuration() throws Exception {
        VitalSignEngineConfig config = config(KEY);
        config.dataWindowDuration = 2.0;
        config.dataSendingDuration = 1.0;
        VitalSignEngineImpl engine = startedEngine(config);
        server.stop(0);
        CompletableFuture<HealthResult> health = ScanExample.feed(engine, ScanExample.FACE_BOX, ScanExample.user(), 5, 75, 1);
        // The sleep leaves time for any background post to fail; none does, because the timer
        // stopped itself after 1 s, before 2 s of samples existed.
        Thread.sleep(500);
        assertNull(failure(health));
        assertNull(failure(ScanExample.feed(engine, ScanExample.FACE_BOX, ScanExample.user(), 1.0 / 30, 75, 1)));
    }

    @Test
    public void analyzerPostsOnlyTheWindowAndRefusesAWrongKey() throws Exception {
        VitalSignEngineConfig windowed = config(KEY);
        windowed.dataWindowDuration = 3.0;
        RemoteHealthAnalyzer analyzer = new RemoteHealthAnalyzer(windowed);
        for (int i = 0; i <= 100; i++) {
            analyzer.addSample(i / 10.0, new double[]{180 + Math.sin(i), 140 + Math.sin(i), 120 + Math.sin(i)});
        }
        // 101 samples run from 0 to 10 s; the window keeps 7 to 10 s, but the collecting span
        // counts from the first sample since the last clear, so it is 10.
        assertEquals(10, analyzer.getCollectingDuration(), 1e-9);
        JSONObject answer = analyzer.analyze(null).get();
        assertEquals(3, answer.getDouble("signal_duration"), 1e-9);
        // The wrong key fails with invalidResponse, the one failure that analyze reports.
        assertSame(VSException.invalidResponse, failure(new RemoteHealthAnalyzer(config("wrong-key")).analyze(null)));
    }
}
