package unnamed;

/** Stand-in for okio's Timeout as renamed and merged into the app; only lets the library-side files compile. */
public class Timeout {
}
