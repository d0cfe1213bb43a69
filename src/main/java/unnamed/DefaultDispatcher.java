/*
 * Singleton dispatcher that hands each block to one ThreadPool sized from DispatcherDefaults. It
 * ignores the context passed to dispatch and refuses to be closed.
 */
package unnamed;

public final class DefaultDispatcher extends CoroutineDispatcher {
    public static final DefaultDispatcher DEFAULT;
    public ThreadPool scheduler;

    static {
        int coreSize = DispatcherDefaults.CORE_POOL_SIZE;
        int maxSize = DispatcherDefaults.MAX_POOL_SIZE;
        long keepAlive = DispatcherDefaults.IDLE_WORKER_KEEP_ALIVE_NS;
        String name = DispatcherDefaults.DEFAULT_SCHEDULER_NAME;
        // The instance is fully built, pool included, before it is published through DEFAULT.
        DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
        defaultDispatcher.scheduler = new ThreadPool(coreSize, maxSize, keepAlive, name);
        DEFAULT = defaultDispatcher;
    }

    @Override
    public final void close() {
        // Always throws, so the pool behind DEFAULT cannot be shut down through this dispatcher.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // Every dispatch passes false as the second argument, whatever the context holds.
        this.scheduler.dispatch(block, false);
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
