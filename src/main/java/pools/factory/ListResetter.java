/*
 * Clears each list in place when it is released, so the same instance is reused empty.
 */
package pools.factory;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Empties a released list, so the next acquire gets it without its old elements.
 */
public class ListResetter
  implements FactoryPools.Resetter<List>
{
  @Override
  public void reset(@NonNull List list)
  {
    list.clear();
  }
}
