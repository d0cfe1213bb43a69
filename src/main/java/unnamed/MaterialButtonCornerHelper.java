/*
 * Implements the button corner radius property by casting each ButtonView to MaterialButton and
 * forwarding the setter to its static c and the getter to b.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonCornerHelper extends ButtonCornerProperty {
    @Override
    public final void setCornerRadius(ButtonView buttonView, float f) {
        MaterialButton.c((MaterialButton) buttonView, f);
    }

    @Override
    public final float getCornerRadius(ButtonView buttonView) {
        return MaterialButton.b((MaterialButton) buttonView);
    }
}
