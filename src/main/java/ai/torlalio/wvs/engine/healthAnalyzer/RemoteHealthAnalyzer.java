package ai.torlalio.wvs.engine.healthAnalyzer;

import ai.torlalio.wvs.engine.UserInfo;
import ai.torlalio.wvs.engine.VSException;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * Client of the remote analysis server. Keeps the window of collected samples (time in seconds,
 * mean red, green and blue) and posts it for analysis. Network work runs off the calling thread.
 */
public class RemoteHealthAnalyzer {
    private final RemoteHealthAnalyzerConfig config;
    private final ArrayDeque<double[]> samples = new ArrayDeque<>();
    private double firstTime;
    private volatile boolean ready = false;
    private CompletableFuture<Boolean> readyQuery;

    public RemoteHealthAnalyzer(RemoteHealthAnalyzerConfig config) {
        this.config = config;
    }

    /**
     * Asks the server once ready is not yet known to be true, with one question in flight at most.
     */
    public synchronized CompletableFuture<Boolean> isReady() {
        if (ready) return CompletableFuture.completedFuture(true);
        if (readyQuery == null || readyQuery.isDone()) {
            readyQuery = CompletableFuture.supplyAsync(() -> ready = askReady());
        }
        return readyQuery;
    }

    public boolean isReadySync() {
        return ready;
    }

    private boolean askReady() {
        try {
            return open("/ready").getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds one frame's mean colour, dropping samples more than the window older than this one.
     */
    public synchronized void addSample(double time, double[] rgb) {
        if (samples.isEmpty()) firstTime = time;
        samples.addLast(new double[]{time, rgb[0], rgb[1], rgb[2]});
        while (samples.peekFirst()[0] < time - config.getWindowDuration()) {
            samples.removeFirst();
        }
    }

    /**
     * Seconds from the first sample since the last clear to the newest one.
     */
    public synchronized double getCollectingDuration() {
        return samples.isEmpty() ? 0 : samples.peekLast()[0] - firstTime;
    }

    public synchronized void clear() {
        samples.clear();
    }

    /**
     * Posts the kept window with the user info. Fails with VSException.invalidResponse unless the
     * server answers 200 with a JSON object.
     */
    public CompletableFuture<JSONObject> analyze(@Nullable UserInfo userInfo) {
        double[][] window;
        synchronized (this) {
            window = samples.toArray(new double[0][]);
        }
        return CompletableFuture.supplyAsync(() -> {
            try {
                JSONObject body = userInfo != null ? userInfo.toParameter() : new JSONObject();
                String[] keys = {"timestamps", "red", "green", "blue"};
                for (int k = 0; k < keys.length; k++) {
                    JSONArray values = new JSONArray();
                    for (double[] sample : window) values.put(sample[k]);
                    body.put(keys[k], values);
                }
                HttpURLConnection connection = open("/analyze");
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != 200) throw VSException.invalidResponse;
                try (InputStream in = connection.getInputStream()) {
                    return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new CompletionException(VSException.invalidResponse);
            }
        });
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getServerId().url + path).openConnection();
        connection.setRequestProperty("X-Api-Key", config.getApiKey());
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        return connection;
    }
}
