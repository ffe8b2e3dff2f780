package app.coroutines.result;

/**
 * A successful result is the value itself; a failed one is the value that Failures.create gives.
 */
public final class Result {
    private Result() {
    }

    public static Object success(Object value) {
        return value;
    }
}
