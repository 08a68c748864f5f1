/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map.geometry;

/**
 * A map coordinate in Web Mercator metres (x east, y north, z height).
 */
public class FMMapCoord {

    public double x;
    public double y;
    public double z;

    public FMMapCoord() {
    }

    public FMMapCoord(double x, double y) {
        this(x, y, 0.0);
    }

    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distance(FMMapCoord other) {
        double dx = x - other.x;
        double dy = y - other.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public String toString() {
        return "FMMapCoord{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
