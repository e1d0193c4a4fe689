/*
 * Output screen that returns shared files to whatever started it. pickImages starts MainSActivity,
 * and its "urilist" result comes back under pickImagesRequestCode. The first URI is then turned
 * into a file, and the view is reset and placed at that path. shareFiles does not start a chooser:
 * it sets the built share intent, with read permission on the URIs, as this activity's result and
 * finishes. Each banner replaces the previous one at index 1 of output_s_root.
 */
package org.jalvitia.shrinkman.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ShareCompat;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import app.media.MediaFiles;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.TransformTouchHandler;
import org.jalvitia.shrinkman.view.OutputSView;

public class OutputSActivity extends BaseAdActivity
{
    /**
     * The only request code that onActivityResult acts on.
     */
    protected static int pickImagesRequestCode = 602;

    protected AdView adView = null;

    /**
     * Destroys the old banner before adding the new one at index 1, so the root holds only one.
     */
    protected void updateAdView() {
        final AdView adView = createAdView();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        final ViewGroup root = findViewById(R.id.output_s_root);
        if(this.adView != null) {
            root.removeView(this.adView);
            this.adView.destroy();
        }
        root.addView(adView, 1, params);

        this.adView  = adView;
    }



    public void shareFiles(ArrayList<Uri> fileList)
    {

        ShareCompat.IntentBuilder sbuild = ShareCompat.IntentBuilder.from(this);
        Intent shareIntent;
        if(fileList.size() == 1) {
            sbuild.setChooserTitle(getString(R.string.share_title));
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiver of the result read the content
            // URIs.
            shareIntent = sbuild.getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileMediaUri = fileList.get(0);
            String mimeType = getContentResolver().getType(fileMediaUri);
            shareIntent.setDataAndType(fileList.get(0), mimeType);

        }
        else {
            sbuild.setType("image/*");
            for(Uri uri : fileList) {
                sbuild.addStream(uri);
            }
            shareIntent = sbuild.getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // If setResult fails, the error is shown in a dialog, but finish still runs either way.
        try {
            setResult(RESULT_OK, shareIntent);
        }catch(Exception e) {
            showShareError(e);
        }
        finish();

    }

    protected void showShareError(Exception e) {
        new AlertDialog.Builder(this)
                .setTitle("share output error")
                .setMessage(String.format("share shrinkman file in sdcard.[%s]", e.toString()))
                .create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here super runs first, unlike MainActivity, which calls it last.
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("OutputSActivity", "onActivityResult");

        // Results that are cancelled or that answer another request are ignored.
        if(resultCode == RESULT_OK && requestCode == pickImagesRequestCode) {
            String[] resultPath = data.getStringArrayExtra("urilist");
            if(resultPath != null && resultPath.length > 0) {
                // Only the first returned URI is used; if no file is found for it, the view stays
                // unchanged.
                File file = MediaFiles.uriToFile(this, Uri.parse(resultPath[0]));
                if (file != null) {
                    OutputSView outputView = (OutputSView) findViewById(R.id.output_s_view);
                    // The view is reset before it is placed at the new file path.
                    outputView.reset();
                    outputView.setFilePosition(file.getPath());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("OutputSActivity", "onCreate");

        setContentView(R.layout.activity_output_s);

        OutputSView outputView = (OutputSView) findViewById(R.id.output_s_view);
        outputView.attach(this);

        // Only drag, move and zoom are wired here, as on the other output screen.
        TransformTouchHandler transformTouchHandler = new TransformTouchHandler();
        transformTouchHandler.setDragTarget(outputView);
        transformTouchHandler.setMoveTarget(outputView);
        transformTouchHandler.setZoomTarget(outputView);

        outputView.setOnTouchListener(transformTouchHandler);

        updateAdView();

    }

    @Override
    protected void onDestroy() {
        Log.d("OutputSActivity", "onDestroy");

        OutputSView view = (OutputSView) findViewById(R.id.output_s_view);
        view.recycle();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("OutputSActivity", "onResume");

        super.onResume();

    }

    /**
     * Opens the picker variant of the main screen. Its "urilist" result comes back under
     * pickImagesRequestCode.
     */
    public void pickImages()
    {

        Intent pickIntent = new Intent(this, MainSActivity.class);
        startActivityForResult(pickIntent, pickImagesRequestCode);

    }
}
