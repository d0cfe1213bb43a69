package unnamed;

/** Stand-in for the transition-set listeners that chain and count child transitions, merged into the app; only lets the library-side files compile. */
public final class ChildStartListener implements TransitionListener {
    public TransitionSet transitionSet;
    public Transition next;

    public ChildStartListener() {
    }

    public ChildStartListener(Transition next) {
        this.next = next;
    }
}
