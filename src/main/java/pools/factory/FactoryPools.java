/*
 * Wraps androidx Pools.Pool instances: acquire falls back to a Factory when the pool is empty, and
 * release runs a Resetter before handing the object back to the pool. Objects implementing
 * Poolable have their ReleaseTracker set to not released on acquire and to released on release.
 * Helper methods pick simple or synchronized backing pools, and list pools pair ArrayListFactory
 * with ListResetter.
 */
package pools.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.List;

public final class FactoryPools
{
  /**
   * One shared resetter instance; getNoOpResetter hands it out cast to any element type.
   */
  public static final Resetter<Object> noOpResetter = new NoOpResetter();

  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSimplePool(int maxPoolSize, @NonNull Factory<T> factory)
  {
    // SimplePool is not synchronized, so use createSynchronizedPool when several threads share the
    // pool.
    return wrapPool(new Pools.SimplePool<>(maxPoolSize), factory);
  }

  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(int maxPoolSize, @NonNull Factory<T> factory)
  {
    return wrapPool(new Pools.SynchronizedPool<>(maxPoolSize), factory);
  }

  @NonNull
  public static <T extends Poolable> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory)
  {
    return wrapPool(pool, factory, getNoOpResetter());
  }

  @NonNull
  public static <T> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter)
  {
    return new FactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  public static <T> Resetter<T> getNoOpResetter()
  {
    return (Resetter<T>) noOpResetter;
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int size){
    // The raw SynchronizedPool and ArrayListFactory make this unchecked; the pool is thread-safe
    // and keeps up to size lists.
    return wrapPool(new Pools.SynchronizedPool(size), new ArrayListFactory(), new ListResetter());
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool(){
    // 20 caps only how many idle lists are retained; acquire still creates new lists through the
    // factory whenever the pool is empty.
    return createListPool(20);
  }

  public interface Poolable
  {
    @NonNull
    ReleaseTracker getReleaseTracker();
  }

  private static final class FactoryPool<T>
    implements Pools.Pool<T>
  {
    public final Pools.Pool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter)
    {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire()
    {
      T instance = this.pool.acquire();
      if (instance == null)
      {
        // The pool is empty, so a fresh instance comes from the factory; the log line calls
        // getClass on it, so create must not return null.
        instance = this.factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE))
          Log.v("FactoryPools", "Created new " + instance.getClass());
      }
      // Marks the object as live, so checkNotReleased passes while the caller holds it.
      if (instance instanceof FactoryPools.Poolable)
        ((FactoryPools.Poolable) instance).getReleaseTracker().setReleased(false);
      return instance;
    }

    @Override
    public boolean release(@NonNull T instance)
    {
      if (instance instanceof FactoryPools.Poolable)
        ((FactoryPools.Poolable) instance).getReleaseTracker().setReleased(true);
      // The tracker is marked and the resetter runs even when the pool is full; pool.release then
      // returns false and the object is dropped.
      this.resetter.reset(instance);
      return this.pool.release(instance);
    }
  }

  public interface Factory<T>
  {
    T create();
  }

  public interface Resetter<T>
  {
    void reset(@NonNull T instance);
  }
}
