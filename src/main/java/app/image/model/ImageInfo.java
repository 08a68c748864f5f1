/*
 * Interface exposing an image's name, display name, path and a settable quality value.
 */
package app.image.model;

/**
 * 图片信息接口
 */
public interface ImageInfo {
    String getName();

    String getDisplayName();

    String getPath();

    void setQuality(int quality);

    int getQuality();
}
