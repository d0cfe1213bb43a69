package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import okhttp3.MediaType;

/** The app's process-wide state: the prefs opened at start, and the helpers its classes share. */
public final class AppState {
    /** Opened by KioskApplication (or the boot receiver) as "nornera_kiosk_prefs". */
    public static SharedPreferences prefs;

    private AppState() {
    }

    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static void throwUninitializedProperty(String name) {
        throwUninitialized(name);
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static MediaType toMediaType(String value) {
        return MediaType.get(value);
    }

    /** DispatchRunnable 1 has tried to start the installer of a downloaded update: checks go on. */
    public static void onInstallFinished() {
        AutoUpdateService.installInProgress.set(false);
    }

    /** The exit gesture the setup saved as exit_gesture; null when none is saved. */
    public static ExitGesture currentMode() {
        String saved = prefs.getString("exit_gesture", null);
        for (ExitGesture gesture : ExitGesture.values()) {
            if (gesture.prefValue.equals(saved)) {
                return gesture;
            }
        }
        return null;
    }

    /** The administrator code the setup saved as exit_code. */
    public static String pinCode() {
        return prefs.getString("exit_code", null);
    }

    /** Keeps the kiosk window full screen; the system bars stay hidden unless showSystemBars. */
    public static void applyWindowFlags(Window window, boolean showSystemBars) {
        if (showSystemBars) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(SystemUiGuard.HIDDEN_FLAGS);
        }
    }
}
