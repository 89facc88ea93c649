/*
 * Does nothing on release, so a reacquired object keeps all its earlier state.
 */
package pools.factory;

import androidx.annotation.NonNull;

/**
 * Leaves released objects as they are.
 */
public class NoOpResetter
  implements FactoryPools.Resetter<Object>
{
  @Override
  public void reset(@NonNull Object object)
  {
  }
}
