/*
 * Judges whether a face has held still by keeping the last 30 centre points and testing that their
 * spread on each axis stays within 0.1. Callers feed one point per frame. The sliding list is the
 * only state, so the answer depends on the order and count of earlier calls.
 */
package ai.torlalio.wvs.engine;

import android.os.Build;
import android.util.Range;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;

class MovementChecker {
    int windowSize = 30;
    ArrayList<Point> movements = new ArrayList<>();
    Range<Double> MOVEMENT_RANGE = Range.create(0.0, 0.1);

    static class Point {
        double x;
        double y;

        Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    static class MovementRange {
        double minX;
        double minY;
        double maxX;
        double maxY;

        MovementRange(double minX, double minY, double maxX, double maxY) {
            this.minX = minX;
            this.minY = minY;
            this.maxX = maxX;
            this.maxY = maxY;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    boolean isOK(NormalizedFacebox nfb) {
        return isOK(new Point(nfb.xCenter, nfb.yCenter));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    boolean isOK(Point newPoint) {
        // The point is stored even while the window is not yet full, so the first 29 calls only
        // fill it and return false.
        movements.add(newPoint);
        if (movements.size() < windowSize) {
            return false;
        } else {
            // Removes from the front, dropping the oldest points, so exactly windowSize entries
            // remain.
            while (movements.size() > windowSize) {
                movements.remove(0);
            }
        }
        // Starts min at 1 and max at 0, the ends of the 0 to 1 range, so any point in that range
        // narrows it. Example: x values from 0.48 to 0.55 give a span of 0.07, which is inside the
        // range.
        MovementRange largestMovement = new MovementRange(1.0, 1.0, 0.0, 0.0);
        movements.forEach(point -> {
            largestMovement.minX = Math.min(largestMovement.minX, point.x);
            largestMovement.minY = Math.min(largestMovement.minY, point.y);
            largestMovement.maxX = Math.max(largestMovement.maxX, point.x);
            largestMovement.maxY = Math.max(largestMovement.maxY, point.y);
        });
        // Range.contains is inclusive, so a span of exactly 0.1 still passes.
        return MOVEMENT_RANGE.contains(largestMovement.maxX - largestMovement.minX) &&
                MOVEMENT_RANGE.contains(largestMovement.maxY - largestMovement.minY);
    }
}
