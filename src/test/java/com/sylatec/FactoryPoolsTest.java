/*
 * Exercises the pools.factory pools through the androidx Pools.Pool interface: a simple pool built
 * from a size and a factory, and list pools. Each test walks one pool through acquire and release
 * in a fixed order, because the result of each call depends on how many objects sit idle in the
 * pool at that moment. Item carries its own ReleaseTracker, so the test can see whether the pool
 * flagged an object as released.
 */
package com.sylatec;

import static org.junit.Assert.*;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pools.factory.FactoryPools;
import pools.factory.ReleaseTracker;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {
    static class Item implements FactoryPools.Poolable {
        final ReleaseTracker tracker = ReleaseTracker.createTracker();
        String state;

        @Override
        public ReleaseTracker getReleaseTracker() {
            return tracker;
        }
    }

    /** A miss creates, a release is reused as-is (no-op reset), and a stale holder is caught. */
    @Test
    public void createsOnMissReusesAndTracksRelease() {
        // A one-element array lets the factory lambda count its calls. The count reaching 2 proves
        // that the second acquire, made with the pool empty again, created a fresh Item.
        int[] made = {0};
        Pools.Pool<Item> pool = FactoryPools.createSimplePool(1, () -> { made[0]++; return new Item(); });
        Item a = pool.acquire();
        assertNotNull(a);
        a.tracker.checkNotReleased();
        a.state = "kept";
        assertTrue(pool.release(a));
        IllegalStateException e = assertThrows(IllegalStateException.class, a.tracker::checkNotReleased);
        assertEquals("Already released", e.getMessage());

        // The released Item is the only idle object, so acquire hands it back with its state
        // untouched.
        assertSame(a, pool.acquire());
        assertEquals("kept", a.state);
        a.tracker.checkNotReleased();
        Item b = pool.acquire();
        assertNotSame(a, b);
        assertEquals(2, made[0]);

        // Full pool: the second release is refused, though the object is still flagged released.
        assertTrue(pool.release(a));
        assertFalse(pool.release(b));
        assertThrows(IllegalStateException.class, b.tracker::checkNotReleased);
        // Releasing what is already in the pool is an error of the backing pool.
        assertThrows(IllegalStateException.class, () -> pool.release(a));
    }

    /** List pools hand back released lists emptied, and keep at most size idle lists. */
    @Test
    public void listPoolClearsReleasedLists() {
        // Size 1 keeps at most one idle list, so only the first of the two releases below is kept.
        Pools.Pool<List<String>> pool = FactoryPools.createListPool(1);
        List<String> list = pool.acquire();
        list.add("x");
        List<String> other = pool.acquire();
        assertNotSame(list, other);
        assertTrue(pool.release(list));
        assertFalse(pool.release(other));
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
        assertNotNull(FactoryPools.createDefaultListPool().acquire());
    }
}
