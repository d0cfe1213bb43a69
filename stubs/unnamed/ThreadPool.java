package unnamed;

/** Stand-in for the coroutine scheduler's worker pool merged into the app; only lets the library-side files compile. */
public class ThreadPool {
    public ThreadPool(int coreSize, int maxSize, long keepAlive, String name) {
    }

    public void dispatch(Runnable block, boolean tailDispatch) {
    }
}
