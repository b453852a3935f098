package util.common;

import pool.ObjectPool;

/**
 * Both acquire and release take the same lock, so pool state is changed by one thread at a time.
 */
public class SyncPool<T> extends ObjectPool {
    public final Object lock = new Object();

    public SyncPool(int maxPoolSize) {
        super(maxPoolSize, 1);
    }

    @Override
    public boolean release(Object element) {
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
