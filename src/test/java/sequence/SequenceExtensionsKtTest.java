/*
 * Checks that map over an iterator-backed sequence calls its function only when the result is
 * drained: no calls right after map, then three calls for three elements during toList. A second
 * toList on the same sequence throws IllegalStateException, so such a sequence can be consumed
 * once.
 */
package sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SequenceExtensionsKtTest {
    @Test
    public void mapIsLazyAndToListDrainsOnce() {
        AtomicInteger calls = new AtomicInteger();
        ReadOnlySequence source = SequenceUtils.asSequence(Arrays.asList(1, 2, 3).iterator());
        ReadOnlySequence mapped = SequenceExtensionsKt.map(source, x -> {
            calls.incrementAndGet();
            return (Integer) x * 10;
        });
        assertEquals(0, calls.get());

        assertEquals(Arrays.asList(10, 20, 30), SequenceExtensionsKt.toList(mapped));
        assertEquals(3, calls.get());
        assertThrows(IllegalStateException.class, () -> SequenceExtensionsKt.toList(mapped));
    }
}
