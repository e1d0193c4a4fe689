package sequence;

/**
 * Base of the sequence helper classes.
 */
abstract class SequenceSupport {
}
