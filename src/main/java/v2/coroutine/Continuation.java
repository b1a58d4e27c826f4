/*
 * Callback that supplies a coroutine context and receives its outcome through resumeWith.
 */
package v2.coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T> {

    CoroutineContext getContext();

    void resumeWith(Object obj);

}
