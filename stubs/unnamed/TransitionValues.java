package unnamed;

import android.view.View;
import java.util.ArrayList;

/** Stand-in for androidx's TransitionValues that the build tool merged into the app; only lets the library-side files compile. */
public final class TransitionValues {
    public View view;
    public final ArrayList targets = new ArrayList();
}
