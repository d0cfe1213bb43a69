package unnamed;

/** Stand-in for androidx's font request (also a transition's path motion) that the build tool merged into the app; only lets the library-side files compile. */
public class FontRequest {
}
