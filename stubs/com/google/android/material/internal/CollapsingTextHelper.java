package com.google.android.material.internal;

/** Stand-in for the material CollapsingTextHelper that library-side code calls; only lets the library-side files compile. */
public class CollapsingTextHelper {
    public void setExpansionFraction(float fraction) {
    }
}
