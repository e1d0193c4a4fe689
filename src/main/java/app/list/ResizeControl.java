/*
 * Runs the resize of a batch of images when its tile is selected. It logs an analytics event and
 * sometimes shows an interstitial, then on a worker thread resizes each image through the
 * ShrinkInfo source, rotates it by the item's angle, writes it out and collects a media Uri for
 * each output. A LoadingDialog shows per-item progress and can cancel the batch, and the final
 * result goes through a Handler made on the calling thread. setItems must be called first, because
 * onSelect does nothing while items is null.
 */
package app.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dialog.LoadingDialog;
import app.media.MediaFiles;
import app.model.ImageInfo;
import app.model.ShrinkInfo;
import org.jalvitia.shrinkman.activity.BaseAdActivity;
import org.jalvitia.shrinkman.activity.PreviewBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class ResizeControl extends SizeLabelControl {

	/**
	 * Images to process, set by setItems; while null, onSelect returns right after its log calls.
	 */
	protected ImageInfo[] items = null;
	protected PreviewBaseActivity activity = null;

	public ResizeControl(Bitmap bitmap, ShrinkInfo source, Context context, PreviewBaseActivity activity) {
		super(bitmap, source, context);
		this.activity = activity;
	}

	@Override
	public void onSelect() {
		Log.d("VGAResizeControl", "OnSelect");
		FirebaseCrashlytics.getInstance().log("VGAResizeControl.OnSelect Start");

		if (this.items == null) return;

		Bundle bundle = new Bundle();
		bundle.putString("Size", String.format("%dx%d", this.width, this.height));
		bundle.putString("Kind", this.source.getFormatName());
		bundle.putString("Length", String.format("%d", this.items.length));
		this.activity.logEvent("Resize", bundle);

		Random rand = new Random(System.currentTimeMillis());
		// nextInt(5) yields 0 to 4, so an interstitial is requested on about one selection in
		// five, and only when the context is a BaseAdActivity.
		int show = rand.nextInt(5);
		if (show == 3) {
			if (this.context != null) {
				if (this.context instanceof BaseAdActivity) {
					((BaseAdActivity)this.context).showInterstitial();

				}
			}
		}

		// Handler() binds to the calling thread's Looper, so onSelect must run on a thread that has
		// one. Results are posted back there.
		final Handler handler = new Handler();
		final LoadingDialog dialog = this.activity.createProgress();

		dialog.setMessage("", handler);
		dialog.show(this.activity, this.activity, 0);
		// Work runs off the calling thread; progress text, errors and the final list go back
		// through the dialog, the activity or the handler.
		new Thread(new Runnable() {
			public void run() {
				final ArrayList outputImages = new ArrayList();
				try {
					int starts = 1;
					for (ImageInfo item: items) {
						// The caption counts from 1, for example "photo.jpg (2/5)" for the second
						// of five items.
						String caption = String.format("%s (%d/%d)", item.getFileName(activity), starts, items.length);
						dialog.setMessage(caption, handler);
						starts++;
						// Items that cannot be opened are skipped without an error, but they still
						// advance the count shown in the caption.
						if (item.canOpen(activity)) try {
							FirebaseCrashlytics.getInstance().log("VGAResizeControl shrink Start");
							Bitmap bitmap = source.createResized(item, context, activity);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							float r = item.getRotation();
							if (r != 0) {
								FirebaseCrashlytics.getInstance().log("VGAResizeControl Rotate Start");

								// Negative angles are moved into the 0 to 360 range so that one of
								// the four quadrant branches below matches; for example, -90
								// becomes 270.
								if (r < 0) r += 360;
								// Size of the bounding box of the rotated image
								int w2 = (int) Math.abs(w * Math.cos(r * Math.PI / 180) - h * Math.sin(r * Math.PI / 180));
								int h2 = (int) Math.abs(w * Math.sin(r * Math.PI / 180) + h * Math.cos(r * Math.PI / 180));

								// Each branch picks the terms whose absolute values give the
								// rotated bounding box for that quadrant; for example, r = 90 with
								// w = 400 and h = 300 gives w2 = 300 and h2 = 400, so the sides
								// swap. Results are truncated to whole pixels.
								if (0 <= r && r <= 90) {
									w2 = (int) Math.abs(-h * Math.sin(r * Math.PI / 180) - w * Math.cos(r * Math.PI / 180));
									h2 = (int) Math.abs(w * Math.sin(r * Math.PI / 180) + h * Math.cos(r * Math.PI / 180));
								} else if (90 < r && r <= 180) {
									w2 = (int) Math.abs(w * Math.cos(r * Math.PI / 180) - h * Math.sin(r * Math.PI / 180));
									h2 = (int) Math.abs(h * Math.cos(r * Math.PI / 180) - w * Math.sin(r * Math.PI / 180));
								} else if (180 < r && r <= 270) {
									w2 = (int) Math.abs(-h * Math.sin(r * Math.PI / 180) - w * Math.cos(r * Math.PI / 180));
									h2 = (int) Math.abs(w * Math.sin(r * Math.PI / 180) + h * Math.cos(r * Math.PI / 180));
								} else if (270 < r && r < 360) {
									w2 = (int) Math.abs(w * Math.cos(r * Math.PI / 180) - h * Math.sin(r * Math.PI / 180));
									h2 = (int) Math.abs(h * Math.cos(r * Math.PI / 180) - w * Math.sin(r * Math.PI / 180));
								}

								Bitmap rotated = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
								rotated.eraseColor(Color.TRANSPARENT);
								Canvas canvas = new Canvas(rotated);

								// Move the rotated image back into the visible area
								if (0 <= r && r <= 90) {
									float cx = w;
									float cy = 0;
									float x = (float) Math.abs(cx * Math.cos(r * Math.PI / 180) - cy * Math.sin(r * Math.PI / 180));
									float y = (float) Math.abs(cx * Math.sin(r * Math.PI / 180) + cy * Math.cos(r * Math.PI / 180));
									canvas.translate((float) (h * Math.sin(r * Math.PI / 180)), 0);
								} else if (90 < r && r <= 180) {
									canvas.translate(-(float) (w * Math.cos(r * Math.PI / 180) - h * Math.sin(r * Math.PI / 180)), -(float) (h * Math.cos(r * Math.PI / 180)));
								} else if (180 < r && r <= 270) {
									canvas.translate(-(float) (w * Math.cos(r * Math.PI / 180)), -(float) (h * Math.cos(r * Math.PI / 180)) - (float) (w * Math.sin(r * Math.PI / 180)));
								} else if (270 < r && r < 360) {
									canvas.translate(0, -(float) (w * Math.sin(r * Math.PI / 180)));
								}

								// Canvas rotation turns clockwise about the origin, which would
								// push parts of the image to negative coordinates; the translate
								// above is applied first and shifts them back in. For r = 90 and h
								// = 300, a point (x, y) goes to (300 - y, x), so the picture fills
								// 0..300 by 0..400.
								canvas.rotate(r);
								Paint paint = new Paint();
								paint.setAntiAlias(true);

								// Draws the unrotated bitmap at its own size; the translate and
								// rotate already set on the canvas place it inside rotated.
								canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), paint);

								// Recycle memory
								bitmap.recycle();
								bitmap = rotated;
							}

							// Cancellation is checked once per item, after that item's resize and
							// rotation and before it is written.
							if (dialog.isCancelled()) break;

							FirebaseCrashlytics.getInstance().log("VGAResizeControl Output Start");
							String output = source.outputBitmap(activity, bitmap, item);

							// Recycle memory
							bitmap.recycle();

							// A null output path adds nothing to the result list.
							if (output != null) {
								File file = new File(output);
								// Reuses an existing media Uri for the output file; otherwise it
								// inserts a new media record, and if that throws it falls back to
								// a plain file Uri.
								Uri media = MediaFiles.findMediaUri(activity, file);
								if (media == null) {
									try {
										media = MediaFiles.insertMediaRecord(activity, file, source.getMimeType(), true);
									} catch (Exception e) {
										media = MediaFiles.getFileUri(activity, file);
									}
								}
								outputImages.add(media);
							}

							FirebaseCrashlytics.getInstance().log("VGAResizeControl Output Finish");
						} catch (Exception exp) {
							// An item that fails shows the error, and the rest go on.
							activity.showError(exp);
						}
					}

					dialog.dismiss(activity);
					// A cancelled batch ends here, so onImagesSelected is not called.
					if (dialog.isCancelled()) return;

					// awaitAdGate is called on the worker thread, before the result is posted.
					if (context instanceof BaseAdActivity) {
						((BaseAdActivity)context).awaitAdGate();
					}

					// onImagesSelected runs on the thread that called onSelect, through the
					// handler.
					handler.post(new Runnable() {
						public void run() {
							activity.onImagesSelected(outputImages);
						}
					});

					FirebaseCrashlytics.getInstance().log("VGAResizeControl.OnSelect End");
				} catch (Exception exp) {
					// Failures outside the per-item try, such as in the caption or dialog calls,
					// end the whole batch, close the dialog and show the error.
					dialog.dismiss(activity);
					activity.showError(exp);
				}
			}
		}).start();
	}

	public void setItems(ImageInfo[] items) {
		this.items = items;
	}
}
