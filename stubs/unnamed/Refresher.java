package unnamed;

/** Stand-in for a merged library object refreshed through a static call; only lets the library-side files compile. */
public class Refresher {
    public static void refresh(Refresher refresher) {
    }
}
