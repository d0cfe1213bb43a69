package unnamed;

/** Stand-in for the coroutine channel segment merged into the app; only lets the library-side files compile. */
public class ChannelSegment extends SelectBuilder {
    public long id;

    public void cleanPrev() {
    }
}
