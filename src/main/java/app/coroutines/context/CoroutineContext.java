package app.coroutines.context;

import app.coroutines.functions.FoldFunction;

/**
 * A set of elements, each found by its key.
 */
public interface CoroutineContext {

    <R> R fold(R initial, FoldFunction<? super R, ? super Element, ? extends R> operation);

    /**
     * The element under the key, or null when there is none.
     */
    <E extends Element> E get(Key<E> key);

    /**
     * This context without the element under the key.
     */
    CoroutineContext minusKey(Key<?> key);

    interface Key<E extends Element> {
    }

    /**
     * An element is itself a context that holds only that element.
     */
    interface Element extends CoroutineContext {
    }
}
