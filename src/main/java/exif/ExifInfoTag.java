package exif;

import java.io.UnsupportedEncodingException;

import org.jalvitia.shrinkman.TempFile;

/**
 * EXIF info tag super class. Basically just read the tag and then the 4 raw bytes.
 */

public class ExifInfoTag {

    protected int tag;
    protected int count;
    protected int value;
    protected byte[] rawBytes = new byte[4];
    protected DataType type = DataType.UNKNOWN;

    /**
     * Data types enum
     */
    public enum DataType
    {
        UNKNOWN,        // Unknown data type
        BYTE,           // 1 Byte, 8-bit unsigned int
        ASCII,          // 1 Byte containing a 7-bit ASCII code; the last byte,must be NUL (binary zero),
        SHORT,          // 2 Bytes, 16-bit (2-byte) unsigned int
        LONG,           // 4 Bytes, 32-bit (4-byte) unsigned int
        RATIONAL,       // 8 Bytes    two LONGs: the first represents the numerator of a fraction; the second, the denominator.
        Undefined,      // 1 Byte, an 8-bit byte that can take any value \depending on the field definition
        SLONG,          // 4 bytes
        SRATIONAL       // 8 Bytes, two SLONGs : the first represents the numerator of a fraction,the second the denominator
    }

    /**
     * Interface that group tags that read their values from a location pointed by a 32 bit value
     */
    public interface TagValueReader
    {
        public boolean isOffsetBased();
        public int getOffset();
        public int readFromFile(ExifReader reader,TempFile tmpFile) throws EofException, UnsupportedEncodingException;
    }

    public ExifInfoTag()
    {
    }

    /**
     * Just reads the raw value, most subclasses override
     *
     * @param reader the EXIF data reader
     * @param source buffer to read from
     */
    public void readValue(ExifReader reader, byte[] source)
    {
        rawBytes[0] = source[0];
        rawBytes[1] = source[1];
        rawBytes[2] = source[2];
        rawBytes[3] = source[3];
    }

    public int getCount() {
        return count;
    }

    public int getTag() {
        return tag;
    }

    public int getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
