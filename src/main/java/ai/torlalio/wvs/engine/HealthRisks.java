/*
 * Parses server JSON into optional cardiovascular and COVID risk groups plus an engine version,
 * and writes the same keys back out. fromResponse creates the result lazily, so it returns null
 * when none of the three trigger keys is present. Each group appears only when its own trigger
 * value reads as a number. toParameter reads both groups and the version from the instance.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthRisks {
    @Nullable
    public CardiovascularRisks cardiovascularRisks;
    @Nullable
    public CovidRisk covidRisk;
    public String version;

    @Nullable
    public static HealthRisks fromResponse(JSONObject response_json) {
        // Stays null until some block finds its trigger key, which is how the method reports a
        // response with no risk data.
        HealthRisks result = null;
        // Only the general risk gates the group; the four sub-risks are read independently and may
        // each be null.
        if (JSONUtils.getDouble(response_json, "cvd_risk_general") != null) {
            if (result == null) result = new HealthRisks();
            CardiovascularRisks cardiovascularRisks = new CardiovascularRisks();
            cardiovascularRisks.generalRisk = JSONUtils.getDouble(response_json, "cvd_risk_general");
            cardiovascularRisks.coronaryHeartDisease = JSONUtils.getDouble(response_json, "cvd_risk_CHD");
            cardiovascularRisks.congestiveHeartFailure = JSONUtils.getDouble(response_json, "cvd_risk_CHF");
            cardiovascularRisks.intermittentClaudication = JSONUtils.getDouble(response_json, "cvd_risk_IC");
            cardiovascularRisks.stroke = JSONUtils.getDouble(response_json, "cvd_risk_Stroke");
            result.cardiovascularRisks = cardiovascularRisks;
        }
        if (JSONUtils.getDouble(response_json, "covid_risk") != null) {
            if (result == null) result = new HealthRisks();
            CovidRisk covidRisk = new CovidRisk();
            covidRisk.covidRisk = JSONUtils.getDouble(response_json, "covid_risk");
            result.covidRisk = covidRisk;
        }
        // Checked with has() rather than a number test, so any present value is read through
        // getString.
        if (response_json.has("hre_version")) {
            if (result == null) result = new HealthRisks();
            result.version = JSONUtils.getString(response_json, "hre_version");
        }
        return result;
    }
    public JSONObject toParameter() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("cvd_risk_general", this.cardiovascularRisks.generalRisk);
        result.put("cvd_risk_CHD", this.cardiovascularRisks.coronaryHeartDisease);
        result.put("cvd_risk_CHF", this.cardiovascularRisks.congestiveHeartFailure);
        result.put("cvd_risk_IC", this.cardiovascularRisks.intermittentClaudication);
        result.put("cvd_risk_Stroke", this.cardiovascularRisks.stroke);
        result.put("covid_risk", this.covidRisk.covidRisk);
        // Left out when null, so a missing version adds no key.
        if (this.version != null) result.put("hre_version", this.version);
        return result;
    }

}
