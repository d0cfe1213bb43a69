package unnamed;

/** Stand-in for the coroutine machinery's system-property holder merged into the app; only lets the library-side files compile. */
public final class SystemProps {
    public static int classInit;
}
