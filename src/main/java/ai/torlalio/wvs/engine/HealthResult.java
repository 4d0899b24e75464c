/*
 * Splits one flat JSON response into four parts, each parser reading its own keys from the same
 * object.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * One analysis result, each part parsed from the same flat response object.
 */
public class HealthResult {
    public VitalSign vitalSigns;
    @Nullable
    public HealthRisks healthRisks;
    public HolisticAnalysis holisticAnalysis;
    public ScanParameters scanParameters;

    public static HealthResult fromResponse(JSONObject response_json) {
        HealthResult result = new HealthResult();
        result.vitalSigns = VitalSign.fromResponse(response_json);
        // Can be null: the missing-keys test expects no risks object at all when no risk key is
        // sent.
        result.healthRisks = HealthRisks.fromResponse(response_json);
        result.holisticAnalysis = HolisticAnalysis.fromResponse(response_json);
        result.scanParameters = ScanParameters.fromResponse(response_json);
        return result;
    }
}
