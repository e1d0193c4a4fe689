package exif;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jalvitia.shrinkman.TempFile;

/**
 * Type 4, LONG data type value
 */

public class LongExifInfoTag extends ExifInfoTag implements ExifInfoTag.TagValueReader, IntExifInfoTag {

    protected List values = new ArrayList();

    /**
     * Constructor
     */
    public LongExifInfoTag()
    {
        type = ExifInfoTag.DataType.LONG;
    }

    /**
     * TagValueReader override
     *
     * @return the offset, all 4 bytes
     */
    @Override
    public int getOffset(){
        return value;
    }

    /**
     * TagValueReader override
     *
     * @param reader EXIF data reader
     * @param tempFile the file to read from
     *
     * @return number of bytes read
     *
     * @throws EofException
     */
    @Override
    public int readFromFile(ExifReader reader,TempFile tempFile) throws EofException, UnsupportedEncodingException {
        for(int i=0;i < getCount();i++) {
            byte[] data = new byte[4];
            if(tempFile.Read(data) != data.length) throw new EofException();
            values.add(Integer.valueOf(reader.readInt(data,false)));

            Log.d("LongExifInfoTag",String.format("Tag[%d] (%d/%d) %d",tag,i,count,value));
        }

        return 4*getCount();
    }

    /**
     * TagValueReader override
     *
     * @return count > 1
     */
    @Override
    public boolean isOffsetBased(){
        return getCount() > 1;
    }

    /**
     * Value reader override
     *
     * @param reader   EXIF data reader
     * @param buffer the value bytes
     */
    @Override
    public void readValue(ExifReader reader, byte[] buffer)
    {
        byte[] d = new byte[4];
        d[0] = buffer[0];
        d[1] = buffer[1];
        d[2] = buffer[2];
        d[3] = buffer[3];

        this.value = reader.readInt(d,false);
        if(!isOffsetBased()) {
            values.add(Integer.valueOf(value));
            Log.d("LongExifInfoTag",String.format("Tag[%d] %d %d",tag,count,value));
        }
    }

    /**
     * Returns one of the loaded values
     *
     * @param i index to return
     *
     * @return the value
     */
    public int getValueAt(int i)
    {
        return ((Integer)values.get(i)).intValue();
    }
}
