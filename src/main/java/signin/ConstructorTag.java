package signin;

/**
 * Marks the full SignInOptions constructor apart from any shorter one; it carries no value.
 */
final class ConstructorTag {
}
