/*
 * Adds a context, taken from the completion at construction, and a lazily cached intercepted form
 * of this continuation. getIntercepted asks the context's interceptor once and caches its result.
 * When there is no interceptor, or it returns null, it caches this continuation itself.
 * releaseIntercepted hands a real intercepted continuation back to the interceptor, then replaces
 * the cache with a completed marker.
 */
package app.coroutines.internal;

import app.checks.Checks;
import app.coroutines.context.Continuation;
import app.coroutines.context.ContinuationInterceptor;
import app.coroutines.context.CoroutineContext;

public abstract class ContextContinuation extends BaseContinuation {
    private CoroutineContext context;
    /**
     * Null means not yet computed; being transient, it is recomputed after deserialization.
     */
    private transient Continuation<Object> intercepted;

    protected ContextContinuation(Continuation<Object> completion) {
        super(completion);
        this.context = completion.getContext();
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this.context;
        Checks.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    @Override
    protected void releaseIntercepted() {
        Continuation<?> intercepted = this.intercepted;
        // Nothing is handed back when interception never ran or yielded this continuation itself.
        if (intercepted != null && intercepted != this) {
            ContinuationInterceptor interceptor = getContext().get(ContinuationInterceptor.Key);
            Checks.checkNotNull(interceptor);
            interceptor.releaseInterceptedContinuation(intercepted);
        }
        this.intercepted = CompletedMarker.INSTANCE;
    }

    public final Continuation<Object> getIntercepted() {
        Continuation<Object> continuation = this.intercepted;
        if (continuation == null) {
            ContinuationInterceptor continuationInterceptor = getContext().get(ContinuationInterceptor.Key);
            if (continuationInterceptor == null || (continuation = continuationInterceptor.interceptContinuation(this)) == null) {
                continuation = this;
            }
            this.intercepted = continuation;
        }
        return continuation;
    }
}
