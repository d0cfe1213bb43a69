package unnamed;

/** Stand-in for the merged library content-layout base type; only lets the library-side files compile. */
public class ContentView {
}
