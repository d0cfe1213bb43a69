/*
 * Stores timing, interpolator and path-motion settings; capture, target, listener and run methods
 * are empty, unlike androidx, which records values and animates.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;

/** Stand-in for androidx's Transition that the build tool merged into the app; only lets the library-side files compile. */
public class Transition implements Cloneable {
    public long startDelay = -1L;
    public long duration = -1L;
    public TimeInterpolator interpolator;
    public FontRequest pathMotion;
    public TransitionSet parent;

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setPathMotion(FontRequest pathMotion) {
        this.pathMotion = pathMotion;
    }

    public void setEpicenterCallback(EpicenterCallback callback) {
    }

    public void resume() {
    }

    public void cancel() {
    }

    public void start() {
    }

    public void runAnimators() {
    }

    public void end() {
    }

    public String toIndentedString(String indent) {
        return indent + getClass().getSimpleName();
    }

    /**
     * Always false, while androidx accepts any non-excluded view when no targets are set.
     */
    public boolean isValidTarget(View view) {
        return false;
    }

    public void captureStartValues(TransitionValues values) {
    }

    public void captureEndValues(TransitionValues values) {
    }

    public void captureIdValues(TransitionValues values) {
    }

    public void createAnimators(ViewGroup sceneRoot, TransitionValuesMaps startValues, TransitionValuesMaps endValues, ArrayList startValuesList, ArrayList endValuesList) {
    }

    public void addTarget(View view) {
    }

    public void removeTarget(View view) {
    }

    public Transition addListener(TransitionListener listener) {
        return this;
    }

    public void addStartListener(TransitionListener listener) {
    }

    @Override
    public Transition clone() {
        try {
            return (Transition) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
