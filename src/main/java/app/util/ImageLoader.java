package app.util;

import android.widget.ImageView;

import com.sylatec.R;

import d.e.a.c.b.p;
import d.e.a.g.e_2;
import app.core.ViewHolderUtil;

public class ImageLoader {

    /**
     * 加载原始大小的图片,默认图使用全局默认图片.
     */
    public static void loadImageOriginalSize(ImageView imageView, String url) {
        // The Integer.MIN_VALUE size option is the only difference from loadImage; the default
        // image setting is the same.
        e_2 options = new e_2() //
                .a(p.b)
                .c(Integer.MIN_VALUE) // 强制原始大小
                .c()
                .a(R.drawable.default_image); // 默认图

        ViewHolderUtil.getHolder(imageView).a_5(url).a(options).a(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        e_2 options = new e_2() //
                .a(p.b)
                .c()
                .a(R.drawable.default_image); // 默认图

        ViewHolderUtil.getHolder(imageView).a_5(url).a(options).a(imageView);
    }

    /**
     * 清理ImageView上的图片
     */
    public static void clearImage(ImageView imageView) {
        ViewHolderUtil.getHolder(imageView).a(imageView);
        // Cleared last so the view ends with no drawable, whatever the preceding holder call left
        // on it.
        imageView.setImageDrawable(null);
    }

    /**
     * Fixed value; nothing here says what unit it is in.
     */
    public static int getDelay() {
        return 20;
    }

}
