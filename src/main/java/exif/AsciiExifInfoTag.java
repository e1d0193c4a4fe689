/*
 * Decodes an ASCII tag in one of two ways, chosen by count: up to four bytes are taken straight
 * from the entry's value slot in readValue, while longer strings store an offset so that
 * ExifReader can later seek there and call readFromFile. NUL bytes are removed in both cases.
 */
package exif;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.jalvitia.shrinkman.TempFile;

/**
 * Type 2, ASCII data type value
 */

public class AsciiExifInfoTag extends ExifInfoTag implements ExifInfoTag.TagValueReader {

    protected String text = new String();
    protected boolean offsetUsed = false;
    public AsciiExifInfoTag()
    {
        type = ExifInfoTag.DataType.ASCII;
    }

    @Override
    public int getOffset(){
        return value;
    }

    @Override
    public int readFromFile(ExifReader reader,TempFile tmpFile) throws EofException, UnsupportedEncodingException {
        byte[] buffer = new byte[count];
        int len = tmpFile.Read(buffer);
        // A short read fails the whole tag instead of keeping a partial string.
        if(len!=count) throw new EofException();
        text = new String(buffer,"US-ASCII");
        text = text.replace("\0","");

        Log.d("AsciiExifInfoTag",String.format(" Tag[%d] %d Val %s ",tag,count,text));

        return count;
    }

    @Override
    public boolean isOffsetBased(){
        return offsetUsed;
    }

    @Override
    public void readValue(ExifReader reader, byte[] buffer)
    {
        if(count <= 4) {
            try {
                // Zeroes the slot bytes past count in the caller's buffer: count 2 clears
                // buffer[3] and buffer[2], and count 0 clears all four.
                for(int i=0;i < 4-count;i++)
                    buffer[3-i] = 0;
                text = new String(buffer,"US-ASCII");
                text = text.replace("\0","");
            } catch (Exception ignored) {
            }
            offsetUsed = false;
            Log.d("AsciiExifInfoTag",String.format(" Tag[%d] %d Val %s ",tag,count,text));
        } else {
            this.value = reader.readInt(buffer,false);
            offsetUsed = true;
        }

        Log.d("AsciiExifInfoTag",String.format("Count=%d Offset=%d %x %x %x %x",count,value,buffer[0],buffer[1],buffer[2],buffer[3]));
    }

    public String getText(){ return text; }
}
