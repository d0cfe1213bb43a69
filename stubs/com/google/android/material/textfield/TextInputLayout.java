package com.google.android.material.textfield;

import android.text.Editable;
import android.view.View;
import com.google.android.material.internal.CollapsingTextHelper;

/** Stand-in for the material TextInputLayout's renamed members that library-side code uses; only lets the library-side files compile. */
public class TextInputLayout {
    public boolean restoringSavedState;
    public boolean counterEnabled;
    public boolean placeholderEnabled;
    public int originalEditTextMinimumHeight;
    public View editText;
    public CollapsingTextHelper collapsingTextHelper;

    public void updateLabelState(boolean animate, boolean updateState) {
    }

    public void updateCounter(Editable editable) {
    }

    public void updatePlaceholderText(Editable editable) {
    }
}
