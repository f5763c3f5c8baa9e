/*
 * Stand-in for neo.util.NameThreadFactory of the neo utility library, which no registry serves:
 * only the members this library calls.
 */
package neo.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory that names its daemon threads after their owner and a name.
 */
public class NameThreadFactory implements ThreadFactory {

    private final String mPrefix;

    private final AtomicInteger mCount = new AtomicInteger();

    /**
     * @param pOwner the class that owns the threads.
     * @param pName the name of the threads.
     */
    public NameThreadFactory(Class<?> pOwner, String pName) {
        mPrefix = pOwner.getSimpleName() + "-" + pName + "-";
    }

    @Override
    public Thread newThread(Runnable pRunnable) {
        Thread thread = new Thread(pRunnable, mPrefix + mCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
