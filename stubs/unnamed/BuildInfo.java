package unnamed;

/**
 * Stand-in for the library class (okhttp's request-body helpers, renamed by the build tool) whose
 * static ProDvxTokenContinuation reads only to have the class initialised before it builds the
 * device-token request body. The value is never used.
 */
public final class BuildInfo {
    public static final int buildFlag = 0;

    private BuildInfo() {
    }
}
