/*
 * Output viewer that shows an OutputGView with drag, move and zoom handling and a banner at index
 * 1 of its root. When launched with a "urilist" String array, the view is placed at the file path
 * of the first URI. shareImages opens a system chooser for one or more image URIs, and onDestroy
 * recycles the view before the activity goes away.
 */
package org.jalvitia.shrinkman.activity;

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
import org.jalvitia.shrinkman.view.OutputGView;

public class OutputGActivity extends BaseAdActivity
{
    protected AdView adView = null;

    public void shareImages(ArrayList<Uri> shareImages)
    {
        ShareCompat.IntentBuilder sbuild = ShareCompat.IntentBuilder.from(this);
        sbuild.setChooserTitle(getString(R.string.share_title));
        sbuild.setType("image/*");
        // ShareCompat builds a single-item send for one stream and a multiple send for more than
        // one. An empty list adds no stream at all.
        if(shareImages.size() == 1) {
            sbuild.setStream(shareImages.get(0));
        }
        else {
            for(Uri file : shareImages) {
                sbuild.addStream(file);
            }
        }
        sbuild.startChooser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("OutputGActivity", "onCreate");

        setContentView(R.layout.activity_output_g);

        OutputGView outputView = (OutputGView) findViewById(R.id.output_g_view);
        outputView.attach(this);

        // Only drag, move and zoom are wired here, with no rotate target or transform handle.
        TransformTouchHandler transformTouchHandler = new TransformTouchHandler();
        transformTouchHandler.setDragTarget(outputView);
        transformTouchHandler.setMoveTarget(outputView);
        transformTouchHandler.setZoomTarget(outputView);

        outputView.setOnTouchListener(transformTouchHandler);

        updateAdView();

        // Only the first entry is used. A missing extra, a null entry or a URI that MediaFiles
        // cannot turn into a file leaves the view where it is.
        String[] resultPath = getIntent().getStringArrayExtra("urilist");
        if (resultPath != null && resultPath.length > 0) {
            String firstPath = resultPath[0];
            if (firstPath != null) {
                File file = MediaFiles.uriToFile(this, Uri.parse(firstPath));
                if (file != null) {
                    outputView.setFilePosition(file.getPath());
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        Log.d("OutputGActivity", "onDestroy");

        OutputGView view = (OutputGView) findViewById(R.id.output_g_view);
        // The view is recycled before super.onDestroy.
        view.recycle();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("OutputGActivity", "onResume");

        super.onResume();

    }

    /**
     * Swaps in a fresh banner at index 1 of the root. The old one is removed and destroyed first, so
     * only one is ever attached.
     */
    protected void updateAdView() {
        final AdView adView = createAdView();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        final ViewGroup root = findViewById(R.id.output_g_root);
        if(this.adView != null) {
            root.removeView(this.adView);
            this.adView.destroy();
        }
        root.addView(adView, 1, params);

        this.adView  = adView;
    }
}
