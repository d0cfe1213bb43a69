package unnamed;

/** Stand-in for the failed-result holder of Kotlin's Result, which the app's code builds itself. */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
