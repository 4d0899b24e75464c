/*
 * Takes each frame-rate report: the average rate, then the longest gap's rate.
 */
package ai.torlalio.wvs.engine;

public interface FpsReportCallback {
    void onReport(double average, double min);
}
