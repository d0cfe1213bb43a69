package unnamed;

/** Stand-in for the coroutine channel waiter interface merged into the app; only lets the library-side files compile. */
public interface CancelHandler {
    void deliver(SelectBuilder select, int index);
}
