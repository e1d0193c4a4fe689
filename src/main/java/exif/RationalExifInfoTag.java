package exif;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jalvitia.shrinkman.TempFile;

/**
 * Type 5, RATIONAL data type value
 */

public class RationalExifInfoTag extends ExifInfoTag implements ExifInfoTag.TagValueReader {

    protected List rationals = new ArrayList();

    /**
     * Simple class to store a rational value
     */
    public class Rational
    {
        public int numerator=0;
        public int denominator=0;

        public Rational()
        {
        }
    }

    /**
     * Constructor
     */
    public RationalExifInfoTag()
    {
        type = ExifInfoTag.DataType.RATIONAL;
    }

    /**
     * TagValueReader override
     *
     * @return the offset
     */
    @Override
    public int getOffset(){
        return value;
    }

    /**
     * TagValueReader override
     *
     * @param reader the reader
     * @param tempFile the eif info data
     *
     * @return the number of bytes read, count * 8
     *
     * @throws EofException
     */
    @Override
    public int readFromFile(ExifReader reader,TempFile tempFile) throws EofException {
        for(int i=0;i < getCount();i++) {
            Rational rational = new Rational();
            byte[] data = new byte[4];
            if(tempFile.Read(data) != data.length) throw new EofException();
            rational.numerator = reader.readInt(data,false);
            if(tempFile.Read(data) != data.length) throw new EofException();
            rational.denominator = reader.readInt(data,false);
            rationals.add(rational);

            Log.d("RationalExifInfoTag",String.format(" Tag[%d] (%d/%d) Val %d/%d ",tag,i,count,rational.numerator,rational.denominator));
        }

        return 8*getCount();
    }

    /**
     * TagValueReader override
     *
     * @return always true
     */
    @Override
    public boolean isOffsetBased(){
        return true;
    }

    /**
     * ExifInfoTag override
     *
     * @param reader the reader
     * @param buffer the tag data (1 value)
     */
    @Override
    public void readValue(ExifReader reader, byte[] buffer)
    {
        this.value = reader.readInt(buffer,false);
    }

    /**
     * Gets one of the numerators
     *
     * @param index index to use to get the value
     *
     * @return the numerator
     */
    public int getNumerator(int index)
    {
        Rational rational = (Rational)rationals.get(index);
        return rational.numerator;
    }

    /**
     * Gets one of the denominators
     *
     * @param index index to use to get the value
     *
     * @return the denominator
     */
    public int getDenominator(int index)
    {
        Rational rational = (Rational)rationals.get(index);
        return rational.denominator;
    }
}
