/*
 * Shows the files of one directory as a list, with a checkbox for each regular file and a
 * thumbnail for each non-directory, and lets the user walk into folders. FileAdapter.getView binds
 * the rows and queues a ThumbnailTask for each non-directory row. A background thread started in
 * init drains the shared pending list, decodes a small bitmap off the UI thread and posts it back
 * through the Handler. Every access to pending is synchronized on the list itself, and a result is
 * applied only if the target ImageView still carries the same FileEntry tag. Changing directory
 * goes through setCurrent, which clears the queue and rebuilds the adapter; detaching from the
 * window stops the worker.
 */
package org.jalvitia.shrinkman.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.media.MediaFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.jalvitia.shrinkman.BitmapCache;
import org.jalvitia.shrinkman.DrawableIds;
import org.jalvitia.shrinkman.LayoutIds;
import org.jalvitia.shrinkman.NDKApi;
import org.jalvitia.shrinkman.ViewIds;

public class FileListView extends ListView
{
    /**
     * Loop flag for the worker thread and guard for posted results; cleared in
     * onDetachedFromWindow.
     */
    protected boolean running;
    /**
     * Queue of ThumbnailTask objects with the head at index 0; it is also the monitor the worker
     * waits on, so every read or write holds its lock.
     */
    protected List pending;
    /**
     * Created in the constructor, so it posts to the thread that built the view, normally the UI
     * thread; bitmaps are only applied to views there.
     */
    protected Handler handler;
    /**
     * Directory being listed; set to external storage on first init and replaced by setCurrent.
     */
    protected File current;
    
    /**
     * Pairs a row's thumbnail view with the entry it was queued for; because list rows are
     * recycled, the view may show another entry by the time decoding ends.
     */
    protected class ThumbnailTask
    {
        public ImageView view;
        public FileEntry entry;
        
        public ThumbnailTask(ImageView v, FileEntry f)
        {
            this.view = v;
            this.entry = f;
        }
        
        public boolean isStillBound()
        {
            // Identity check against the tag getView sets on the ImageView; a recycled row carries
            // a different FileEntry, so a late bitmap for the old file is dropped.
            return view.getTag() == entry;
        }
    }
    
    public FileListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        this.running = true;
        this.pending = new ArrayList();
        this.handler = new Handler();
        this.current = null;

        init(context);
    }
    
    /**
     * Called when a row view is reused: drops every queued task still aimed at its ImageView, so
     * the worker does not decode for a file the row no longer shows. A task the worker has already
     * taken is not affected here; isStillBound catches that case.
     */
    public void cancelFor(ImageView imageView)
    {
        List cancelable = new ArrayList();
        
        synchronized (pending)
        {
            for (Object o : pending)
            {
                ThumbnailTask t = (ThumbnailTask) o;
                
                if (t.view == imageView)
                    cancelable.add(t);
            }
            
            // Removal happens in a second pass because removing from pending while iterating over
            // it would throw ConcurrentModificationException.
            for (Object o : cancelable)
            {
                pending.remove(o);
            }
        }
    }

    
    /**
     * Decodes a downsampled bitmap aiming at about 128 pixels on the limiting side, or returns
     * null when the reported size is not positive or decoding fails or throws. The sample size
     * comes from whichever side needs the stronger shrink: for 4000x3000, scaleX is 0.032 and
     * scaleY about 0.043, so inSampleSize is 4000/128 = 31.
     */
    protected Bitmap decodeThumbnail(File file)
    {
        Bitmap result = null;
        final int dstSize = 128;
        Point size = MediaFiles.getImageSize(file.getPath());
        
        if (size.x <= 0 || size.y <= 0)
            return result;
        
        float scaleX, scaleY;
        
        // A side already at or under 128 keeps scale 1.
        scaleX = dstSize < size.x ? (float) dstSize / (float) size.x : 1.0f;
        scaleY = dstSize < size.y ? (float) dstSize / (float) size.y : 1.0f;
        
        try
        {
            InputStream is = new FileInputStream(file);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = false;
            
            if (scaleX < scaleY)
                opts.inSampleSize = size.x / dstSize;
            else
                opts.inSampleSize = size.y / dstSize;
            
            try
            {
                result = BitmapFactory.decodeStream(is, null, opts); 
            }
            finally
            {
                // Closed in finally so the stream is released even when decodeStream throws.
                is.close();
            }
        }
        catch (Exception e)
        {}
        
        return result;
    }
    
    protected void init(final Context context)
    {
        // Falls back to external storage when no directory has been set; the constructor leaves
        // current null, so the first listing starts there.
        if (current == null)
            current = Environment.getExternalStorageDirectory();
        
        // The adapter must be set before reload, because reload casts getAdapter() to FileAdapter.
        setAdapter(new FileAdapter(getContext()));
        reload();
        
        OnItemClickListener listener = new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                // getView tags each row with its FileEntry, including the parent entry whose file
                // is the parent directory, so clicking '..' moves up; clicks on regular files do
                // nothing here.
                FileEntry fe = (FileEntry) view.getTag();
                
                if (fe.file.isDirectory())
                    setCurrent(fe.file);
            }
        };
        
        setOnItemClickListener(listener);
        
        // One worker thread per init call; it runs processQueue until running is cleared or it is
        // interrupted.
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                processQueue(context);
            }
        });
        
        t.start();
    }
    
    
    /**
     * Worker loop: takes one task at a time from the head of pending, decodes it, and hands the
     * bitmap to the UI thread through handler. Because each wait lasts at most 100 ms, the loop
     * sees running turn false within about that time even when nothing calls notifyAll.
     */
    protected void processQueue(final Context context)
    {
        while (running)
        {
            try
            {
                ThumbnailTask t = null; 
                
                synchronized(pending)
                {
                    pending.wait(100);
                    
                    if (pending.size() > 0)
                        t = (ThumbnailTask) pending.remove(0);
                }

                if (t != null)
                {
                    final Bitmap bmp = decodeThumbnail(t.entry.file);
                    
                    if (bmp != null)
                    {
                        // Checked before posting to skip a useless post; the posted Runnable
                        // checks again because the row can be rebound in between.
                        if (t.isStillBound())
                        {
                            final ThumbnailTask fti = t;
                            
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The view may have been detached, or the row rebound, between
                                    // posting and running.
                                    if (running && fti.isStillBound())
                                        fti.view.setImageBitmap(bmp);
                                }
                            });
                        }
                    }
                    else
                    {
                        // Larger files that are not regular images may still be raw photos
                        long free = MediaFiles.availableMemory();
                                                    
                        // Only files over 1 MiB (1048576 bytes) that the native side reports it
                        // can load within the free memory take the raw path; smaller undecodable
                        // files keep the generic file icon.
                        if (t.entry.file.length() > 1048576 && NDKApi.CanLoadRaw(t.entry.file.getPath(), MediaFiles.getWorkDir(context), free))
                        {
                            // The raw decode runs here on the worker, so the UI thread only
                            // receives the finished bitmap or null.
                            final Bitmap nbm = decodeRawThumbnail(t.entry.file, context);
                            final ThumbnailTask fti = t;
                            
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Like the thumbnail above, only a row still showing this
                                    // file gets the result.
                                    if (running && fti.isStillBound())
                                    {
                                        // A null raw result swaps the generic icon for the failure
                                        // image, so a raw file whose thumbnail failed looks
                                        // different from a plain file.
                                        if (nbm != null)
                                            fti.view.setImageBitmap(nbm);
                                        else
                                            fti.view.setImageBitmap(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.rawThumbnailFailed));
                                    }
                                }
                            });
                        }
                    }
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt ends the worker for good.
                break;
            }
        }
    }


    /**
     * Has the native code write a thumbnail image to a fixed temporary file in the work directory,
     * then decodes it like any other image file. The file is deleted before the call, so a stale
     * one is never read, and again in finally on every path. Because the name is fixed, calls
     * share one temp file; within this view they run one after another on the worker thread.
     */
    protected Bitmap decodeRawThumbnail(File srcFile, Context context)
    {
        long free = MediaFiles.availableMemory();
        String wd = MediaFiles.getWorkDir(context);
        String fn = wd + File.separator + "rawthumbnail.tmp"; 

        new File(fn).delete();
        
        try
        {
            if (NDKApi.ThumbnailRaw(srcFile.getPath(), fn, wd, free))
                return decodeThumbnail(new File(fn));
            else
                return null;
        }
        catch (Exception ex)
        {
            new File(fn).delete();
            return null;
        }
        finally
        {
            new File(fn).delete();
        }
    }
    
    
    /**
     * Rebuilds the list for current. Queued thumbnails are dropped first because they belong to
     * rows of the old listing. A '..' entry is added unless current is the root, and then the
     * children are added and sorted.
     */
    protected void reload()
    {
        clearPending();
        
        FileAdapter adapter = (FileAdapter) getAdapter();
        
        adapter.clearEntries();
        
        if (!current.getPath().equals("/"))
        {
            FileEntry fe = new FileEntry(current.getParentFile());
            
            fe.isParent = true;
            adapter.addEntry(fe);
        }

        // If listing or sorting throws, the entries added so far stay as they are, and the adapter
        // is still notified below.
        try
        {
            File[] files = current.listFiles();
            
            for (File f : files)
                adapter.addEntry(new FileEntry(f));
            
            // Puts the '..' entry first, then folders, then other files, each group ordered by
            // case-sensitive name.
            adapter.sortEntries();
        }
        catch (Exception e)
        {}
                
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends at the tail and wakes the worker so it need not wait out its 100 ms timeout.
     */
    public void enqueue(ThumbnailTask t)
    {
        synchronized (pending)
        {
            pending.add(t);
            pending.notifyAll();
        }
    }
    
    public File getCurrent()
    {
        return current;
    }
    
    /**
     * Returns the checked regular files in list order; the '..' entry and folders never count,
     * since isFile is false for them and their checkboxes are hidden.
     */
    public List getSelectedFiles()
    {
        List result = new ArrayList();
        FileAdapter adapter = (FileAdapter) getAdapter();
        
        for (int i = 0; i < adapter.getCount(); i++)
        {
            FileEntry fe = (FileEntry) adapter.getItem(i);
            
            if (fe.file.isFile() && fe.selected)
                result.add(fe.file);
        }
        
        return result;
    }
    
    public void clearPending()
    {
        synchronized(pending)
        {
            pending.clear();
            // notifyAll wakes the worker so it sees the empty list at once.
            pending.notifyAll();
        }
    }
    
    /**
     * Clearing running ends processQueue within one wait period and stops already posted Runnables
     * from touching views.
     */
    public void onDetachedFromWindow()
    {
        running = false;
        super.onDetachedFromWindow();
    }
    
    public void setCurrent(File file)
    {
        current = file;
        reload();
    }
    
    /**
     * Row model holding the file, whether it is the '..' row, and the checkbox state, which lives
     * here and not in the row view so it survives recycling. It also serves as its own Comparator;
     * the no-argument constructor builds an empty instance used only for sorting.
     */
    private class FileEntry implements Comparator
    {
        public boolean isParent;
        public boolean selected;
        
        public File file;
        
        public FileEntry()
        {
            this.isParent = false;
            this.selected = false;
        }
        
        public FileEntry(File f)
        {
            this.isParent = false;
            this.selected = false;
            
            this.file = f;
        }
        
        /**
         * Returns -1 when o1 is the parent row and 1 when o2 is, then ranks directories before
         * other files, and finally compares names with String.compareTo, so 'B.jpg' sorts before
         * 'a.jpg'.
         */
        public int compareEntries(FileEntry o1, FileEntry o2)
        {
            int result = 0;
            
            if (o1.isParent)
                result = -1;
            else if (o2.isParent)
                result = 1;
            else
            {
                File f1 = o1.file;
                File f2 = o2.file;
                
                if (f1.isDirectory() && !f2.isDirectory())
                    result = -1;
                else if (!f1.isDirectory() && f2.isDirectory())
                    result = 1;
                else
                    result = f1.getName().compareTo(f2.getName());
            }

            return result;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            return compareEntries((FileEntry) o1, (FileEntry) o2);
        }
    }
        
    
    /**
     * Holds the FileEntry list; FileListView fills it and calls notifyDataSetChanged itself.
     */
    private class FileAdapter extends BaseAdapter
    { 
        protected List entries;
        private Context context;
        
        public FileAdapter(Context c)
        {
            entries = new ArrayList();
            context = c;
        }
        
        public void addEntry(FileEntry f)
        {
            entries.add(f);
        }
        
        /**
         * Uses strict comparisons and integer division: 1024 bytes gives '1024B', 1536 gives
         * '1KB', 1048576 gives '1024KB' and 3145728 gives '3MB'.
         */
        protected String formatSize(long sizeBytes)
        {
            if (sizeBytes > 1024)
            { 
                if (sizeBytes > 1048576)
                    return String.format("%dMB", sizeBytes / 1024 / 1024);
                else
                    return String.format("%dKB", sizeBytes / 1024);
            }
            else
                return String.format("%dB", sizeBytes);
        }
        
        public void clearEntries()
        {
            entries.clear();
        }
        
        public void sortEntries()
        {
            Collections.sort(entries, new FileEntry());
        }
        
        @Override
        public int getCount()
        {
            return entries.size();
        }

        @Override
        public Object getItem(int ix)
        {
            return entries.get(ix);
        }

        @Override
        public long getItemId(int ix)
        {
            // The position doubles as the id, so ids change whenever the listing is rebuilt.
            return ix;
        }

        /**
         * Binds a row to the entry at ix, reusing convertView when given; a reused row first loses
         * its queued thumbnail work. Folders show the folder image directly, while other files
         * show the generic icon and queue a thumbnail decode.
         */
        @Override
        public View getView(int ix, View convertView, ViewGroup parent)
        {
            FileEntry entry = (FileEntry) getItem(ix);
            
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(LayoutIds.fileItem, null);
            else
            {
                ImageView iv = convertView.findViewById(ViewIds.thumbnail);
                FileListView listView = (FileListView) parent;
                
                // parent is this FileListView, so its queue is reached through the cast.
                listView.cancelFor(iv);
            }
            
            CheckBox selectCB = convertView.findViewById(ViewIds.selectBox);
            ImageView imageView = convertView.findViewById(ViewIds.thumbnail);
            TextView nameLabel = convertView.findViewById(ViewIds.name);
            TextView detailLabel = convertView.findViewById(ViewIds.details);

            // This row tag is what onItemClick reads.
            convertView.setTag(entry);
            
            if (entry.isParent)
                nameLabel.setText("..");
            else
                nameLabel.setText(entry.file.getName());
            
            detailLabel.setText(String.format("%s [%s]", new SimpleDateFormat().format(new Date(entry.file.lastModified())), formatSize(entry.file.length())));
            
            // The tag has to be set before enqueue, since isStillBound compares against it.
            imageView.setTag(entry);
            
            if (entry.file.isDirectory())
                imageView.setImageBitmap(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.folder));
            else
            {
                imageView.setImageBitmap(BitmapCache.loadBitmap(getContext().getResources(), DrawableIds.file));
                ((FileListView) parent).enqueue(new ThumbnailTask(imageView, entry));
            }

            // The old listener is removed before setChecked; otherwise it would fire while the tag
            // still points at the previous entry and copy this row's state into that entry.
            selectCB.setOnCheckedChangeListener(null);
            
            if (entry.file.isFile())
                selectCB.setVisibility(View.VISIBLE);
            else
                selectCB.setVisibility(View.INVISIBLE);
            
            selectCB.setChecked(entry.selected);
            selectCB.setTag(entry);
            selectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    FileEntry fe = (FileEntry) buttonView.getTag();
                    
                    fe.selected = isChecked;
                }
            });            
            
            return convertView;
        }
    }

}
