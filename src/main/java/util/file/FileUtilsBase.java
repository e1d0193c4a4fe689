package util.file;

/**
 * Base of the file helper classes.
 */
abstract class FileUtilsBase {
}
