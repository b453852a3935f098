/*
 * Thread-safe SimplePool: acquire and release both run under one private lock, so concurrent
 * callers cannot corrupt the pool's shared storage.
 */
package util.common;

import androidx.core.util.Pools;

public class SyncPool<T> extends Pools.SimplePool<T> {
    public final Object lock = new Object();

    public SyncPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(T element) {
        synchronized(lock) {
            return super.release(element);
        }
    }

    @Override
    public T acquire() {
        synchronized(lock) {
            T element = (T) super.acquire();
            return element;
        }
    }
}
