/*
 * Pins Timer's schedule on the Robolectric main looper, with the interval given in seconds.
 */
package ai.torlalio.wvs.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    @Test
    public void setIntervalFiresAtOnceThenEveryIntervalUntilCleared() {
        int[] calls = {0};
        // 0.5f seconds means 500 ms; the first run happens inside setInterval itself.
        Timer timer = Timer.setInterval(0.5f, t -> calls[0]++);
        assertEquals(1, calls[0]);
        // 499 ms, then 1 ms more, pins the second run to exactly 500 ms after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, calls[0]);
        // Later runs keep the same 500 ms step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, calls[0]);
        Timer.clearInterval(timer);
        // The run already queued still fires once, then none follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, calls[0]);
    }
}
