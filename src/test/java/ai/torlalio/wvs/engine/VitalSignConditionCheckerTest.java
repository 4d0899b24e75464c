/*
 * Drives the checker owned by a default-configured engine with synthetic faces: a uniform grey 4
 * by 4 image and a box based on ScanExample's face box. The checker keeps state between calls.
 * JUnit's fresh instance per test, together with @Before, gives each test a new checker.
 */
package ai.torlalio.wvs.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.torlalio.wvs.example.ScanExample;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Scan conditions through the checker that the engine creates.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalSignConditionCheckerTest {
    private VitalSignConditionChecker checker;

    @Before
    public void setUp() {
        VitalSignEngineImpl engine = new VitalSignEngineImpl();
        engine.configure(new VitalSignEngineConfig());
        checker = engine.conditionChecker;
    }

    private ScanConditions check(double xCenter, double height, int grey) {
        // translateY(0f) keeps the position; only the centre x and the height are then set.
        NormalizedFacebox box = ScanExample.FACE_BOX.translateY(0f);
        box.xCenter = xCenter;
        box.height = height;
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(grey, grey, grey));
        return checker.checkCondition(new VitalSignEngineImpl.Face(box, image));
    }

    private void frames(int count, long millis) {
        for (int i = 0; i < count; i++) {
            check(0.5, 0.5, 150);
            // Idling advances Robolectric's clock, so consecutive frames are millis apart; 33 ms
            // is about 30 fps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }
    }

    @Test
    public void noFaceFailsAll() {
        assertSame(ScanConditions.allFailed, checker.checkCondition(null));
    }

    @Test
    public void lightingDistanceAndCentringEachFailOnTheirOwn() {
        ScanConditions good = check(0.5, 0.5, 150);
        assertTrue(good.lighting && good.distance && good.centered);
        ScanConditions dark = check(0.5, 0.5, 60);
        assertTrue(!dark.lighting && dark.distance && dark.centered);
        ScanConditions far = check(0.5, 0.2, 150);
        assertTrue(far.lighting && !far.distance && far.centered);
        ScanConditions aside = check(0.7, 0.5, 150);
        assertTrue(aside.lighting && aside.distance && !aside.centered);
    }

    @Test
    public void movementPassesOnlyAfterThirtySteadyFrames() {
        for (int i = 0; i < 29; i++) assertFalse(check(0.5, 0.5, 150).movement);
        // The 30th frame sits 0.02 off-centre yet still counts as steady, while the 0.18 jump that
        // follows fails at once.
        assertTrue(check(0.52, 0.5, 150).movement);
        assertFalse(check(0.7, 0.5, 150).movement);
    }

    @Test
    public void frameRatePassesAtThirtyAndFailsOnAStallOrAtFiveFps() {
        frames(40, 33);
        assertTrue(check(0.5, 0.5, 150).frameRate);
        // One 150 ms gap followed by 35 normal frames still fails, so a single stall is not
        // outweighed by a good average that soon after.
        frames(1, 150);
        frames(35, 33);
        assertFalse(check(0.5, 0.5, 150).frameRate);
        // 200 ms per frame is 5 fps, which fails with no stall at all.
        frames(12, 200);
        assertFalse(check(0.5, 0.5, 150).frameRate);
    }
}
