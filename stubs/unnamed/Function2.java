package unnamed;

/** Stand-in for the two-argument function type of the coroutine machinery merged into the app. */
public interface Function2 {
    Object invoke(Object first, Object second);
}
