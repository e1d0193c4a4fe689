/*
 * Scratch file in the media work directory, accessed through a FileChannel and a reusable direct
 * buffer. Create must run first; every Read and Write returns early while no file is open. Close
 * flushes, closes and deletes the file, so Create can be called again. Positioned calls move the
 * channel, so later relative calls continue from that point.
 */
package org.jalvitia.shrinkman;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.media.MediaFiles;

public class TempFile {
    protected Context m_ctx = null;
    protected File m_file = null;
    protected RandomAccessFile m_io = null;
    protected FileChannel m_channel = null;
    protected ByteBuffer m_buffer;

    /**
     * Reads up to size bytes at offset and returns the channel's count, or -1 at end of file. ret
     * must not be longer than size, otherwise the copy underflows and 0 comes back.
     */
    public int Read(int offset, int size, byte[] ret) {
        if (m_file == null) return 0;
        rebuildbuffer(size);
        m_buffer.clear();
        m_buffer.limit(size);
        m_buffer.position(0);
        try {
            m_channel.position(offset);
            int i = m_channel.read(m_buffer);
            m_buffer.position(0);
            // Copies ret.length bytes, including bytes left over from an earlier read when fewer
            // arrived this time.
            m_buffer.get(ret);
            return i;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void Write(int pos, int size, byte[] data) {
        if (m_file == null) return;
        ByteBuffer b = ByteBuffer.allocate(size);
        // data must hold at least size bytes, or put throws.
        b.put(data, 0, size);
        PushWrite(b, pos);
    }

    protected void rebuildbuffer(int size) {
        // The buffer only grows: a 10000-byte read replaces the 4096-byte buffer, and the larger
        // one is kept.
        if (m_buffer.capacity() < size) {
            m_buffer = ByteBuffer.allocateDirect(size);
        }
    }

    public void Write(int size, byte[] data) {
        if (m_file == null) return;
        ByteBuffer b = ByteBuffer.allocate(size);
        b.put(data, 0, size);
        PushWrite(b, -1);
    }

    public int Read(byte[] ret) {
        if (m_file == null) return 0;
        rebuildbuffer(ret.length);
        m_buffer.clear();
        m_buffer.limit(ret.length);
        m_buffer.position(0);
        try {
            int i = m_channel.read(m_buffer);
            m_buffer.position(0);
            m_buffer.get(ret);
            return i;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public TempFile(Context ctx) {
        m_ctx = ctx;
    }

    /**
     * Before Create the channel is null; the resulting exception is caught and printed.
     */
    public void Seek(int pos) {
        try {
            m_channel.position(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Close() {
        if (m_file == null) return;
        try {
            // Flushes content but not metadata; on any failure the file is still deleted.
            m_channel.force(false);
            m_channel.close();
            m_channel = null;
            m_io.close();
            m_io = null;
        } catch (Exception e) {
        }
        m_file.delete();
        m_file = null;
    }

    public boolean Create() {
        if (m_file != null) return false;
        String dir = MediaFiles.getWorkDir(m_ctx);
        try {
            m_file = File.createTempFile("shrinkman", "tmp", new File(dir));
            if (m_file == null) {
                Log.d("TempFile", "Create fail");
                return false;
            }
            m_io = new RandomAccessFile(m_file, "rw");
            m_channel = m_io.getChannel();
            m_buffer = ByteBuffer.allocateDirect(4096);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void PushWrite(ByteBuffer buffer, long offset) {
        buffer.position(0);
        try {
            // A negative offset, as Write(size, data) passes, writes at the current position.
            if (offset >= 0) m_channel.position(offset);
            buffer.position(0);
            m_channel.write(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        return m_file;
    }
}
