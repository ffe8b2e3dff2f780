/*
 * Context with no elements, used through its single shared instance: fold returns the initial
 * value untouched, get returns null for any key, and minusKey returns this same empty context.
 */
package app.coroutines.context;

import app.checks.Checks;
import app.coroutines.functions.FoldFunction;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public <R> R fold(R r, FoldFunction<? super R, ? super Element, ? extends R> operation) {
        Checks.checkNotNullParameter(operation, "operation");
        return r;
    }

    @Override
    public <E extends Element> E get(CoroutineContext.Key<E> key) {
        Checks.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Checks.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        // The hash is constant, and equals is not overridden, so equality stays identity-based.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
