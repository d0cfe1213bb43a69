package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Stand-in for a material widget's animated icon holder merged into the app; only lets the library-side files compile. */
public class IconViewHolder {
    public Drawable iconDrawable;
    public Drawable backgroundDrawable;
    public View view;
}
