/*
 * Holds the settings for one downsample-and-recompress job and hands them to ImageUtil. The fluent
 * setters change target size, format, quality and output directory and return the same instance,
 * so calls can be chained. saveCompressed writes to outputDir joined with the given name.
 * decodeScaled returns the rotated, downsampled bitmap without writing anything.
 */
package app.image.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 图片压缩处理类
 *
 */
public class ImageCompressor {

    /**
     * These are lower bounds for power-of-two sampling, not an exact output size: with the
     * defaults, a 3000x4000 source comes out as 750x1000.
     */
    public int width = 612;
    public int height = 816;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality = 80;
    public String outputDir;

    /**
     * Same directory ImagePicker writes camera captures into; the cache directory when external
     * storage is unavailable.
     */
    public ImageCompressor(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        outputDir = (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    public ImageCompressor setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageCompressor setWidth(int width) {
        this.width = width;
        return this;
    }


    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    /**
     * Keeps the input file's name, so the output path depends only on outputDir.
     */
    public File compress(File imageFile) throws IOException {
        return saveCompressed(imageFile, imageFile.getName());
    }

    public ImageCompressor setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public File saveCompressed(File imageFile, String imageName) throws IOException {
        return ImageUtil.saveBitmap(imageFile, width, height, format, quality, outputDir + File.separator + imageName);
    }

    public Bitmap decodeScaled(File imageFile) throws IOException {
        return ImageUtil.decodeSampled(imageFile, width, height);
    }
}
