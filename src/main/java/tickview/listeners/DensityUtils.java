package tickview.listeners;

import android.content.Context;

public class DensityUtils {

  public static int dpToPx(Context context, float dpValue) {
    // Without a context a density of 1.5 is assumed
    final float scale = context != null ? context.getResources().getDisplayMetrics().density : 1.5f;
    // Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
    return (int) (dpValue * scale + 0.5f);
  }

}
