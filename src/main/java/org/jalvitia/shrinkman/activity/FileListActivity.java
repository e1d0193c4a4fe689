/*
 * Lets the user pick files from a directory list and returns them to the caller as a result. A
 * static field carries the directory between instances: onPause stores the list's current
 * directory and the next onCreate reopens it, using external storage the first time. On confirm,
 * each selected file becomes a media-store URI where MediaFiles finds one, or a file URI
 * otherwise, and the list goes back under EXTRA_STREAM with RESULT_OK.
 */
package org.jalvitia.shrinkman.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaFiles;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.view.FileListView;

public class FileListActivity extends BaseAdActivity
{
    /**
     * Static, so it is shared by every instance in the process; it is null only until the first
     * onCreate fills it.
     */
    protected static File lastDirectory = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FileListActivity", "onCreate");

        setContentView(R.layout.activity_file_list);

        if(lastDirectory == null) {
            lastDirectory = Environment.getExternalStorageDirectory();
        }

        final FileListView fileListView = (FileListView) findViewById(R.id.file_list_view);
        fileListView.setCurrent(lastDirectory);

        final FileListActivity activity = this;
        Button okButton = (Button) findViewById(R.id.file_select_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<File> sources = fileListView.getSelectedFiles();
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                for(File file : sources) {
                    // A file with no media-store entry still gets a URI here, so every selected
                    // file yields exactly one list entry.
                    Uri uri = MediaFiles.findMediaUri(activity, file);
                    if(uri == null) {
                        uri = Uri.fromFile(file);
                    }
                    uriList.add(uri);
                }

                // The list is sent as an ArrayList of Uri under EXTRA_STREAM, which is the extra
                // the caller reads back.
                Intent intent = new Intent(Intent.ACTION_ANSWER);
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadBanner(R.id.ad_layout);
    }

    @Override
    protected void onDestroy() {
        Log.d("FileListActivity", "onDestroy");

        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        FileListView fileListView = (FileListView) findViewById(R.id.file_list_view);
        // Stored on every pause, not only when the screen closes, so a later onCreate reopens the
        // directory last browsed.
        lastDirectory = fileListView.getCurrent();
    }

	@Override
	protected void onResume() {
        Log.d("FileListActivity", "onResume");

		super.onResume();

	}

}
