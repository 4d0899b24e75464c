/*
 * A face landmark point holding x, y and z coordinates.
 */
package ai.torlalio.wvs.engine;

public class NormalizedLandmark {
    public double x;
    public double y;
    public double z;
}
