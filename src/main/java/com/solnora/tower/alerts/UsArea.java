/*
 * Tests whether a latitude and longitude fall inside any of a fixed list of rectangular boxes. A
 * point is inside when both coordinates lie within one box's bounds, edges included.
 */
package com.solnora.tower.alerts;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class UsArea {
    public static final UsArea INSTANCE = new UsArea();
    public static final int $stable = 8;
    // Each box: min lat, max lat, min lon, max lon.
    private static final List<double[]> boxes = CollectionsKt.listOf(new double[][]{{24.0d, 49.6d, -125.5d, -66.5d}, {51.0d, 72.0d, -180.0d, -129.0d}, {18.5d, 22.6d, -161.0d, -154.5d}, {17.5d, 18.7d, -67.5d, -64.3d}, {13.0d, 15.5d, 144.4d, 146.2d}});

    private UsArea() {
    }

    public static boolean contains(double lat, double lon) {
        for (double[] b : boxes) {
            // Example: lat 40.0 and lon -100.0 fit the first box, 24.0 to 49.6 and -125.5 to
            // -66.5, so contains returns true.
            if (lat <= b[1] && b[0] <= lat && lon <= b[3] && b[2] <= lon) {
                return true;
            }
        }
        return false;
    }
}
