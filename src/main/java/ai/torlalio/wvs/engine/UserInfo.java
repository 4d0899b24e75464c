/*
 * Holds user profile data and turns it into request JSON. toParameter always writes age, gender as
 * an integer, and userId. It adds each optional field only when it is non-null, so unset answers
 * are left out rather than sent as defaults.
 */
package ai.torlalio.wvs.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    public double age;
    public Gender gender;

    public Boolean smoker;
    public Boolean hypertension;
    public Boolean bpMedication;
    public Boolean diabetic;
    public Double height;
    public Double weight;
    public Double waistCircumference;
    public String appUserId;
    public String userId;

    public JSONObject toParameter() throws JSONException {
        JSONObject paramJSON = new JSONObject();
        paramJSON.put("age", this.age);
        // gender must be set, since toInteger is called on it directly.
        paramJSON.put("gender", this.gender.toInteger());
        if(this.weight != null){
            paramJSON.put("weight", this.weight);
        }
        if(this.height != null){
            paramJSON.put("height", this.height);
        }
        if(this.smoker != null){
            paramJSON.put("smoker", this.smoker);
        }
        if(this.hypertension != null){
            paramJSON.put("hypertension", this.hypertension);
        }
        if(this.bpMedication != null){
            paramJSON.put("bp_medication", this.bpMedication);
        }
        if(this.diabetic != null){
            paramJSON.put("diabetic", this.diabetic);
        }
        if(this.waistCircumference != null){
            paramJSON.put("waistCircumference", this.waistCircumference);
        }
        if(this.appUserId != null){
            paramJSON.put("appUserId", this.appUserId);
        }
        // Written unconditionally, unlike the other reference fields.
        paramJSON.put("userId", this.userId);
        return paramJSON;
    }

}
