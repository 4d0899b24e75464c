/*
 * Engine settings that also act as the remote analyzer's config. The getters return the fields as
 * set, except getWindowDuration, which supplies a default.
 */
package ai.torlalio.wvs.engine;

import ai.torlalio.wvs.engine.healthAnalyzer.RemoteHealthAnalyzerConfig;
import ai.torlalio.wvs.engine.healthAnalyzer.ServerId;

import androidx.annotation.Nullable;

public class VitalSignEngineConfig implements RemoteHealthAnalyzerConfig {
    public ServerId serverId;
    public String apiKey;
    public Double dataWindowDuration;
    public Double dataCollectionDuration;
    public Double dataSendingRate;
    public Double dataSendingDuration;

    @Nullable
    public Double faceLostTimeout;

    @Nullable
    public Double errorExpirationTime;

    private static final double DEFAULT_WINDOW_DURATION = 15.0;

    @Override
    public double getWindowDuration() {
        // Unlike getDataWindowDuration, which can return null, this falls back to 15.0 when no
        // window duration is set.
        return dataWindowDuration != null ? dataWindowDuration : DEFAULT_WINDOW_DURATION;
    }

    @Override
    @Nullable
    public ServerId getServerId() {
        return serverId;
    }

    @Override
    @Nullable
    public String getApiKey() {
        return apiKey;
    }

    @Override
    @Nullable
    public Double getDataWindowDuration() {
        return dataWindowDuration;
    }

    @Override
    @Nullable
    public Double getDataCollectionDuration() {
        return dataCollectionDuration;
    }
}
