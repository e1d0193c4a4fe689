package exif;

/**
 * Type 7, UNDEFINED data type value
 */

public class UndefinedExifInfoTag extends ExifInfoTag {

    public UndefinedExifInfoTag()
    {
        type = ExifInfoTag.DataType.Undefined;
    }
}
