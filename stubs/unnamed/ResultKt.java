package unnamed;

/** Stand-in for Kotlin's Result helpers over the app's own Failure values. */
public final class ResultKt {
    private ResultKt() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
