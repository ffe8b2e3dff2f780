package app.coroutines.result;

/**
 * A successful result is the value itself; a failed one is the value that Failures.create gives.
 */
public final class Result {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private Result() {
    }

    public static Object success(Object value) {
        return value;
    }
}
