/*
 * Frame dimensions, used by NormalizedFacebox.squared to convert between normalized and pixel
 * sizes.
 */
package ai.torlalio.wvs.engine;

public class VideoFrameInfo {
    public double width;
    public double height;
}
