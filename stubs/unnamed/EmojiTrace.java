package unnamed;

/** Stand-in for the emoji library's trace holder merged into the app; only lets the library-side files compile. */
public final class EmojiTrace {
    public static int flag;
}
