package exif;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.jalvitia.shrinkman.TempFile;

/**
 * Pointer to another group of  EFIF information tags
 */

public class IfdExifInfoTag extends LongExifInfoTag implements ExifInfoTag.TagValueReader {

    /**
     * Constructor
     */
    public IfdExifInfoTag()
    {
    }

    /**
     * TagValueReader override
     *
     * @return the offset to read from
     */
    @Override
    public int getOffset(){
        return value;
    }

    /**
     * TagValueReader override
     *
     * @param reader the EXIF data reader
     * @param tempFile file to read from
     *
     * @return number of bytes read
     *
     * @throws EofException
     * @throws UnsupportedEncodingException
     */
    @Override
    public int readFromFile(ExifReader reader,TempFile tempFile) throws EofException, UnsupportedEncodingException {
        ArrayList array = new ArrayList();
        reader.readDirectory(tempFile,value,array);
        for(Iterator iter = array.iterator();iter.hasNext(); ){
            ExifInfoTag.TagValueReader t = (ExifInfoTag.TagValueReader)iter.next();
            tempFile.Seek(t.getOffset());
            t.readFromFile(reader,tempFile);
        }

        Log.d("IFDExifInfoTag",String.format(" Tag[%d]",tag));

        return count;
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

    @Override
    public int getValueAt(int i){
        return getOffset();
    }
}
