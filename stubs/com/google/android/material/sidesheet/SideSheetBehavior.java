package com.google.android.material.sidesheet;

import unnamed.DragHelper;

/** Stand-in for the material SideSheetBehavior's renamed members that library-side code uses; only lets the library-side files compile. */
public class SideSheetBehavior {
    public DragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
    }
}
