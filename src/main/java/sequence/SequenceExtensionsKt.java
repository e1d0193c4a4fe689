package sequence;

import checks.NullChecks;
import collections.ListUtils;
import functions.DataProducer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class SequenceExtensionsKt extends SequenceHolder {
    /**
     * Lazy: transform runs during iteration, once per element fetched, not here.
     */
    public static ReadOnlySequence map(ReadOnlySequence sequence, DataProducer transform) {
        NullChecks.checkParameterNotNull(sequence, "<this>");
        NullChecks.checkParameterNotNull(transform, "transform");
        return new TransformingSequence(sequence, transform);
    }

    /**
     * Drains the sequence into destination and returns that same collection. Duplicates are kept
     * or dropped as destination's add decides.
     */
    public static final Collection toCollection(ReadOnlySequence sequence, Collection destination) {
        NullChecks.checkParameterNotNull(sequence, "<this>");
        NullChecks.checkParameterNotNull(destination, "destination");
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            destination.add(item);
        }
        return destination;
    }

    public static List toList(ReadOnlySequence sequence) {
        NullChecks.checkParameterNotNull(sequence, "<this>");
        return ListUtils.optimizeReadOnly(toMutableList(sequence));
    }

    public static final List toMutableList(ReadOnlySequence sequence) {
        NullChecks.checkParameterNotNull(sequence, "<this>");
        // The cast holds because toCollection returns the ArrayList passed in. Elements are in
        // iteration order.
        return (List) toCollection(sequence, new ArrayList());
    }
}
