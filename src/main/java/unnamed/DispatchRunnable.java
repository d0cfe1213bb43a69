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

import nl.nornera.kiosk.MainActivity;

// Runs one of several deferred actions, selected by kind
public final class DispatchRunnable implements Runnable {
    /**
     * The types of target and payload depend on kind. A mismatch fails with ClassCastException in
     * run.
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
        Object referenceKey = this.payload;
        Object returnType = this.target;
        Object unitRef = Unit.INSTANCE;
        switch (kind) {
            case 0:
                ReleaseGuard guard = (ReleaseGuard) returnType;
                Runnable runnable = (Runnable) referenceKey;
                // The guard is released even when the runnable throws.
                try {
                    runnable.run();
                } finally {
                    guard.release();
                }
                return;
            case 1:
                AutoUpdateService updateService = (AutoUpdateService) returnType;
                File apkFile = (File) referenceKey;
                okhttp3.MediaType mediaType = AutoUpdateService.mediaType;
                // An exception from starting the install becomes a toast, posted through the
                // handler as kind 2. onInstallFinished runs either way.
                try {
                    updateService.startInstall(apkFile);
                } catch (Exception cancelError) {
                    Log.e("AutoUpdateService", "Installatie-UI starten mislukt", cancelError);
                    String cancelMessage = cancelError.getMessage();
                    // A null exception message is shown as "onbekende fout" rather than "null".
                    if (cancelMessage == null) {
                        cancelMessage = "onbekende fout";
                    }
                    String installFailMessage = "Update mislukt: installatie starten is niet gelukt (" + cancelMessage + ")";
                    updateService.handler.post(new DispatchRunnable(updateService, 2, installFailMessage));
                } finally {
                    AppState.onInstallFinished();
                }
                return;
            case 2:
                AutoUpdateService updateService2 = (AutoUpdateService) returnType;
                String message = (String) referenceKey;
                Object toastResult;
                try {
                    // Flag 1 is Toast.LENGTH_LONG. A failure to show the toast is only logged and
                    // never propagates.
                    Toast.makeText(updateService2.context, message, 1).show();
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
                s9 continuation = (s9) returnType;
                UpdateResult updateResult = (UpdateResult) referenceKey;
                continuation.F(updateResult);
                return;
            case 4:
                HttpRequestBuilder requestBuilder = (HttpRequestBuilder) returnType;
                Socket socket = (Socket) referenceKey;
                Object socketResult;
                // Handling errors are logged by message only. The socket is closed afterwards
                // whether or not handling succeeded, and a failing close is ignored.
                try {
                    requestBuilder.handleSocket(socket);
                    socketResult = unitRef;
                } catch (Throwable socketError) {
                    socketResult = new Failure(socketError);
                }
                Throwable socketFailure = ResultKt.exceptionOrNull(socketResult);
                if (socketFailure != null) {
                    Log.w("LocalRoosterHttpServer", "Request afhandeling mislukt: " + socketFailure.getMessage());
                }
                try {
                    socket.close();
                } catch (Throwable socketCloseError) {
                }
                return;
            case 5:
                InputMethodManager imm = (InputMethodManager) returnType;
                EditText inputView = (EditText) referenceKey;
                int showResult = MainActivity.initialValue;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(inputView, 1);
                return;
            case 6:
                TypefaceCallback appState = (TypefaceCallback) returnType;
                Typeface typeface = (Typeface) referenceKey;
                appState.applyTypeface(typeface);
                return;
            case 7:
                WebViewOutcomeReceiver receiver = (WebViewOutcomeReceiver) returnType;
                WebViewStartupException startupException = (WebViewStartupException) referenceKey;
                WebViewStartUpResults.a(receiver, startupException);
                return;
            // Any kind outside 0 through 7 reaches this branch and expects a
            // WebViewStartupResultImpl payload.
            default:
                WebViewOutcomeReceiver successReceiver = (WebViewOutcomeReceiver) returnType;
                WebViewStartupResultImpl startupResult = (WebViewStartupResultImpl) referenceKey;
                WebViewStartUpResults.d(successReceiver, startupResult);
                return;
        }
    }
}
