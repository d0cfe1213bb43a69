package unnamed;

/** Stand-in for the material button corner-radius property base (under AppState in the first commit); only lets the library-side files compile. */
public abstract class ButtonCornerProperty {
    public abstract void setCornerRadius(ButtonView buttonView, float cornerRadius);

    public abstract float getCornerRadius(ButtonView buttonView);
}
