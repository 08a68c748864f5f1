/*
 * Loads images into an ImageView through Glide, with variants for a plain image, a circle, rounded
 * corners and a center-cropped rounded shape. Each call builds its request on the view's context,
 * applies any caller options, then adds the shape transform last. Loading into the view replaces
 * any earlier Glide request on it.
 */
package cn.aldevia.base.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import cn.aldevia.base.widgets.CenterCropRoundCornerTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoaderUtil {

    /**
     * Radius passed on by the overloads that take no radius.
     */
    private static final int DEFAULT_RADIUS = 24;

    /**
     * Shared circle-crop options. Methods here only apply them to a request or copy them into new
     * options; none modifies them.
     */
    private static RequestOptions sCircleCrop = new RequestOptions().circleCrop();


    /**
     * @param url                   图片url
     * @param placeHolderResourceId 加载时占位图
     * @param imageView             设置图片显示的View
     */
    public static void loadImage(String url, int placeHolderResourceId, ImageView imageView) {
        // Each call gets a fresh options object holding only the placeholder, which is shown while
        // loading.
        RequestOptions options = new RequestOptions().placeholder(placeHolderResourceId);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * @param url                   图片url
     * @param placeHolderResourceId 加载时占位图
     * @param imageView             设置图片显示的View
     */
    public static void loadCircleImage(String url, int placeHolderResourceId, ImageView imageView) {
        // The circle crop is copied into a new options object before the placeholder is added, so
        // the shared instance never picks up one caller's placeholder.
        RequestOptions options = new RequestOptions().apply(sCircleCrop).placeholder(placeHolderResourceId);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * @param url         图片url
     * @param options     配置加载图片
     * @param imageView   设置图片显示的View
     */
    public static void loadImage(String url, RequestOptions options, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(url);
        // Null options are skipped, so Glide's defaults apply.
        if (options != null) {
            request = request.apply(options);
        }
        request.into(imageView);
    }

    /**
     * @param url         图片url
     * @param options     配置加载图片
     * @param imageView   设置图片显示的View
     */
    public static void loadCircleImage(String url, RequestOptions options, ImageView imageView) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(url);
        if (options != null) {
            request = request.apply(options);
        }
        // The circle crop is merged after the caller's options, on top of whatever they set.
        request.apply(sCircleCrop)
                .into(imageView);
    }

    public static void loadCornerImage(String url, RequestOptions options, ImageView imageView){
        loadCornerImage(url,options,imageView,DEFAULT_RADIUS);
    }

    public static void loadCornerImage(String url, RequestOptions options, ImageView imageView,int radius) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(url);
        if (options != null) {
            request = request.apply(options);
        }
        // bitmapTransform makes this rounding the request's transform, applied after any caller
        // options. Without an explicit radius, the default of 24 is used.
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        request.apply(RequestOptions.bitmapTransform(roundedCorners))
                .into(imageView);
    }

    public static void loadCenterCropCornerImage(String url, RequestOptions options, ImageView imageView){
        loadCenterCropCornerImage(url,options,imageView,DEFAULT_RADIUS);
    }

    public static void loadCenterCropCornerImage(String url, RequestOptions options, ImageView imageView,int radius) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(url);
        if (options != null) {
            request = request.apply(options);
        }
        // Same flow as the rounded variant, but the transform is the center-crop rounding built
        // from the radius.
        CenterCropRoundCornerTransform centerCropRoundedCorners = new CenterCropRoundCornerTransform(radius);
        request.apply(RequestOptions.bitmapTransform(centerCropRoundedCorners))
                .into(imageView);
    }

    public static void loadCenterCropCornerImage(@DrawableRes int ResId, RequestOptions options, ImageView imageView){
        loadCenterCropCornerImage(ResId,options,imageView,DEFAULT_RADIUS);
    }

    public static void loadCenterCropCornerImage(@DrawableRes int ResId, RequestOptions options, ImageView imageView,int radius) {
        // Loads a drawable resource id instead of a URL; otherwise it matches the URL form above.
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext())
                .load(ResId);
        if (options != null) {
            request = request.apply(options);
        }
        CenterCropRoundCornerTransform centerCropRoundedCorners = new CenterCropRoundCornerTransform(radius);
        request.apply(RequestOptions.bitmapTransform(centerCropRoundedCorners))
                .into(imageView);
    }

    /**
     * @param imageUrl  图片url
     * @param imageView 设置图片显示的View
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        // No options are applied, so only Glide's defaults shape the result.
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .into(imageView);
    }

    /**
     * @param imageUrl  图片url
     * @param imageView 设置图片显示的View
     */
    public static void loadCircleImage(String imageUrl, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .apply(sCircleCrop)
                .into(imageView);
    }

    /**
     * @param iconId    图片资源ID
     * @param imageView 设置图片显示的View
     */
    public static void loadImage(int iconId, ImageView imageView) {
        Glide.with(imageView.getContext()).load(iconId).into(imageView);
    }

    /**
     * @param imageUrl        图片url
     * @param imageView       设置图片显示的View
     * @param loadingListener 加载完成监听
     */
    public static void loadImage(String imageUrl, ImageView imageView, LoadingListener loadingListener) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadingListener.loading(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingListener.loading(true);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Receives the outcome of a load started by the listener overload.
     */
    public interface LoadingListener {
        void loading(boolean loading);
    }
}
