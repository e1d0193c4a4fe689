package exif;

import android.util.Log;

/**
 * Type 3, SHORT data type tag
 */

public class ShortExifInfoTag extends ExifInfoTag {

    /**
     * Constructor
     */
    public ShortExifInfoTag()
    {
        type = ExifInfoTag.DataType.SHORT;
    }

    /**
     * Sets the value
     *
     * @param reader EXIF data reader
     * @param buffer the value
     */
    @Override
    public void readValue(ExifReader reader, byte[] buffer){
        byte[] d = new byte[2];
        d[0] = buffer[0];
        d[1] = buffer[1];
        this.value = reader.readInt(d,false);
        Log.d("ShortExifInfoTag",String.format("Tag[%d] %d %d",tag,count,value));
    }
}
