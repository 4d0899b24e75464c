/*
 * Maps a server response onto wellness and body metrics and always returns an object. Each metric
 * is null when its key is missing or not numeric, and version stays null when its key is absent.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class HolisticAnalysis {
    public Double generalWellness;
    public Double bmi;
    @Nullable
    public Double absi;
    public Double cardiacWorkload;
    public Double pulseRespiratoryQuotient;
    @Nullable
    public Double waistToHeightRatio;
    public String version;

    public static HolisticAnalysis fromResponse(JSONObject response_json) {
        HolisticAnalysis result = new HolisticAnalysis();
        result.generalWellness = JSONUtils.getDouble(response_json, "general_wellness");
        result.bmi = JSONUtils.getDouble(response_json, "bmi");
        result.absi = JSONUtils.getDouble(response_json, "absi");
        result.cardiacWorkload = JSONUtils.getDouble(response_json, "cardiac_workload");
        result.pulseRespiratoryQuotient = JSONUtils.getDouble(response_json, "pulse_respiratory_quotient");
        result.waistToHeightRatio = JSONUtils.getDouble(response_json, "waist_to_height_ratio");
        // getString throws for a missing key, and the empty catch leaves version null rather than
        // the "Error" text that JSONUtils.getString would give.
        try {
            result.version = response_json.getString("hhe_version");
        } catch (JSONException ignored) {}
        return result;
    }

}
