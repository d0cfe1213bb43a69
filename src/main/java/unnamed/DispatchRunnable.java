/*
 * Packs a deferred action into one Runnable: the kind code picks a branch in run, which casts
 * target and payload to that branch's types and acts on them. The branches cover releasing a guard
 * after a wrapped task, starting an APK install, showing a toast, resuming an update continuation,
 * serving and closing a socket, showing the soft keyboard, applying a typeface and forwarding
 * WebView startup outcomes. The install branch reports failure by posting a new kind-2 instance to
 * the service's handler, so two branches chain. A kind paired with objects of other types fails
 * with ClassCastException at the cast.
 */
package unnamed;

import android.graphics.Typeface;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.webkit.WebViewOutcomeReceiver;
import androidx.webkit.WebViewStartupException;
import androidx.webkit.internal.WebViewStartUpResults;
import androidx.webkit.internal.WebViewStartupResultImpl;

import java.io.File;
import java.net.Socket;

import kotlin.Unit;

// Runs one of several deferred actions, selected by kind
public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 7 have their own branch; any other value runs the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Unit marks success in the result slots of kinds 2 and 4, while a Failure wrapping the
        // caught throwable marks an error for ResultKt.exceptionOrNull to inspect.
        Object unitRef = Unit.INSTANCE;
        switch (kind) {
            case 0:
                ReleaseGuard guard = (ReleaseGuard) target;
                Runnable runnable = (Runnable) payload;
                try {
                    runnable.run();
                } finally {
                    // Runs even when the wrapped task throws, so the guard is released on every
                    // path; the task's exception still propagates.
                    guard.release();
                }
                return;
            case 1:
                AutoUpdateService updateService = (AutoUpdateService) target;
                File apkFile = (File) payload;
                try {
                    updateService.startInstall(apkFile);
                } catch (Exception installError) {
                    Log.e("AutoUpdateService", "Installatie-UI starten mislukt", installError);
                    String errorMessage = installError.getMessage();
                    if (errorMessage == null) {
                        errorMessage = "onbekende fout";
                    }
                    String installFailMessage = "Update mislukt: installatie starten is niet gelukt (" + errorMessage + ")";
                    // The failure message goes through a kind-2 instance posted to the service's
                    // handler, so the toast is shown on that handler's thread, not the one running
                    // the install.
                    updateService.handler.post(new DispatchRunnable(updateService, 2, installFailMessage));
                } finally {
                    // Runs after success, after a caught Exception and when an Error escapes the
                    // catch.
                    AppState.onInstallFinished();
                }
                return;
            case 2:
                AutoUpdateService updateService2 = (AutoUpdateService) target;
                String message = (String) payload;
                Object toastResult;
                try {
                    // A failure to show the toast is only logged and never propagates.
                    Toast.makeText(updateService2.context, message, Toast.LENGTH_LONG).show();
                    toastResult = unitRef;
                } catch (Throwable showError) {
                    toastResult = new Failure(showError);
                }
                Throwable toastFailure = ResultKt.exceptionOrNull(toastResult);
                if (toastFailure != null) {
                    Log.e("AutoUpdateService", "Kon update-foutmelding niet tonen", toastFailure);
                }
                return;
            case 3:
                UpdateResultContinuation continuation = (UpdateResultContinuation) target;
                UpdateResult updateResult = (UpdateResult) payload;
                continuation.resume(updateResult);
                return;
            case 4:
                HttpRequestBuilder requestBuilder = (HttpRequestBuilder) target;
                Socket socket = (Socket) payload;
                Object socketResult;
                try {
                    requestBuilder.handleSocket(socket);
                    socketResult = unitRef;
                } catch (Throwable socketError) {
                    socketResult = new Failure(socketError);
                }
                Throwable socketFailure = ResultKt.exceptionOrNull(socketResult);
                // Only the message is logged, without the stack trace, and the error does not
                // propagate.
                if (socketFailure != null) {
                    Log.w("LocalRoosterHttpServer", "Request afhandeling mislukt: " + socketFailure.getMessage());
                }
                try {
                    // The socket is closed after both success and failure; an error while closing
                    // is ignored.
                    socket.close();
                } catch (Throwable socketCloseError) {
                }
                return;
            case 5:
                InputMethodManager imm = (InputMethodManager) target;
                EditText inputView = (EditText) payload;
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                return;
            case 6:
                TypefaceCallback typefaceCallback = (TypefaceCallback) target;
                Typeface typeface = (Typeface) payload;
                typefaceCallback.applyTypeface(typeface);
                return;
            case 7:
                WebViewOutcomeReceiver receiver = (WebViewOutcomeReceiver) target;
                WebViewStartupException startupException = (WebViewStartupException) payload;
                WebViewStartUpResults.a(receiver, startupException);
                return;
            // Any kind outside 0 to 7 arrives here, so it must carry a startup result as payload.
            default:
                WebViewOutcomeReceiver successReceiver = (WebViewOutcomeReceiver) target;
                WebViewStartupResultImpl startupResult = (WebViewStartupResultImpl) payload;
                WebViewStartUpResults.d(successReceiver, startupResult);
                return;
        }
    }
}
