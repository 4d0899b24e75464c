/*
 * Holds one flag per scan prerequisite, each true when that check passed.
 */
package ai.torlalio.wvs.engine;

public class ScanConditions {
    public boolean lighting;
    public boolean distance;
    public boolean centered;
    public boolean movement;
    public boolean frameRate;
    public boolean serverReady;

    /**
     * A single instance with every flag false, returned when there is no face; every caller shares
     * it, so it must not be modified.
     */
    static ScanConditions allFailed;
    static {
        allFailed = new ScanConditions();
        allFailed.lighting = false;
        allFailed.distance = false;
        allFailed.centered = false;
        allFailed.movement = false;
        allFailed.frameRate = false;
        allFailed.serverReady = false;
    }
}
