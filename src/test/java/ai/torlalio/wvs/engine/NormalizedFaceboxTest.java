/*
 * Checks NormalizedFacebox's pixel conversion and its squared, scaleUp and translateY results with
 * worked numbers.
 */
package ai.torlalio.wvs.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.opencv.core.Rect2d;
import org.opencv.core.Size;

public class NormalizedFaceboxTest {
    private static NormalizedFacebox box(double xCenter, double yCenter, double width, double height) {
        NormalizedFacebox box = new NormalizedFacebox();
        box.xCenter = xCenter;
        box.yCenter = yCenter;
        box.width = width;
        box.height = height;
        return box;
    }

    @Test
    public void toRectGivesPixelsFromTheCentre() {
        // Expected values are the centre less half the size, times the frame: x = (0.5 - 0.1) x
        // 640 = 256, width = 0.2 x 640 = 128.
        Rect2d rect = box(0.5, 0.5, 0.2, 0.25).toRect(new Size(640, 480));
        assertEquals(256, rect.x, 1e-9);
        assertEquals(180, rect.y, 1e-9);
        assertEquals(128, rect.width, 1e-9);
        assertEquals(120, rect.height, 1e-9);
    }

    @Test
    public void squaredScaledAndTranslatedKeepTheirCentre() {
        VideoFrameInfo frame = new VideoFrameInfo();
        frame.width = 640;
        frame.height = 480;
        // In pixels the box is 160 by 240; widening it to 240 px gives 240 / 640 = 0.375 of the
        // frame width, with height and centre unchanged.
        NormalizedFacebox squared = box(0.4, 0.5, 0.25, 0.5).squared(frame);
        assertEquals(0.375, squared.width, 1e-9);
        assertEquals(0.5, squared.height, 1e-9);
        assertEquals(0.4, squared.xCenter, 1e-9);

        NormalizedFacebox scaled = box(0.4, 0.5, 0.2, 0.3).scaleUp(1.5f);
        // The tolerance is 1e-6 because the factors are floats, and 0.1f is not exactly 0.1.
        assertEquals(0.3, scaled.width, 1e-6);
        assertEquals(0.45, scaled.height, 1e-6);
        assertEquals(0.5, scaled.yCenter, 1e-9);

        NormalizedFacebox moved = box(0.4, 0.5, 0.2, 0.3).translateY(0.1f);
        assertEquals(0.6, moved.yCenter, 1e-6);
        assertEquals(0.4, moved.xCenter, 1e-9);
        assertEquals(0.3, moved.height, 1e-9);
    }
}
