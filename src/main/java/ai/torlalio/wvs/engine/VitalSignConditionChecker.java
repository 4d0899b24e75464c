/*
 * Checks the per-frame scan prerequisites for a detected face: lighting, distance, centering,
 * steadiness, frame rate and server readiness. It ticks its frame counter on every check and gets
 * average and minimum rates back through onReport, storing them for the next frame's frame-rate
 * test. Reports are ignored while the checker is inactive, and reactivating it resets the counter.
 */
package ai.torlalio.wvs.engine;

import ai.torlalio.wvs.VSLog;

import android.os.Build;
import android.util.Range;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public class VitalSignConditionChecker implements FpsReportCallback {
    static String TAG = "ConditionChecker";
    VitalSignEngineImpl engine;
    MovementChecker movementChecker = new MovementChecker();
    Fps fps = new Fps();
    double averageFps = 0.0;
    double minimumFps = 0.0;
    private boolean isActive = true;

    VitalSignConditionChecker(VitalSignEngineImpl engine) {
        this.engine = engine;
        fps.callback = this;
    }

    public void setIsActive(boolean isActive) {
        VSLog.log(TAG, "isActive: " + isActive, VSLog.LogLevel.DEBUG);
        if (isActive) {
            fps.reset();
        }
        this.isActive = isActive;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    ScanConditions checkCondition(VitalSignEngineImpl.Face face) {
        // Ticked before the null check, so frames without a face still count toward the frame
        // rate.
        fps.tick();

        // Returns the shared all-false instance without adding to the movement window.
        if (face == null) return ScanConditions.allFailed;
        Range<Double> BRIGHTNESS_RANGE = Range.create(90.0, 220.0);
        // Distance is judged from face height as a fraction of the frame; 0.3 to 0.9 passes.
        Range<Double> DISTANCE_RANGE = Range.create(0.3, 0.9);
        // Centering needs x within 0.05 of the middle and y within 0.2. For example, a centre of
        // (0.5, 0.6) passes and (0.4, 0.5) fails.
        Range<Double> BOUNDARY_RANGE_X = Range.create(0.45, 0.55);
        Range<Double> BOUNDARY_RANGE_Y = Range.create(0.3, 0.7);
        double AVERAGE_FPS = 15.0;
        double MINIMUM_FPS = 10.0;
        this.engine.isReady();
        ScanConditions result = new ScanConditions();
        result.lighting = BRIGHTNESS_RANGE.contains(CVHelper.brightness(face.faceImage));
        result.distance = DISTANCE_RANGE.contains(face.faceBox.height);
        result.centered = BOUNDARY_RANGE_X.contains(face.faceBox.xCenter) && BOUNDARY_RANGE_Y.contains(face.faceBox.yCenter);
        result.movement = this.movementChecker.isOK(face.faceBox);
        // Uses the last reported rates; both start at 0, so this is false until the first report
        // arrives.
        result.frameRate = this.averageFps >= AVERAGE_FPS && this.minimumFps >= MINIMUM_FPS;
        result.serverReady = this.engine.healthAnalyzer.isReadySync();
        return result;
    }

    @Override
    public void onReport(double average, double min) {
        if(!isActive){
            return;
        }
        VSLog.log(TAG,"Average FPS: " + average + " Min FPS: " + min, VSLog.LogLevel.DEBUG);
        averageFps = average;
        minimumFps = min;
    }
}
