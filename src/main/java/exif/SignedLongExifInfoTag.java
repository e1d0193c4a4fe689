package exif;

import android.util.Log;

/**
 * Type 9, SIGNED LONG data value
 */

public class SignedLongExifInfoTag extends LongExifInfoTag {

    /**
     * Constructor
     */
    public SignedLongExifInfoTag()
    {
        type = ExifInfoTag.DataType.SLONG;
    }

    /**
     * Reads the signed values
     *
     * @param reader EXIF data reader
     * @param buffer the values, 1 or the ones with offset
     */
    @Override
    public void readValue(ExifReader reader, byte[] buffer){
        byte[] d = new byte[4];
        d[0] = buffer[0];
        d[1] = buffer[1];
        d[2] = buffer[2];
        d[3] = buffer[3];
        value = reader.readInt(d,false);
        if(!isOffsetBased()) { // If there is offset, read from file
            values.add(reader.readInt(d,true));
            Log.d("SignedLongExifInfoTag",String.format("Tag[%d] %d %d",tag,count,value));
        }
    }
}
