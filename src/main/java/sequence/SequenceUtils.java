/*
 * Turns an iterator into a sequence and wraps sequences in ConstrainedSequence at most once.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

abstract class SequenceUtils extends SequenceSupport {
    public static ReadOnlySequence asSequence(Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        return constrainOnce(new ReadOnlySequence() {
            @Override
            public Iterator iterator() {
                // Every iterator() call returns this same iterator, so a second pass resumes where
                // the first stopped.
                return iterator;
            }
        });
    }

    public static final ReadOnlySequence constrainOnce(ReadOnlySequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return !(sequence instanceof ConstrainedSequence)
                ? new ConstrainedSequence(sequence)
                : sequence;
    }
}
