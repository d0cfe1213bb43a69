package unnamed;

/** Stand-in for the coroutine segment base that the build tool merged into the app; only lets the library-side files compile. */
public class SelectBuilder {
}
