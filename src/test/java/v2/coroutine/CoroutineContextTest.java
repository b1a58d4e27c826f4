/*
 * Checks context elements, polymorphic keys and the empty context through assertions on get, fold,
 * minusKey and plus. Name elements are built under two distinct keys so a lookup can hit or miss,
 * SubKey chains keys back to a root and casts by class, and the empty context is checked as the
 * neutral value and as one instance that survives serialization.
 */
package v2.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import kotlin.coroutines.CoroutineContext;
import org.junit.Test;

public class CoroutineContextTest {

    /**
     * Two separate key objects for the same element type, so the tests can tell a matching key
     * from a non-matching one.
     */
    static final CoroutineContext.Key<Name> NAME = new CoroutineContext.Key<Name>() {};
    static final CoroutineContext.Key<Name> OTHER = new CoroutineContext.Key<Name>() {};

    /**
     * Takes its key per instance, so one class can sit under NAME or OTHER.
     */
    static class Name extends AbstractCoroutineContextElement {
        final String value;

        Name(CoroutineContext.Key<Name> key, String value) {
            super(key);
            this.value = value;
        }
    }

    /**
     * Fixed to NAME, so tryCast can tell this subtype apart from a plain Name under the same key.
     */
    static class Special extends Name {
        Special() {
            super(NAME, "special");
        }
    }

    static class SubKey<E extends CoroutineContext.Element> extends AbstractCoroutineContextKey<CoroutineContext.Element, E> {
        SubKey(CoroutineContext.Key<CoroutineContext.Element> base, Class<E> type) {
            // The cast function gives the element only when it is an instance of type and null
            // otherwise, which is what tryCast returns in the polymorphic test.
            super(base, element -> type.isInstance(element) ? type.cast(element) : null);
        }
    }

    @Test
    public void elementsGetFoldMinusKeyAndPlus() {
        Name tuner = new Name(NAME, "tuner");
        Name metro = new Name(OTHER, "metro");
        assertSame(tuner, tuner.get(NAME));
        assertNull(tuner.get(OTHER));
        assertSame(tuner, tuner.minusKey(OTHER));
        // Removing its own key leaves the empty context, so fold never runs the operation and
        // returns 1; with the element still there it would give 11.
        assertEquals(Integer.valueOf(1), tuner.minusKey(NAME).fold(1, (n, e) -> n + 10));

        CoroutineContext both = tuner.plus(metro);
        assertSame(tuner, both.get(NAME));
        assertSame(metro, both.get(OTHER));
        // The order of the folded text shows the receiver's element comes first and the added one
        // after it.
        assertEquals("tunermetro", both.fold("", (text, e) -> text + ((Name) e).value));
        // Removing one of two keys leaves the other element itself, not a context wrapping it.
        assertSame(metro, both.minusKey(NAME));
        // an element with the same key replaces the one there
        assertEquals("new", both.plus(new Name(NAME, "new")).get(NAME).value);
        assertSame(tuner, tuner.plus(EmptyCoroutineContext.INSTANCE));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void polymorphicKeysShareTheirRootKey() {
        CoroutineContext.Key root = NAME;
        SubKey<Name> names = new SubKey<>(root, Name.class);
        // Built raw because the base parameter is typed Key of Element and names is not, hence the
        // suppressed warnings.
        SubKey<Special> specials = new SubKey(names, Special.class);
        // The root is reached through names back to NAME.
        assertSame(NAME, specials.topmostKey);
        assertTrue(specials.isSubKey(NAME));
        assertTrue(specials.isSubKey(specials));
        // Only the root and the key itself count as sub-key matches; the key in between does not.
        assertFalse(specials.isSubKey(names));
        assertFalse(specials.isSubKey(OTHER));
        Special special = new Special();
        assertSame(special, specials.tryCast(special));
        assertNull(specials.tryCast(new Name(NAME, "plain")));
    }

    @Test
    public void theEmptyContextHasNothingAndStaysOneInstance() throws Exception {
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        Name tuner = new Name(NAME, "tuner");
        assertNull(empty.get(NAME));
        // No element, so the operation never runs and the initial value comes back.
        assertEquals("start", empty.fold("start", (text, e) -> text + e));
        assertSame(empty, empty.minusKey(NAME));
        assertSame(tuner, empty.plus(tuner));
        assertEquals("EmptyCoroutineContext", empty.toString());

        // A write and read round trip must give back the very same INSTANCE, not an equal copy.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(empty);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertSame(empty, in.readObject());
        }
    }
}
