package unnamed;

/** Stand-in for androidx's Transition.TransitionListener that the build tool merged into the app; only lets the library-side files compile. */
public interface TransitionListener {
}
