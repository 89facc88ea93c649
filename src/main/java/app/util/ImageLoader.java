/*
 * Thin helpers over the app's generated Glide API. Both load methods fetch a URL into an ImageView
 * with disk caching off, no transformation and a shared error drawable, and clearImage undoes a
 * load. Each request is bound to the view through GlideApp.with(imageView).
 */
package app.util;

import android.widget.ImageView;

import com.sylatec.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import app.core.GlideApp;

public class ImageLoader {

    /**
     * 加载原始大小的图片,默认图使用全局默认图片.
     */
    public static void loadImageOriginalSize(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions() //
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL) // 强制原始大小
                .dontTransform()
                .error(R.drawable.default_image); // 默认图

        GlideApp.with(imageView).fromString(url).apply(options).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions() //
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontTransform()
                .error(R.drawable.default_image); // 默认图

        GlideApp.with(imageView).fromString(url).apply(options).into(imageView);
    }

    /**
     * 清理ImageView上的图片
     */
    public static void clearImage(ImageView imageView) {
        // clear cancels any pending request for the view and releases its resource; the drawable
        // is then nulled so no stale image remains.
        GlideApp.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
    }

    public static int getDelay() {
        return 20;
    }

}
