package app.coroutines.functions;

/**
 * Gives the argument as the wanted type, or null when it is not of that type.
 */
public interface CastFunction<T, R> {
    R invoke(T value);
}
