/*
 * Lenient readers that turn any exception from an org.json lookup into a fallback value instead of
 * letting it escape.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.NonNull;

import org.json.JSONObject;

class JSONUtils {
    /**
     * Null signals a missing or non-numeric value.
     */
    static
    Double getDouble(@NonNull JSONObject jsonObject, String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (Exception ignored) {}
        return null;
    }

    static
    double getDouble(@NonNull JSONObject jsonObject, String key, double defaultValue) {
        try {
            return jsonObject.getDouble(key);
        } catch (Exception ignored) {}
        return defaultValue;
    }

    static
    String getString(@NonNull JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (Exception ignored) {}
        // On failure this returns the literal text "Error" rather than null.
        return "Error";
    }
}
