/*
 * Kotlin-style helpers for ReadOnlySequence. map builds a lazy TransformingSequence, and the list
 * functions drain a sequence into a new ArrayList. Each helper rejects a null receiver through
 * Intrinsics.
 */
package sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

abstract class SequenceExtensionsKt extends SequenceHolder {
    public static ReadOnlySequence map(ReadOnlySequence sequence, Function1 transform) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(transform, "transform");
        return new TransformingSequence(sequence, transform);
    }

    /**
     * Consumes the whole sequence and returns the same destination it was given, now filled.
     */
    public static final Collection toCollection(ReadOnlySequence sequence, Collection destination) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }

    public static List toList(ReadOnlySequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // optimizeReadOnlyList swaps an empty or one-element result for Kotlin's compact read-only
        // lists and returns larger lists as they are.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final List toMutableList(ReadOnlySequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
