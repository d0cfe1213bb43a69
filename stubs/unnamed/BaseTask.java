package unnamed;

/** Stand-in for the coroutine scheduler's task base that the build tool merged into the app; only lets the library-side files compile. */
public abstract class BaseTask {
}
