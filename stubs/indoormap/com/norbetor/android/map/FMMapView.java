/*
 * Stand-in for the indoor-map SDK (2.2.0) that the app carries under the renamed package
 * com.norbetor.android, together with its native kernel; no public registry serves it. A plain
 * renderer stand-in: maps open at once (no map files), layers and markers are kept in memory and
 * drawn flat onto the map view, fitted to the view; no native code is used.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMPolygonLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMPolygonMarker;
import com.norbetor.android.widget.FMNodeInfoWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The view a map is drawn into. The stand-in draws the polygon and image markers of the map's
 * layers flat (y up), fitted into the view; open info windows are laid out next to their
 * markers.
 */
public class FMMapView extends FrameLayout {

    private static final float PADDING = 24f;

    private FMMap map;
    private final FMMapGestureEnableController gestureController = new FMMapGestureEnableController();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FMNodeInfoWindow> infoWindows = new ArrayList<>();

    public FMMapView(Context context) {
        this(context, null);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FMMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.parseColor("#EEF1F4"));
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public FMMap getFMMap() {
        if (map == null) {
            map = new FMMap(this);
        }
        return map;
    }

    public FMMapGestureEnableController getFMMapGestureEnableController() {
        return gestureController;
    }

    /** The stand-in runs no gesture animations; nothing to stop. */
    public void stopGestureAnimation() {
    }

    public void addInfoWindow(FMNodeInfoWindow window) {
        if (!infoWindows.contains(window)) {
            infoWindows.add(window);
            addView(window.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeInfoWindow(FMNodeInfoWindow window) {
        if (infoWindows.remove(window)) {
            removeView(window.getView());
        }
    }

    /** minX, minY, maxX, maxY of everything on the map, or null when nothing is. */
    double[] contentBounds() {
        if (map == null) {
            return null;
        }
        double[] b = null;
        for (FMLayer layer : map.getLayers()) {
            for (FMMapCoord c : layer.coords()) {
                if (b == null) {
                    b = new double[]{c.x, c.y, c.x, c.y};
                } else {
                    b[0] = Math.min(b[0], c.x);
                    b[1] = Math.min(b[1], c.y);
                    b[2] = Math.max(b[2], c.x);
                    b[3] = Math.max(b[3], c.y);
                }
            }
        }
        return b;
    }

    /** Where a map coordinate is drawn in this view, or null when nothing is on the map. */
    public PointF toScreen(FMMapCoord coord) {
        double[] b = contentBounds();
        if (b == null || coord == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        double w = Math.max(b[2] - b[0], 1e-6);
        double h = Math.max(b[3] - b[1], 1e-6);
        double scale = Math.min((getWidth() - 2 * PADDING) / w, (getHeight() - 2 * PADDING) / h);
        double offX = (getWidth() - w * scale) / 2;
        double offY = (getHeight() - h * scale) / 2;
        return new PointF((float) (offX + (coord.x - b[0]) * scale), (float) (getHeight() - offY - (coord.y - b[1]) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null || map.isDestroyed()) {
            return;
        }
        for (FMLayer layer : map.getLayers()) {
            if (layer instanceof FMPolygonLayer) {
                for (FMPolygonMarker marker : ((FMPolygonLayer) layer).getAll()) {
                    drawPolygon(canvas, marker);
                }
            }
        }
        for (FMLayer layer : map.getLayers()) {
            if (layer instanceof FMImageLayer) {
                for (FMImageMarker marker : ((FMImageLayer) layer).getAll()) {
                    drawImage(canvas, marker);
                }
            }
        }
    }

    private void drawPolygon(Canvas canvas, FMPolygonMarker marker) {
        List<FMMapCoord> points = marker.getPoints();
        if (points.size() < 3) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i));
            if (p == null) {
                return;
            }
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        fillPaint.setColor(marker.getPolygonColor());
        fillPaint.setAlpha(Math.round(marker.getPolygonAlpha() * 255));
        canvas.drawPath(path, fillPaint);
        if (marker.getStrokeWidth() > 0) {
            strokePaint.setColor(marker.getPolygonColor());
            strokePaint.setStrokeWidth(marker.getStrokeWidth());
            canvas.drawPath(path, strokePaint);
        }
    }

    private void drawImage(Canvas canvas, FMImageMarker marker) {
        PointF p = toScreen(marker.getPosition());
        if (p == null) {
            return;
        }
        float hw = marker.getMarkerWidth() / 2f;
        float hh = marker.getMarkerHeight() / 2f;
        Bitmap bitmap = marker.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, new RectF(p.x - hw, p.y - hh, p.x + hw, p.y + hh), null);
        } else {
            fillPaint.setColor(Color.BLUE);
            fillPaint.setAlpha(255);
            canvas.drawCircle(p.x, p.y, Math.max(hw, 4f), fillPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (FMNodeInfoWindow window : infoWindows) {
            View v = window.getView();
            PointF p = toScreen(window.getPosition());
            if (p == null) {
                continue;
            }
            int x = Math.round(p.x + window.getOffsetX() - v.getMeasuredWidth() / 2f);
            int y = Math.round(p.y + window.getOffsetY() - v.getMeasuredHeight() / 2f);
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
    }
}
