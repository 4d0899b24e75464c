/*
 * Supplies the analysis server, API key and durations that the remote analyzer reads.
 */
package ai.torlalio.wvs.engine.healthAnalyzer;

public interface RemoteHealthAnalyzerConfig {
    double getWindowDuration();
    ServerId getServerId();
    String getApiKey();
    Double getDataWindowDuration();
    Double getDataCollectionDuration();
}
