/*
 * Animator update listener that forwards each animated value of a TickView's animator to
 * TickView.a.
 */
package tickview.listeners;

import android.animation.ValueAnimator;

import com.github.chengang.library.TickView;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final TickView tickView;

  public ProgressUpdateListener(TickView tickView) {
    this.tickView = tickView;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The cast needs a float-valued animator; any other value type throws ClassCastException.
    TickView.a(tickView, (Float) animation.getAnimatedValue());
  }
}
