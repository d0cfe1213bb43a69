/*
 * Keeps a TextInputLayout in step with its EditText after every edit: label state, counter and
 * placeholder are refreshed, and when the text loses lines the field's original minimum height is
 * restored. lineCount holds the line count seen after the previous edit, starting from the count
 * at construction.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class LineCountWatcher implements TextWatcher {
    public final EditText editText;
    public final TextInputLayout layout;
    public int lineCount;

    public LineCountWatcher(TextInputLayout textInputLayout, EditText editText) {
        this.layout = textInputLayout;
        this.editText = editText;
        this.lineCount = editText.getLineCount();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int minHeight;
        TextInputLayout textInputLayout = this.layout;
        // The label is updated with animation unless the layout is restoring saved state.
        textInputLayout.updateLabelState(!textInputLayout.restoringSavedState, false);
        if (textInputLayout.counterEnabled) {
            textInputLayout.updateCounter(editable);
        }
        if (textInputLayout.placeholderEnabled) {
            textInputLayout.updatePlaceholderText(editable);
        }
        EditText editText = this.editText;
        int lineCount = editText.getLineCount();
        int previousLineCount = this.lineCount;
        // Only a drop in lines restores the height: going from 3 lines to 2 resets the minimum
        // height if it differs from the original, while growth only updates the stored count.
        if (lineCount != previousLineCount) {
            if (lineCount < previousLineCount && (minHeight = textInputLayout.originalEditTextMinimumHeight) != editText.getMinimumHeight()) {
                editText.setMinimumHeight(minHeight);
            }
            this.lineCount = lineCount;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
