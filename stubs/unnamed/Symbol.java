package unnamed;

/** Stand-in for the coroutine machinery's named marker object merged into the app; only lets the library-side files compile. */
public final class Symbol {
    public final String name;

    public Symbol(String name) {
        this.name = name;
    }
}
