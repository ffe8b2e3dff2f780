package app.coroutines.context;

/**
 * Receives the result of a step: the value itself, or the failure that Failures.create gives.
 */
public interface Continuation<T> {

    CoroutineContext getContext();

    void resumeWith(Object result);
}
