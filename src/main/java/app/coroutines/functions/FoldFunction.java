package app.coroutines.functions;

/**
 * Combines an accumulated value with one element into the next accumulated value.
 */
public interface FoldFunction<A, E, R> {
    R invoke(A accumulated, E element);
}
