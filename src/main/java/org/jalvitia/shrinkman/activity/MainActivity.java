/*
 * Main preview screen that loads images into imageInfoManager from three results: the file list,
 * the image picker and the camera. Each result becomes ImageInfo objects that go to processImages,
 * while a static LoadingDialog tracks the shrink job through OnProgress. onCreate makes the
 * preview view the target of every touch role. onResume attaches that view to imageInfoManager and
 * reloads it at screen size, then either resumes the job's dialog or handles a shared intent. The
 * banner is rebuilt when the orientation changes, and onStop hides the dialog under the same lock.
 */
package org.jalvitia.shrinkman.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import dialog.LoadingDialog;
import app.media.MediaScanner;
import app.model.ImageInfo;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.TransformTouchHandler;
import org.jalvitia.shrinkman.view.PreviewView;

public class MainActivity extends PreviewBaseActivity
{
    /**
     * Static, so one dialog object is shared by every instance of this activity in the process;
     * createProgress hands out this same object.
     */
    protected static LoadingDialog shrinkJob = new LoadingDialog();

    protected AdView adView = null;

	@Override
	public LoadingDialog createProgress() {
        return shrinkJob;
    }

    @Override
    public void onImagesSelected(ArrayList<Uri> files) {
        // Delegates to openOutputList; MainSActivity overrides that to return the URIs to its
        // caller.
        openOutputList(files);
    }

    @Override
	public boolean OnProgress(int progress, int max) {
        // The update's boolean result is returned unchanged; the handler and this activity are
        // passed through for the dialog to use.
        return shrinkJob.update(progress, max, handler, this, this);

    }

    /**
     * -1 matches no Configuration orientation value, so the first onConfigurationChanged always
     * rebuilds the banner.
     */
    protected int orientation = -1;

    /**
     * Swaps in a fresh banner. The old one is removed and destroyed first, so the root never holds
     * two.
     */
    protected void updateAdView() {
        final AdView adView = createAdView();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        ViewGroup root = findViewById(R.id.main_root);
        if(this.adView != null) {
            root.removeView(this.adView);
            this.adView.destroy();
        }
        // Index 1 places the banner right after the root's first child.
        root.addView(adView, 1, params);

        this.adView  = adView;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v("MainActivity", "onActivityResult");

        try {

            synchronized (lock) {
                if (resultCode == RESULT_OK) {
                    // Files returned from the file list. URIs already loaded (matched through
                    // getUri) are dropped, so only new ones are processed.
                    if (requestCode == requestCodeFile) {
                        ArrayList<Uri> files = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        // Java monitors are reentrant, so taking lock again inside the outer
                        // synchronized block does not block.
                        synchronized (lock) {
                            ImageInfo[] infos = imageInfoManager.getAll();
                            // Each loaded info removes at most one matching URI. For example, a
                            // returned [a, b] with a already loaded leaves [b], and a URI returned
                            // twice keeps one copy.
                            for (ImageInfo info : infos) {
                                Uri shareFound = null;
                                for (Uri file : files) {
                                    if (file.equals(info.getUri())) {
                                        shareFound = file;
                                        break;
                                    }
                                }
                                if (shareFound != null) {
                                    files.remove(shareFound);
                                }
                            }

                            ArrayList<ImageInfo> infoList = new ArrayList<ImageInfo>();
                            for (Uri file : files) {
                                ImageInfo info = new ImageInfo();
                                info.setUri(file);
                                info.persistUriPermission(data, this);
                                infoList.add(info);
                            }
                            processImages(infoList.toArray(new ImageInfo[infoList.size()]), null);

                            // The screen's pixel size is used as the bounds for reloadAll, as
                            // onResume does.
                            DisplayMetrics metrics = new DisplayMetrics();
                            Display display = getWindowManager().getDefaultDisplay();
                            display.getMetrics(metrics);

                            imageInfoManager.reloadAll(this, metrics.widthPixels, metrics.heightPixels);
                        }
                    } else if (requestCode == pickImageRequestCode) {
                        Uri contentUri = data.getData();
                        if (contentUri != null && contentUri != Uri.EMPTY) {
                            // An image that is already loaded is only selected, not loaded again.
                            // This return also skips the super.onActivityResult call at the end.
                            if (imageInfoManager.find(contentUri) != null) {
                                imageInfoManager.selectByUri(contentUri, this);
                                return;
                            }

                            PreviewView previewView = (PreviewView) findViewById(R.id.preview_view);
                            // The preview is reset before a single new image is processed, as in
                            // the camera branch.
                            previewView.reset();

                            final ImageInfo info = new ImageInfo();
                            info.setUri(contentUri);
                            info.persistUriPermission(data, this);

                            processImages(new ImageInfo[]{info}, null);
                        }
                    } else if (requestCode == captureRequestCode) {
                        // The camera image is read from captureUri, not from data. When captureUri
                        // is null there is nothing to load, and returning also skips the super
                        // call.
                        if (captureUri == null) {
                            return;
                        }
                        PreviewView previewView = (PreviewView) findViewById(R.id.preview_view);
                        previewView.reset();
                        final ImageInfo info = new ImageInfo();
                        info.setUri(captureUri);
                        info.persistUriPermission(data, this);
                        processImages(new ImageInfo[]{info}, null);
                    }
                }
            }
        } catch (Exception ex) {
            // A result that cannot be loaded is reported, as a failed image load is.
            showError(ex);
        }

		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The banner is rebuilt only when the orientation really changes; other configuration
        // changes keep the current one.
        if(this.orientation != newConfig.orientation) {
            updateAdView();
        }
        this.orientation = newConfig.orientation;
   }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

        Log.d("MainActivity", "onCreate");

        PreviewView previewView = (PreviewView) findViewById(R.id.preview_view);
        // The preview view fills every role of the touch handler (zoom, drag, move, rotate, handle
        // and listener), so all gestures act on it.
        previewView.setActivity(this);

        TransformTouchHandler transformTouchHandler = new TransformTouchHandler();
        transformTouchHandler.setZoomTarget(previewView);
        transformTouchHandler.setDragTarget(previewView);
        transformTouchHandler.setMoveTarget(previewView);
        transformTouchHandler.setRotateTarget(previewView);
        transformTouchHandler.setTransformHandle(previewView);
        transformTouchHandler.setListener(previewView);

        previewView.setOnTouchListener(transformTouchHandler);

        // Creates the first banner; later ones come only from onConfigurationChanged.
        updateAdView();

	}

    @Override
    protected void onDestroy() {

        Log.d("MainActivity", "onDestroy");

        PreviewView view = (PreviewView) findViewById(R.id.preview_view);
        // The view is released before imageInfoManager, and both are released before
        // super.onDestroy.
        view.release();

        imageInfoManager.release();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreviewView view = findViewById(R.id.preview_view);
            // When cancelEdit returns true, back only ends the edit: super is not called, so the
            // default back handling is skipped.
            if(!view.cancelEdit()) return super.onKeyDown(keyCode, event);
            else return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Calling setIntent makes later getIntent calls return this new intent instead of the one
        // that launched the activity.
        this.setIntent(intent);

	}

	@Override
	protected void onPause() {

        Log.d("MainActivity", "onPause");

        PreviewView view = (PreviewView) findViewById(R.id.preview_view);
        view.onPause();

        super.onPause();
    }

	@Override
	protected void onResume() {

        Log.d("MainActivity", "onResume");

        super.onResume();

        PreviewView view = (PreviewView) findViewById(R.id.preview_view);
		view.setActivity(this);
        // The view gets its activity, pending folder state and manager before its own onResume
        // runs.
        view.setFolderPending();
		view.setImageInfoManager(imageInfoManager);
        view.onResume();

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        imageInfoManager.reloadAll(this, metrics.widthPixels, metrics.heightPixels);

		synchronized (lock) {
			// When tryStart returns true, the method returns here, so handleSharedIntent does not
			// run on this resume.
			if(shrinkJob.tryStart(this, this)) {
				return;
			}
		}

        handleSharedIntent();

        Log.d("MainActivity", "onResume End");
	}

	@Override
	protected void onStart() {
		super.onStart();

        checkStorageSpace();

        // Registers before scanning, on every start.
        MediaScanner.register(this);
        MediaScanner.scan(this);
	}

	@Override
	protected void onStop() {
		synchronized (lock) {
			// The dialog is hidden under lock while the screen is stopped; onResume's tryStart
			// runs under the same lock.
			shrinkJob.hide();
		}

		super.onStop();
	}

}
