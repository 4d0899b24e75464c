/*
 * Bundles everything produced for one processed frame: scan conditions, face box and landmarks,
 * health and age results, and frame size.
 */
package ai.torlalio.wvs.engine;

public class ProcessFrameResult {
    public ScanConditions scanConditions;
    public NormalizedFacebox facebox;
    public NormalizedLandmark[] landmarks;
    public HealthResult healthResult;
    public AgeProjectionResult ageProjectionResult;
    public VideoFrameInfo videoFrameInfo;
}
