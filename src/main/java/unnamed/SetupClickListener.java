/*
 * Handles taps on the setup screen, with the action number given at construction deciding what a
 * tap does. Action 0 validates the license key, display name and exit code typed into the
 * activity's fields and either shows the first problem in the error text or locks the save button
 * and launches a SaveSetupJob. Action 1 shuts the setup down once and launches a SetupCloseJob,
 * action 2 toggles the soft keyboard, and any other value hides it. Each activity view is read
 * from its field and checked for null, with the field name passed to
 * AppState.throwUninitializedProperty, before it is used.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.text.StringsKt;

import nl.nornera.kiosk.SetupActivity;

public final class SetupClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so one listener instance always runs the same branch of onClick.
     */
    public final int action;
    public final SetupActivity activity;

    public SetupClickListener(SetupActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        SetupActivity setupActivity = this.activity;
        switch (i) {
            case 0:
                EditText licenseInput = setupActivity.licenseInput;
                if (licenseInput == null) {
                    AppState.throwUninitializedProperty("licenseInput");
                    throw null;
                }
                // The license key passes through CoroutineUtilsKt.normalize before trimming, while
                // the display name and exit code are only trimmed.
                String licenseKey = StringsKt.trim(CoroutineUtilsKt.normalize(licenseInput.getText().toString())).toString();
                EditText displayNameInput = setupActivity.displayNameInput;
                if (displayNameInput == null) {
                    AppState.throwUninitializedProperty("displayNameInput");
                    throw null;
                }
                String displayName = StringsKt.trim(displayNameInput.getText().toString()).toString();
                // Checks run in a fixed order: empty key, key length, empty display name, empty
                // exit code. The first failure writes its message and returns, so only one error
                // shows at a time and nothing is saved.
                if (licenseKey.length() == 0) {
                    TextView textView = setupActivity.errorText;
                    if (textView == null) {
                        AppState.throwUninitializedProperty("errorText");
                        throw null;
                    }
                    textView.setText("Vul een geldige licentiesleutel in.");
                    return;
                }
                // Length is measured after StringChecks.replace swaps "-" for "", so a key typed
                // as XXXX-XXXX-XXXX-XXXX counts its 16 characters without the three separators.
                if (StringChecks.replace(licenseKey, "-", "").length() != 16) {
                    TextView textView2 = setupActivity.errorText;
                    if (textView2 == null) {
                        AppState.throwUninitializedProperty("errorText");
                        throw null;
                    }
                    textView2.setText("Licentiesleutel moet 16 tekens zijn (formaat XXXX-XXXX-XXXX-XXXX).");
                    return;
                }
                if (displayName.length() == 0) {
                    TextView textView3 = setupActivity.errorText;
                    if (textView3 == null) {
                        AppState.throwUninitializedProperty("errorText");
                        throw null;
                    }
                    textView3.setText("Vul een schermnaam (hostname) in.");
                    return;
                }
                EditText editText = setupActivity.exitCodeInput;
                if (editText == null) {
                    AppState.throwUninitializedProperty("exitCodeInput");
                    throw null;
                }
                String exitCode = StringsKt.trim(editText.getText().toString()).toString();
                if (exitCode.length() == 0) {
                    TextView textView4 = setupActivity.errorText;
                    if (textView4 == null) {
                        AppState.throwUninitializedProperty("errorText");
                        throw null;
                    }
                    textView4.setText("Vul een beheerdercode in.");
                    return;
                }
                TextView textView5 = setupActivity.errorText;
                if (textView5 == null) {
                    AppState.throwUninitializedProperty("errorText");
                    throw null;
                }
                // Every input passed, so the previous error message is cleared before saving
                // starts.
                textView5.setText("");
                View view2 = setupActivity.saveButton;
                if (view2 == null) {
                    AppState.throwUninitializedProperty("saveButton");
                    throw null;
                }
                // The save button is disabled and relabelled before the job launches, so further
                // taps cannot start a second validation while SaveSetupJob runs.
                view2.setEnabled(false);
                TextView textView6 = setupActivity.saveButton;
                if (textView6 == null) {
                    AppState.throwUninitializedProperty("saveButton");
                    throw null;
                }
                textView6.setText("Bezig met valideren...");
                // The trimmed key, display name and exit code go with the activity to
                // SaveSetupJob, which is launched through CoroutineLauncher on the activity's
                // scope.
                CoroutineLauncher.launch(CoroutineLauncher.scopeOf(setupActivity), null, new SaveSetupJob(licenseKey, displayName, exitCode, setupActivity), 3);
                return;
            case 1:
                // The closing flag is set before any other step, so a repeat tap returns here and
                // the close sequence runs only once.
                if (setupActivity.closing) {
                    return;
                }
                setupActivity.closing = true;
                View view3 = setupActivity.closeAppButton;
                if (view3 == null) {
                    AppState.throwUninitializedProperty("closeAppButton");
                    throw null;
                }
                // Both buttons are disabled and the keyboard is hidden, so a save cannot begin
                // while closing.
                view3.setEnabled(false);
                View view4 = setupActivity.saveButton;
                if (view4 == null) {
                    AppState.throwUninitializedProperty("saveButton");
                    throw null;
                }
                view4.setEnabled(false);
                setupActivity.hideKeyboard();
                Dismissable dismissable = setupActivity.kioskSystemUiGuard;
                if (dismissable == null) {
                    AppState.throwUninitializedProperty("kioskSystemUiGuard");
                    throw null;
                }
                // The kiosk system UI guard is dismissed before SetupCloseJob is launched.
                dismissable.dismiss();
                CoroutineLauncher.launch(CoroutineLauncher.scopeOf(setupActivity), null, new SetupCloseJob(setupActivity), 3);
                return;
            case 2:
                View decorView = setupActivity.getWindow().getDecorView();
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                // If the decor view's insets report the IME as visible, the keyboard is hidden.
                // Missing insets count as not visible.
                if (insets != null ? insets.isVisible(WindowInsetsCompat.Type.ime()) : false) {
                    setupActivity.hideKeyboard();
                    return;
                }
                Object systemService = setupActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                View currentFocus = setupActivity.getCurrentFocus();
                EditText editText2 = currentFocus instanceof EditText ? (EditText) currentFocus : null;
                // With no focused EditText, focus falls back to the license input, so the keyboard
                // always has a field to type into.
                if (editText2 == null) {
                    editText2 = setupActivity.licenseInput;
                    if (editText2 == null) {
                        AppState.throwUninitializedProperty("licenseInput");
                        throw null;
                    }
                }
                editText2.requestFocus();
                // A missing InputMethodManager only skips showing the keyboard; focus still moves
                // and onKeyboardRequested is still called.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText2, InputMethodManager.SHOW_IMPLICIT);
                }
                setupActivity.onKeyboardRequested();
                return;
            // Any action value other than 0, 1 or 2 just hides the keyboard.
            default:
                setupActivity.hideKeyboard();
                return;
        }
    }
}
