/*
 * Wraps a sequence so that it can be iterated only once: the first iterator call takes the source
 * and every later call fails.
 */
package sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands out the wrapped sequence's iterator once; a second call throws.
 */
final class ConstrainedSequence implements ReadOnlySequence {
    private final AtomicReference<ReadOnlySequence> sequence;

    ConstrainedSequence(ReadOnlySequence sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        // getAndSet(null) is atomic, so of several racing callers exactly one gets the source.
        ReadOnlySequence source = this.sequence.getAndSet(null);
        if (source == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return source.iterator();
    }
}
