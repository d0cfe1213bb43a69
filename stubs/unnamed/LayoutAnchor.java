package unnamed;

/** Stand-in for a merged library layout's anchor/behavior type; only lets the library-side files compile. */
public class LayoutAnchor {
}
