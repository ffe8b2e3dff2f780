package app.coroutines.context;

/**
 * The context element that wraps a continuation, for example to resume it on another thread, and
 * is told when that wrapper is no longer used.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {

    CoroutineContext.Key<ContinuationInterceptor> Key = new CoroutineContext.Key<ContinuationInterceptor>() {
        @Override
        public String toString() {
            return "ContinuationInterceptor.Key";
        }
    };

    <T> Continuation<T> interceptContinuation(Continuation<T> continuation);

    void releaseInterceptedContinuation(Continuation<?> continuation);
}
