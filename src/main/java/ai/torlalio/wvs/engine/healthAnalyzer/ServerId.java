package ai.torlalio.wvs.engine.healthAnalyzer;

/**
 * Names the analysis server by its base URL.
 */
public class ServerId {
    public final String url;

    public ServerId(String url) {
        this.url = url;
    }
}
