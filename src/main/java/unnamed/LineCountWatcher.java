package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class LineCountWatcher implements TextWatcher {
    public final EditText editText;
    public final TextInputLayout layout;
    /**
     * Line count seen after the previous edit. It is compared on every change.
     */
    public int lineCount;

    public LineCountWatcher(TextInputLayout textInputLayout, EditText editText) {
        this.layout = textInputLayout;
        this.editText = editText;
        this.lineCount = editText.getLineCount();
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int i;
        TextInputLayout textInputLayout = this.layout;
        textInputLayout.w(!textInputLayout.D0, false);
        if (textInputLayout.n) {
            textInputLayout.p(editable);
        }
        if (textInputLayout.v) {
            textInputLayout.x(editable);
        }
        EditText editText = this.editText;
        int lineCount = editText.getLineCount();
        int i2 = this.lineCount;
        if (lineCount != i2) {
            // Only a drop in line count resets the minimum height. Growth just records the new
            // count.
            if (lineCount < i2 && (i = textInputLayout.w0) != editText.getMinimumHeight()) {
                editText.setMinimumHeight(i);
            }
            this.lineCount = lineCount;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
