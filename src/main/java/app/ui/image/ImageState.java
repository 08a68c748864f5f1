/*
 * Holds one snapshot of an image view's geometry: four rectangles, a pivot point, scale, rotation
 * and scale type, all in public fields.
 */
package app.ui.image;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {

    public RectF baseRect = new RectF();
    public RectF imageRect = new RectF();
    public RectF cropRect = new RectF();
    public RectF viewRect = new RectF();
    public float scale;
    public float rotation;

    public ImageView.ScaleType scaleType;
    public PointF pivot = new PointF();

    /**
     * Each rectangle and the pivot are copied into this object's own instances with set(), so
     * later changes to the arguments do not alter the snapshot.
     */
    public ImageState(RectF baseRect, RectF imageRect, RectF cropRect,
                      RectF viewRect, PointF pivot, float scale, float rotation,
                      ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.imageRect.set(imageRect);
        this.cropRect.set(cropRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.viewRect.set(viewRect);
        this.pivot.set(pivot);
    }
}
