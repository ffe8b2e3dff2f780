package app.coroutines.internal;

import app.coroutines.context.Continuation;
import app.coroutines.context.CoroutineContext;

/**
 * Stands in for an intercepted continuation that has already been released; using it is an
 * error.
 */
final class CompletedMarker implements Continuation<Object> {
    static final CompletedMarker INSTANCE = new CompletedMarker();

    private CompletedMarker() {
    }

    @Override
    public CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public void resumeWith(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public String toString() {
        return "This continuation is already complete";
    }
}
