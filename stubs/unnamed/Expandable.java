package unnamed;

/** Stand-in for a merged library widget that can be expanded; only lets the library-side files compile. */
public interface Expandable {
    void setExpanded(boolean expanded);
}
