package unnamed;

import androidx.lifecycle.Lifecycle;

/** Stand-in for the fragment library's transaction operation merged into the app; only lets the library-side files compile. */
public class Operation {
    public int command;
    public FragmentNode fragment;
    public boolean fromExpanded;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public Lifecycle.State oldState;
    public Lifecycle.State newState;
}
