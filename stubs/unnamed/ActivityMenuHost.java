package unnamed;

/** Stand-in for a merged library host whose options menu can be invalidated; only lets the library-side files compile. */
public interface ActivityMenuHost {
    void invalidateOptionsMenu();
}
