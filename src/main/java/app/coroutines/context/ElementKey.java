/*
 * Typed key for context elements that can stand in for a base key. A lookup matches by this key
 * itself or by the topmost base key recorded at construction, and castElement narrows a matched
 * element to this key's type through the supplied cast function.
 */
package app.coroutines.context;

import app.checks.Checks;
import app.coroutines.functions.CastFunction;

public abstract class ElementKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final CastFunction<CoroutineContext.Element, E> safeCast;
    // Key of the topmost base, so keys derived from it match it as well
    private final CoroutineContext.Key<?> topKey;

    public ElementKey(CoroutineContext.Key<B> baseKey, CastFunction<? super CoroutineContext.Element, ? extends E> safeCast) {
        Checks.checkNotNullParameter(baseKey, "baseKey");
        Checks.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = (CastFunction<CoroutineContext.Element, E>) safeCast;
        // A derived ElementKey passes on its own topKey, so a chain of derived keys shares one
        // root.
        this.topKey = baseKey instanceof ElementKey ? ((ElementKey) baseKey).topKey : baseKey;
    }

    public final boolean matchesKey(CoroutineContext.Key<?> key) {
        Checks.checkNotNullParameter(key, "key");
        return key == this || this.topKey == key;
    }

    public final E castElement(CoroutineContext.Element element) {
        Checks.checkNotNullParameter(element, "element");
        return this.safeCast.invoke(element);
    }
}
