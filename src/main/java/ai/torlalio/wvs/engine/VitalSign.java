/*
 * Holds one set of vital sign readings and converts between server JSON and this object.
 * fromResponse reads every key through the lenient JSONUtils helpers, so optional readings become
 * null when absent or non-numeric. toParameter always writes heart rate, inter-beat interval and
 * SpO2, and writes each optional reading only when it is set. The version is read from a nested
 * object and is not written back.
 */
package ai.torlalio.wvs.engine;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class VitalSign {
    public double heartRate;
    @Nullable
    public Double respiratoryRate;
    public double spo2;
    @Nullable
    public Double stress;
    @Nullable
    public Double stressScore;
    public double ibi;
    @Nullable
    public Double hrvSdnn;
    @Nullable
    public Double hrvRmssd;

    @Nullable
    public Double temperature;

    @Nullable
    public Double bloodPressureSystolic;

    @Nullable
    public Double bloodPressureDiastolic;

    @Nullable
    public String bloodPressure;

    @Nullable
    public Double facialSkinAge;

    @Nullable
    public Double bloodAlcohol;

    @Nullable
    public Double bloodSugar;

    @Nullable
    public String version;

    public static VitalSign fromResponse(JSONObject jsonObject) {
        VitalSign result = new VitalSign();
        // heartRate, spo2 and ibi are primitives, so the response must carry these keys as
        // numbers, because a null from getDouble can't be unboxed.
        result.heartRate = JSONUtils.getDouble(jsonObject, "heart_rate");
        result.respiratoryRate = JSONUtils.getDouble(jsonObject, "respiratory_rate");
        result.spo2 = JSONUtils.getDouble(jsonObject, "spo2");
        result.stress = JSONUtils.getDouble(jsonObject, "stress");
        // This key is camelCase, unlike the snake_case keys around it, and toParameter uses the
        // same spelling.
        result.stressScore = JSONUtils.getDouble(jsonObject, "stressScore");
        result.ibi = JSONUtils.getDouble(jsonObject, "hrv_ibi");
        result.hrvSdnn = JSONUtils.getDouble(jsonObject, "hrv_sdnn");
        result.hrvRmssd = JSONUtils.getDouble(jsonObject, "hrv_rmssd");
        result.temperature = JSONUtils.getDouble(jsonObject, "temperature");
        // Guarded with has(), so an absent key leaves bloodPressure null instead of the "Error"
        // text.
        if(jsonObject.has("blood_pressure")){
            result.bloodPressure = JSONUtils.getString(jsonObject, "blood_pressure");
        }

        result.bloodPressureSystolic = JSONUtils.getDouble(jsonObject, "blood_pressure_systolic");
        result.bloodPressureDiastolic = JSONUtils.getDouble(jsonObject, "blood_pressure_diastolic");
        result.facialSkinAge = JSONUtils.getDouble(jsonObject, "facial_skin_age");
        result.bloodAlcohol = JSONUtils.getDouble(jsonObject, "blood_alcohol");
        result.bloodSugar = JSONUtils.getDouble(jsonObject, "blood_sugar");

        // The version sits inside a nested "0_server" object. If either that object or its version
        // is missing, the JSONException is swallowed and version stays null.
        try {
            JSONObject serverJSON = jsonObject.getJSONObject("0_server");
            result.version = serverJSON.getString("version");
        }
        catch (JSONException ignored) {}


        return result;
    }
    public JSONObject toParameter() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // These three are always written, and ibi goes out under hrv_ibi to match the key
        // fromResponse reads.
        jsonObject.put("heart_rate", this.heartRate);
        jsonObject.put("hrv_ibi", this.ibi);
        jsonObject.put("spo2", this.spo2);
        // Each optional reading is added only when non-null, so a round trip through fromResponse
        // and toParameter keeps absent readings absent.
        if (this.respiratoryRate != null) {
            jsonObject.put("respiratory_rate", this.respiratoryRate);
        }
        if (this.stress != null) {
            jsonObject.put("stress", this.stress);
        }
        if (this.stressScore!= null) {
            jsonObject.put("stressScore", this.stressScore);
        }

        if (this.hrvSdnn != null) {
            jsonObject.put("hrv_sdnn", this.hrvSdnn);
        }
        if (this.hrvRmssd != null) {
            jsonObject.put("hrv_rmssd", this.hrvRmssd);
        }
        if (this.temperature != null) {
            jsonObject.put("temperature", this.temperature);
        }
        if (this.bloodPressure != null) {
            jsonObject.put("blood_pressure", this.bloodPressure);
        }
        if (this.bloodPressureSystolic != null) {
            jsonObject.put("blood_pressure_systolic", this.bloodPressureSystolic);
        }
        if (this.bloodPressureDiastolic != null) {
            jsonObject.put("blood_pressure_diastolic", this.bloodPressureDiastolic);
        }
        if (this.facialSkinAge != null) {
            jsonObject.put("facial_skin_age", this.facialSkinAge);
        }
        if (this.bloodAlcohol != null) {
            jsonObject.put("blood_alcohol", this.bloodAlcohol);
        }
        if (this.bloodSugar != null) {
            jsonObject.put("blood_sugar", this.bloodSugar);
        }
        return jsonObject;
    }
}
