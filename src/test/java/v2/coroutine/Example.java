/*
 * Puts one Name element into the empty context under KEY, then prints the element's value, the
 * context left once KEY is removed, and how many elements fold visits.
 */
package v2.coroutine;

import kotlin.coroutines.CoroutineContext;

/** The README's example: a context element with its own key. */
public class Example {

    static final CoroutineContext.Key<Name> KEY = new CoroutineContext.Key<Name>() {};

    static class Name extends AbstractCoroutineContextElement {
        final String value;

        Name(String value) {
            super(KEY);
            this.value = value;
        }
    }

    public static void main(String[] args) {
        CoroutineContext context = EmptyCoroutineContext.INSTANCE.plus(new Name("tuner"));
        System.out.println(context.get(KEY).value);
        System.out.println(context.minusKey(KEY));
        // fold adds one per element it visits, so this prints 1.
        System.out.println(context.fold(0, (count, element) -> count + 1));
    }
}
