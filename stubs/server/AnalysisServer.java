/*
 * Stand-in for the remote analysis server, which can't be had here. It serves the engine's
 * protocol on 127.0.0.1 (GET /ready, POST /analyze, the key in the X-Api-Key header) and computes
 * every figure from the posted data:
 *   java stubs/server/AnalysisServer.java PORT API_KEY
 * Tests start it in-process with start(0, key), which picks a free port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalysisServer {
    public static final String VERSION = "analysis-server-stand-in 1.0";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Analysis server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String apiKey) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ready", exchange ->
                answer(exchange, apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key")) ? 200 : 401, "{}"));
        server.createContext("/analyze", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
                answer(exchange, 401, "{}");
                return;
            }
            double[] time = array(body, "timestamps");
            double[] red = array(body, "red");
            double[] green = array(body, "green");
            double[] blue = array(body, "blue");
            if (time == null || red == null || green == null || blue == null || time.length < 2
                    || red.length != time.length || green.length != time.length || blue.length != time.length) {
                answer(exchange, 400, "{}");
                return;
            }
            answer(exchange, 200, analyze(body, time, red, green, blue));
        });
        server.start();
        return server;
    }

    /**
     * Heart rate from the strongest frequency in 0.7 to 4 Hz of the green series (a DFT at the
     * posted times in 0.01 Hz steps), spo2 from the red and blue ratio of ratios, bmi from the
     * user's weight and height.
     */
    static String analyze(String body, double[] time, double[] red, double[] green, double[] blue) {
        double greenMean = mean(green);
        double bestFrequency = 0, bestPower = -1, powerSum = 0;
        int bins = 0;
        for (int step = 70; step <= 400; step++, bins++) {
            double frequency = step / 100.0, re = 0, im = 0;
            for (int k = 0; k < time.length; k++) {
                double phase = 2 * Math.PI * frequency * time[k];
                re += (green[k] - greenMean) * Math.cos(phase);
                im += (green[k] - greenMean) * Math.sin(phase);
            }
            double power = re * re + im * im;
            powerSum += power;
            if (power > bestPower) {
                bestPower = power;
                bestFrequency = frequency;
            }
        }
        double heartRate = 60 * bestFrequency;
        double ratio = (sd(red) / mean(red)) / (sd(blue) / mean(blue));
        String json = "{\"heart_rate\":" + heartRate
                + ",\"hrv_ibi\":" + 60000 / heartRate
                + ",\"spo2\":" + Math.min(100, 110 - 25 * ratio)
                + ",\"snr\":" + 10 * Math.log10(bestPower / (powerSum / bins))
                + ",\"signal_duration\":" + (time[time.length - 1] - time[0]);
        Double weight = number(body, "weight");
        Double height = number(body, "height");
        if (weight != null && height != null) json += ",\"bmi\":" + weight / Math.pow(height / 100, 2);
        return json + ",\"0_server\":{\"version\":\"" + VERSION + "\"}}";
    }

    static double mean(double[] values) {
        return Arrays.stream(values).average().orElse(0);
    }

    static double sd(double[] values) {
        double mean = mean(values);
        return Math.sqrt(Arrays.stream(values).map(v -> (v - mean) * (v - mean)).average().orElse(0));
    }

    /** The numbers of a flat JSON array under key, or null when the body has none. */
    static double[] array(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
        if (!m.find()) return null;
        String items = m.group(1).trim();
        if (items.isEmpty()) return new double[0];
        return Arrays.stream(items.split(",")).mapToDouble(s -> Double.parseDouble(s.trim())).toArray();
    }

    static Double number(String body, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?[0-9][0-9.eE+-]*)").matcher(body);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
