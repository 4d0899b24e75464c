/*
 * Pins how a flat analysis response splits into its four parts and what missing keys become. It
 * also pins the JSON that UserInfo, VitalSign and HealthRisks write. The round-trip test feeds
 * toParameter output straight back into fromResponse, so it also shows that the two use the same
 * keys.
 */
package ai.torlalio.wvs.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analysis response parsed into its four parts, and the request bodies that the engine builds.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthResultTest {
    @Test
    public void fullResponseFillsAllFourParts() throws Exception {
        // Keys are flat and each part takes its own: vital signs read heart rate, SpO2, IBI,
        // breathing and pressure plus the version nested in 0_server; risks read the cvd_risk and
        // covid keys and hre_version; holistic reads bmi and hhe_version.
        HealthResult result = HealthResult.fromResponse(new JSONObject("{\"heart_rate\":72,\"spo2\":98,"
                + "\"hrv_ibi\":833,\"respiratory_rate\":16,\"blood_pressure\":\"120/80\",\"0_server\":{\"version\":\"s1\"},"
                + "\"cvd_risk_general\":0.1,\"cvd_risk_Stroke\":0.05,\"covid_risk\":0.2,\"hre_version\":\"r1\","
                + "\"bmi\":22.5,\"hhe_version\":\"h1\",\"conditions\":[true,false],\"signal_duration\":15,\"snr\":12}"));
        assertEquals(72, result.vitalSigns.heartRate, 0);
        assertEquals(833, result.vitalSigns.ibi, 0);
        assertEquals(16, result.vitalSigns.respiratoryRate, 0);
        assertEquals("120/80", result.vitalSigns.bloodPressure);
        assertEquals("s1", result.vitalSigns.version);
        assertEquals(0.05, result.healthRisks.cardiovascularRisks.stroke, 0);
        // Coronary heart disease has no key here, so a risks object that exists still leaves that
        // field null.
        assertNull(result.healthRisks.cardiovascularRisks.coronaryHeartDisease);
        assertEquals(0.2, result.healthRisks.covidRisk.covidRisk, 0);
        assertEquals("r1", result.healthRisks.version);
        assertEquals(22.5, result.holisticAnalysis.bmi, 0);
        assertEquals("h1", result.holisticAnalysis.version);
        assertArrayEquals(new boolean[]{true, false}, result.scanParameters.conditions);
        assertEquals(15, result.scanParameters.signalDuration, 0);
    }

    @Test
    public void missingKeysGiveNullsAndMarkers() throws Exception {
        HealthResult result = HealthResult.fromResponse(new JSONObject("{\"heart_rate\":72,\"spo2\":98,\"hrv_ibi\":833}"));
        assertNull(result.vitalSigns.bloodPressure);
        assertNull(result.vitalSigns.version);
        // With no risk key at all the whole risks part is null, while the other parts exist with
        // null fields.
        assertNull(result.healthRisks);
        assertNull(result.holisticAnalysis.bmi);
        assertNull(result.holisticAnalysis.version);
        // Scan parameters use markers instead of null: an empty conditions array, and -1 for SNR
        // and signal duration.
        assertEquals(0, result.scanParameters.conditions.length);
        assertEquals(-1, result.scanParameters.snr, 0);
        assertEquals(-1, result.scanParameters.signalDuration, 0);
    }

    @Test
    public void userInfoParameterHoldsGenderCodeAndOnlySetFields() throws Exception {
        UserInfo user = new UserInfo();
        user.age = 40;
        user.gender = Gender.female;
        user.height = 165.0;
        user.bpMedication = true;
        JSONObject parameter = user.toParameter();
        // Gender is written as its integer code, 2 for female, not as its name.
        assertEquals(2, parameter.getInt("gender"));
        assertEquals(165, parameter.getDouble("height"), 0);
        assertEquals(true, parameter.getBoolean("bp_medication"));
        // Unset fields, here weight and userId, are left out rather than written as null.
        assertFalse(parameter.has("weight"));
        assertFalse(parameter.has("userId"));
    }

    @Test
    public void vitalSignAndRisksParametersReadBack() throws Exception {
        VitalSign vitalSign = new VitalSign();
        vitalSign.heartRate = 64;
        vitalSign.ibi = 937;
        vitalSign.bloodPressure = "110/70";
        // Writing then parsing should give back what was set; stress was never set and comes back
        // null.
        VitalSign vitalSignBack = VitalSign.fromResponse(vitalSign.toParameter());
        assertEquals(937, vitalSignBack.ibi, 0);
        assertEquals("110/70", vitalSignBack.bloodPressure);
        assertNull(vitalSignBack.stress);

        HealthRisks risks = new HealthRisks();
        risks.cardiovascularRisks = new CardiovascularRisks();
        risks.cardiovascularRisks.generalRisk = 0.3;
        risks.cardiovascularRisks.stroke = 0.1;
        risks.covidRisk = new CovidRisk();
        risks.covidRisk.covidRisk = 0.4;
        HealthRisks risksBack = HealthRisks.fromResponse(risks.toParameter());
        assertEquals(0.1, risksBack.cardiovascularRisks.stroke, 0);
        assertEquals(0.4, risksBack.covidRisk.covidRisk, 0);
        // version was never set, so it reads back null too.
        assertNull(risksBack.version);
    }
}
