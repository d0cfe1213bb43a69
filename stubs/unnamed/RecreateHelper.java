package unnamed;

import android.os.Handler;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Stand-in for androidx's ActivityRecreator reflection holder merged into the app; only lets the library-side files compile. */
public final class RecreateHelper {
    public static Handler mainHandler;
    public static Method relaunchMethod;
    public static Method stopMethod;
    public static Method stopMethodCompat;
    public static Field tokenField;
    public static Field clientRecordField;
}
