/*
 * Flags whether a pooled object has been given back: FactoryPool clears the flag on acquire and
 * sets it on release, and checkNotReleased throws IllegalStateException while it is set.
 */
package pools.factory;

import androidx.annotation.NonNull;

public abstract class ReleaseTracker {

  @NonNull
  public static ReleaseTracker createTracker() {
    return new ActiveReleaseTracker();
  }

  /**
   * The private constructor limits subclasses to nested ones, so createTracker is the only way to
   * obtain a tracker.
   */
  private ReleaseTracker() {
  }

  public abstract void setReleased(boolean released);

  public abstract void checkNotReleased();

  private static class ActiveReleaseTracker extends ReleaseTracker {
    /**
     * volatile, so a release on one thread is seen by checkNotReleased on another.
     */
    public volatile boolean released;

    public ActiveReleaseTracker() {
    }

    @Override
    public void setReleased(boolean released) {
      this.released = released;
    }

    @Override
    public void checkNotReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
