/*
 * Builds tinted drawables for views that carry an indeterminate state. tintDrawable checks the
 * view type, gets a state-to-color table from createColorStateList, and sets that table as the
 * tint of the wrapped drawable resource. createColorStateList reads colors from resources and
 * fades the disabled color through withAlpha, using the theme's disabled alpha found by
 * resolveFloatAttr.
 */
package app.indeterminate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sylatec.R;

public class IndeterminateUtils {

    // Color utility methods.

    public static int withAlpha(int color, float alpha) {
        // Only the alpha channel is scaled, with rounding. Alpha 255 with factor 0.25 gives 63.75,
        // stored as 64; red, green and blue are copied unchanged.
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    public static Drawable tintDrawable(View view, @DrawableRes int resId) {
        if (!(view instanceof IndeterminateCheckable)) {
            throw new IllegalArgumentException("view must implement IndeterminateCheckable");
        }
        ColorStateList list = createColorStateList(view.getContext());
        // The tint is set on the object returned by DrawableCompat.wrap, and that same object is
        // returned to the caller.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(view.getContext(), resId));
        DrawableCompat.setTintList(drawable, list);
        return drawable;
    }

    public static ColorStateList createColorStateList(Context context) {
        // ColorStateList picks the first entry whose states the view matches. So a disabled view
        // takes the faded color even when checked or indeterminate, and the wildcard must stay
        // last or it would hide every entry after it.
        int[][] state =
                new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{R.attr.state_indeterminate}, // indeterminate
                        new int[]{android.R.attr.state_checked}, // checked
                        StateSet.WILD_CARD // default (unchecked)
                };

        // All three colors come from the same resource. The enabled states therefore look alike,
        // and only the disabled entry, after withAlpha, differs.
        int defaultColor = ContextCompat.getColor(context, R.color.scan_button_tx_color);
        int checkedColor = ContextCompat.getColor(context, R.color.scan_button_tx_color);
        int indeterminateColor = ContextCompat.getColor(context, R.color.scan_button_tx_color);

        // Each color lines up by index with the state set at the same position above.
        int[] colors =
                new int[]{
                        withAlpha(
                                defaultColor,
                                resolveFloatAttr(context, android.R.attr.disabledAlpha, 0.25f)),
                        indeterminateColor,
                        checkedColor,
                        defaultColor
                };

        return new ColorStateList(state, colors);
    }

    public static float resolveFloatAttr(Context context, @AttrRes int attr, float defaultValue) {
        TypedValue tv = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(attr, tv, true);
        return resolved ? tv.getFloat() : defaultValue;
    }

}
