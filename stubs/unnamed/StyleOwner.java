package unnamed;

/** Stand-in for the widget a merged library style reader belongs to; only lets the library-side files compile. */
public class StyleOwner {
}
