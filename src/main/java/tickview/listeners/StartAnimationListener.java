/*
 * At animation start, passes 0 to TickView.a, calls nextContour and setPath on the object returned
 * by TickView.a(tickView), and calls reset on TickView.c's result.
 */
package tickview.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.github.chengang.library.TickView;

public class StartAnimationListener extends AnimatorListenerAdapter {
  public final TickView tickView;

  public StartAnimationListener(TickView tickView) {
    this.tickView = tickView;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    super.onAnimationStart(animation);
    // This runs before the first update frame, so TickView.a receives 0 before any animated value
    // arrives.
    TickView.a(tickView, 0F);
    TickView.a(tickView).nextContour();
    TickView.a(tickView).setPath(TickView.b(tickView), false);
    TickView.c(tickView).reset();
  }
}
