package sequence;

/**
 * Links the extension helpers to the basic sequence helpers.
 */
abstract class SequenceHolder extends SequenceUtils {
}
