/*
 * Lazy mapping view of another sequence. Each iteration opens a fresh source iterator and applies
 * the transformer to an element only when next is called. Nothing is computed up front, and the
 * transform runs again on every pass.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TransformingSequence implements ReadOnlySequence {
    private final ReadOnlySequence sequence;
    private final Function1 transformer;

    public TransformingSequence(ReadOnlySequence sequence, Function1 transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }

    public static final ReadOnlySequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            private final Iterator sourceIterator = getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public Object next() {
                // For a source of 1, 2, 3 and a doubling transform, successive calls yield 2, 4
                // and 6.
                return getTransformer(TransformingSequence.this).invoke(sourceIterator.next());
            }

            @Override
            public void remove() {
                // Removal is refused because the view cannot change its source.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
