/*
 * Reads SRATIONAL tags, whose eight-byte values never fit the four-byte slot, so the inherited
 * isOffsetBased is always true and the values are read later through readFromFile.
 */
package exif;

import android.util.Log;

import org.jalvitia.shrinkman.TempFile;

/**
 * Type 10, SIGNED RATIONAL data type
 */

public class SignedRationalExifInfoTag extends RationalExifInfoTag {

    public SignedRationalExifInfoTag()
    {
        type = ExifInfoTag.DataType.SRATIONAL;
    }

    @Override
    public int readFromFile(ExifReader reader, TempFile tempFile) throws EofException
    {
        for(int i=0;i < getCount();i++) {
            Rational rational = new Rational();
            byte[] data = new byte[4];
            if(tempFile.Read(data) != data.length) throw new EofException();
            // Both parts are read signed: little-endian bytes FE FF FF FF give -2. The method
            // returns 8 bytes per value.
            rational.numerator = reader.readInt(data,true);
            if(tempFile.Read(data) != data.length) throw new EofException();
            rational.denominator = reader.readInt(data,true);
            rationals.add(rational);

            Log.d("SignedRationalExifInfoTag",String.format(" Tag[%d] (%d/%d) Val %d/%d ",tag,i,count,rational.numerator,rational.denominator));
        }

        return 8 * getCount();
    }

    @Override
    public void readValue(ExifReader reader, byte[] buffer)
    {
        // Only the offset is kept here, read unsigned.
        this.value = reader.readInt(buffer,false);
    }
}
