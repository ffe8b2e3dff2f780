package app.coroutines.internal;

/**
 * Describes a continuation's frame as a stack trace element: its class and invokeSuspend.
 */
final class StackTraces {

    private StackTraces() {
    }

    static StackTraceElement getStackTraceElement(BaseContinuation continuation) {
        return new StackTraceElement(continuation.getClass().getName(), "invokeSuspend", null, -1);
    }
}
