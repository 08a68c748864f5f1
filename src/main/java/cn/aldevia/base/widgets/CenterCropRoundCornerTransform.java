/*
 * Glide bitmap transformation that centre-crops to the target size, then rounds the corners with a
 * fixed pixel radius. Its equality, hash and disk cache key all include the radius, so Glide's
 * memory and disk caches keep results for different radii apart.
 */
package cn.aldevia.base.widgets;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：先居中裁剪，再切圆角
 */
public class CenterCropRoundCornerTransform extends CenterCrop {
    private static final String ID = "cn.aldevia.base.widgets.CenterCropRoundCornerTransform";
    private final int mRadius;

    public CenterCropRoundCornerTransform(int radiusPx) {
        mRadius = radiusPx;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are cut at the final output size, not on the source
        // bitmap.
        Bitmap cropped = super.transform(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations when matching memory cache entries, so two instances with
        // the same radius are treated as interchangeable.
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius is written as four big-endian bytes after the class id, so a radius of 8 and
        // a radius of 16 produce different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
