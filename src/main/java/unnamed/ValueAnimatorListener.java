/*
 * Feeds each frame's Float value from a ValueAnimator into one of three targets, chosen by kind: a
 * bottom sheet's shape interpolation, the alpha of an icon holder's drawables, or a text input's
 * collapsing-label expansion fraction.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

public final class ValueAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * kind fixes how target is cast: 0 as BottomSheetBehavior, 1 as IconViewHolder, anything else
     * as TextInputLayout. A mismatched target throws ClassCastException on the first update.
     */
    public final int kind;
    public final Object target;

    public ValueAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.kind;
        Object ref = this.target;
        switch (i) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                MaterialShapeDrawable materialShapeDrawable = ((BottomSheetBehavior) ref).materialShapeDrawable;
                if (materialShapeDrawable != null) {
                    ShapeState shapeState = materialShapeDrawable.drawableState;
                    // Paths are marked dirty and the drawable is invalidated only when the value
                    // actually changes. Without a shape drawable, the update is dropped.
                    if (shapeState.interpolation != floatValue) {
                        shapeState.interpolation = floatValue;
                        materialShapeDrawable.pathDirty = true;
                        materialShapeDrawable.strokePathDirty = true;
                        materialShapeDrawable.invalidateSelf();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // The value is scaled by 255 and truncated, so 0.5 gives 127 and 1.0 gives 255.
                // Icon and background share this alpha and fade together.
                int alpha = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 255.0f);
                IconViewHolder iconViewHolder = (IconViewHolder) ref;
                iconViewHolder.iconDrawable.setAlpha(alpha);
                iconViewHolder.backgroundDrawable.setAlpha(alpha);
                iconViewHolder.view.invalidate();
                return;
            // Passes the value unchanged to the collapsing text helper as its expansion fraction.
            default:
                ((TextInputLayout) ref).collapsingTextHelper.setExpansionFraction(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
        }
    }
}
