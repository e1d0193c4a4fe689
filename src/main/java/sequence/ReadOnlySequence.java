package sequence;

import java.util.Iterator;

/**
 * A lazily evaluated series of values, read through its iterator.
 */
public interface ReadOnlySequence {
    Iterator iterator();
}
