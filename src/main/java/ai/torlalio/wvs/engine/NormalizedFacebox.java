/*
 * A face box in frame-relative units, given as a centre plus a size. Each helper returns a new
 * box, and toRect converts the box to pixels.
 */
package ai.torlalio.wvs.engine;

import org.opencv.core.Rect2d;
import org.opencv.core.Size;

public class NormalizedFacebox {
    public double xCenter;
    public double yCenter;
    public double width;
    public double height;

    /**
     * Moves from the centre to the top-left corner before scaling. Example: centre 0.5 and width
     * 0.2 on a 1000-wide frame give a left edge of 400 and a width of 200 pixels.
     */
    public Rect2d toRect(Size videoSize) {
        double xLeft = xCenter - width / 2.0;
        double yTop = yCenter - height / 2.0;
        return new Rect2d(xLeft * videoSize.width, yTop * videoSize.height, width * videoSize.width, height * videoSize.height);
    }

    /**
     * Makes the box square in pixels by using the larger pixel side for both sides. Example: on a
     * 1280x720 frame, width 0.2 and height 0.5 give 256 and 360 pixels, so width becomes 360/1280
     * = 0.28125 and height stays 0.5.
     */
    public NormalizedFacebox squared(VideoFrameInfo videoFrameSize) {
        double actualWidth = videoFrameSize.width * this.width;
        double actualHeight = videoFrameSize.height * this.height;
        NormalizedFacebox result = new NormalizedFacebox();
        result.xCenter = this.xCenter;
        result.yCenter = this.yCenter;
        result.width = Math.max(actualWidth, actualHeight) / videoFrameSize.width;
        result.height = Math.max(actualWidth, actualHeight) / videoFrameSize.height;
        return result;
    }

    /**
     * Scales the size about the unchanged centre.
     */
    public NormalizedFacebox scaleUp(Float scale) {
        NormalizedFacebox result = new NormalizedFacebox();
        result.xCenter = this.xCenter;
        result.yCenter = this.yCenter;
        result.width = this.width* scale;
        result.height = this.height* scale;
        return result;
    }

    public NormalizedFacebox translateY(Float yOffset) {
        NormalizedFacebox result = new NormalizedFacebox();
        result.xCenter = this.xCenter;
        result.yCenter = this.yCenter + yOffset;
        result.width = this.width;
        result.height = this.height;
        return result;
    }
}
