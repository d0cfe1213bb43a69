package unnamed;

/** Stand-in for androidx's transition value maps (under CommandHandler in the first commit); only lets the library-side files compile. */
public final class TransitionValuesMaps {
}
