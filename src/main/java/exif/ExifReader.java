package exif;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jalvitia.shrinkman.TempFile;

/**
 * EXIF data reader
 */

public class ExifReader extends JpegHeadReader {

    /**
     * Classes that needs to be notified for all tags that are read. Use with care.
     */
    public interface TagListener
    {
        public void onTag(ExifInfoTag tag);
    }

    /**
     * Order of the bytes
     */
    protected enum ByteOrder
    {
        LITTLE,
        BIG
    }

    /**
     * Constructor
     *
     * @param context the app's context
     */
    public ExifReader(Context context)
    {
        this.context = context;
    }

    /**
     * Context of the app
     */
    protected Context context = null;

    /**
     * Order of the data
     */
    protected ExifReader.ByteOrder byteOrder = ByteOrder.LITTLE;

    /**
     * Listener for all tags
     */
    protected TagListener listener = null;

    /**
     * Temporary file containing the EXIF data
     */
    protected TempFile tempFile = null;

    /**
     * Length of the EXIF data in the temporary file
     */
    protected int exifLength = 0;

    /**
     * Offsets of the directories already read
     */
    protected Set visitedDirectories = new HashSet();

    /**
     * JpegHeadReader override. Detect Exif segment header (App1) and copy data to temporary file.
     *
     * @param in input stream
     * @param marker segment marker
     * @param len segment total length
     *
     * @return number of bytes read
     *
     * @throws EofException thrown if EOF reached
     * @throws IOException thrown if there is an IO error
     */
    @Override
    protected int readSegmentData(InputStream in, int marker, int len) throws EofException, IOException {
        if(marker == 0xe1) { // !! APP1 = Exif
            byte[] buffer = new byte[6];
            int sz =  in.read(buffer);
            if(sz== -1) throw new EofException();
            if(sz!=6) return sz;
            if(!(buffer[0]=='E' && buffer[1]=='x' && buffer[2]=='i' && buffer[3]=='f' && buffer[4]=='\0' && buffer[5]=='\0'))return 6;
            Log.d("ExifReader","Find Exif information");
            int exifLen = len-2-6;
            sz = copyToTempFile(in,exifLen);
            // A failed copy returns 0: nothing is parsed then.
            if(sz > 0) readExifHeader(tempFile,exifLen);
            sz += 6;
            return sz;
        }

        return 0;
    }

    /**
     * Copies data from input to temporary file that will be used for data reading
     *
     * @param in input stream with data
     * @param len the segment length
     *
     * @return the size that was copied, 0 on error
     */
    private int copyToTempFile(InputStream in,int len){
        int size = 0;
        try {

            closeTempFile();

            tempFile = new TempFile(context);
            tempFile.Create();
            final int BUFFER_SIZE = 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            int sz = 0;
            do {
                int rlen = len - size;
                if(rlen >= BUFFER_SIZE) rlen = BUFFER_SIZE;
                sz = in.read(buffer,0,rlen);
                // A stream that ends inside the segment fails the copy.
                if(sz == -1) throw new EofException();
                size += sz;

                tempFile.Write(sz,buffer);

            } while(size < len);

            tempFile.Seek(0);

        } catch (Exception e){
            Log.d("ExifReader",String.format("CreateExifTmpFile [%s]",e.getMessage()));
            return 0;
        }
        return size;
    }

    /**
     * Reads an integer value from a byte array
     *
     * @param buffer the buffer
     * @param signed true to read a signed value, false otherwise
     *
     * @return the int value
     */
    public int readInt(byte[] buffer,boolean signed)
    {
        int value =0;

        if(byteOrder == ByteOrder.LITTLE) {
            for(int i=0; i < buffer.length; i++) {
                value |= ((0xff & buffer[i]) << ( 8 * i ));
            }
        } else {
            for(int i=0; i < buffer.length; i++) {
                value |= ((0xff & buffer[i]) << (8 * (buffer.length - i - 1)));
            }
        }

        if(signed) {
            if(((value >> (8*buffer.length-1)) & 0x80) != 0) {
                int neg = 0;
                for(int i=0;i < buffer.length;i++) {
                    neg |= 0xff << (i*8);
                }
                value = value - neg - 1;
            }
        }

        return value;
    }

    /**
     * Closes the temporary file, if any
     */
    public void closeTempFile()
    {
        if(tempFile != null) {
            tempFile.Close();
            tempFile = null;
        }
    }

    /**
     * Reads an EXIF header
     *
     * @param tmpFile  file to read from
     * @param len segment length
     *
     * @throws EofException
     * @throws UnsupportedEncodingException
     */
    protected void readExifHeader(TempFile tmpFile,int len) throws EofException, UnsupportedEncodingException {
        exifLength = len;
        visitedDirectories.clear();
        byte[] d = new byte[2];
        if(tmpFile.Read(d) != d.length) throw new EofException();
        if(d[0] == 'I' && d[1] == 'I') {
            byteOrder = ByteOrder.LITTLE;
            Log.d("ExifReader","Little endian");
        } else {
            byteOrder = ByteOrder.BIG;
            Log.d("ExifReader","Big endian");
        }

        int value = readNumber(tmpFile,2);
        if(value != 0x2a) throw new EofException();

        int offset = readNumber(tmpFile,4);
        ArrayList array = new ArrayList();
        readDirectory(tmpFile,offset,array);

        for(Iterator iter = array.iterator();iter.hasNext(); ){
            ExifInfoTag.TagValueReader t = (ExifInfoTag.TagValueReader)iter.next();
            tmpFile.Seek(t.getOffset());
            t.readFromFile(this,tmpFile);
        }
    }

    /**
     * Reads the next group of EFIF data.
     *
     * @param tmpFile the file to read from
     * @param offset offset to start at
     * @param array array used to store the tags that are offset based
     *
     * @throws EofException
     */
    protected void readDirectory(TempFile tmpFile,int offset,ArrayList array) throws EofException {
        while(true) {
        if(offset < 0 || offset >= exifLength) throw new EofException();
        if(!visitedDirectories.add(Integer.valueOf(offset))) return;
        tmpFile.Seek(offset);
        int tagCount = readNumber(tmpFile,2);              // Tags count
        Log.d("ExifReader",String.format("Dir num [%d]",tagCount));
        for(int i=0;i < tagCount;i++) {                    // Read all tags
            int tagId = readNumber(tmpFile,2);             // get the tag
            int type = readNumber(tmpFile,2);              // the type
            ExifInfoTag tag;

            if(tagId == 0x8769 || tagId == 0x8825 || tagId == 0xa005) { // Read offset pointers
                tag = new IfdExifInfoTag();
            } else {
                switch(type) {
                    case 1: // ByteExifInfoTag
                        tag = new ByteExifInfoTag();
                        break;
                    case 2: // AsciiExifInfoTag
                        tag = new AsciiExifInfoTag();
                        break;
                    case 3: //ShortExifInfoTag
                        tag = new ShortExifInfoTag();
                        break;
                    case 4: // LongExifInfoTag
                        tag = new LongExifInfoTag();
                        break;
                    case 5: // RationalExifInfoTag
                        tag = new RationalExifInfoTag();
                        break;
                    case 7: // UndefinedExifInfoTag
                        tag = new UndefinedExifInfoTag();
                        break;
                    case 9: // SignedLongExifInfoTag
                        tag = new SignedLongExifInfoTag();
                        break;
                    case 10: // SignedRationalExifInfoTag
                        tag = new SignedRationalExifInfoTag();
                        break;
                    default:
                        tag = new ExifInfoTag();
                        break;
                }
            }

            tag.setTag(tagId);
            int tagValueCount = readNumber(tmpFile,4);
            if(tagValueCount < 0 || tagValueCount > exifLength) throw new EofException();
            tag.setCount(tagValueCount);
            byte[] data = new byte[4];
            if(tmpFile.Read(data) != data.length)throw new EofException();
            tag.readValue(this,data);

            // Send the information further if requested
            if(listener != null) listener.onTag(tag);

            if(tag instanceof ExifInfoTag.TagValueReader) { // For offset based
                if(((ExifInfoTag.TagValueReader)tag).isOffsetBased()) array.add(tag);
            }
        }

        byte[] data = new byte[4];
        if(tmpFile.Read(data) != data.length)throw new EofException();
        int nextIFD = readInt(data,false);
        Log.d("ExifReader",String.format("Next IFD [%d]",nextIFD));
        if(nextIFD == 0) return;
        offset = nextIFD;
        }
    }

    /**
     * Indicates the temporary file which contain EXIF data
     *
     * @return the temporary file, or null
     */
    public TempFile getTempFile()
    {
        return tempFile;
    }

    /**
     * Reads an integer value from the temporary file
     *
     * @param tmpFile temporary file
     * @param size number of bytes to read
     *
     * @return the integer value
     *
     * @throws EofException
     */
    protected int readNumber(TempFile tmpFile,int size) throws EofException{
        byte[] data = new byte[size];
        if(tmpFile.Read(data) != data.length) throw new EofException();
        return readInt(data,false);
    }

    /**
     * Sets the all tags listeners
     *
     * @param l listener
     */
    public void setListener(TagListener l)
    {
        listener = l;
    }
}
