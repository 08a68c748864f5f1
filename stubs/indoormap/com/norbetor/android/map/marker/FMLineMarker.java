/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.analysis.navi.FMNaviLineMarker;
import com.norbetor.android.map.FMMap;

import java.util.ArrayList;

/**
 * A line made of segments, possibly across floor groups. Without the native kernel the line has
 * no drawing handles.
 */
public class FMLineMarker extends FMMarker {

    /** How the line is filled. */
    public enum FMLineType {
        FMLINE_NONE(0),
        FMLINE_FULL(1),
        FMLINE_DOTTED(2),
        FMLINE_TEXTURE_DEFAULT(3);

        private final int value;

        FMLineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How the line is shown. */
    public enum FMLineMode {
        FMLINE_PIXEL(0),
        FMLINE_PLANE(1),
        FMLINE_CIRCLE(2);

        private final int value;

        FMLineMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How the line is tested against the depth of the map's models. */
    public enum FMLineDepthMode {
        FMLINE_DEPTH_LESS_PASS(0),
        FMLINE_DEPTH_ALWAYS_PASS(1);

        private final int value;

        FMLineDepthMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The start and end group of each section of the line. */
    protected ArrayList<FMNaviLineMarker.Across> acrosses = new ArrayList<>();
    /** The map the line is on (set when it is added). */
    protected FMMap map;
    protected ArrayList<FMSegment> mDrawSegments = new ArrayList<>();
    protected long[] mHandlesInGaodeMarker = new long[0];
    protected final long handle;
    private final ArrayList<FMSegment> segments = new ArrayList<>();

    protected FMLineMarker(long handle) {
        this.handle = handle;
    }

    public FMLineMarker(ArrayList<FMSegment> segments) {
        this.handle = 0;
        if (segments != null) {
            this.segments.addAll(segments);
            this.mDrawSegments.addAll(segments);
            for (FMSegment s : segments) {
                if (acrosses.isEmpty() || acrosses.get(acrosses.size() - 1).end != s.getGroupId()) {
                    acrosses.add(new FMNaviLineMarker.Across(s.getGroupId(), s.getGroupId()));
                }
            }
        }
    }

    public void setMap(FMMap map) {
        this.map = map;
    }

    public ArrayList<FMSegment> getSegments() {
        return segments;
    }

    protected String getTexturePath() {
        return "";
    }

    protected ArrayList<FMSegment> getDrawSegments() {
        return mDrawSegments;
    }

    protected long[] getHandlesInGaodeMarker() {
        return mHandlesInGaodeMarker;
    }
}
