package unnamed;

/** Stand-in for the coroutine job's parent list type merged into the app; only lets the library-side files compile. */
public class DispatchTarget {
}
