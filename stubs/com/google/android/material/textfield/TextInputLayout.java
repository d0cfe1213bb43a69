package com.google.android.material.textfield;

import android.text.Editable;
import android.view.View;
import com.google.android.material.internal.CollapsingTextHelper;

/** Stand-in for the material TextInputLayout's renamed members that library-side code uses; only lets the library-side files compile. */
public class TextInputLayout {
    public boolean D0;
    public boolean n;
    public boolean v;
    public int w0;
    public View g;
    public CollapsingTextHelper collapsingTextHelper;

    public void w(boolean animate, boolean updateState) {
    }

    public void p(Editable editable) {
    }

    public void x(Editable editable) {
    }
}
