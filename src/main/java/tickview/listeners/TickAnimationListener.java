/*
 * Relays animator start and end events to the TickAnimatorListener held by tickView.o, so client
 * code can react without touching the animator directly.
 */
package tickview.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.github.chengang.library.TickView;

public class TickAnimationListener extends AnimatorListenerAdapter {
  public final TickView tickView;

  public TickAnimationListener(TickView tickView) {
    this.tickView = tickView;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    // With no listener registered, the event is dropped; the getter is read again for the call, so
    // it must keep returning the same listener.
    if (tickView.o.getTickAnimatorListener() != null) {
      tickView.o.getTickAnimatorListener().onEnd(tickView);
    }
  }

  @Override
  public void onAnimationStart(Animator animation) {
    super.onAnimationStart(animation);
    if (tickView.o.getTickAnimatorListener() != null) {
      tickView.o.getTickAnimatorListener().onStart(tickView);
    }
  }
}
