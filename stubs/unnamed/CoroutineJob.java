package unnamed;

/** Stand-in for the coroutine job that the build tool merged into the app; only lets the library-side files compile. */
public class CoroutineJob {
    public void removeNode(AbstractJobTask node) {
    }
}
