/*
 * Client hook notified through TickAnimationListener when a TickView's animation starts and ends.
 */
package tickview.listeners;

import com.github.chengang.library.TickView;

public interface TickAnimatorListener {

  void onStart(TickView tickView);
  void onEnd(TickView tickView);

}
