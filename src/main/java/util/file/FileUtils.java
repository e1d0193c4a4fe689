/*
 * Returns the text of a file's name after its last dot, or an empty string when the name has no
 * dot.
 */
package util.file;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Handy miscellaneous util
 */
abstract class FileUtils extends FileUtilsBase {

    public static String getExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String str = file.getName();
        Intrinsics.checkNotNullExpressionValue(str, "name");
        // "a.tar.gz" gives "gz".
        return StringsKt.substringAfterLast(str, '.', "");
    }
}
