package util.file;

import checks.NullChecks;

import java.io.File;

import textutil.StringUtils;

/**
 * Handy miscellaneous util
 */
abstract class FileUtils extends FileUtilsBase {

    public static String getExtension(File file) {
        NullChecks.checkParameterNotNull(file, "<this>");
        String str = file.getName();
        NullChecks.checkValueNotNull(str, "name");
        return StringUtils.substringAfterLast(str, '.', "");
    }
}
