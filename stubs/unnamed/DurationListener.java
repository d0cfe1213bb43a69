package unnamed;

import android.animation.ValueAnimator;

/** Stand-in for the spring-animation library's duration-scale listener merged into the app; only lets the library-side files compile. */
public interface DurationListener extends ValueAnimator.DurationScaleChangeListener {
}
