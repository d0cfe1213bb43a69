package com.google.android.material.bottomsheet;

import unnamed.MaterialShapeDrawable;

/** Stand-in for the material BottomSheetBehavior's renamed member that library-side code uses; only lets the library-side files compile. */
public class BottomSheetBehavior {
    public MaterialShapeDrawable materialShapeDrawable;
}
