package unnamed;

/** Stand-in for the Kotlin string-function facade parts the build tool merged into the app; only lets the library-side files compile. */
public abstract class StringsBase {
}
