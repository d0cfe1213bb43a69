package unnamed;

/** Stand-in for the material button view type the corner-radius property works on; only lets the library-side files compile. */
public interface ButtonView {
}
