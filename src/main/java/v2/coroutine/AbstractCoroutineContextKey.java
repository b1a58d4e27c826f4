/*
 * Base for context keys that can be layered on a base key. Each key records the topmost key of its
 * chain and a cast function. isSubKey accepts either this key or that topmost key, and tryCast
 * turns an element into the key's element type.
 */
package v2.coroutine;

import kotlin.jvm.functions.Function1;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for keys of coroutine context elements.
 * A key built on another key shares that key's topmost key.
 */

public abstract class AbstractCoroutineContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final Function1<CoroutineContext.Element, E> safeCast;

    public final CoroutineContext.Key<?> topmostKey;

    public AbstractCoroutineContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = (Function1<CoroutineContext.Element, E>) safeCast;
        // Collapses chains: if key C is built on key B, which is built on plain key A, then C's
        // topmostKey is A rather than B.
        this.topmostKey = baseKey instanceof AbstractCoroutineContextKey ? ((AbstractCoroutineContextKey) baseKey).topmostKey : baseKey;
    }

    public final boolean isSubKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Compares by identity only, so an equal but distinct key object does not match.
        return key == this || this.topmostKey == key;
    }

    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // Returns exactly what safeCast yields, which may be null if that function returns null.
        return this.safeCast.invoke(element);
    }

}
