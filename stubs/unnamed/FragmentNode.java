package unnamed;

/** Stand-in for the fragment library's Fragment as merged into the app; only lets the library-side files compile. */
public class FragmentNode {
    public String tag;
}
