/*
 * Reads scan quality data from a response and always returns an object. It holds a boolean
 * condition list and four numeric measures, with -1 standing for any measure that is missing or
 * not numeric.
 */
package ai.torlalio.wvs.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanParameters {
    public boolean[] conditions;
    public double invalidPixelPercentage;
    public double signalDuration;
    public double signalQuality;
    public double snr;

    public static ScanParameters fromResponse(JSONObject response_json) {
        ScanParameters result = new ScanParameters();
        try {

            // Any JSONException, whether from a missing array or an element that can't be read as
            // a boolean, goes to the catch and replaces even a partly filled array with an empty
            // one.
            JSONArray jsonConditions = response_json.getJSONArray("conditions");
            result.conditions = new boolean[jsonConditions.length()];
            for (int i = 0; i < jsonConditions.length(); ++i) {
                result.conditions[i] = jsonConditions.getBoolean(i);
            }
        }
        catch (JSONException e) {
            result.conditions = new boolean[0];
        }
        result.invalidPixelPercentage = JSONUtils.getDouble(response_json, "invalid_pixel_percentage", -1);
        result.signalDuration = JSONUtils.getDouble(response_json, "signal_duration", -1);
        result.signalQuality = JSONUtils.getDouble(response_json, "signal_quality", -1);
        result.snr = JSONUtils.getDouble(response_json, "snr", -1);
        return result;
    }

}
