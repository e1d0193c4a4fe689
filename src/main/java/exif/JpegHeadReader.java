package exif;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Basic library to parse Jpeg header.
 */
public abstract class JpegHeadReader {

    /**
     * When a segment marker is discovered
     *
     * @param in the input stream
     * @param marker the segment marker
     * @param len segment length excluding marker
     *
     * @return number of bytes actually used
     *
     * @throws EofException
     * @throws IOException
     */
    protected abstract int readSegmentData(InputStream in,int marker,int len) throws EofException, IOException;


    /**
     * Tries to read a segment
     *
     * @param in the input stream
     * @param marker the segment marker
     *
     * @throws EofException
     * @throws IOException
     */
    protected void readSegment(InputStream in,int marker) throws EofException, IOException {
        byte[] data = new byte[2];
        if(in.read(data)!= data.length) throw new EofException();
        int len = ((0xff & data[0]) << 8) + (0xff & data[1]);
        int used =  readSegmentData(in,marker,len);
        len -= 2;
        len = len - used;
        // skip may move fewer bytes than asked, so it is repeated; a stream that moves no more
        // is read a byte at a time, which tells its end.
        while( len > 0 ) {
            long skipped = in.skip(len);
            if( skipped <= 0 ) {
                if( in.read() == -1 ) throw new EofException();
                skipped = 1;
            }
            len -= skipped;
        }
    }

    /**
     * Starts the parsing of the stream
     *
     * @param in input stream
     *
     * @return  true if no error, false otherwise
     */
    public boolean read(InputStream in)
    {
        try {
            readSoiMarker(in);
            while(true) readSegment(in,findMarker(in));
        } catch (EofException e) {
        } catch (Exception e) {
            Log.d("JpegHeadReader Exception",e.toString());
            return false;
        }
        return true;
    }

    /**
     * Reads the SOI marker for a Jpeg file
     *
     * @param in input stream
     *
     * @return the marker read
     *
     * @throws Exception if first 2 bytes not FFD8
     */
    protected int readSoiMarker(InputStream in) throws Exception {
        int t0 = in.read();
        int t1 = in.read();
        if(t0 != 0xff || t1 != 0xd8) throw new Exception("Ignore");
        return t1;
    }

    /**
     * Seeks the next marker
     *
     * @param destream  input stream
     *
     * @return  the marker value
     *
     * @throws EofException
     * @throws IOException
     */
    protected int findMarker(InputStream destream) throws EofException, IOException {
        do {
            int t = destream.read();
            if(t== -1) throw new EofException();

            if( t== 0xff) {
                do {
                    t = destream.read();
                    if(t== -1) throw new EofException();
                } while(t == 0xff);
                return t;
            }
        } while(true);
    }
}
