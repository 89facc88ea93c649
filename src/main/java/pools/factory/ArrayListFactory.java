/*
 * Factory that supplies a new empty raw ArrayList each time; FactoryPools uses it for list pools.
 */
package pools.factory;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ArrayListFactory
  implements FactoryPools.Factory
{
  @Override
  @NonNull
  public List create()
  {
    return new ArrayList();
  }
}
