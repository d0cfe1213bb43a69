package unnamed;

/** Stand-in for a merged library object with a refresh call; only lets the library-side files compile. */
public interface Refreshable {
    void refresh();
}
