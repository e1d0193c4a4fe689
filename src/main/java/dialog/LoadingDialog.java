package dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.jalvitia.shrinkman.StateListener;

/**
 * Progress of a long job (import, shrink, crop, mosaic). One instance may serve every job: the
 * job's state lives here, while the window belongs to the activity that shows it, so a recreated
 * activity gets it back through tryStart. Worker threads update it through a handler.
 */
public class LoadingDialog {

	protected ProgressDialog dialog = null;
	protected String message = "";
	protected int progress = 0;
	protected int max = 0;
	protected volatile boolean running = false;
	protected volatile boolean cancelled = false;

	public void setMessage(final String message, Handler handler) {
		this.message = message;
		handler.post(new Runnable() {
			public void run() {
				synchronized (LoadingDialog.this) {
					if (dialog != null) {
						dialog.setMessage(message);
					}
				}
			}
		});
	}

	/**
	 * Starts a job on the UI thread: the dialog shows and the listener hears busy. max 0 shows no
	 * count until update gives one.
	 */
	public synchronized void show(Activity activity, StateListener listener, int max) {
		running = true;
		cancelled = false;
		progress = 0;
		this.max = max;
		attach(activity, listener);
	}

	/**
	 * Callable from any thread. Returns true to go on, false once the user cancelled.
	 */
	public boolean update(final int progress, final int max, Handler handler, Activity activity, StateListener listener) {
		this.progress = progress;
		this.max = max;
		handler.post(new Runnable() {
			public void run() {
				synchronized (LoadingDialog.this) {
					if (dialog != null) {
						dialog.setIndeterminate(false);
						dialog.setMax(max);
						dialog.setProgress(progress);
					}
				}
			}
		});
		return !cancelled;
	}

	/**
	 * Shows the dialog again on this activity when a job is still running.
	 */
	public synchronized boolean tryStart(Activity activity, StateListener listener) {
		if (!running) {
			return false;
		}
		attach(activity, listener);
		return true;
	}

	/**
	 * Closes the window only; the job goes on.
	 */
	public synchronized void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Ends the job. Callable from any thread; the window closes on the UI thread unless another job
	 * has started meanwhile.
	 */
	public void dismiss(final StateListener listener) {
		running = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				synchronized (LoadingDialog.this) {
					if (running) {
						return;
					}
					hide();
				}
				listener.onStateChanged(false);
			}
		});
	}

	public boolean isCancelled() {
		return cancelled;
	}

	protected void attach(Activity activity, StateListener listener) {
		hide();
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(message);
		dialog.setIndeterminate(max <= 0);
		dialog.setMax(max);
		dialog.setProgress(progress);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				cancelled = true;
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				cancelled = true;
			}
		});
		dialog.show();
		listener.onStateChanged(true);
	}
}
