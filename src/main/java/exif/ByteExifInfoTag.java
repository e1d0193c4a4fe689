/*
 * Reads a BYTE tag's value from the first of the entry's four slot bytes, as an unsigned number.
 */
package exif;

import android.util.Log;

/**
 * Type 1, BYTE data type value
 */

public class ByteExifInfoTag extends ExifInfoTag {

    public ByteExifInfoTag()
    {
        type = ExifInfoTag.DataType.BYTE;
    }

    @Override
    public void readValue(ExifReader reader,byte[] buffer){
        // Masking turns a byte of -1 into 255.
        this.value = 0xff & buffer[0];
        Log.d("ByteExifInfoTag",String.format("Tag[%d] %d %x",tag,count,value));
    }

}
